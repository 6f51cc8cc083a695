/*
 * Deletes old rows in bounded batches: expired leases, statistics rows, minute-interval seats and
 * redeploys samples, and duplicate LICENSE_EXPIRE events. run calls the five purge steps in turn
 * and logs the row count returned by each. Each DELETE carries a LIMIT, so a large backlog is
 * cleared over several runs. Leases and statistics use a cutoff clamped between 90 and 30 days ago
 * and anchored to the newest sample time; the two sample purges use a fixed 5-day cutoff.
 */
package com.talnolio.ls.jobs;

import com.avaje.ebean.Ebean;
import com.avaje.ebean.SqlRow;
import com.talnolio.ls.Global;
import com.talnolio.ls.util.CalendarUtil;
import com.talnolio.ls.util.StopWatchUtil;

import java.util.Calendar;
import java.util.List;

import models.RedeploysSample;
import models.SeatsSample;

import org.apache.commons.lang3.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataPurgerJob implements Runnable {

  private static final Logger LOG = LoggerFactory.getLogger(DataPurgerJob.class);
  private static final Logger perfLog = Global.getPerformanceLogger();
  
  /**
   * Caps each single DELETE, so one run removes at most 10000 rows per table.
   */
  private static final int ROWS_TO_DELETE_LIMIT = 10000;
  
  /**
   * MAX is the older bound (now minus 90 days) and MIN the newer one (now minus 30 days); the
   * cutoff never goes older than the first or newer than the second.
   */
  private static final int DAYS_TO_KEEP_LEASES_MAX = 90;
  private static final int DAYS_TO_KEEP_LEASES_MIN = 30;
  
  private static final int DAYS_TO_KEEP_STATISTICS_MAX = 90;
  private static final int DAYS_TO_KEEP_STATISTICS_MIN = 30;
	
  private static final int DAYS_TO_KEEP_SEATS_SAMPLE_MINUTE_ROWS = 5;	
  private static final int DAYS_TO_KEEP_REDEPLOY_SAMPLE_MINUTE_ROWS = 5;	
  
  /**
   * Lazily created singleton; getInstance is synchronized so concurrent first calls share one
   * instance.
   */
  private static DataPurgerJob instance;
	
  private DataPurgerJob() { }
  
  public synchronized static DataPurgerJob getInstance() {
    if (instance == null) {
      instance = new DataPurgerJob();
    }
    return instance;
  }

  @Override
  public void run() {
    LOG.info("Running DataPurgerJob");
    final StopWatch stopwatch = StopWatchUtil.createAndStartStopWatch();
    
    int leasesDeleted = purgeLeases();
    int statisticsDeleted = purgeStatisticsRows();
    int redeploysSamplesDeleted = purgeRedeploysSamples();
    int seatsSamplesDeleted = purgeSeatsSamples();
    int deleteDuplicateEvents = deleteDuplicateEvents();
    
    LOG.info("DataPurgerJob completed in {} ms; " +
        "deleted {} leases, {} statistics-rows, {} redeploy-samples, {} seats-samples, {} duplicate events",
        StopWatchUtil.stopAndGetTime(stopwatch), 
        leasesDeleted,
        statisticsDeleted,
        redeploysSamplesDeleted, 
        seatsSamplesDeleted,
        deleteDuplicateEvents
        );
  }

  /**
   * 
   * @return a calendar-object in which the time is set to the latest possible point in the seats-sample
   * that should still be deleted.   
   */
  public Calendar calculateLeasePurgeDate() {
    final Calendar latestSeatsSampleTime = SeatsSample.findNewestSeatsSampleTime();
    final Calendar maxBoundaryTime = getLeasePurgeBoundaryMaxDate();
    final Calendar minBoundaryTime = getLeasePurgeBoundaryMinDate();
    
    return calculatePurgeDateImpl(latestSeatsSampleTime, maxBoundaryTime, minBoundaryTime);
  }
  
  private Calendar calculateStatisticsPurgeDate() {
    // The statistics cutoff is anchored to the newest redeploys sample time, not the newest seats
    // sample time.
    final Calendar latestSeatsSampleTime = RedeploysSample.findNewestSampleTime();
    final Calendar maxBoundaryTime = getStatisticsPurgeBoundaryMaxDate();
    final Calendar minBoundaryTime = getStatisticsPurgeBoundaryMinDate();
    
    return calculatePurgeDateImpl(latestSeatsSampleTime, maxBoundaryTime, minBoundaryTime);
  }
  
  /**
   * Clamps the newest sample time into the window. For example, with now as day 100, max is day 10
   * and min is day 70. A sample at day 5, or no sample at all (null), gives day 10. A sample at
   * day 80 gives day 70. A sample at day 40 gives day 40.
   */
  private Calendar calculatePurgeDateImpl(final Calendar latestSampleTime, final Calendar maxBoundaryTime, final Calendar minBoundaryTime) {
    // if lower than max, return maxTime
    if (latestSampleTime == null || latestSampleTime.before(maxBoundaryTime)) {
      return maxBoundaryTime;
    }
    
    // if even over min, return min
    if (latestSampleTime.after(minBoundaryTime)) {
      return minBoundaryTime;
    }
    
    return latestSampleTime;
  }
  
  /**
   * 
   * @return the latest possible createdAt-date that should still be entirely purged
   * before the job ceases to delete anything further.
   */
  public Calendar getLeasePurgeBoundaryMaxDate() {
    return CalendarUtil.getNowPlusDays(-DAYS_TO_KEEP_LEASES_MAX);
  }
  
  /**
   * 
   * @return the date to ensure is never purged on any run.
   */
  public Calendar getLeasePurgeBoundaryMinDate() {
    return CalendarUtil.getNowPlusDays(-DAYS_TO_KEEP_LEASES_MIN);
  }
  
  /**
   *  
   * @return the latest possible createdAt-date that should still be entirely purged
   * before the job ceases to delete anything further.
   */
  private Calendar getStatisticsPurgeBoundaryMaxDate() {
    return CalendarUtil.getNowPlusDays(-DAYS_TO_KEEP_STATISTICS_MAX);
  }
  
  /**
   * 
   * @return the date to ensure is never purged on any run.
   */
  private Calendar getStatisticsPurgeBoundaryMinDate() {
    return CalendarUtil.getNowPlusDays(-DAYS_TO_KEEP_STATISTICS_MIN);
  }
  
  /**
   * 
   * @return number of rows deleted
   */
  private int purgeLeases() {
    final StopWatch sw = StopWatchUtil.createAndStartStopWatch();

    Calendar purgeDate = calculateLeasePurgeDate();
    // Only leases flagged expired are removed, and they are judged by updated_at rather than
    // created_at.
    int leasesDeleted = Ebean
      .createSqlUpdate("DELETE FROM lease WHERE expired = 1 AND updated_at < :purgeDate LIMIT " + ROWS_TO_DELETE_LIMIT)
      .setParameter("purgeDate", CalendarUtil.toDate(purgeDate))
      .execute();

    perfLog.debug("DataPurgerJob deleted leases in {} ms", StopWatchUtil.stopAndGetTime(sw));
    return leasesDeleted;
  }
  
  /**
   * 
   * @return number of rows deleted
   */
  private int purgeStatisticsRows() {
    final StopWatch sw = StopWatchUtil.createAndStartStopWatch();
    
    Calendar purgeDate = calculateStatisticsPurgeDate();
    final int statisticsDeleted = Ebean
        .createSqlUpdate("DELETE FROM statistics   WHERE created_at < :purgeDate  LIMIT " + ROWS_TO_DELETE_LIMIT)
        .setParameter("purgeDate", CalendarUtil.toDate(purgeDate))
        .execute();

    perfLog.debug("DataPurgerJob deleted statistics in {} ms", StopWatchUtil.stopAndGetTime(sw));
    return statisticsDeleted;
  }
  
  /**
   * 
   * @return number of rows deleted
   */
  private int purgeSeatsSamples() {
    final StopWatch sw = StopWatchUtil.createAndStartStopWatch();

    // Fixed 5-day cutoff that does not depend on sample times; rows with other interval values are
    // left alone.
    Calendar purgeDate = CalendarUtil.getNowPlusDays(-DAYS_TO_KEEP_SEATS_SAMPLE_MINUTE_ROWS);
    // interval 12 = minute samples
    final int seatsSamplesDeleted = Ebean
        .createSqlUpdate("DELETE FROM seats_sample   WHERE created_at < :purgeDate AND interval = :interval  LIMIT " + ROWS_TO_DELETE_LIMIT)
        .setParameter("purgeDate", CalendarUtil.toDate(purgeDate))
        .setParameter("interval", 12)
        .execute();

    perfLog.debug("DataPurgerJob deleted seats samples in {} ms", StopWatchUtil.stopAndGetTime(sw));
    return seatsSamplesDeleted;
  }
  
  /**
   * 
   * @return number of rows deleted
   */
  private int purgeRedeploysSamples() {
    final StopWatch sw = StopWatchUtil.createAndStartStopWatch();

    // Same fixed 5-day rule as the seats samples, applied to the redeploys_sample table.
    Calendar purgeDate = CalendarUtil.getNowPlusDays(-DAYS_TO_KEEP_REDEPLOY_SAMPLE_MINUTE_ROWS);
    // interval 12 = minute samples
    final int redeploysSamplesDeleted = Ebean
        .createSqlUpdate("DELETE FROM redeploys_sample WHERE created_at < :purgeDate AND interval = :interval LIMIT " + ROWS_TO_DELETE_LIMIT)
        .setParameter("purgeDate", CalendarUtil.toDate(purgeDate))
        .setParameter("interval", 12)
        .execute();

    perfLog.debug("DataPurgerJob deleted redeploys samples in {} ms", StopWatchUtil.stopAndGetTime(sw));
    return redeploysSamplesDeleted;
  }
  
  /**
   * 
   * @return number of rows deleted
   */
  private int deleteDuplicateEvents() {
    // Get events that has more than one entry with the same reference_id
    final List<SqlRow> rows = Ebean.createSqlQuery(
        "SELECT referenceId, duplicateCount " +
        "FROM ( " +
        "SELECT reference_id as referenceId, count(*) as duplicateCount " +
        "FROM event " +
        "WHERE type = 'LICENSE_EXPIRE' " +
        "GROUP BY reference_id ) " +
        "WHERE duplicateCount > 1;").findList();

    // With no duplicates the query returns an empty list and the result stays 0.
    int deletedDuplicatesCount = 0;
    if (rows.size() > 0) {
      for (SqlRow row : rows) {
        Long referenceIdWithDuplicates = row.getLong("referenceId");
        // Each reference_id is handled separately, with its own lookup of the oldest row and its
        // own delete.
        deletedDuplicatesCount += deleteDuplicateLicenseExpiryEventsForReferenceId(referenceIdWithDuplicates);
      }
    }

    return deletedDuplicatesCount;
  }

  /**
   * @param referenceIdWithDuplicates
   * @return number of rows deleted
   */
  private int deleteDuplicateLicenseExpiryEventsForReferenceId(Long referenceIdWithDuplicates) {
    LOG.debug("Deleting duplicate license expiry events for reference_id = {}", referenceIdWithDuplicates);
    final StopWatch sw = StopWatchUtil.createAndStartStopWatch();

    // Delete all but the oldest event with that reference_id.
    long oldestRowId = Ebean
        .createSqlQuery("SELECT * FROM event " + "WHERE type = 'LICENSE_EXPIRE' AND reference_id = :referenceId "
            + "ORDER BY created_at ASC LIMIT 1")
        .setParameter("referenceId", referenceIdWithDuplicates).findUnique().getLong("id");

    // At most 1000 duplicates are removed per reference_id per run; any rest are found again on
    // the next run because the count stays above 1.
    int rowsDeleted = Ebean
        .createSqlUpdate("DELETE FROM event "
            + "WHERE type = 'LICENSE_EXPIRE' AND reference_id = :referenceId AND id != :oldestRowId " + "LIMIT 1000")
        .setParameter("referenceId", referenceIdWithDuplicates)
        .setParameter("oldestRowId", oldestRowId)
        .execute();

    perfLog.debug("DataPurgerJob deleted {} duplicate license expiry event rows in {} ms", rowsDeleted,
        StopWatchUtil.stopAndGetTime(sw));

    return rowsDeleted;
  }
  
}
