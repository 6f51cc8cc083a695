/*
 * Singleton job that sends an identify event through the inherited sendMessage and returns its
 * result, timing the send. A server with a primary URL configured sends nothing and returns an
 * empty string. exec runs the job and wraps its string in a Play result.
 */
package com.talnolio.ls.jobs;

import com.talnolio.ls.dto.reporting.IdentifyEvent;
import com.talnolio.ls.util.StopWatchUtil;

import controllers.PrettyController;

import models.Setting;

import org.apache.commons.lang3.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.mvc.Result;

public class IdentifyEventMessengerJob extends EventMessengerJob {
  private static final Logger log = LoggerFactory.getLogger(IdentifyEventMessengerJob.class);

  private static IdentifyEventMessengerJob instance;

  private IdentifyEventMessengerJob() {
  }

  public static synchronized IdentifyEventMessengerJob getInstance() {
    if (instance == null) {
      instance = new IdentifyEventMessengerJob();
    }
    return instance;
  }

  /**
   * Builds a default IdentifyEvent, whereas IdentifyAndStatsEventMessengerJob calls send with an
   * event built from shared properties.
   */
  public String call() {
    return send(new IdentifyEvent());
  }

  public String send(IdentifyEvent event) {
    if (Setting.getPrimaryUrl() != null) {
      // do not send identify messages from failover server
      return "";
    }

    log.info("Running {}", IdentifyEventMessengerJob.class.getSimpleName());
    StopWatch stopwatch = StopWatchUtil.createAndStartStopWatch();
    String result = sendMessage(event);
    log.info("{} completed in {} ms", IdentifyEventMessengerJob.class.getSimpleName(), StopWatchUtil
        .stopAndGetTime(stopwatch));

    return result;
  }

  public static Result exec() {
    return PrettyController.ok(getInstance().call());
  }
}
