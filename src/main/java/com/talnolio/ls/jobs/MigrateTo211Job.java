/*
 * Runs the 2.1.1 data migration as a repeatable job that builds total-token rows for the seats and
 * redeploys chart tables one day at a time. The first run in a JVM calls the startup step. On the
 * first run ever, that step backs up the database, deletes every row whose interval is not 12 and
 * records that the migration has started. Each run then asks runForChartType to fill one more day
 * per chart for each product. The migration is marked complete once both charts report that total
 * rows have caught up or that there is nothing to migrate. Row times come from static SQL helpers
 * that read the newest or oldest created_at among interval 12 rows.
 */
package com.talnolio.ls.jobs;

import com.avaje.ebean.Ebean;
import com.avaje.ebean.SqlRow;
import com.avaje.ebean.SqlUpdate;
import com.talnolio.ls.Configuration;
import com.talnolio.ls.enums.ChartType;
import com.talnolio.ls.service.TotalRowsMigrationCreatorService;
import com.talnolio.ls.util.CalendarUtil;

import java.util.Calendar;
import java.util.Date;

import models.AccessToken;
import models.Product;
import models.RedeploysSample;
import models.SeatsSample;

public class MigrateTo211Job extends AbstractMigrateJob {

    /**
     * Created eagerly with the private constructor, so getInstance always hands out this one
     * shared job and its single total-rows service.
     */
    private static final MigrateTo211Job instance = new MigrateTo211Job();
    @SuppressWarnings("unused")
    private static final String VERSION = "2.1.1";

    private TotalRowsMigrationCreatorService totalRowsService;

    private MigrateTo211Job() {
        this.totalRowsService = TotalRowsMigrationCreatorService.getInstance();
    }

    public static MigrateTo211Job getInstance() {
        return instance;
    }

    /**
     * Set in the finally block of run, so it becomes true after the first run that gets past
     * startRunning, even if that run throws. After that, startMigrationTo211 is not called again
     * in this JVM.
     */
    private boolean hasRunAtLeastOnceDuringThisJVMExecution = false;


    @Override
    public void run() {
        // Once the completion flag is stored, every later run returns here without touching the
        // database.
        if (Configuration.isVersion211MigrationsComplete()) {
            return;
        }

        // A true result ends the run before the try block, so stopRunning is not called for it and
        // the in-memory flag is left unchanged.
        if (startRunning()) {
            return;
        }

        try {
            if (!hasRunAtLeastOnceDuringThisJVMExecution) {
                startMigrationTo211();
            }

            log.debug("Running job " + MigrateTo211Job.class.getSimpleName());

            for (Product product : Product.values()) {
                // The id of this product's total token separates total rows from all other rows in
                // the queries below.
                AccessToken totalToken = AccessToken.getOrCreateTotalToken(product);

                // Empty samples tables are taken to mean that no data has been collected yet.
                if (isSamplesTablesEmpty()) {
                    info("Skipping rest of 2.1.1 migrations, " +
                            "as the samples tables are completely empty and there's nothing to do.");
                    // Marks the migration complete, so later runs stop at the check at the top of
                    // run.
                    finishMigrationTo211();

                } else {
                    // Finish only when the migrations of both charts are complete.
                    boolean seatsMigrationComplete = runForChartType(ChartType.SEATS_CHART, totalToken);
                    // Both charts are run on each pass, so a chart that is still behind advances
                    // by one day even if the other chart is already done.
                    boolean redeploysMigrationComplete = runForChartType(ChartType.REDEPLOYS_CHART, totalToken);
                    if (seatsMigrationComplete && redeploysMigrationComplete) {
                        finishMigrationTo211();
                    }
                }

            }
        } finally {
            stopRunning();
            hasRunAtLeastOnceDuringThisJVMExecution = true;
        }
    }

    private boolean isSamplesTablesEmpty() {
        int seatsSamplesCount = SeatsSample.getTotalCount();
        int redeploysSamplesCount = RedeploysSample.getTotalCount();
        return (seatsSamplesCount == 0 && redeploysSamplesCount == 0);
    }

