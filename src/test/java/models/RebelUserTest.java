package models;

import static org.junit.Assert.*;

import com.avaje.ebean.Ebean;
import com.talnolio.licensing.LicenseType;
import com.talnolio.ls.validation.NoFreeSeatLicenseException;
import com.talnolio.ls.validation.NoFreeSeatTokenException;

import java.util.Date;

import org.junit.Test;

import support.AppTest;

public class RebelUserTest extends AppTest {

  /** A blocked user with a reservation is unblocked only while the licences and the token both have a seat free. */
  @Test
  public void unBlockNeedsFreeLicenseAndTokenSeat() throws Exception {
    AccessGroup group = new AccessGroup();
    group.setName("Managed");
    group.setLicenseType(LicenseType.LS_MANAGED.getCode());
    AccessToken token = new AccessToken();
    token.setProduct(Product.JRebel);
    token.setIsActive(true);
    token.setMaxUsers(1);
    group.getTokens().add(token);
    group.save();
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
    assertNull(RebelUser.findByEmail("dev@example.com"));

    try {
      RebelUser.unBlock(user.getId());
      fail("no licence seat");
    } catch (NoFreeSeatLicenseException expected) {
    }
    Ebean.createSqlUpdate("INSERT INTO license (type, product, seats, evaluation, valid_from) VALUES ('managed', 'JRebel', 2, false, :from)")
        .setParameter("from", new Date(System.currentTimeMillis() - 86400000L)).execute();
    try {
      RebelUser.unBlock(user.getId());
      fail("no token seat");
    } catch (NoFreeSeatTokenException expected) {
    }
    assertFalse(RebelUser.get(user.getId()).getIsActive());

    token.setMaxUsers(2);
    token.save();
    assertTrue(RebelUser.unBlock(user.getId()).getIsActive());
    assertNotNull(RebelUser.findByEmail("dev@example.com"));
  }
}
