/*
 * Tests administration of license-server users and the profile page through form posts made as the
 * admin. The first test adds a user, refuses mismatched passwords and a repeated add, then edits
 * the user's password and role, confirming each change with authenticate and a fresh lookup. The
 * second test stores a notification day count, keeps it when a non-numeric value is posted, and
 * regenerates the admin's token.
 */
package controllers;

import static controllers.Forms.*;
import static org.junit.Assert.*;
import static play.test.Helpers.*;

import models.LicenseServerUser;
import models.Role;

import org.junit.Test;

import play.mvc.Http;

import support.AppTest;

public class LicenseServerUsersTest extends AppTest {

  private static final String USER = "user@example.com";

  @Test
  public void usersAreAddedAndUpdated() throws Exception {
    Http.Cookie admin = loginAsAdmin();
    opens(admin, "/ls-users");
    // Mismatched passwords are refused with 400, and no user is saved.
    assertEquals(BAD_REQUEST, status(post(admin, "/ls-users", "email", USER, "password", "pw1", "confirmPassword", "pw2")));
    assertNull(LicenseServerUser.findByEmail(USER));
    assertEquals(SEE_OTHER, status(post(admin, "/ls-users", "email", USER, "password", "pw1", "confirmPassword", "pw1",
        "role", "Administrator")));
    LicenseServerUser user = LicenseServerUser.findByEmail(USER);
    assertNotNull(LicenseServerUser.authenticate(USER, "pw1"));
    assertNotNull(user.getToken());
    // A second add with the same email and no role is refused.
    assertEquals(BAD_REQUEST, status(post(admin, "/ls-users", "email", USER, "password", "x", "confirmPassword", "x")));

    // Saved as a second role so the edit below can assign it by name.
    Role viewers = new Role();
    viewers.setName("Viewers");
    viewers.save();
    String path = "/ls-users/" + user.getId();
    opens(admin, path);
    // A mismatched change is refused, and pw1 still works.
    assertEquals(BAD_REQUEST, status(post(admin, path, "email", USER, "password", "pw2", "confirmPassword", "pw3")));
    assertNotNull(LicenseServerUser.authenticate(USER, "pw1"));
    assertEquals(SEE_OTHER, status(post(admin, path, "email", USER, "password", "pw2", "confirmPassword", "pw2",
        "role", "Viewers")));
    assertNotNull(LicenseServerUser.authenticate(USER, "pw2"));
    assertEquals("Viewers", LicenseServerUser.findByEmail(USER).getRole().getName());
    // no password: the role changes, the password stays
    post(admin, path, "email", USER, "role", "Administrator");
    assertNotNull(LicenseServerUser.authenticate(USER, "pw2"));
    assertEquals("Administrator", LicenseServerUser.findByEmail(USER).getRole().getName());
  }

  @Test
  public void profileKeepsDaysBeforeExpiryAndMakesNewToken() throws Exception {
    Http.Cookie admin = loginAsAdmin();
    opens(admin, "/profile");
    post(admin, "/profile", "daysBeforeExpirForNotif", "14");
    assertEquals(14, LicenseServerUser.findByEmail(ADMIN).getDaysBeforeExpirForNotif().intValue());
    // A non-numeric value sets a flash error and leaves 14 in place.
    assertNotNull(flash(post(admin, "/profile", "daysBeforeExpirForNotif", "two weeks")).get("error"));
    assertEquals(14, LicenseServerUser.findByEmail(ADMIN).getDaysBeforeExpirForNotif().intValue());
    String token = LicenseServerUser.findByEmail(ADMIN).getToken();
    post(admin, "/profile", "regenerateToken", "true");
    assertNotEquals(token, LicenseServerUser.findByEmail(ADMIN).getToken());
  }
}
