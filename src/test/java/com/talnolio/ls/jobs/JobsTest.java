/*
 * Drives each scheduled job through direct runs on rows the test inserts with plain SQL, then
 * reads the outcome back as a delimited string. The sql and values helpers bind positional
 * parameters and flatten results, token creates a group with one token, total fetches the
 * product's total token, and ago returns a past date. Sample intervals follow the test names: 12
 * for minute, 11 for hour, 5 for day and 2 for month samples. Where a job must not repeat its
 * effect, it is run twice before the assertions.
 */
package com.talnolio.ls.jobs;

import static org.junit.Assert.*;

import com.avaje.ebean.Ebean;
import com.avaje.ebean.SqlQuery;
import com.avaje.ebean.SqlRow;
import com.avaje.ebean.SqlUpdate;
import com.talnolio.licensing.UserLicense;
import com.talnolio.ls.Configuration;
import com.talnolio.ls.util.CalendarUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import models.AccessToken;
import models.Product;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;

import support.AppTest;

/**
 * Each scheduled job through its run() on rows the test writes.
 */
public class JobsTest extends AppTest {

  /**
   * Binds each argument at JDBC position index + 1 (1-based) and returns the number of affected
   * rows.
   */
  private static int sql(String sql, Object... params) {
    SqlUpdate update = Ebean.createSqlUpdate(sql);
    for (int i = 0; i < params.length; i++) {
      update.setParameter(i + 1, params[i]);
    }
    return update.execute();
  }

  /** The values of all rows, columns joined by ",", rows by ";". */
  private static String values(String sql, Object... params) {
    SqlQuery query = Ebean.createSqlQuery(sql);
    for (int i = 0; i < params.length; i++) {
      query.setParameter(i + 1, params[i]);
    }
    // Rows with columns 5,2 and 7,1 become "5,2;7,1"; no rows give the empty string.
    List<String> rows = new ArrayList<>();
    for (SqlRow row : query.findList()) {
      rows.add(StringUtils.join(row.values(), ","));
    }
    return StringUtils.join(rows, ";");
  }

  private static Date ago(int field, int amount) {
    // A negative amount moves forward in time, so ago(Calendar.MINUTE, -60) is an hour in the
    // future.
    return CalendarUtil.getNowPlusTimeInterval(field, -amount).getTime();
  }

  /** A JRebel token of a new group. */
  private static long token() {
    sql("INSERT INTO access_group (name, is_active, is_deleted, license_type) VALUES ('g', TRUE, FALSE, 0)");
    sql("INSERT INTO access_token (group_id, product, is_active) VALUES ((SELECT MAX(id) FROM access_group), 'JRebel', TRUE)");
    // The new token's id is read back as the highest id, which assumes nothing else inserts tokens
    // in between.
    return Long.parseLong(values("SELECT MAX(id) FROM access_token"));
  }

  private static long total() {
    return AccessToken.getTotalToken(Product.JRebel).getId();
  }

  /** A readable, perpetual licence container with a signature no key accepts. */
  private static byte[] unsignedLicense() {
    return new UserLicense(Collections.<String, Object>singletonMap("Type", "floating"), new byte[0]).toBytes();
  }

  @Test
  public void leaseExpiratorExpiresOfflineLeasesPastValidUntilAndOnlineLeasesPastTheirTypesDuration() {
    // token_id labels the leases
    String insert = "INSERT INTO lease (token_id, license_type, offline, expired, valid_until, updated_at) VALUES (?, ?, ?, FALSE, ?, ?)";
    // Offline lease whose valid_until passed a minute ago: expected to expire.
    sql(insert, 1, 1, true, ago(Calendar.MINUTE, 1), new Date());
    // Offline lease still valid for an hour: stays.
    sql(insert, 2, 1, true, ago(Calendar.MINUTE, -60), new Date());
    // Online lease of type 0, idle for two minutes: expires, so that type's duration is under two
    // minutes.
    sql(insert, 3, 0, false, null, ago(Calendar.MINUTE, 2));
    // Type 1 survives the same two minutes.
    sql(insert, 4, 1, false, null, ago(Calendar.MINUTE, 2));
    // Type 1 idle for 61 minutes expires, which puts that type's duration between 2 and 61
    // minutes.
    sql(insert, 5, 1, false, null, ago(Calendar.MINUTE, 61));
    LeaseExpiratorJob.getInstance().run();
    assertEquals("1;3;5", values("SELECT token_id FROM lease WHERE expired = TRUE ORDER BY token_id"));
  }

