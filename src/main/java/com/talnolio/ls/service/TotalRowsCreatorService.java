/*
 * Builds aggregate "total" rows, each summing other tokens' samples in a chart table into a row
 * owned by a product's total access token. createTotalRedeployRowsForPeriod works on the redeploys
 * table with the JRebel total token. It first counts existing total rows in the period so it does
 * not insert twice, then inserts a summed row, or a zero row when nothing was summed, so the
 * period counts as done. createTotalRowsForSeatsSample loops over products with uploaded licenses
 * and upserts one seats_sample row per product with a MERGE, which needs no separate existence
 * check. The service is a lazily created singleton, and all its queries use interval 11.
 */
package com.talnolio.ls.service;

import com.avaje.ebean.Ebean;
import com.avaje.ebean.SqlQuery;
import com.avaje.ebean.SqlRow;
import com.avaje.ebean.SqlUpdate;
import com.avaje.ebean.annotation.Transactional;
import com.talnolio.ls.Global;
import com.talnolio.ls.enums.ChartType;
import com.talnolio.ls.util.CalendarUtil;
import com.talnolio.ls.util.SqlUtil;
import com.talnolio.ls.util.StopWatchUtil;

import java.util.Calendar;

import models.AccessToken;
import models.License;
import models.Product;

import org.apache.commons.lang3.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TotalRowsCreatorService {
    private static final Logger log = LoggerFactory.getLogger(TotalRowsCreatorService.class);
    private static final Logger perfLog = Global.getPerformanceLogger();

    private static TotalRowsCreatorService instance;

    private TotalRowsCreatorService() {
    }

    /**
     * Synchronized so two threads making the first call at the same time cannot create two
     * instances.
     */
    public static synchronized TotalRowsCreatorService getInstance() {
        if (instance == null) {
            instance = new TotalRowsCreatorService();
        }
        return instance;
    }

    public void createTotalRedeployRowsForPeriod(Calendar fromTime, Calendar untilTime) {
        StopWatch sw = StopWatchUtil.createAndStartStopWatch();
        final ChartType chartType = ChartType.REDEPLOYS_CHART;
        // A null fromTime is replaced by the epoch, so the range reaches back over all earlier
        // rows.
        if (fromTime == null) { // First run
            fromTime = Calendar.getInstance();
            fromTime.setTimeInMillis(0);
        }

        log.debug("Creating totalRows for chartType {} for period [sampleRecordTime = {} startTime = {}, endTime = {}]",
                chartType.toString(), CalendarUtil.toStringWithTime(untilTime),
                CalendarUtil.toStringWithTime(fromTime), CalendarUtil.toStringWithTime(untilTime));

        final AccessToken totalToken = AccessToken.getTotalToken(Product.JRebel);

        // Take care not to double-sample
        if (!verifyNoExistingTokensForPeriod(chartType, totalToken, fromTime, untilTime)) {
            log.debug("We already have total-token-rows for that period! Skipping!");
            return;
        }

        final String table = chartType.getTableName();
        // Both bounds are shifted one hour forward. For fromTime 10:00 and untilTime 11:00 the
        // summed rows are those with created_at in [11:00, 12:00). Grouping by the constant
        // tickTime collapses them into one row stamped untilTime. Excluding the total token keeps
        // earlier totals out of the sum. Only the table name is concatenated into the SQL; the
        // values are bound parameters.
        SqlUpdate u = Ebean.createSqlUpdate(
          "INSERT INTO " + table + " (created_at, token_id, value, interval) " +
            "  ( " +
            "    SELECT :untilTime as tickTime, :totalTokenId, SUM(value), :interval " +
            "      FROM " + table + "      WHERE interval = :interval " +
            "        AND created_at >= DATEADD('HOUR', 1, :fromTime) " +
            "        AND created_at < DATEADD('HOUR', 1, :untilTime) " +
            "        AND token_id != :totalTokenId " +
            "      GROUP BY tickTime" +
            "  )");

        u.setParameter("totalTokenId", totalToken.getId());
        u.setParameter("fromTime", fromTime.getTime());
        u.setParameter("untilTime", untilTime.getTime());
        u.setParameter("interval", 11);

        // Because of the GROUP BY, an empty match produces no group and so zero inserted rows,
        // rather than a row with a null sum.
        int rowsAffected = u.execute();

        if (rowsAffected == 0) { // There was probably no data in this period to aggregate, but insert a zero-total-row anyway to get us past this period on the next run.
            log.debug("0 total-rows inserted. Inserting a zero-total-row to make sure that this period is skipped next time (table " + table + ")");

            final SqlUpdate z = Ebean.createSqlUpdate(
                "INSERT INTO " + table + "(created_at, token_id, value, interval)" +
                        "  VALUES (:tickTime, :totalTokenId, 0, :interval);");
            // The zero row is stamped untilTime, which falls inside the shifted range whenever
            // untilTime is at least an hour after fromTime. A repeat request for the same period
            // then finds this row and skips.
            z.setParameter("tickTime", untilTime.getTime());
            z.setParameter("totalTokenId", totalToken.getId());
            z.setParameter("interval", 11);
            z.execute();
        }

        perfLog.info("TotalRowsCreatorService completed in {} ms (for charttype {}; inserted rows {}).", StopWatchUtil.stopAndGetTime(sw), chartType.toString(), rowsAffected);
    }

    private boolean verifyNoExistingTokensForPeriod(final ChartType chartType, final AccessToken totalToken,
                                                    final Calendar fromTime, final Calendar untilTime) {
        final String table = chartType.getTableName();
        // Uses the same shifted range and interval as the insert, but counts only the total
        // token's rows, which is where the insert and the zero-row fallback write.
        SqlQuery q = Ebean.createSqlQuery(
          "SELECT COUNT(*) AS rowsCount " +
            "  FROM " + table + "  WHERE interval = :interval " +
            "    AND created_at >= DATEADD('HOUR', 1, :fromTime) " +
            "    AND created_at < DATEADD('HOUR', 1, :untilTime) " +
            "    AND token_id = :totalTokenId ");

        q.setParameter("totalTokenId", totalToken.getId());
        q.setParameter("fromTime", fromTime.getTime());
        q.setParameter("untilTime", untilTime.getTime());
        q.setParameter("interval", 11);

        // COUNT(*) with no GROUP BY returns exactly one row, so findUnique has a result even for
        // an empty table.
        SqlRow result = q.findUnique();
        int rows = result.getInteger("rowsCount");
        boolean noExistingRows = rows == 0;

        if (!noExistingRows) {
            log.warn("Weird state! Tried to create total-rows, but already found them!");
        }

        return noExistingRows;
    }

    /**
     * Merges one seats total row per product that has uploaded licenses.
     */
    @Transactional
    public void createTotalRowsForSeatsSample(Calendar fromTime, Calendar untilTime) {

        final ChartType chartType = ChartType.SEATS_CHART;
        if (fromTime == null) { // First run
            fromTime = Calendar.getInstance();
            fromTime.setTimeInMillis(0);
        }

        // Each product gets its own stopwatch and total token, and the @Transactional annotation
        // spans the whole loop.
        for (Product product : License.getProductsWithUploadedLicenses().keySet()) {
            StopWatch sw = StopWatchUtil.createAndStartStopWatch();

            log.debug("Creating totalRows for chartType {} for period [sampleRecordTime = {} startTime = {}, endTime = {}]",
                    chartType.toString(), CalendarUtil.toStringWithTime(untilTime),
                    CalendarUtil.toStringWithTime(fromTime), CalendarUtil.toStringWithTime(untilTime));

            final AccessToken totalToken = AccessToken.getTotalToken(product);
            // MERGE with KEY (created_at, token_id, interval) updates an existing total row for
            // this time and token or inserts a new one, so rerunning a period overwrites instead
            // of duplicating. IFNULL turns an empty sum into 0, so a row is always written. The
            // join to ACCESS_TOKEN limits the sum to the current product's tokens.
            SqlUpdate u = Ebean.createSqlUpdate(
              "MERGE INTO seats_sample " +
                "(created_at, token_id, value, interval) KEY (created_at, token_id, interval) " +
                "VALUES( " +
                "  :untilTime, " +
                "  :totalTokenId, " +
                "  IFNULL( " +
                "    (SELECT SUM(value) " +
                "       FROM   seats_sample ss " +
                "       INNER JOIN ACCESS_TOKEN at on ss.token_id=at.id " +
                "      WHERE ss.interval = :interval " +
                "           AND ss.created_at >= DATEADD('HOUR', 1, :fromTime) " +
                "           AND ss.created_at < DATEADD('HOUR', 1, :untilTime) " +
                "           AND ss.token_id != :totalTokenId " +
                "           AND at.product = :product " +
                "       GROUP BY ss.created_at), " +
                "     0), " +
                "  :interval " +
                ")");

            u.setParameter("totalTokenId", totalToken.getId());
            u.setParameter("fromTime", fromTime.getTime());
            u.setParameter("untilTime", untilTime.getTime());
            u.setParameter("interval", 11);
            u.setParameter("product", product);

            // The returned count is only logged; nothing branches on it.
            int rowsAffected = SqlUtil.executeMerge(u, "seats_sample");

            perfLog.info("TotalRowsCreatorService completed in {} ms (for charttype {}; rows affected {}).",
                    StopWatchUtil.stopAndGetTime(sw), chartType.toString(), rowsAffected);
        }
    }
}
