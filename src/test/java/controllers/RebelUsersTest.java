/*
 * Drives the managed-users pages of a license group over HTTP: block, unblock, hide and unhide,
 * each posted by an administrator with the user id and group in the path. seatHolder builds the
 * stored state these pages act on: an active user, a client of that user and an active seat
 * reservation on the group's first token. Unblocking is shown to depend on free license seats.
 * listed reads the rendered table to check which users a GET or a POST of the list page shows.
 */
package controllers;

import static controllers.AccessTokensTest.createGroup;
import static org.junit.Assert.*;
import static play.test.Helpers.*;

import models.AccessGroup;
import models.Product;
import models.RebelClient;
import models.RebelUser;
import models.SeatReservation;

import org.junit.Test;

import play.mvc.Http;
import play.mvc.Result;

import support.AppTest;

public class RebelUsersTest extends AppTest {

  /** A user with a client holding a managed seat on the group's first token. */
  static RebelUser seatHolder(AccessGroup group, String email) {
    RebelUser user = new RebelUser();
    user.setEmail(email);
    user.setIsActive(true);
    user.save();
    RebelClient client = new RebelClient();
    client.setRebelUser(user);
    client.setUsername(email);
    client.save();
    SeatReservation seat = new SeatReservation();
    seat.setRebelUser(user);
    seat.setRebelClient(client);
    // Requires the group to hold at least one token; otherwise get(0) throws.
    seat.setAccessToken(group.getTokens().get(0));
    seat.setIsActive(true);
    seat.save();
    return user;
  }

  /**
   * Matches a whole table cell, so an address that only contains the email elsewhere on the page
   * does not count; the test expects a GET to show visible users and a POST to show hidden ones.
   */
  private static boolean listed(Http.Cookie admin, String method, String email) {
    return contentAsString(route(as(admin, method, "/users/?id=managed"))).contains("<td>" + email + "</td>");
  }

  @Test
  public void userIsBlockedUnblockedHiddenAndUnhidden() throws Exception {
    Http.Cookie admin = loginAsAdmin();
    // Two managed JRebel seats, so two seat holders fill the license.
    storeLicense("managed", Product.JRebel, 2);
    AccessGroup group = createGroup(admin, "Team", "1", Product.JRebel);
    RebelUser ann = seatHolder(group, "ann@example.com");
    // The groupId query makes each action redirect back to that group's user list.
    String annPath = ann.getId() + "?groupId=managed";
    assertTrue(listed(admin, GET, "ann@example.com"));

    Result blocked = route(as(admin, POST, "/users/block/" + annPath));
    assertEquals("/users/?id=managed", redirectLocation(blocked));
    assertFalse(RebelUser.get(ann.getId()).getIsActive());
    assertEquals("User unblocked.", flash(route(as(admin, POST, "/users/unblock/" + annPath))).get("success"));
    assertTrue(RebelUser.get(ann.getId()).getIsActive());

    // both seats of the license are now held
    route(as(admin, POST, "/users/block/" + annPath));
    // While Ann is blocked, Bob takes a seat, so unblocking her would go past the two seats.
    seatHolder(group, "bob@example.com");
    Result refused = route(as(admin, POST, "/users/unblock/" + annPath));
    assertTrue(flash(refused).get("error").contains("no free seats left in the license"));
    // A refused unblock leaves her blocked rather than half-restored.
    assertFalse(RebelUser.get(ann.getId()).getIsActive());

    assertEquals("User hidden.", flash(route(as(admin, POST, "/users/hide/" + annPath))).get("success"));
    assertFalse(listed(admin, GET, "ann@example.com"));
    assertTrue(listed(admin, POST, "ann@example.com"));
    // Bob is not hidden, so he stays out of the hidden list.
    assertFalse(listed(admin, POST, "bob@example.com"));
    route(as(admin, POST, "/users/unhide/" + annPath));
    assertTrue(listed(admin, GET, "ann@example.com"));
  }
}
