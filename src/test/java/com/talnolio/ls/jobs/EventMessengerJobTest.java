/*
 * Marshals reporting messages with the event messenger's JSON encoder and inspects the parsed
 * result. A helper parses each message and asserts that its userId is the server GUID. The test
 * then builds a user, a client and a group token, and checks the properties of an offline-seat
 * event, the client count of a confirmation event and the traits of an identify event.
 */
package com.talnolio.ls.jobs;

import static org.junit.Assert.*;

import com.talnolio.licensing.LicenseType;
import com.talnolio.ls.dto.reporting.IdentifyEvent;
import com.talnolio.ls.dto.reporting.NewRebelClientConfirmedEvent;
import com.talnolio.ls.dto.reporting.OfflineSeatAcquiredEvent;
import com.talnolio.ls.dto.reporting.ReportMessage;

import models.AccessToken;
import models.Lease;
import models.Product;
import models.RebelClient;
import models.RebelUser;
import models.Setting;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Test;

import support.AppTest;

public class EventMessengerJobTest extends AppTest {

  /**
   * Every marshalled message must carry the server GUID as userId, so this check runs for all
   * three events.
   */
  private static JSONObject marshal(ReportMessage message) {
    JSONObject json = (JSONObject) JSONValue.parse(EventMessengerJob.marshal(message));
    assertEquals(Setting.getLsGuid(), json.get("userId"));
    return json;
  }

  /** Track events carry their name and each level's properties; identify events carry traits. */
  @Test
  public void marshalledEventsCarryTheirProperties() throws Exception {
    activate();
    AccessToken token = groupToken("Team", LicenseType.LS_FLOATING, Product.XRebel);
    RebelUser user = new RebelUser();
    user.setEmail("ann@example.com");
    user.save();
    RebelClient client = new RebelClient();
    client.setInstallationGuid("guid");
    client.setRebelUser(user);
    client.save();
    Lease lease = new Lease();
    lease.setRebel(client);
    lease.setToken(token);
    // The user is reloaded after a client referencing it was saved, so the confirmation event
    // counts one client. The lease itself is never saved.
    user.refresh();

    JSONObject offline = marshal(new OfflineSeatAcquiredEvent(lease, 7, "ann@example.com"));
    assertEquals("Offline Seat Acquired", offline.get("event"));
    JSONObject props = (JSONObject) offline.get("properties");
    assertTrue(props.containsKey("Version"));
    assertEquals("ann@example.com", props.get("Email"));
    assertEquals("XRebel", props.get("Product"));
    // json-simple parses integral JSON numbers as Long, hence 7L here and the other long literals.
    assertEquals(7L, props.get("Offline Days"));

    props = (JSONObject) marshal(new NewRebelClientConfirmedEvent("ann@example.com", client)).get("properties");
    assertEquals(1L, props.get("Rebel Clients"));

    JSONObject identify = marshal(new IdentifyEvent());
    assertNull(identify.get("event"));
    JSONObject traits = (JSONObject) identify.get("traits");
    assertEquals(ADMIN, traits.get("$email"));
    // No licence is stored in this test, so the seat trait reads 0.
    assertEquals(0L, traits.get("Seats JRebel"));
  }
}