    /**
     * Creates total rows for the next one-day period of the given chart.
     *
     * @return true if migration is complete and we should terminate 2.1.1 migrations
     */
    public boolean runForChartType(ChartType currentChartType, AccessToken totalToken) {
        // Simplest possible case first: there's nothing in the given chart table!
        int nonTotalRowCount = getNonTotalRowCount(currentChartType, totalToken);
        // Returning true here lets the migration finish for a chart that holds only total-token
        // rows or no rows at all.
        if (nonTotalRowCount == 0) {
            info("Chart {} has no nonTotalRows, so there is no data to run on.", currentChartType.toString());
            return true;
        }

        // Total rows have caught up with the newest non-total rows.
        Calendar newestTotalRowTime = getNewestTotalRowTime(currentChartType, totalToken);
        Calendar newestNonTotalRowTime = getNewestNonTotalRowTime(currentChartType, totalToken);
        // True only when the newest interval 12 total row has the same created_at as the newest
        // interval 12 row of any token. A null total time means nothing has been migrated yet, so
        // the period must be computed.
        if (newestTotalRowTime != null && newestTotalRowTime.equals(newestNonTotalRowTime)) {
            return true;
        }

        Calendar startTime = getMigrationPeriodStartTime(currentChartType, totalToken);
        if (startTime == null) {
            throw new IllegalStateException("MigrateTo211 startTime cannot be null!");
        }

        // Cloned so that adding a day to the end leaves startTime unchanged. For example, a start
        // of D 00:00 gives an end of D+1 00:00.
        Calendar endTime = (Calendar) startTime.clone();
        endTime.add(Calendar.DAY_OF_MONTH, 1);

        info("Running for chartType {} for period [startTime = {}, endTime = {}]",
                currentChartType.toString(),
                CalendarUtil.toStringWithTime(startTime),
                CalendarUtil.toStringWithTime(endTime)
        );

        // Returning false after one period means the job has to run again for the next day. The
        // next start is derived from the newest total row, so progress depends on the rows this
        // call inserts.
        totalRowsService.createTotalRowsForPeriod(currentChartType, startTime, endTime);

        return false;
    }

    /**
     * Start of the next migration period: the day after the newest total row, truncated to days.
     * If no total rows exist yet, the day of the oldest non-total row, truncated to days.
     */
    public static Calendar getMigrationPeriodStartTime(ChartType chartType, AccessToken totalToken) {
        // All three queries run every time, though the newest non-total time is used only in the
        // debug output.
        Calendar newestTotalRowTime = getNewestTotalRowTime(chartType, totalToken);
        Calendar oldestNonTotalRowTime = getOldestNonTotalRowTime(chartType, totalToken);
        Calendar newestNonTotalRowTime = getNewestNonTotalRowTime(chartType, totalToken);

        log.debug(" - newestTotalRowTime : " + CalendarUtil.toStringWithTime(newestTotalRowTime));
        log.debug(" - oldestNonTotalRowTime : " + CalendarUtil.toStringWithTime(oldestNonTotalRowTime));
        log.debug(" - newestNonTotalRowTime : " + CalendarUtil.toStringWithTime(newestNonTotalRowTime));

        if (newestTotalRowTime != null) {
            Calendar migrationStartTime = (Calendar) newestTotalRowTime.clone();
            // Example: a newest total row at D 14:30 becomes D+1 14:30 and is then truncated to
            // the start of D+1, so the day already covered is not repeated.
            migrationStartTime.add(Calendar.DAY_OF_MONTH, 1);
            migrationStartTime = CalendarUtil.truncateToDays(migrationStartTime);
            return migrationStartTime;

        } else {
            log.debug("No previous totalTokenRows in table {} .. starting from beginning of nonTotalRows.",
                    chartType.getTableName());
            // When there are also no interval 12 rows, oldestNonTotalRowTime is null here.
            // runForChartType throws IllegalStateException if the start it receives is null.
            return CalendarUtil.truncateToDays(oldestNonTotalRowTime);
        }
    }


    /**
     * The startup for migration 2.1.1. On the first run ever:
     * <ul>
     * <li> - save a database backup
     * <li> - delete all old aggregated data from all charts
     * </ul>
     */
    private void startMigrationTo211() {
        // The stored started flag makes backup and deletion happen once across restarts, while the
        // in-memory flag in run limits this call to once per JVM.
        boolean isFirstRunEver = !Configuration.isVersion211MigrationsStarted();

        if (isFirstRunEver) {
            printStartBanner("2.1.1", true);
            performDbBackup();
            // Deletion comes before the started flag is set, so if it throws, the next JVM start
            // repeats both the backup and the deletion.
            deleteAggregatedData();
            Configuration.setVersion211MigrationsStarted();
        } else {
            printStartBanner("2.1.1", false);
        }
    }

