/*
 * Singleton runnable that, on a failover server, has the shared FailoverManager import data from
 * the primary and logs the elapsed time. runAsynchronously hands that same instance to a new
 * single-thread executor, so the import runs in the background and the caller returns at once.
 */
package com.talnolio.ls.jobs;

import com.talnolio.ls.service.FailoverManager;
import com.talnolio.ls.util.StopWatchUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FailoverImportPrimaryDataJob implements Runnable {
  private static final Logger log = LoggerFactory.getLogger(FailoverImportPrimaryDataJob.class);

  private static FailoverImportPrimaryDataJob instance;
  private FailoverManager failoverManager;

  private FailoverImportPrimaryDataJob() {
  }

  /**
   * Lazy, synchronized creation of the one instance, with the FailoverManager singleton attached
   * when it is created.
   */
  public static synchronized FailoverImportPrimaryDataJob getInstance() {
    if (instance == null) {
      instance = new FailoverImportPrimaryDataJob();
      instance.failoverManager = FailoverManager.getInstance();
    }
    return instance;
  }

  public void run() {
    log.info("Running FailoverImportPrimaryDataJob");
    StopWatch stopwatch = StopWatchUtil.createAndStartStopWatch();

    if (FailoverManager.amIFailover()) {
      log.debug("Running job " + FailoverImportPrimaryDataJob.class.getSimpleName());
      failoverManager.doImportDataFromPrimary();
    }

    log.info("FailoverImportPrimaryDataJob completed in {} ms", StopWatchUtil.stopAndGetTime(stopwatch));
  }

  public static synchronized void runAsynchronously() {
    log.info("Executing the database import on the background..");

    // A new executor is created on each call; the submitted task still imports only if amIFailover
    // holds when it runs.
    ExecutorService executor =
        Executors.newSingleThreadExecutor();
    executor.submit(getInstance());
  }

}