  @Test
  public void seatsSamplerCountsFloatingLeasesAndActiveReservationsPerTokenAndTheirTotal() {
    // Two fresh groups: the floating leases go to the first token, the reservations to the second.
    long floating = token(), managed = token();
    sql("INSERT INTO license (uid, product, type) VALUES ('u', 'JRebel', 'floating')");
    String lease = "INSERT INTO lease (token_id, license_type, offline, expired) VALUES (?, 0, FALSE, ?)";
    sql(lease, floating, false);
    sql(lease, floating, false);
    // The expired lease is not counted, so the floating token samples 2.
    sql(lease, floating, true);
    String reservation = "INSERT INTO seat_reservation (access_token_id, is_active) VALUES (?, ?)";
    sql(reservation, managed, true);
    // The inactive reservation is ignored, leaving 1 for the managed token; the total token gets 2
    // + 1 = 3.
    sql(reservation, managed, false);
    SeatsSamplerJob.getInstance().run();
    // The second run in the same hour must add no rows; any extra sample would break the exact
    // joined string.
    SeatsSamplerJob.getInstance().run();
    assertEquals(floating + ",2;" + managed + ",1;" + total() + ",3",
        values("SELECT token_id, value FROM seats_sample WHERE interval = 11 AND created_at = ? ORDER BY id",
            CalendarUtil.truncateToHours(Calendar.getInstance()).getTime()));
  }

  @Test
  public void sampleAggregatorRollsHoursIntoDaysAndDaysIntoMonthsOnce() {
    Date yesterday = CalendarUtil.truncateToDays(CalendarUtil.getNowPlusDays(-1)).getTime();
    Date today = CalendarUtil.truncateToDays(Calendar.getInstance()).getTime();
    for (String table : new String[] {"seats_sample", "redeploys_sample"}) {
      String insert = "INSERT INTO " + table + " (created_at, token_id, value, interval) VALUES (?, 7, ?, 11)";
      // 36000000 ms and 39600000 ms are 10:00 and 11:00 yesterday, with values 2 and 4. The row at
      // today's midnight, value 3, belongs to today.
      sql(insert, new Date(yesterday.getTime() + 36000000), 2);
      sql(insert, new Date(yesterday.getTime() + 39600000), 4);
      sql(insert, today, 3);
    }
    SampleAggregatorJob.getInstance().run();
    // A second run must leave the same day and month rows, which the exact strings and sums below
    // verify.
    SampleAggregatorJob.getInstance().run();
    // seats take the peak, redeploys the sum
    String days = "SELECT created_at = ?, value FROM %s WHERE interval = 5 ORDER BY created_at";
    // Yesterday's day sample is max(2, 4) = 4 for seats and 2 + 4 = 6 for redeploys; today's is 3
    // in both tables.
    assertEquals("true,4;false,3", values(String.format(days, "seats_sample"), yesterday));
    assertEquals("true,6;false,3", values(String.format(days, "redeploys_sample"), yesterday));
    assertEquals("4", values("SELECT MAX(value) FROM seats_sample WHERE interval = 2"));
    // Month rows: seats peak at max(4, 3) = 4, and redeploys add up to 6 + 3 = 9.
    assertEquals("9", values("SELECT SUM(value) FROM redeploys_sample WHERE interval = 2"));
  }

