/*
 * Tests the Leases controller that JRebel clients call. The first test goes through the router to
 * exercise the credential and signature checks. The other tests call action methods directly
 * through call, which builds a Play context holding the client, token, product and user id that
 * Authenticate would have set, runs the action, and then removes the thread-local context. Helpers
 * create a group token per license type and clients for one fixed user, and they read the
 * statusCode field of the JSON replies. The scenarios cover floating seat limits, offline leases,
 * managed seat reservations, statistics, moving a reservation between tokens, and failover lookup.
 */
package controllers;

import static controllers.Forms.form;
import static org.junit.Assert.*;
import static play.test.Helpers.*;

import com.avaje.ebean.Ebean;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnolio.licensing.LicenseType;
import com.talnolio.ls.Configuration;

import java.util.Date;
import java.util.function.Supplier;

import models.AccessToken;
import models.Lease;
import models.Product;
import models.RebelClient;
import models.RebelUser;
import models.SeatReservation;
import models.Setting;
import models.Statistics;

import org.junit.Test;

import play.core.j.JavaHelpers$;
import play.libs.Json;
import play.mvc.Http;
import play.mvc.Result;
import support.AppTest;

public class LeasesTest extends AppTest {

  private static final String USER = "dev@example.com";

  @Test
  public void unsignedRequestsAndRequestsWithoutTokenAreRefused() throws Exception {
    loginAsAdmin(); // passes Global's activation gate
    // A request without a token gets MISSING_CREDENTIALS, and one with a missing or garbage
    // signature gets SIGNATURE_ERROR; none of them records a client.
    String token = token(LicenseType.LS_FLOATING).getGroup().getAuthToken();
    assertEquals("MISSING_CREDENTIALS", code(route(fakeRequest(POST, "/jrebel/leases")
        .withFormUrlEncodedBody(form("guid", "g1", "product", "JRebel")))));
    assertEquals("SIGNATURE_ERROR", code(route(fakeRequest(POST, "/jrebel/leases")
        .withFormUrlEncodedBody(form("token", token, "guid", "g1", "product", "JRebel")))));
    assertEquals("SIGNATURE_ERROR", code(route(fakeRequest(POST, "/jrebel/leases")
        .withFormUrlEncodedBody(form("token", token, "guid", "g1", "product", "JRebel", "signature", "AAAA")))));
    assertEquals(0, RebelClient.getUniqueRebelsCount());
  }

  @Test
  public void floatingLeaseIsCreatedCountedRenewedAndDeleted() throws Exception {
    activate(); // lease replies name the activated company
    AccessToken token = token(LicenseType.LS_FLOATING);
    RebelClient rebel = client("guid-1");
    // No license is stored yet, so the first request finds no free seat.
    assertEquals("SEATS_EXHAUSTED", code(call(rebel, token, Leases::create, "clientTime", now())));

    storeLicense(null, Product.JRebel, 1); // a null type is floating
    JsonNode created = json(call(rebel, token, Leases::create, "clientTime", now(), "randomness", "r1"));
    assertEquals("SUCCESS", created.get("statusCode").asText());
    assertFalse(created.get("offline").asBoolean());
    assertEquals(1, Lease.getActiveLeasesCount(LicenseType.LS_FLOATING, Product.JRebel));
    // The all action lists the same lease, and with one seat a second installation of the same
    // user is refused.
    assertEquals(created.get("id"), json(call(rebel, token, Leases::all)).get(0).get("id"));
    assertEquals("SEATS_EXHAUSTED", code(call(client("guid-2"), token, Leases::create, "clientTime", now())));

    long id = created.get("id").asLong();
    // Both update and a repeated create from the same client return the existing lease id rather
    // than a new one.
    assertEquals(id, json(call(rebel, token, () -> Leases.update(id))).get("id").asLong());
    assertEquals(id, json(call(rebel, token, Leases::create, "clientTime", now())).get("id").asLong());
    assertEquals("SUCCESS", code(call(rebel, token, () -> Leases.delete(id))));
    assertEquals(0, Lease.getActiveLeasesCount(LicenseType.LS_FLOATING, Product.JRebel));
    // Once the lease is deleted, a second delete answers 404 and update reports the lease expired.
    assertEquals(404, status(call(rebel, token, () -> Leases.delete(id))));
    assertEquals("LEASE_EXPIRED", code(call(rebel, token, () -> Leases.update(id))));
  }

