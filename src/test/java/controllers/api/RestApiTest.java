/*
 * Tests the read-only JSON API, which takes an API token as a query parameter. A request without a
 * token or with an unknown one is refused with 403, and the token of a user whose role lacks
 * VIEW_REPORTS gets 401. With the administrator's token, each resource is listed, fetched by id
 * with related rows nested, and answers 404 for an unknown id. The status endpoints count leases
 * and clients from stored rows, where only unexpired leases count as active.
 */
package controllers.api;

import static org.junit.Assert.*;
import static play.test.Helpers.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnolio.licensing.LicenseType;

import java.util.Arrays;

import models.AccessGroup;
import models.AccessToken;
import models.Lease;
import models.LicenseServerUser;
import models.Permission;
import models.Product;
import models.RebelClient;
import models.Role;
import models.Statistics;

import org.junit.Test;

import play.libs.Json;
import play.mvc.Result;

import support.AppTest;

public class RestApiTest extends AppTest {

  private static Result get(String path, String token) {
    // The token goes in the query string and is left out entirely when null.
    return route(fakeRequest(GET, path + (token == null ? "" : "?token=" + token)));
  }

  private static JsonNode json(String path, String token) {
    Result result = get(path, token);
    // The path is the failure message, so a failing resource is named.
    assertEquals(path, OK, status(result));
    return Json.parse(contentAsString(result));
  }

  /**
   * loginAsAdmin creates the administrator; its API token is then read from the stored user.
   */
  private static String adminToken() throws Exception {
    loginAsAdmin();
    return LicenseServerUser.findByEmail(ADMIN).getToken();
  }

  @Test
  public void tokenMustBelongToUserWithViewReports() throws Exception {
    adminToken();
    Result none = get("/api/leases/status", null);
    assertEquals(FORBIDDEN, status(none));
    assertEquals("Please specify token.", contentAsString(none));
    assertEquals(FORBIDDEN, status(get("/api/leases/status", "unknown")));

    Role role = new Role();
    role.setName("Users");
    role.setPermissions(Arrays.asList(Permission.MANAGE_USERS));
    role.save();
    LicenseServerUser user = new LicenseServerUser();
    user.setEmail("user@example.com");
    user.setRole(role);
    user.generateToken();
    user.save();
    // The user has MANAGE_USERS but not VIEW_REPORTS, so a valid token is still refused, with 401
    // rather than 403.
    assertEquals(UNAUTHORIZED, status(get("/api/leases/status", user.getToken())));
  }

  private static Lease lease(RebelClient client, AccessToken token, boolean expired) {
    Lease lease = new Lease();
    lease.setRebel(client);
    lease.setToken(token);
    lease.setLicenseType(LicenseType.LS_FLOATING.getCode());
    lease.prepareOnlineLease();
    lease.setExpired(expired);
    lease.save();
    return lease;
  }

  /** Each resource lists and finds what is stored, with its related rows, and answers 404 for an unknown id. */
  @Test
  public void resourcesListAndFindStoredRows() throws Exception {
    String token = adminToken();
    AccessToken accessToken = groupToken("Team", LicenseType.LS_FLOATING, Product.JRebel);
    AccessGroup group = accessToken.getGroup();
    RebelClient client = client("guid-1", null);
    Lease active = lease(client, accessToken, false);
    // A second client with only an expired lease, counted in totals but not as active.
    lease(client("guid-2", null), accessToken, true);
    Statistics statistics = new Statistics();
    statistics.setRebel(client);
    statistics.setToken(accessToken);
    statistics.setRedeploys(3L);
    statistics.save();

    String[][] resources = {
      {"/api/groups", group.getId().toString()},
      {"/api/leases", active.getId().toString()},
      {"/api/rebels", client.getId().toString()},
      {"/api/statistics", statistics.getId().toString()}};
    for (String[] resource : resources) {
      boolean listed = false;
      // Scans every row, so the stored id counts wherever it appears in the list.
      for (JsonNode row : json(resource[0], token)) {
        listed |= row.get("id").asText().equals(resource[1]);
      }
      assertTrue(resource[0], listed);
      assertEquals(resource[1], json(resource[0] + "/" + resource[1], token).get("id").asText());
      // Only a few rows are stored in the fresh database, so id 999 is unknown to each resource.
      assertEquals(resource[0], NOT_FOUND, status(get(resource[0] + "/999", token)));
    }
    JsonNode group1 = json("/api/groups/" + group.getId(), token);
    assertEquals("JRebel", group1.get("tokens").get(0).get("product").asText());
    JsonNode lease1 = json("/api/leases/" + active.getId(), token);
    assertEquals("guid-1", lease1.get("rebel").get("installationGuid").asText());
    assertEquals("JRebel", lease1.get("token").get("product").asText());

    // Only the lease of guid-1 is unexpired, so exactly one active lease is listed.
    JsonNode activeLeases = json("/api/leases/active", token);
    assertEquals(1, activeLeases.size());
    assertEquals(active.getId().longValue(), activeLeases.get(0).get("id").asLong());
    assertEquals(1, json("/api/leases/status", token).get("active").asInt());
    JsonNode rebels = json("/api/rebels/status", token);
    // Two clients exist; only guid-1 has an unexpired lease, so one is active.
    assertEquals(2, rebels.get("total").asInt());
    assertEquals(1, rebels.get("active").asInt());
  }
}