  @Test
  public void seatReservationDeactivatorIsEnabledOnlyByAValidKeyAndDeactivatesIdleReservations() throws Exception {
    // With no key file in the working directory the job is off.
    assertFalse(SeatReservationDeactivatorJob.isEnabledByKey());
    File key = new File("seats-cleanup.key");
    try {
      // A key that parses but fails signature verification still leaves the job off. The finally
      // block removes the file so other tests start without it.
      Files.write(key.toPath(), unsignedLicense());
      assertFalse(SeatReservationDeactivatorJob.isEnabledByKey());
    } finally {
      key.delete();
    }
    String insert = "INSERT INTO seat_reservation (rebel_user_id, is_active, reserved_at, updated_at) VALUES (?, TRUE, ?, ?)";
    // Last updated 31 days ago: deactivated.
    sql(insert, 1, ago(Calendar.DATE, 40), ago(Calendar.DATE, 31));
    // Never updated and reserved 40 days ago: also deactivated.
    sql(insert, 2, ago(Calendar.DATE, 40), null);
    // Updated 29 days ago: stays active, so the idle limit lies between 29 and 31 days.
    sql(insert, 3, ago(Calendar.DATE, 40), ago(Calendar.DATE, 29));
    SeatReservationDeactivatorJob.getInstance().run();
    assertEquals("3", values("SELECT rebel_user_id FROM seat_reservation WHERE is_active = TRUE"));
  }

  @Test
  public void licenseInvalidatorDeletesDuplicateAndUnsignedLicensesAndMarksExpiredOnesOnce() {
    String insert = "INSERT INTO license (uid, product, type, seats, evaluation, valid_until, raw_license) VALUES (?, 'JRebel', 'floating', 1, FALSE, ?, ?)";
    // two copies of one perpetual licence: one removal event, as the duplicate goes first
    sql(insert, "u1", null, unsignedLicense());
    sql(insert, "u1", null, unsignedLicense());
    // These bytes cannot be read as a licence container, so this row is deleted as well.
    sql(insert, "u2", null, new byte[] {1, 2, 3});
    LicenseInvalidatorJob.getInstance().run();
    // All three rows are gone, yet only one removal event is logged.
    assertEquals("0", values("SELECT COUNT(*) FROM license"));
    assertEquals("LICENSE_PERPETUAL_REMOVAL", values("SELECT type FROM event"));

    sql(insert, "u3", ago(Calendar.DATE, 1), unsignedLicense());
    // Called directly instead of through run(), so the unsigned u3 row is not deleted first. The
    // second call must not add another event.
    LicenseInvalidatorJob.getInstance().createEventsForExpiredLicenses();
    LicenseInvalidatorJob.getInstance().createEventsForExpiredLicenses();
    assertEquals("1", values("SELECT COUNT(*) FROM event WHERE type = 'LICENSE_EXPIRE'"));
  }