  @Test
  public void offlineLeaseLastsItsDaysUnlessForbidden() throws Exception {
    activate();
    storeLicense(null, Product.JRebel, 5);
    AccessToken token = token(LicenseType.LS_FLOATING);
    JsonNode lease = json(call(client("guid-1"), token, Leases::create, "clientTime", now(), "offline", "true", "offlineDays", "5"));
    assertTrue(lease.get("offline").asBoolean());
    // Converts the remaining time to whole days, adding one hour so that time spent since creation
    // does not round, for example, 4.9999 days down to 4.
    long days = (lease.get("validUntil").asLong() - System.currentTimeMillis() + 3600000L) / 86400000L;
    assertEquals(5, days);

    // The flag is global configuration, so it is reset in finally to keep later tests unaffected.
    Configuration.updateOfflineTokensDisallowed(true); // as the settings page does
    try {
      assertEquals("OFFLINE_LEASES_FORBIDDEN", code(call(client("guid-2"), token, Leases::create, "clientTime", now(), "offline", "true")));
    } finally {
      Configuration.updateOfflineTokensDisallowed(false);
    }
  }

  @Test
  public void managedLeaseReservesSeatAndSecondClientOfUserFollowsReservationRules() throws Exception {
    activate();
    storeLicense("managed", Product.JRebel, 5);
    AccessToken token = token(LicenseType.LS_MANAGED);
    RebelClient first = client("guid-1");
    assertEquals("SUCCESS", code(call(first, token, Leases::create, "clientTime", now())));
    // The first client's lease holds the user's seat reservation.
    assertEquals(first.getId(), SeatReservation.findActive(first.getRebelUser(), Product.JRebel).getRebelClient().getId());

    // the rules themselves are SeatReservationUtilTest's; here: create and the seats endpoint answer by them
    RebelClient second = client("guid-2");
    // While the reservation is fresh, a second installation of the same user is refused and gets
    // no lease.
    assertEquals("SEAT_RESERVED", code(call(second, token, Leases::create, "clientTime", now())));
    assertTrue(Lease.findAllActiveByRebel(second.getId()).isEmpty());
    // Backdates every reservation by two hours. After that, reserveManagedSeat moves the seat to
    // the second client, and the user still holds a single reserved seat.
    Ebean.createSqlUpdate("UPDATE seat_reservation SET reserved_at = :at")
        .setParameter("at", new Date(System.currentTimeMillis() - 7200000L)).execute();
    assertEquals("SUCCESS", code(call(second, token, Leases::reserveManagedSeat)));
    assertEquals("SUCCESS", code(call(second, token, Leases::create, "clientTime", now())));
    assertEquals(second.getId(), SeatReservation.findActive(first.getRebelUser(), Product.JRebel).getRebelClient().getId());
    assertEquals(1, SeatReservation.getReservedSeatCount(Product.JRebel).intValue());
  }

  @Test
  public void submitStatisticsStoresRowAndRefusesMalformedCount() throws Exception {
    activate();
    storeLicense(null, Product.JRebel, 1);
    AccessToken token = token(LicenseType.LS_FLOATING);
    RebelClient rebel = client("guid-1");
    // Statistics are refused with 409 before the client holds a lease. A non-numeric redeploys
    // count gives 400 and stores nothing.
    assertEquals(409, status(call(rebel, token, Leases::submitStatistics, "redeploys", "3", "duration", "20")));
    call(rebel, token, Leases::create, "clientTime", now());
    assertEquals("SUCCESS", code(call(rebel, token, Leases::submitStatistics, "redeploys", "3", "duration", "20")));
    assertEquals(1, Statistics.getTotalCount());
    assertEquals(400, status(call(rebel, token, Leases::submitStatistics, "redeploys", "x", "duration", "20")));
    assertEquals(1, Statistics.getTotalCount());
  }

