/*
 * Samples redeploy statistics into the redeploys_sample table. Each run finds the unsampled span
 * of the statistics table and lets SamplerTimeWindowCalculator choose a window or a skip. It then
 * inserts one row per token summing that window and has TotalRowsCreatorService add total rows for
 * the same window. A single instance is shared, and the volatile isRunning flag makes a run that
 * starts while another is active return 0. Sampling waits until the 2.1.1 migration is complete,
 * except in tests. When the window end is not in the current hour, the job schedules itself again
 * after ten minutes so it catches up step by step.
 */
package com.talnolio.ls.jobs;

import com.avaje.ebean.Ebean;
import com.avaje.ebean.SqlRow;
import com.avaje.ebean.SqlUpdate;
import com.talnolio.ls.Configuration;
import com.talnolio.ls.Global;
import com.talnolio.ls.dto.SamplerTimeWindowDto;
import com.talnolio.ls.dto.UnsampledDataTimeWindowDto;
import com.talnolio.ls.service.SamplerTimeWindowCalculator;
import com.talnolio.ls.service.TotalRowsCreatorService;
import com.talnolio.ls.util.CalendarUtil;
import com.talnolio.ls.util.StopWatchUtil;
import com.talnolio.ls.util.VerboseRunnable;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import models.AccessToken;
import models.Product;

import org.apache.commons.lang3.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.Play;

public class RedeploysSamplerJob implements Runnable, Callable<Integer> {

    private static final RedeploysSamplerJob instance = new RedeploysSamplerJob();
    private static final Logger log = LoggerFactory.getLogger(RedeploysSamplerJob.class);

    private TotalRowsCreatorService sampleService;

    private RedeploysSamplerJob() {
        this.sampleService = TotalRowsCreatorService.getInstance();
    }

    public static RedeploysSamplerJob getInstance() {
        return instance;
    }

    /**
     * Cleared in the finally block of call, so a run that throws does not block later runs.
     */
    private volatile boolean isRunning = false;

    /**start sampling time, inclusive*/
    public Calendar samplingStartTime;

    /**end sampling time, not inclusive*/
    public Calendar samplingEndTime;

    /**whether the next sampling run is skipped*/
    private boolean skipNextSampling;

    /**The stopwatch used to measure the times the main sample calculation SQL takes to execute.*/
    private StopWatch stopwatch = new StopWatch();


    public boolean isSkipNextSampling() {
        return skipNextSampling;
    }

    private void calculateTimeWindowToSample() {
        UnsampledDataTimeWindowDto unsampledDataTimeDto = findUnsampledDataTimeWindow();
        Calendar now = Calendar.getInstance();

        SamplerTimeWindowDto samplerTimeWindowDto =
                SamplerTimeWindowCalculator.calculateSamplerTimeWindowImpl(unsampledDataTimeDto, now);

        setSamplingStartTime(samplerTimeWindowDto.getSamplingStartTime());
        setSamplingEndTime(samplerTimeWindowDto.getSamplingEndTime());
        // Both window bounds and the skip flag are kept in fields that call reads afterwards, so
        // this must run before any of them is used.
        skipNextSampling = samplerTimeWindowDto.getSkipNextSampling();
    }

    public UnsampledDataTimeWindowDto findUnsampledDataTimeWindow() {
        AccessToken totalToken = AccessToken.getTotalToken(Product.JRebel);

        // The newest non-total sample marks how far sampling has got; total-token rows are left
        // out of this maximum.
        String lastSampleTimeSql =
        "SELECT MAX(created_at) AS lastSampleTime" +
        "   FROM redeploys_sample" +
        "  WHERE token_id != :totalTokenId";

        // MAX over no rows is SQL NULL, so lastSampleDate is null until the first non-total sample
        // is written.
        Date lastSampleDate = Ebean.createSqlQuery(lastSampleTimeSql)
                .setParameter("totalTokenId", totalToken.getId())
                .findUnique()
                .getTimestamp("lastSampleTime");

        String unsampledDataWindowSelect =
               "SELECT MIN(created_at) AS unsampledDataStart, MAX(created_at) AS unsampledDataEnd" +
               "   FROM statistics";

        Date unsampledDataStartDate;
        Date unsampledDataEndDate;

        // With no sample yet, the window spans the whole statistics table.
        if (lastSampleDate == null) {
            SqlRow row = Ebean.createSqlQuery(unsampledDataWindowSelect).findUnique();

            unsampledDataStartDate = row.getTimestamp("unsampledDataStart");
            unsampledDataEndDate = row.getTimestamp("unsampledDataEnd");

        } else {
            // Using >= keeps statistics rows stamped exactly at the last sample time inside the
            // window bounds.
            String queryWithWhere = unsampledDataWindowSelect + "   WHERE created_at >= :lastSampleTime";

            SqlRow row = Ebean.createSqlQuery(queryWithWhere)
                    .setParameter("lastSampleTime", lastSampleDate)
                    .findUnique();

            unsampledDataStartDate = row.getTimestamp("unsampledDataStart");
            unsampledDataEndDate = row.getTimestamp("unsampledDataEnd");
        }

        Calendar unsampledDataStart = CalendarUtil.fromDate(unsampledDataStartDate);
        Calendar unsampledDataEnd = CalendarUtil.fromDate(unsampledDataEndDate);

        return new UnsampledDataTimeWindowDto(unsampledDataStart, unsampledDataEnd);
    }

