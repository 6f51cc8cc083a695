/*
 * Drives the access-group pages and their REST endpoints end to end through routed fake requests,
 * logged in as the administrator. createGroup builds the create form as a flat name/value list and
 * is reused by ChartsTest. The main test walks one group through rename, settings, URL
 * regeneration with archiving, deletion of the archived URL and deletion of the group, re-reading
 * the group from the database between steps. The last test removes MANAGE_ACCESS_TOKENS from the
 * admin's own role and checks that the groups routes then redirect to login while the licenses
 * page still opens.
 */
package controllers;

import static controllers.Forms.post;
import static org.junit.Assert.*;
import static play.test.Helpers.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import models.AccessGroup;
import models.AccessToken;
import models.AccessTokenUrl;
import models.LicenseServerUser;
import models.Permission;
import models.Product;
import models.Role;

import org.junit.Test;

import play.libs.Json;
import play.mvc.Http;
import play.mvc.Result;

import support.AppTest;

public class AccessTokensTest extends AppTest {

  /** Creates a group through the create form of the groups page, one token per product. */
  static AccessGroup createGroup(Http.Cookie admin, String name, String licenseType, Product... products) {
    // Starts with the group fields, then appends token fields as indexed pairs so Play binds them
    // into a tokens list. For example, two products give tokens[0].product, tokens[0].isActive,
    // tokens[1].product and tokens[1].isActive.
    List<String> fields = new ArrayList<>(Arrays.asList("name", name, "licenseType", licenseType));
    for (int i = 0; i < products.length; i++) {
      Collections.addAll(fields, "tokens[" + i + "].product", products[i].name(), "tokens[" + i + "].isActive", "true");
    }
    assertEquals("/groups", redirectLocation(post(admin, "/token", fields.toArray(new String[0]))));
    // Returns the first active group, so callers must have no other active group before the call.
    return AccessGroup.allActive().get(0);
  }

  @Test
  public void groupIsCreatedRenamedSetRegeneratedAndDeleted() throws Exception {
    Http.Cookie admin = loginAsAdmin();
    storeLicense("floating", Product.JRebel, 5);
    storeLicense("floating", Product.XRebel, 5);
    AccessGroup group = createGroup(admin, "Team", "0", Product.JRebel, Product.XRebel);
    // createGroup adds one token for each product passed in.
    assertEquals(2, group.getTokens().size());
    String id = group.getId().toString();

    // The rename endpoint answers with the group as JSON; an empty subnetMask is sent along with
    // the name and license type.
    Result renamed = post(admin, "/rest/token/name/" + id, "name", "Backend", "licenseType", "0", "subnetMask", "");
    assertEquals(OK, status(renamed));
    assertEquals("Backend", Json.parse(contentAsString(renamed)).get("name").asText());

    // The subnet popup renders a maxUsers input for each token, so the second token appears with
    // index 1.
    String popup = contentAsString(route(as(admin, GET, "/token/" + id + "/subnet")));
    AccessToken token = group.getTokens().get(0);
    assertTrue(popup, popup.contains("name=\"tokens[1].maxUsers\""));
    // Only the first token is sent. A maxUsers of 1000000 is refused, and the response names the
    // field. The last array element, which is the maxUsers value, is then set to 3, and the same
    // request passes.
    String[] settings = {"name", "Backend", "licenseType", "0", "subnetMask", "10.0.0.0/8", "tokens[0].id",
        token.getId().toString(), "tokens[0].product", token.getProduct().name(), "tokens[0].isActive", "false",
        "tokens[0].maxUsers", "1000000"};
    Result refused = post(admin, "/rest/token/settings/" + id, settings);
    assertEquals(BAD_REQUEST, status(refused));
    assertTrue(contentAsString(refused).contains("tokens[0].maxUsers"));
    settings[settings.length - 1] = "3";
    assertEquals(OK, status(post(admin, "/rest/token/settings/" + id, settings)));
    // Reloaded so the assertions see what the settings post persisted rather than the in-memory
    // copy.
    group = AccessGroup.findById(group.getId());
    assertEquals("Backend", group.getName());
    assertEquals("10.0.0.0/8", group.getSubnetMask());
    assertEquals(Integer.valueOf(3), group.getToken(token.getId()).getMaxUsers());
    assertFalse(group.getToken(token.getId()).getIsActive());

    // Regeneration must give the group a new auth token and archive the old one with its reason as
    // the single AccessTokenUrl row. The groups page keeps showing the old URL until that row is
    // deleted.
    String oldUrl = group.getAuthToken();
    assertEquals("/groups", redirectLocation(post(admin, "/token/regenerate/" + id, "reason", "leaked")));
    assertNotEquals(oldUrl, AccessGroup.findById(group.getId()).getAuthToken());
    AccessTokenUrl archived = AccessTokenUrl.find.findUnique();
    assertEquals(oldUrl, archived.authToken);
    assertEquals("leaked", archived.reason);
    assertTrue(contentAsString(route(as(admin, GET, "/groups"))).contains(oldUrl));
    assertEquals("Deactivated Group deleted.", flash(post(admin, "/token/delete-old/" + archived.getId())).get("success"));
    assertEquals(0, AccessTokenUrl.find.findRowCount());

    assertEquals("Group deleted.", flash(post(admin, "/token/delete/" + id)).get("success"));
    assertNull(AccessGroup.findById(group.getId()));
  }

  @Test
  public void sendingTheUrlWithoutMailSettingsPointsToTheConfiguration() throws Exception {
    // No mail settings are stored here, so the send endpoint refuses with a message that begins by
    // naming the missing configuration.
    Result result = post(loginAsAdmin(), "/token/send", "token", "http://localhost/x", "email", "dev@example.com");
    assertEquals(BAD_REQUEST, status(result));
    assertTrue(contentAsString(result).startsWith("Mail Service not configured."));
  }

  @Test
  public void userWithoutManageAccessTokensIsKeptOffTheGroupsPage() throws Exception {
    Http.Cookie admin = loginAsAdmin();
    // Edits the role the logged-in admin already holds and then reuses the earlier cookie, so the
    // redirects below show that the permission is read on each request rather than fixed at login.
    Role role = LicenseServerUser.findByEmail(ADMIN).getRole();
    List<Permission> permissions = new ArrayList<>(role.getPermissions());
    permissions.remove(Permission.MANAGE_ACCESS_TOKENS);
    role.setPermissions(permissions);
    role.save();

    assertEquals("/login", redirectLocation(route(as(admin, GET, "/groups"))));
    assertEquals("/login", redirectLocation(post(admin, "/token", "name", "Team", "licenseType", "0")));
    // The refused create post left no group behind.
    assertTrue(AccessGroup.allActive().isEmpty());
    // Pages that do not need the removed permission still open.
    assertEquals(OK, status(route(as(admin, GET, "/licenses"))));
  }
}
