package com.talnolio.ls.jobs;

import com.avaje.ebean.Ebean;
import com.talnolio.ls.Configuration;
import com.talnolio.ls.enums.ChartType;
import com.talnolio.ls.util.CalendarUtil;
import com.talnolio.ls.util.DateUtil;
import com.talnolio.ls.util.SqlUtil;
import com.talnolio.ls.util.StopWatchUtil;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.Play;

/**
 * Rolls hour samples up into day samples and day samples into month samples, per token, for both
 * sample tables. Each run recomputes the newest (still open) period of each interval, which takes
 * in the past hour, and every later finished one. Seats take the peak, redeploys the sum.
 */
public class SampleAggregatorJob implements Runnable {

  private static final Logger log = LoggerFactory.getLogger(SampleAggregatorJob.class);
  private static final SampleAggregatorJob instance = new SampleAggregatorJob();

  /** Coarser intervals to fill, each from the next finer one (CalendarUtil.getSmallerTimeUnit). */
  private static final int[] INTERVALS = {Calendar.DAY_OF_MONTH, Calendar.MONTH};

  private SampleAggregatorJob() {
  }

  public static SampleAggregatorJob getInstance() {
    return instance;
  }

  @Override
  public void run() {
    // In tests, aggregation proceeds even before the 2.1.1 migrations are complete.
    if (!Configuration.isVersion211MigrationsComplete() && !Play.application().isTest()) {
      log.info("Skipping sample aggregation until migrations to 2.1.1 are complete");
      return;
    }
    StopWatch stopwatch = StopWatchUtil.createAndStartStopWatch();
    int rows = 0;
    for (ChartType chart : ChartType.values()) {
      for (int interval : INTERVALS) {
        rows += aggregate(chart, interval);
      }
    }
    log.info("SampleAggregatorJob completed in {} ms; wrote {} rows.", StopWatchUtil.stopAndGetTime(stopwatch), rows);
  }

  private int aggregate(ChartType chart, int interval) {
    String table = chart.getTableName();
    int smaller = CalendarUtil.getSmallerTimeUnit(interval);
    // From the newest period already aggregated (it may have been open), else the oldest finer row.
    Date start = Ebean.createSqlQuery("SELECT COALESCE("
        + "(SELECT MAX(created_at) FROM " + table + " WHERE interval = :interval), "
        + "(SELECT MIN(created_at) FROM " + table + " WHERE interval = :smaller)) AS startTime")
        .setParameter("interval", interval)
        .setParameter("smaller", smaller)
        .findUnique().getTimestamp("startTime");
    if (start == null) {
      return 0;
    }
    String function = chart == ChartType.SEATS_CHART ? "MAX" : "SUM";
    Calendar now = Calendar.getInstance();
    Calendar period = DateUtils.truncate(CalendarUtil.fromDate(start), interval);
    int rows = 0;
    while (period.before(now)) {
      Calendar end = (Calendar) period.clone();
      end.add(interval, 1);
      rows += SqlUtil.executeMerge(Ebean.createSqlUpdate("MERGE INTO " + table + " (created_at, token_id, value, interval)"
          + " KEY (created_at, token_id, interval)"
          + " SELECT :periodStart, token_id, " + function + "(value), :interval FROM " + table
          + " WHERE interval = :smaller AND created_at >= :periodStart AND created_at < :periodEnd GROUP BY token_id")
          .setParameter("periodStart", period.getTime())
          .setParameter("periodEnd", end.getTime())
          .setParameter("interval", interval)
          .setParameter("smaller", smaller), table);
      log.debug("Aggregated {} for {}", table, DateUtil.toString(period.getTime(), DateUtil.getDateFormatByInterval(interval)));
      period = end;
    }
    return rows;
  }
}
