/*
 * Tests the License seat arithmetic on rows inserted with plain SQL, so no upload validation runs
 * and dates are set relative to now. Totals count licenses whose dates span now, grouped by type
 * and product. Free floating seats are the total less unexpired leases, free managed seats the
 * total less active reservations on the product's total token. A second test checks upload
 * validation order on unsigned licenses.
 */
package models;

import static org.junit.Assert.*;

import com.avaje.ebean.Ebean;
import com.talnolio.licensing.LicenseType;
import com.talnolio.licensing.UserLicense;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;

import support.AppTest;

public class LicenseTest extends AppTest {

  private static final long DAY = 86400000L;

  /**
   * Dates are days from now; a null untilDays stores no end date.
   */
  private static void license(String type, Product product, int seats, boolean evaluation, long fromDays, Long untilDays) {
    Ebean.createSqlUpdate("INSERT INTO license (type, product, seats, evaluation, valid_from, valid_until)"
        + " VALUES (:type, :product, :seats, :evaluation, :from, :until)")
        .setParameter("type", type).setParameter("product", product.name()).setParameter("seats", seats)
        .setParameter("evaluation", evaluation).setParameter("from", days(fromDays))
        .setParameter("until", untilDays == null ? null : days(untilDays)).execute();
  }

  private static Date days(long n) {
    return new Date(System.currentTimeMillis() + n * DAY);
  }

  /**
   * Runs the same statement the given number of times with the token id bound.
   */
  private static void rows(String sql, int times, Object tokenId) {
    for (int i = 0; i < times; i++) {
      Ebean.createSqlUpdate(sql).setParameter("token", tokenId).execute();
    }
  }

  /** Active licences count per type and product; floating seats are free against leases, managed against reservations. */
  @Test
  public void seatTotalsAndFreeSeatsPerLicenseType() {
    // Of these rows, the two ten-seat floating licenses lie wholly in the past or in the future,
    // and the evaluation license starts tomorrow.
    license(null, Product.JRebel, 3, false, -1, null);
    license("enterprise", Product.JRebel, 2, false, -1, 1L);
    license("floating", Product.JRebel, 10, false, -3, -1L);
    license("floating", Product.JRebel, 10, false, 1, null);
    license("managed", Product.JRebel, 4, false, -1, 30L);
    license("evaluation", Product.JRebel, 1, true, 1, 7L);
    license("managed", Product.XRebel, 7, false, -1, null);
    assertEquals(5, License.getTotalFloatingSeatsCount(Product.JRebel).intValue());
    assertEquals(5, License.getTotalManagedSeatsCount(Product.JRebel).intValue());
    assertEquals(10, License.getTotalSeatsCount(Product.JRebel).intValue());
    // XRebel's seven managed seats exceed JRebel's five, giving the maximum over products.
    assertEquals(7, License.getMaxTotalManagedSeatsCount());

    rows("INSERT INTO lease (license_type, expired) VALUES (0, false)", 2, null);
    rows("INSERT INTO lease (license_type, expired) VALUES (0, true)", 1, null);
    rows("INSERT INTO lease (license_type, expired) VALUES (1, false)", 1, null);
    // Reservations are counted against each product's total token, so they are inserted on its id.
    long jrebel = AccessToken.getTotalToken(Product.JRebel).getId();
    rows("INSERT INTO seat_reservation (access_token_id, is_active) VALUES (:token, true)", 2, jrebel);
    rows("INSERT INTO seat_reservation (access_token_id, is_active) VALUES (:token, false)", 1, jrebel);
    rows("INSERT INTO seat_reservation (access_token_id, is_active) VALUES (:token, true)", 1,
        AccessToken.getTotalToken(Product.XRebel).getId());
    // Floating JRebel: 5 seats less the 2 unexpired type-0 leases gives 3; the expired lease and
    // the type-1 lease are not subtracted.
    assertEquals(3, License.getFreeSeatsCount(LicenseType.LS_FLOATING, Product.JRebel));
    // Managed JRebel: 5 seats less 2 active reservations gives 3; the inactive one is ignored.
    assertEquals(3, License.getFreeSeatsCount(LicenseType.LS_MANAGED, Product.JRebel));
    // Managed XRebel: 7 seats less its 1 active reservation gives 6.
    assertEquals(6, License.getFreeSeatsCount(LicenseType.LS_MANAGED, Product.XRebel));

    rows("INSERT INTO lease (license_type, expired) VALUES (0, false)", 4, null);
    // Six unexpired leases against five seats gives 0, not a negative count.
    assertEquals(0, License.getFreeSeatsCount(LicenseType.LS_FLOATING, Product.JRebel));
  }

  /** An upload whose signature fails is refused; a uid already stored is refused before any other check. */
  @Test
  public void uploadRefusesBadSignatureAndKnownUid() {
    License unsigned = new License(new UserLicense(Collections.<String, Object>singletonMap("uid", "u-1"), new byte[128]));
    assertEquals("License seems to be invalid.", unsigned.validateForUpload());
    // Saved despite failing, so its uid is already stored when the second upload is checked.
    unsigned.save();
    License again = new License(new UserLicense(Collections.<String, Object>singletonMap("uid", "u-1"), new byte[128]));
    assertEquals("This license has already been uploaded.", again.validateForUpload());
  }
}
