/*
 * Tests role administration over HTTP as a logged-in administrator: a role is added, its
 * permissions are switched on and off one at a time, and it is renamed, all through form posts.
 * The Administrator role is checked to keep its role-management permission when asked to drop it.
 * A role is deleted only after the last user referring to it is gone.
 */
package controllers;

import static controllers.Forms.*;
import static org.junit.Assert.*;
import static play.test.Helpers.*;

import models.LicenseServerUser;
import models.Permission;
import models.Role;

import org.junit.Test;

import play.mvc.Http;

import support.AppTest;

public class PermissionsTest extends AppTest {

  /**
   * Returns null when no role has the name, which the last assertion relies on after deletion.
   */
  private static Role role(String name) {
    return Role.find.where().eq("name", name).findUnique();
  }

  @Test
  public void roleIsCreatedToggledAndDeletedOnlyWithoutUsers() throws Exception {
    Http.Cookie admin = loginAsAdmin();
    assertEquals(SEE_OTHER, status(post(admin, "/permissions/add", "name", "Auditors", "description", "Reads")));
    // Posting the same name again without a description is refused with 400, so only one Auditors
    // role exists for the lookup below.
    assertEquals(BAD_REQUEST, status(post(admin, "/permissions/add", "name", "Auditors")));
    Role role = role("Auditors");
    opens(admin, "/permissions");

    String id = role.getId().toString();
    assertEquals(OK, status(post(admin, "/permission/permission", "id", id, "permission", "VIEW_REPORTS", "checked", "true")));
    assertEquals(OK, status(post(admin, "/permission/permission", "id", id, "permission", "VIEW_LICENSES", "checked", "true")));
    assertEquals(OK, status(post(admin, "/permission/permission", "id", id, "permission", "VIEW_REPORTS", "checked", "false")));
    // VIEW_REPORTS was added and then removed, so VIEW_LICENSES alone remains; comparing whole
    // lists also rules out duplicates.
    assertEquals(java.util.Arrays.asList(Permission.VIEW_LICENSES), role("Auditors").getPermissions());
    assertEquals(OK, status(post(admin, "/permission/ajaxUpdate?id=" + id, "name", "Readers", "description", "")));
    assertNotNull(role("Readers"));

    Role administrator = role(LicenseServerUsers.ADMINISTRATOR);
    assertEquals(BAD_REQUEST, status(post(admin, "/permission/permission", "id", administrator.getId().toString(),
        "permission", "MANAGE_ROLES", "checked", "false")));
    // The refused post must leave the stored Administrator role unchanged, not just answer 400.
    assertTrue(role(LicenseServerUsers.ADMINISTRATOR).getPermissions().contains(Permission.MANAGE_ROLES));

    LicenseServerUser user = new LicenseServerUser();
    user.setEmail("reader@example.com");
    user.setRole(role);
    user.save();
    // The delete answer is not checked; the role's survival shows the request had no effect while
    // a user still refers to it.
    post(admin, "/permission/" + id + "/delete");
    // Readers is the Auditors role after the rename, so it is still found by its id.
    assertNotNull(role("Readers"));
    user.delete();
    post(admin, "/permission/" + id + "/delete");
    assertNull(role("Readers"));
  }
}
