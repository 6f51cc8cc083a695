/*
 * Checks that the usage page shows the rows the seat sampler writes. One managed JRebel seat, held
 * in group Team and sampled by a single SeatsSamplerJob run, must appear as an hourly row both
 * under the group and under Total.
 */
package controllers;

import static controllers.AccessTokensTest.createGroup;
import static org.junit.Assert.*;
import static play.test.Helpers.*;

import com.talnolio.ls.jobs.SeatsSamplerJob;

import models.AccessGroup;
import models.Product;

import org.junit.Test;

import play.mvc.Http;

import support.AppTest;

public class ChartsTest extends AppTest {

  @Test
  public void usagePageListsTheSamplerRows() throws Exception {
    Http.Cookie admin = loginAsAdmin();
    storeLicense("managed", Product.JRebel, 2);
    AccessGroup group = createGroup(admin, "Team", "1", Product.JRebel);
    RebelUsersTest.seatHolder(group, "ann@example.com");
    SeatsSamplerJob.getInstance().run();

    String page = contentAsString(route(as(admin, GET, "/analytics/usage?p=JRebel")));
    assertTrue(page, page.contains("<td>hour</td><td>JRebel</td><td>Team</td><td>1</td>"));
    assertTrue(page, page.contains("<td>hour</td><td>JRebel</td><td>Total</td><td>1</td>"));
  }
}
