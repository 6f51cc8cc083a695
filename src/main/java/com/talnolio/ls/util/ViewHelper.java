/*
 * Sorts a section name into the layout's menu groups by looking it up in the name sets of
 * Constants. isTwoLevelMenu is true when the section is in any of the three sets.
 */
package com.talnolio.ls.util;

import com.talnolio.ls.Constants;

/**
 * Menu decisions of the layout templates, by section name.
 */
public class ViewHelper {

  public static boolean isAnalyticsMenuSection(String section) {
    return Constants.ANALYTICS_MENU_SECTION_NAMES.contains(section);
  }

  public static boolean isConfigurationMenuSection(String section) {
    return Constants.CONFIGURATION_MENU_SECTION_NAMES.contains(section);
  }

  public static boolean isUsersAndGroupsMenuSection(String section) {
    return Constants.USERS_AND_GROUPS_MENU_SECTION_NAMES.contains(section);
  }

  public static boolean isConfigurationMenuOtherThanUserProfileSection(String section) {
    // User profile counts as a configuration section everywhere else, but is excluded here.
    return isConfigurationMenuSection(section) && !Constants.SECTION_CONFIGURATION_USER_PROFILE.equals(section);
  }

  public static boolean isTwoLevelMenu(String section) {
    return isAnalyticsMenuSection(section) || isConfigurationMenuSection(section) || isUsersAndGroupsMenuSection(section);
  }
}
