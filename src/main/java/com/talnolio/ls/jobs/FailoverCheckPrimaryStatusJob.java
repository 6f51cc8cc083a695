/*
 * Singleton runnable that, only on a server acting as failover, asks the shared FailoverManager to
 * check the primary's status, and logs how long the run took; on other servers it only logs the
 * start and the duration.
 */
package com.talnolio.ls.jobs;

import com.talnolio.ls.service.FailoverManager;
import com.talnolio.ls.util.StopWatchUtil;

import org.apache.commons.lang3.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FailoverCheckPrimaryStatusJob implements Runnable {
  private static final Logger log = LoggerFactory.getLogger(FailoverCheckPrimaryStatusJob.class);

  private static FailoverCheckPrimaryStatusJob instance;
  private FailoverManager failoverManager;

  private FailoverCheckPrimaryStatusJob() {
  }

  /**
   * Lazily creates the single instance and attaches the FailoverManager singleton to it;
   * synchronized so that concurrent first calls cannot build two instances.
   */
  public static synchronized FailoverCheckPrimaryStatusJob getInstance() {
    if (instance == null) {
      instance = new FailoverCheckPrimaryStatusJob();
      instance.failoverManager = FailoverManager.getInstance();
    }
    return instance;
  }

  public void run() {
    log.info("Running FailoverCheckPrimaryStatusJob");
    StopWatch stopwatch = StopWatchUtil.createAndStartStopWatch();

    if (FailoverManager.amIFailover()) {
      log.debug("Running job " + FailoverCheckPrimaryStatusJob.class.getSimpleName());
      failoverManager.doCheckPrimaryStatus();
    }

    log.info("FailoverCheckPrimaryStatusJob completed in {} ms", StopWatchUtil.stopAndGetTime(stopwatch));
  }
}
