/*
 * Singleton job, skipped on failover servers, that checks whether the failover server is up and
 * records a FAILOVER_UP or FAILOVER_DOWN event when the status differs from the previous run. The
 * previous status lives in the instance, so the comparison relies on the same singleton being run
 * each time. The first run only records a baseline and fires nothing.
 */
package com.talnolio.ls.jobs;

import com.talnolio.ls.dto.FailoverEventDto;
import com.talnolio.ls.enums.ServerStatus;
import com.talnolio.ls.service.FailoverManager;
import com.talnolio.ls.util.StopWatchUtil;

import models.EventType;
import models.Setting;

import org.apache.commons.lang3.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import repositories.EventRepository;

/**
 * Fires events when failover server goes up/down.
 */
public class FailoverStatusMonitorJob implements Runnable {
  private static FailoverStatusMonitorJob instance;
  private static final Logger log = LoggerFactory.getLogger(FailoverStatusMonitorJob.class);
  private FailoverManager failoverManager;

  /**
   * Null until the first run; after that it holds the status seen on the previous run, which is
   * compared with the new reading.
   */
  private ServerStatus lastStatus;

  private FailoverStatusMonitorJob() {
  }

  public static synchronized FailoverStatusMonitorJob getInstance() {
    if (instance == null) {
      instance = new FailoverStatusMonitorJob();
      instance.failoverManager = FailoverManager.getInstance();
    }
    return instance;
  }

  public void run() {
    if (FailoverManager.amIFailover())
      // do not run on failover server
      return;
    
    log.info("Running FailoverStatusMonitorJob");
    StopWatch stopwatch = StopWatchUtil.createAndStartStopWatch();

    // see if we should send an event about server being down / up again
    if (lastStatus == null) {
      // Baseline only: if the failover server is already down on the first run, no FAILOVER_DOWN
      // event fires until it comes up and then goes down again.
      lastStatus = getCurrentStatus();
    } else {
      ServerStatus newStatus = getCurrentStatus();
      if (lastStatus != newStatus) {
        // fire appropriate event
        String failoverUrl = Setting.getFailoverUrl();
        FailoverEventDto dto = new FailoverEventDto(failoverUrl);
        if (newStatus.isDown()) {
          EventRepository.add(EventType.FAILOVER_DOWN, null, dto);
        } else {
          EventRepository.add(EventType.FAILOVER_UP, null, dto);
        }
      }
      // Updated on every run, so the sequence UP, UP, DOWN fires one DOWN event on the third run
      // and no more while the server stays down.
      lastStatus = newStatus;
    }
    log.info("FailoverStatusMonitorJob completed in {} ms", StopWatchUtil.stopAndGetTime(stopwatch));
  }

  /**
   * Maps the FailoverManager boolean onto UP or DOWN.
   */
  private ServerStatus getCurrentStatus() {
    if (failoverManager.isFailoverUp()) {
      return ServerStatus.UP;
    } else {
      return ServerStatus.DOWN;
    }
  }
}
