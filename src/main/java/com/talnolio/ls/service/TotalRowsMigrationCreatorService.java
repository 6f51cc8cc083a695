/*
 * Builds total rows for data with interval 12, using the JRebel total token for whatever chart
 * type is passed in. It first confirms that no total rows already exist in [fromTime, untilTime).
 * It then inserts one summed row per distinct created_at among the other tokens' rows, or a single
 * zero row when nothing matched. Unlike the interval-11 service, the range is not shifted by an
 * hour, and each source timestamp keeps its own total.
 */
package com.talnolio.ls.service;

import com.avaje.ebean.Ebean;
import com.avaje.ebean.SqlQuery;
import com.avaje.ebean.SqlRow;
import com.avaje.ebean.SqlUpdate;
import com.talnolio.ls.Global;
import com.talnolio.ls.enums.ChartType;
import com.talnolio.ls.util.CalendarUtil;
import com.talnolio.ls.util.StopWatchUtil;

import java.util.Calendar;

import models.AccessToken;
import models.Product;

import org.apache.commons.lang3.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TotalRowsMigrationCreatorService {
    private static final Logger log = LoggerFactory.getLogger(TotalRowsMigrationCreatorService.class);
    private static final Logger perfLog = Global.getPerformanceLogger();

    private static TotalRowsMigrationCreatorService instance;

    private TotalRowsMigrationCreatorService() {
    }

    public static synchronized TotalRowsMigrationCreatorService getInstance() {
        if (instance == null) {
            instance = new TotalRowsMigrationCreatorService();
        }
        return instance;
    }

    public void createTotalRowsForPeriod(ChartType chartType, Calendar fromTime, Calendar untilTime) {
        StopWatch sw = StopWatchUtil.createAndStartStopWatch();
        // A null fromTime becomes the epoch, so the first run covers all rows before untilTime.
        if (fromTime == null) { // First run
            fromTime = Calendar.getInstance();
            fromTime.setTimeInMillis(0);
        }

        log.debug("Creating totalRows for chartType {} for period [startTime = {}, endTime = {}]",
                chartType.toString(), CalendarUtil.toStringWithTime(fromTime), CalendarUtil.toStringWithTime(untilTime));

        final AccessToken totalToken = AccessToken.getTotalToken(Product.JRebel);

        // Take care not to double-sample
        if (!verifyNoExistingTokensForPeriod(chartType, totalToken, fromTime, untilTime)) {
            log.debug("We already have total-token-rows for that period! Skipping!");
            return;
        }

        final String table = chartType.getTableName();
        // Interval 12 is written straight into the SQL text. Each distinct created_at in range
        // becomes one total row; for example, source rows at 10:00 and 10:30 yield two total rows
        // with those timestamps. Excluding the total token keeps earlier totals out of the sums.
        SqlUpdate u = Ebean.createSqlUpdate(
          "INSERT INTO " + table + " (created_at, token_id, value, interval) " +
            "  ( " +
            "    SELECT created_at, :totalTokenId, SUM(value), " + 12 +
            "      FROM " + table + "      WHERE interval = " + 12 +
            "        AND created_at >= :fromTime " +
            "        AND created_at < :untilTime " +
            "        AND token_id != :totalTokenId " +
            "      GROUP BY created_at" +
            "  )");

        u.setParameter("totalTokenId", totalToken.getId());
        u.setParameter("fromTime", fromTime.getTime());
        u.setParameter("untilTime", untilTime.getTime());
        u.setParameter("interval", 12);

        int rowsAffected = u.execute();

        if (rowsAffected == 0) { // There was probably no data in this period to aggregate, but insert a zero-total-row anyway to get us past this period on the next run.
            log.debug("0 total-rows inserted. Inserting a zero-total-row to make sure that this period is skipped next time (table " + table + ")");

            final SqlUpdate z = Ebean.createSqlUpdate(
                "INSERT INTO " + table + "(created_at, token_id, value, interval)" +
                        "  VALUES (:createdAt, :totalTokenId, 0, " + 12 + ");");
            // Stamped fromTime, which lies inside [fromTime, untilTime) whenever fromTime is
            // before untilTime, so the existence check skips this period next time.
            z.setParameter("createdAt", fromTime.getTime());
            z.setParameter("totalTokenId", totalToken.getId());
            z.execute();
        }

        perfLog.info("TotalRowsCreatorService completed in {} ms (for charttype {}; inserted rows {}).", StopWatchUtil.stopAndGetTime(sw), chartType.toString(), rowsAffected);
    }

    private boolean verifyNoExistingTokensForPeriod(final ChartType chartType, final AccessToken totalToken,
                                                    final Calendar fromTime, final Calendar untilTime) {
        final String table = chartType.getTableName();
        // Counts over the same range and interval as the insert, so a repeat call for the same
        // chart and period finds the earlier total rows and returns false.
        final SqlQuery q = Ebean.createSqlQuery(
          "SELECT COUNT(*) AS rowsCount " +
            "  FROM " + table + "  WHERE interval = " + 12 +
            "    AND created_at >= :fromTime " +
            "    AND created_at < :untilTime " +
            "    AND token_id = :totalTokenId ");

        q.setParameter("totalTokenId", totalToken.getId());
        q.setParameter("fromTime", fromTime.getTime());
        q.setParameter("untilTime", untilTime.getTime());
        q.setParameter("interval", 12);

        // COUNT(*) with no GROUP BY always yields one row, so the lookup has a value even when
        // nothing matches.
        SqlRow result = q.findUnique();
        int rows = result.getInteger("rowsCount");
        boolean noExistingRows = rows == 0;

        if (!noExistingRows) {
            log.warn("Weird state! Tried to create total-rows, but already found them!");
        }

        return noExistingRows;
    }
}