    private void finishMigrationTo211() {
        printStopBanner("2.1.1");
        Configuration.setVersion211MigrationsComplete();
    }

    public static int getTotalRowCount(ChartType chartType, AccessToken totalToken) {
        String tableName = chartType.getTableName();

        final String rowCountCol = "rowCount";

        // Counts the rows stamped with the total token, of any interval.
        String sqlQuery =
                "SELECT COUNT(*) AS " + rowCountCol + "  FROM " + tableName +
                "  WHERE token_id = " + totalToken.getId();

        SqlRow row = Ebean.createSqlQuery(sqlQuery)
                .findUnique();

        int rowCount = row.getInteger(rowCountCol);
        return rowCount;
    }

    public static int getNonTotalRowCount(ChartType chartType, AccessToken totalToken) {
        String tableName = chartType.getTableName();

        final String rowCountCol = "rowCount";

        // Counts every row not belonging to the total token, of any interval. runForChartType
        // reads a count of zero as nothing to migrate.
        String sqlQuery =
                "SELECT COUNT(*) AS " + rowCountCol + "  FROM " + tableName +
                "  WHERE token_id != " + totalToken.getId();

        SqlRow row = Ebean.createSqlQuery(sqlQuery)
                .findUnique();

        int rowCount = row.getInteger(rowCountCol);
        return rowCount;
    }

    private static Calendar getNewestTotalRowTime(ChartType chartType, AccessToken totalToken) {
        String tableName = chartType.getTableName();

        final String dateColumn = "dateColumn";

        // Only interval 12 rows of the total token are considered. Descending order with LIMIT 1
        // yields the newest row, or no row when none exist.
        String sqlQuery =
                "SELECT created_at AS " + dateColumn + "  " +
                        "FROM " + tableName + "  WHERE token_id = " + totalToken.getId() +
                        "    AND interval = " + 12 +
                        "  ORDER BY created_at DESC" +
                        "  LIMIT 1";

        return getDateFromQuery(sqlQuery, dateColumn);
    }

    private static Calendar getOldestNonTotalRowTime(ChartType chartType, AccessToken totalToken) {
        String tableName = chartType.getTableName();

        final String dateColumn = "dateColumn";

        // Takes the oldest interval 12 row of any token, total-token rows included.
        String sqlQuery =
                "SELECT created_at AS " + dateColumn + "  " +
                        "FROM " + tableName +
                        "  WHERE interval = " + 12 +
                        "  ORDER BY created_at ASC" +
                        "  LIMIT 1";

        return getDateFromQuery(sqlQuery, dateColumn);
    }

    private static Calendar getNewestNonTotalRowTime(ChartType chartType, AccessToken totalToken) {
        String tableName = chartType.getTableName();

        final String dateColumn = "dateColumn";

        String sqlQuery =
                "SELECT created_at AS " + dateColumn + "  " +
                        "FROM " + tableName +
                        "  WHERE interval = " + 12 +
                        "  ORDER BY created_at DESC" +
                        "  LIMIT 1";

        return getDateFromQuery(sqlQuery, dateColumn);
    }

    private static Calendar getDateFromQuery(String sqlQuery, String dateColumnName) {
        SqlRow row = Ebean.createSqlQuery(sqlQuery)
                .findUnique();

        // findUnique gives null when the query matched no row, which the callers read as no such
        // time.
        if (row != null) {
            Date date = row.getDate(dateColumnName);
            // Calendar.getInstance uses the default time zone and locale, so every calendar built
            // here compares alike with equals.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;

        } else {
            return null;
        }
    }

    private void deleteAggregatedData() {
        final String redeploysTableName = ChartType.REDEPLOYS_CHART.getTableName();
        deleteAggregatedDataImpl(redeploysTableName);

        final String seatsTableName = ChartType.SEATS_CHART.getTableName();
        deleteAggregatedDataImpl(seatsTableName);
    }

    private void deleteAggregatedDataImpl(String tableName) {
        info("Deleting old aggregated data from table " + tableName + " ..");

        // Only interval 12 rows are kept; every other interval is removed from the table.
        String delStatementSql = "DELETE FROM " + tableName +
                "  WHERE interval != " + 12;

        SqlUpdate sqlUpdate = Ebean.createSqlUpdate(delStatementSql);
        int rowCount = sqlUpdate.execute();

        info("Aggregated data deleted from table {} ({} rows deleted)", tableName, rowCount);
    }
}