  @Test
  public void dataPurgerDeletesOldRowsWithinItsClampedBoundsAndDuplicateExpiryEvents() {
    // the newest samples are 6 days old, so leases and statistics older than 30 days go
    for (String table : new String[] {"seats_sample", "redeploys_sample"}) {
      // Same date for both rows: token 1 at interval 12 and token 2 at interval 11. Only the
      // interval-12 row is purged.
      sql("INSERT INTO " + table + " (created_at, token_id, value, interval) VALUES (?, 1, 1, 12)", ago(Calendar.DATE, 6));
      sql("INSERT INTO " + table + " (created_at, token_id, value, interval) VALUES (?, 2, 1, 11)", ago(Calendar.DATE, 6));
    }
    String lease = "INSERT INTO lease (token_id, expired, updated_at) VALUES (?, ?, ?)";
    // Expired lease untouched for 40 days: deleted. Token 2 (expired, 20 days) and token 3 (not
    // expired, 40 days) are kept.
    sql(lease, 1, true, ago(Calendar.DATE, 40));
    sql(lease, 2, true, ago(Calendar.DATE, 20));
    sql(lease, 3, false, ago(Calendar.DATE, 40));
    // The 40-day-old statistics row is deleted; the 20-day-old one that follows stays.
    sql("INSERT INTO statistics (token_id, created_at) VALUES (1, ?)", ago(Calendar.DATE, 40));
    sql("INSERT INTO statistics (token_id, created_at) VALUES (2, ?)", ago(Calendar.DATE, 20));
    for (int i = 3; i > 0; i--) {
      // Three LICENSE_EXPIRE events for reference 9, written as e3, e2 and e1 at 3, 2 and 1 days
      // ago. Only the oldest, e3, survives.
      sql("INSERT INTO event (type, reference_id, payload, created_at) VALUES ('LICENSE_EXPIRE', 9, ?, ?)", "e" + i, ago(Calendar.DATE, i));
    }
    DataPurgerJob.getInstance().run();
    assertEquals("2;3", values("SELECT token_id FROM lease ORDER BY token_id"));
    assertEquals("2", values("SELECT token_id FROM statistics"));
    assertEquals("2", values("SELECT token_id FROM seats_sample"));
    assertEquals("2", values("SELECT token_id FROM redeploys_sample"));
    assertEquals("e3", values("SELECT payload FROM event"));
  }

  @Test
  public void databaseCleanupDeletesOverPopulatedHourSampleTimesFromAHundredThousandRows() {
    Date crowded = ago(Calendar.HOUR_OF_DAY, 2), normal = ago(Calendar.HOUR_OF_DAY, 1);
    // SYSTEM_RANGE is H2's row generator. 99990 rows at one hour plus 10 at another make one
    // hundred thousand.
    sql("INSERT INTO seats_sample (created_at, token_id, value, interval) SELECT ?, x, 1, 11 FROM SYSTEM_RANGE(1, 99990)", crowded);
    sql("INSERT INTO seats_sample (created_at, token_id, value, interval) SELECT ?, x, 1, 11 FROM SYSTEM_RANGE(1, 10)", normal);
    DatabaseCleanupJob.getInstance().run();
    assertEquals("10", values("SELECT COUNT(*) FROM seats_sample WHERE created_at = ?", normal));
    // Every row of the crowded hour is deleted, not only the surplus.
    assertEquals("0", values("SELECT COUNT(*) FROM seats_sample WHERE created_at = ?", crowded));
  }

  @Test
  public void redeploysSamplerSumsTheOldestUnsampledHourPerTokenAndItsTotal() {
    long token = token();
    // The truncated hour starting two hours ago is complete and not yet sampled; the statistics
    // row sits ten minutes into it.
    Calendar hour = CalendarUtil.truncateToHours(CalendarUtil.getNowPlusTimeInterval(Calendar.HOUR_OF_DAY, -2));
    sql("INSERT INTO statistics (token_id, created_at, redeploys, duration) VALUES (?, ?, 3, 2)", token, new Date(hour.getTimeInMillis() + 600000));
    RedeploysSamplerJob.getInstance().run();
    // The sample is stamped with the end of that hour, one hour after its start.
    hour.add(Calendar.HOUR_OF_DAY, 1);
    // 3 redeploys with duration 2 give 6000. This token holds the only statistics row, so the
    // total token gets the same 6000.
    assertEquals(token + ",6000;" + total() + ",6000",
        values("SELECT token_id, value FROM redeploys_sample WHERE interval = 11 AND created_at = ? ORDER BY id", hour.getTime()));
  }

