package com.talnolio.ls.commons;

import controllers.LicenseServerUsers;

import java.util.Arrays;

import models.AccessToken;
import models.Permission;
import models.Role;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates, once, the rows the rest of the code assumes exist: the Administrator role with every
 * permission and the per-product total tokens (Global.onStart has already made the server GUID).
 * Safe to run on every start.
 */
public class DefaultData {

  private static final Logger log = LoggerFactory.getLogger(DefaultData.class);

  public static void loadProduction() {
    if (Role.find.where().eq("name", LicenseServerUsers.ADMINISTRATOR).findRowCount() == 0) {
      Role admin = new Role();
      admin.setName(LicenseServerUsers.ADMINISTRATOR);
      admin.setDescription("Full access");
      admin.setPermissions(Arrays.asList(Permission.values()));
      admin.save();
      log.info("Created the {} role", LicenseServerUsers.ADMINISTRATOR);
    }
    AccessToken.fixModel();
  }
}
