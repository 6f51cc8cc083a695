/*
 * Singleton messenger job that, when usage reporting is allowed, builds one set of properties and
 * sends an identify event and then a statistics event through their own messenger singletons. It
 * returns an empty string in every case; with reporting disabled it only logs.
 */
package com.talnolio.ls.jobs;

import com.talnolio.ls.Configuration;
import com.talnolio.ls.dto.reporting.IdentifyAndStatsProperties;
import com.talnolio.ls.dto.reporting.IdentifyEvent;
import com.talnolio.ls.dto.reporting.StatisticsEvent;
import com.talnolio.ls.util.StopWatchUtil;

import org.apache.commons.lang3.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IdentifyAndStatsEventMessengerJob extends EventMessengerJob {
  private static final Logger log = LoggerFactory.getLogger(IdentifyAndStatsEventMessengerJob.class);

  private static IdentifyAndStatsEventMessengerJob instance;

  private IdentifyAndStatsEventMessengerJob() {
  }

  public static synchronized IdentifyAndStatsEventMessengerJob getInstance() {
    if (instance == null) {
      instance = new IdentifyAndStatsEventMessengerJob();
    }
    return instance;
  }

  public String call() {

    if (Configuration.isUsageReportingAllowed()) {
      log.info("Running {}", IdentifyAndStatsEventMessengerJob.class.getSimpleName());
      StopWatch stopwatch = StopWatchUtil.createAndStartStopWatch();

      // A single properties object is passed to both events. IdentifyEventMessengerJob.send sends
      // nothing when a primary URL is set, so in that case only the statistics send is attempted.
      IdentifyAndStatsProperties props = new IdentifyAndStatsProperties();
      // send identify event
      IdentifyEventMessengerJob.getInstance().send(new IdentifyEvent(props));
      // send stats event
      StatisticsEventMessengerJob.getInstance().send(new StatisticsEvent(props));

      log.info("{} completed in {} ms", IdentifyAndStatsEventMessengerJob.class.getSimpleName(), StopWatchUtil
          .stopAndGetTime(stopwatch));
    } else {
      log.info("Statistics is disabled by user");
    }

    // The result strings of the two sends are discarded.
    return "";
  }
}
