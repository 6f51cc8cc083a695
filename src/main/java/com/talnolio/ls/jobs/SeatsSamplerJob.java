/*
 * Singleton job that writes one hourly seats sample per token, then asks TotalRowsCreatorService
 * for total rows covering the hour up to the sample time. Outside tests it does nothing until the
 * 2.1.1 migrations are complete. It also does nothing when hourly rows for the current hour
 * already exist, so a second run in the same hour does not double the counts.
 */
package com.talnolio.ls.jobs;

import com.avaje.ebean.Ebean;
import com.talnolio.licensing.LicenseType;
import com.talnolio.ls.Configuration;
import com.talnolio.ls.service.TotalRowsCreatorService;
import com.talnolio.ls.util.CalendarUtil;
import com.talnolio.ls.util.StopWatchUtil;

import java.util.Calendar;

import org.apache.commons.lang3.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.Play;

/**
 * Writes the hourly seats-in-use samples (interval 11), one row per token stamped at the start of
 * the current hour, then the per-product total rows. Seats in use are the active seat
 * reservations (managed) plus the active floating leases.
 */
public class SeatsSamplerJob implements Runnable {

  private static final Logger log = LoggerFactory.getLogger(SeatsSamplerJob.class);
  private static final SeatsSamplerJob instance = new SeatsSamplerJob();

  private SeatsSamplerJob() {
  }

  public static SeatsSamplerJob getInstance() {
    return instance;
  }

  @Override
  public void run() {
    // In tests, sampling proceeds even before the 2.1.1 migrations are complete.
    if (!Configuration.isVersion211MigrationsComplete() && !Play.application().isTest()) {
      log.info("Skipping seats sampling until migrations to 2.1.1 are complete");
      return;
    }
    StopWatch stopwatch = StopWatchUtil.createAndStartStopWatch();
    // All rows of one run share this hour start; a run at 14:37 stamps 14:00.
    Calendar sampleTime = CalendarUtil.truncateToHours(Calendar.getInstance());

    // Calendar.HOUR_OF_DAY is the interval code for hourly rows. Any hourly row for this hour,
    // from any token, counts as already sampled.
    int existing = Ebean.createSqlQuery("SELECT COUNT(*) AS n FROM seats_sample WHERE created_at = :sampleTime AND interval = :interval")
        .setParameter("sampleTime", sampleTime.getTime())
        .setParameter("interval", Calendar.HOUR_OF_DAY)
        .findUnique().getInteger("n");
    if (existing > 0) {
      log.info("Seats already sampled for {}, skipping", CalendarUtil.toStringWithTime(sampleTime));
      return;
    }

    // UNION ALL keeps duplicates, so a token with 3 active floating leases and 2 active
    // reservations gets a value of 5. Tokens with nothing in use get no row.
    int rowCount = Ebean.createSqlUpdate(
        "INSERT INTO seats_sample (created_at, token_id, value, interval)" +
        "  SELECT :sampleTime, token_id, COUNT(*), :interval FROM (" +
        "    SELECT token_id FROM lease WHERE expired = 0 AND license_type = :floating" +
        "    UNION ALL" +
        "    SELECT access_token_id AS token_id FROM seat_reservation WHERE is_active = 1)" +
        "  GROUP BY token_id")
        .setParameter("sampleTime", sampleTime.getTime())
        .setParameter("interval", Calendar.HOUR_OF_DAY)
        .setParameter("floating", LicenseType.LS_FLOATING.getCode())
        .execute();

    Calendar from = (Calendar) sampleTime.clone();
    from.add(Calendar.HOUR_OF_DAY, -1);
    // This runs even when the insert wrote no rows.
    TotalRowsCreatorService.getInstance().createTotalRowsForSeatsSample(from, sampleTime);

    log.info("SeatsSamplerJob completed in {} ms; inserted {} rows for {}.", StopWatchUtil.stopAndGetTime(stopwatch),
        rowCount, CalendarUtil.toStringWithTime(sampleTime));
  }
}
