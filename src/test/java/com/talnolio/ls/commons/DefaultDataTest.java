/*
 * Checks that running the production default-data loader again on a database that is already set
 * up changes nothing. The administrator role still holds every permission in declaration order, no
 * second role appears, the server GUID is unchanged, and there is exactly one group-less total
 * token per product.
 */
package com.talnolio.ls.commons;

import static org.junit.Assert.*;

import com.avaje.ebean.Ebean;

import controllers.LicenseServerUsers;

import java.util.Arrays;

import models.AccessToken;
import models.Permission;
import models.Product;
import models.Role;
import models.Setting;

import org.junit.Test;

import support.AppTest;

public class DefaultDataTest extends AppTest {

  /** A second run (the app ran the first) adds nothing; each product keeps one group-less total token. */
  @Test
  public void secondRunLeavesOneSetOfDefaults() {
    // The GUID is read before the rerun, so a regenerated value would fail the equality check
    // below.
    String guid = Setting.getLsGuid();
    DefaultData.loadProduction();
    Role admin = Role.find.where().eq("name", LicenseServerUsers.ADMINISTRATOR).findUnique();
    assertEquals(Arrays.asList(Permission.values()), admin.getPermissions());
    assertEquals(1, Role.find.findRowCount());
    assertEquals(guid, Setting.getLsGuid());
    assertEquals(Product.values().length, Ebean.find(AccessToken.class).where().isNull("group").findRowCount());
    for (Product product : Product.values()) {
      AccessToken total = AccessToken.getTotalToken(product);
      assertNull(total.getGroup());
      assertEquals(product, total.getProduct());
    }
  }
}