  @Test
  public void validateConnectionMovesReservationToRequestedTokenAndLicenseStatusReportsIt() throws Exception {
    activate();
    storeLicense("managed", Product.JRebel, 5);
    AccessToken oldToken = token(LicenseType.LS_MANAGED);
    AccessToken newToken = token(LicenseType.LS_MANAGED);
    RebelClient rebel = client("guid-1");
    // Validating with a second token of the same type moves the single reservation to that token
    // rather than adding another.
    assertEquals("SUCCESS", code(call(rebel, oldToken, Leases::validateConnection)));
    assertEquals(oldToken, SeatReservation.findActive(rebel.getRebelUser(), Product.JRebel).getAccessToken());

    assertEquals("SUCCESS", code(call(rebel, newToken, Leases::validateConnection)));
    assertEquals(newToken, SeatReservation.findActive(rebel.getRebelUser(), Product.JRebel).getAccessToken());
    assertEquals(1, SeatReservation.getReservedSeatCount(Product.JRebel).intValue());

    // Asking through the old token reports that the user's group changed and names the new group's
    // auth token; the new token reports SUCCESS.
    JsonNode status = json(call(rebel, oldToken, Leases::licenseStatus, "guid", "guid-1"));
    assertEquals("STATUS_CODE_REBEL_USER_GROUP_CHANGED", status.get("statusCode").asText());
    assertTrue(status.get("statusMessage").asText().contains(newToken.getGroup().getAuthToken()));
    assertEquals("SUCCESS", code(call(rebel, newToken, Leases::licenseStatus, "guid", "guid-1")));
  }

  @Test
  public void getFailoverAnswersFromSettings() throws Exception {
    AccessToken token = token(LicenseType.LS_FLOATING);
    RebelClient rebel = client("guid-1");
    assertEquals("FAILOVER_NOT_CONFIGURED", code(call(rebel, token, Leases::getFailover)));
    Setting.set(Setting.Key.FAILOVER_URL, "http://backup.example.com:8081");
    assertEquals("http://backup.example.com:8081", json(call(rebel, token, Leases::getFailover)).get("fallbackUrl").asText());
  }

  /** Runs a Leases action with the context args Authenticate puts after a request passed its checks. */
  private static Result call(RebelClient rebel, AccessToken token, Supplier<Result> action, String... params) {
    // Wraps a fake POST carrying params as form fields in a Java context, because the actions read
    // both the request and the args from Http.Context.current.
    Http.Context ctx = JavaHelpers$.MODULE$.createJavaContext(
        fakeRequest(POST, "/jrebel").withFormUrlEncodedBody(form(params)).getWrappedRequest());
    // Entities are reloaded by id so the action sees the current database state rather than the
    // instance the test holds.
    ctx.args.put(Leases.HTTP_CONTEXT_PARAM_REBEL, RebelClient.find.byId(rebel.getId()));
    ctx.args.put(Leases.HTTP_CONTEXT_PARAM_TOKEN, AccessToken.findById(token.getId()));
    ctx.args.put(Leases.HTTP_CONTEXT_PARAM_PRODUCT, token.getProduct());
    ctx.args.put(Leases.HTTP_CONTEXT_PARAM_DEFINED_USER_ID, USER);
    Http.Context.current.set(ctx);
    try {
      return action.get();
    } finally {
      // Removing the thread-local context keeps it from leaking into later calls on this thread.
      Http.Context.current.remove();
    }
  }

  /** A group with an active JRebel token, as the groups page saves it. */
  private static AccessToken token(LicenseType type) {
    // The type's name doubles as the group name; the token is reloaded by id after groupToken
    // saves it.
    return AccessToken.findById(groupToken(type.name(), type, Product.JRebel).getId());
  }

  /** A client of USER, as Authenticate creates it on first contact. */
  private static RebelClient client(String guid) {
    // Reuses the user if one exists, so every client made here shares one RebelUser, as the
    // reservation tests need.
    RebelUser user = RebelUser.findByEmail(USER);
    if (user == null) {
      user = new RebelUser();
      user.setEmail(USER);
      user.setCreatedAt(new Date());
      user.setIsActive(true);
      user.save();
    }
    RebelClient rebel = new RebelClient();
    rebel.setInstallationGuid(guid);
    rebel.setRebelUser(user);
    rebel.save();
    return rebel;
  }

  private static String now() {
    return String.valueOf(System.currentTimeMillis());
  }

  private static JsonNode json(Result result) {
    return Json.parse(contentAsString(result));
  }

  /**
   * Every status check reads the statusCode field of a JSON body.
   */
  private static String code(Result result) {
    return json(result).get("statusCode").asText();
  }
}