  @Test
  public void expiringLicenseMailerMailsEachUserOnceWhenALicenseEntersTheirWindow() throws Exception {
    loginAsAdmin();
    // Every server user asks for notice 14 days ahead; the licence below expires in 10 days,
    // inside that window.
    sql("UPDATE license_server_user SET days_before_expir_for_notif = 14");
    sql("INSERT INTO license (uid, licensee, product, type, seats, evaluation, valid_until) VALUES ('u', 'Example Ltd', 'JRebel', 'floating', 1, FALSE, ?)",
        ago(Calendar.DATE, -10));
    new ExpiringLicenseMailerJob(Product.JRebel).run();
    // The second run must find the sent-mail event and mail nobody again.
    new ExpiringLicenseMailerJob(Product.JRebel).run();
    assertEquals("LICENSE_EXPIRE_EMAIL_SENT," + ADMIN, values("SELECT type, user_email FROM event"));
  }

  @Test
  public void migrationsTo211AddTotalRowsDayByDayThenMigrationTo3GivesEachClientAUser() {
    // the first run deletes every row that is not a minute sample
    String insert = "INSERT INTO seats_sample (created_at, token_id, value, interval) VALUES (?, ?, ?, ?)";
    Date dayBefore = ago(Calendar.DATE, 2), yesterday = ago(Calendar.DATE, 1);
    // Minute rows for the day before: token 5 with value 1 and token 6 with value 2, so that day's
    // total is 3.
    sql(insert, dayBefore, 5, 1, 12);
    sql(insert, dayBefore, 6, 2, 12);
    // Yesterday has only token 5 with value 4, so the total is 4. The hour row that follows is
    // deleted by the migration.
    sql(insert, yesterday, 5, 4, 12);
    sql(insert, yesterday, 5, 8, 11);
    // The migration may need several runs to finish; at most five are tried before the flag is
    // asserted.
    for (int i = 0; i < 5 && !Configuration.isVersion211MigrationsComplete(); i++) {
      MigrateTo211Job.getInstance().run();
    }
    assertTrue(Configuration.isVersion211MigrationsComplete());
    assertEquals("3;4", values("SELECT value FROM seats_sample WHERE token_id = ? ORDER BY created_at", total()));
    assertEquals("0", values("SELECT COUNT(*) FROM seats_sample WHERE interval != 12"));

    sql("INSERT INTO rebel_user (email, is_active) VALUES ('a@example.com', TRUE)");
    sql("INSERT INTO rebel_client (username, rebel_user_id) VALUES ('a', (SELECT MAX(id) FROM rebel_user))");
    // Two clients without a user. Afterwards each of the three clients has its own active user.
    sql("INSERT INTO rebel_client (username) VALUES ('b'), ('c')");
    MigrateTo3Job.getInstance().run();
    assertTrue(Configuration.isVersion3MigrationsComplete());
    assertEquals("3,3", values("SELECT COUNT(DISTINCT rebel_user_id), COUNT(*) FROM rebel_client"));
    assertEquals("3", values("SELECT COUNT(*) FROM rebel_user WHERE is_active = TRUE"));
  }

  @Test
  public void serverStatusLoggerSummarizesLeasesAndTheNewestHourSample() {
    long token = token();
    // One active and one expired lease: both count toward the lease total, but only the active one
    // counts as an occupied floating seat.
    sql("INSERT INTO lease (token_id, license_type, offline, expired) VALUES (?, 0, FALSE, FALSE), (?, 0, FALSE, TRUE)", token, token);
    sql("INSERT INTO seats_sample (created_at, token_id, value, interval) VALUES (?, ?, 5, 11)", ago(Calendar.HOUR_OF_DAY, 1), token);
    // call() returns the summary text, which each assertion also prints when it fails.
    String summary = ServerStatusLoggerJob.getInstance().call();
    assertTrue(summary, summary.contains("Number of leases : 2\n"));
    assertTrue(summary, summary.contains("Newest seats-sample hour-rows seats sum : 5\n"));
    assertTrue(summary, summary.contains("JRebel occupied (active) floating seats : 1\n"));
  }
}
