/*
 * Tests that unblocking a user with a seat reservation checks license seats first and token seats
 * second, raising a different exception for each and leaving the user blocked when either fails.
 */
package models;

import static org.junit.Assert.*;

import com.talnolio.licensing.LicenseType;
import com.talnolio.ls.validation.NoFreeSeatLicenseException;
import com.talnolio.ls.validation.NoFreeSeatTokenException;

import org.junit.Test;

import support.AppTest;

public class RebelUserTest extends AppTest {

  /** A blocked user with a reservation is unblocked only while the licences and the token both have a seat free. */
  @Test
  public void unBlockNeedsFreeLicenseAndTokenSeat() throws Exception {
    AccessToken token = groupToken("Managed", LicenseType.LS_MANAGED, Product.JRebel);
    // With one user allowed, the token has no seat free for the blocked user's reservation until
    // maxUsers is raised to 2.
    token.setMaxUsers(1);
    token.save();
    RebelUser user = new RebelUser();
    user.setEmail("dev@example.com");
    user.setIsActive(true);
    user.save();
    SeatReservation reservation = new SeatReservation();
    reservation.setRebelUser(user);
    reservation.setAccessToken(token);
    reservation.setIsActive(true);
    reservation.save();
    RebelUser.block(user.getId());
    // A blocked user is not returned by the email lookup.
    assertNull(RebelUser.findByEmail("dev@example.com"));

    try {
      RebelUser.unBlock(user.getId());
      fail("no licence seat");
    } catch (NoFreeSeatLicenseException expected) {
    }
    // With a managed license stored, the license check passes and the token limit is what fails
    // next.
    storeLicense("managed", Product.JRebel, 2);
    try {
      RebelUser.unBlock(user.getId());
      fail("no token seat");
    } catch (NoFreeSeatTokenException expected) {
    }
    assertFalse(RebelUser.get(user.getId()).getIsActive());

    token.setMaxUsers(2);
    token.save();
    // Both limits now allow the seat, so unblocking succeeds and the user is found by email again.
    assertTrue(RebelUser.unBlock(user.getId()).getIsActive());
    assertNotNull(RebelUser.findByEmail("dev@example.com"));
  }
}
