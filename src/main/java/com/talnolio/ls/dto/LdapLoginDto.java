/*
 * Carries LDAP login input: a screen name with its escaped form, a password and a user's full DN.
 * The public constructor derives the escaped name from the screen name, while the factory fills
 * only the DN and password. Escaping sends each character of the name through escapeChar.
 */
package com.talnolio.ls.dto;

import com.unboundid.ldap.sdk.Filter;

import play.core.enhancers.PropertiesEnhancer;

/**
 * Ldap login dto.
 * 
 */
public class LdapLoginDto {

  public String screenName;
  public String screenNameLdapCompatible;
  public String password;
  public String userFullDn;

  /**
   * Creates dto for user verification by given fullDn.
   */
  public static LdapLoginDto createByFullUserDn(String fullDn, String password) {
    // The private no-arg constructor is used here, so screenName and screenNameLdapCompatible stay
    // null on this path.
    LdapLoginDto dto = new LdapLoginDto();
    dto.setUserFullDn(fullDn);
    dto.setPassword(password);
    return dto;
  }

  public LdapLoginDto(String screenName, String password) {
    this.setScreenName(screenName);
    this.setPassword(password);
    // Must run after setScreenName, since it reads the stored name. A null screen name fails at
    // length() in convertToLdapCompatibleName.
    initializeScreenNameLdapCompatible();
  }

  private LdapLoginDto() {

  }

  private void initializeScreenNameLdapCompatible() {
    this.setScreenNameLdapCompatible(convertToLdapCompatibleName(this.getScreenName()));
  }

  /**
   * The seven listed characters get a backslash prefix. Every other character goes to
   * Filter.encodeValue, which hex-escapes characters special in search filters and leaves ordinary
   * ones unchanged. Backslash is caught here first, so it is never hex-encoded.
   */
  private static String escapeChar(char c) {
    switch (c) {
    case '+':
      return "\\+"; //$NON-NLS-1$
    case '<':
      return "\\<"; //$NON-NLS-1$
    case '>':
      return "\\>"; //$NON-NLS-1$
    case '\\':
      return "\\\\"; //$NON-NLS-1$
    case '\"':
      return "\\\""; //$NON-NLS-1$
    case ',':
      return "\\,"; //$NON-NLS-1$
    case ';':
      return "\\;"; //$NON-NLS-1$
    default:
      return Filter.encodeValue(String.valueOf(c));
    }
  }

  public static String convertToLdapCompatibleName(String originalName) {
    StringBuilder convertedString = new StringBuilder();
    // Works one UTF-16 char at a time, and an empty name yields an empty string. For example,
    // "a+b" becomes a\+b.
    for (int i = 0; i < originalName.length(); i++) {
      String convertedChar = escapeChar(originalName.charAt(i));
      convertedString.append(convertedChar);
    }
    return convertedString.toString();
  }

  @PropertiesEnhancer.GeneratedAccessor
  public String getScreenName() {
    return screenName;
  }

  @PropertiesEnhancer.GeneratedAccessor
  public void setScreenName(String screenName) {
    this.screenName = screenName;
  }

  @PropertiesEnhancer.GeneratedAccessor
  public String getScreenNameLdapCompatible() {
    return screenNameLdapCompatible;
  }

  @PropertiesEnhancer.GeneratedAccessor
  public void setScreenNameLdapCompatible(String screenNameLdapCompatible) {
    this.screenNameLdapCompatible = screenNameLdapCompatible;
  }

  @PropertiesEnhancer.GeneratedAccessor
  public String getPassword() {
    return password;
  }

  @PropertiesEnhancer.GeneratedAccessor
  public void setPassword(String password) {
    this.password = password;
  }

  @PropertiesEnhancer.GeneratedAccessor
  public String getUserFullDn() {
    return userFullDn;
  }

  @PropertiesEnhancer.GeneratedAccessor
  public void setUserFullDn(String userFullDn) {
    this.userFullDn = userFullDn;
  }

}