    @Override
    public void run() {
        // Lets the job be scheduled as a Runnable; the row count returned by call is dropped.
        call();
    }

    @Override
    public Integer call() {
        if (isRunning) {
            log.info("Another instance of RedeploysSampler job already running! Skipping!");
            return 0;
        }

        // Test runs bypass the migration check so sampling can be exercised on its own.
        if (!Configuration.isVersion211MigrationsComplete() && !Play.application().isTest()) {
            log.info("Skipping sampling until migrations to 2.1.1 are complete");
            return 0;
        }

        try {
            isRunning = true;
            calculateTimeWindowToSample();

            // When the calculator chooses to skip, nothing is inserted and 0 is returned.
            if (!skipNextSampling) {
                long startTime = System.currentTimeMillis();
                log.info("Running job " + RedeploysSamplerJob.class.getSimpleName() +
                        " (samplingFloatStartTime = {}, samplingFloatEndTime = {})",
                        CalendarUtil.toStringWithTime(getSamplingStartTime()),
                        CalendarUtil.toStringWithTime(getSamplingEndTime())
                );

                // A Commons Lang StopWatch throws if it is started again without a reset, so it is
                // reset first on every run.
                stopwatch.reset();
                stopwatch.start();

                // Each inserted row takes the window end as created_at and interval 11, with one
                // row per token_id found in the half-open window, start included and end excluded.
                String insertStatementSql =
                        "INSERT INTO redeploys_sample (created_at, token_id, value, interval)" +
                        "   SELECT :samplingFloatEndTime, token_id, SUM(redeploys * duration * 1000), :interval" +
                        "     FROM statistics" +
                        "     WHERE created_at >= :samplingFloatStartTime AND created_at < :samplingFloatEndTime" +
                        "     GROUP BY token_id";

                SqlUpdate sqlUpdate = Ebean.createSqlUpdate(insertStatementSql)
                        .setParameter("samplingFloatStartTime", CalendarUtil.toDate(getSamplingStartTime()))
                        .setParameter("samplingFloatEndTime", CalendarUtil.toDate(getSamplingEndTime()))
                        .setParameter("interval", 11);
                // The number of per-token rows inserted, which also becomes the return value.
                int rowCount = sqlUpdate.execute();

                // Total rows are built for the same window only after the per-token rows exist.
                sampleService.createTotalRedeployRowsForPeriod(getSamplingStartTime(), getSamplingEndTime());

                log.info("RedeploysSamplerJob completed in {} ms; main sql insert took {} ms; inserted {} rows.",
                        (System.currentTimeMillis() - startTime),
                        StopWatchUtil.stopAndGetTime(stopwatch),
                        rowCount
                );

                Calendar now = Calendar.getInstance();
                // If the window end is not in the same hour as now, sampling is behind, so a fresh
                // run is scheduled ten minutes later. Because isRunning is cleared in finally
                // before then, that run is not refused by this one.
                if (!CalendarUtil.equalByHour(now, getSamplingEndTime()) && !Play.application().isTest()) {
                    log.info("Redeploy samples are not calculated fully, continuing...");
                    Global.scheduleOnce(new VerboseRunnable(this), 10L, TimeUnit.MINUTES);
                }

                return rowCount;
            }

            log.debug("RedeploysSampler: skipped");
            return 0;

        } finally {
            isRunning = false;
        }
    }

    public Calendar getSamplingStartTime() {
        return samplingStartTime;
    }


    public void setSamplingStartTime(Calendar samplingStartTime) {
        this.samplingStartTime = samplingStartTime;
    }


    public Calendar getSamplingEndTime() {
        return samplingEndTime;
    }


    public void setSamplingEndTime(Calendar samplingEndTime) {
        this.samplingEndTime = samplingEndTime;
    }

}
