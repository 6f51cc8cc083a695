/*
 * Exercises seat reservation for a managed group token. It checks which status a client gets, when
 * a reservation moves between clients of one user, and what happens to reservations when the
 * licensed seats shrink. Each test starts with a fresh managed token, and reservations are
 * back-dated with direct SQL to get past the one-hour rule.
 */
package com.talnolio.ls.util;

import static com.talnolio.ls.util.SeatReservationUtil.prepareAndReserveSeat;
import static org.junit.Assert.*;

import com.avaje.ebean.Ebean;
import com.talnolio.licensing.LicenseType;
import com.talnolio.ls.dto.json.JSONStatuses;

import java.util.Date;

import models.AccessToken;
import models.Lease;
import models.License;
import models.Product;
import models.RebelClient;
import models.SeatReservation;

import org.junit.Before;
import org.junit.Test;

import support.AppTest;

public class SeatReservationUtilTest extends AppTest {

  private AccessToken token;

  @Before
  public void managedGroup() {
    token = groupToken("Managed", LicenseType.LS_MANAGED, Product.JRebel);
  }

  /**
   * Passes the flag through as the first argument of prepareAndReserveSeat and keeps only the
   * status code.
   */
  private String reserve(boolean first, RebelClient client) {
    return prepareAndReserveSeat(first, token, client).statusCode;
  }

  private static void reservedHoursAgo(int hours, RebelClient client) {
    // Sets reserved_at and updated_at together, so both age checks see the same time. hours is
    // widened to long before the multiplication.
    Ebean.createSqlUpdate("UPDATE seat_reservation SET reserved_at = :at, updated_at = :at WHERE rebel_client_id = :client")
        .setParameter("at", new Date(System.currentTimeMillis() - hours * 3600000L)).setParameter("client", client.getId()).execute();
  }

  /** A user's second client takes the seat over only after an hour and while the first holds no offline lease. */
  @Test
  public void seatMovesBetweenClientsOfOneUser() {
    storeLicense("managed", Product.JRebel, 1);
    RebelClient first = client("a", null);
    RebelClient second = client("b", first.getRebelUser());
    assertEquals(JSONStatuses.STATUS_CODE_SUCCESS, reserve(true, first));
    // The client that holds the seat asking again keeps it.
    assertEquals(JSONStatuses.STATUS_CODE_SUCCESS, reserve(false, first));
    // A client of another user finds the single seat taken.
    assertEquals(JSONStatuses.STATUS_CODE_SEATS_EXHAUSTED, reserve(true, client("c", null)));

    // The same user's second client is told the seat is reserved when the flag is true, and that
    // the reservation is under an hour old when it is false.
    assertEquals(JSONStatuses.STATUS_CODE_SEAT_RESERVED, reserve(true, second));
    assertEquals(JSONStatuses.STATUS_CODE_SEAT_RESERVED_LESS_THAN_HOUR_AGO, reserve(false, second));

    // Moving the reservation two hours back clears the age check, so only the offline lease below
    // can still block the move.
    reservedHoursAgo(2, first);
    Lease offline = new Lease();
    offline.setRebel(first);
    offline.setToken(token);
    offline.setLicenseType(LicenseType.LS_MANAGED.getCode());
    offline.prepareOfflineLease(3);
    offline.save();
    // A non-expired offline lease of the first client keeps the seat where it is.
    assertEquals(JSONStatuses.STATUS_CODE_SEAT_RESERVED_OFFLINE_LEASE_EXISTS, reserve(false, second));

    offline.setExpired(true);
    offline.save();
    assertEquals(JSONStatuses.STATUS_CODE_SUCCESS, reserve(false, second));
    // The user's active reservation now points at the second client, and the seat count stays at
    // one.
    assertEquals(second.getId(), SeatReservation.findActive(first.getRebelUser(), Product.JRebel).getRebelClient().getId());
    assertEquals(1, SeatReservation.getReservedSeatCount(Product.JRebel).intValue());
  }

  /** Deleting a licence deactivates the least recently used reservations above the remaining seats. */
  @Test
  public void surplusDeactivatedAfterSeatsShrink() {
    storeLicense("managed", Product.JRebel, 2);
    License extra = storeLicense("managed", Product.JRebel, 1);
    RebelClient old = client("old", null);
    RebelClient mid = client("mid", null);
    RebelClient recent = client("recent", null);
    for (RebelClient client : new RebelClient[] {old, mid, recent}) {
      assertEquals(JSONStatuses.STATUS_CODE_SUCCESS, reserve(true, client));
    }
    // old is the least recently used. mid is back-dated too, but then refreshed by another
    // reservation request.
    reservedHoursAgo(3, old);
    reservedHoursAgo(2, mid);
    reserve(false, mid);

    extra.delete();
    // Three reservations on two remaining seats leave one surplus, and it is old's reservation
    // that is deactivated.
    assertEquals(2, SeatReservation.getReservedSeatCount(Product.JRebel).intValue());
    assertNull(SeatReservation.findActive(old.getRebelUser(), Product.JRebel));
  }
}
