package com.talnolio.ls.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs and swallows every Throwable of the wrapped task: a periodic task that throws is cancelled by
 * its ScheduledExecutorService, and all jobs share one scheduler thread.
 */
public class VerboseRunnable implements Runnable {

  private static final Logger log = LoggerFactory.getLogger(VerboseRunnable.class);

  private final Runnable runnable;

  public VerboseRunnable(Runnable runnable) {
    this.runnable = runnable;
  }

  @Override
  public void run() {
    try {
      runnable.run();
    } catch (Throwable t) {
      log.error("Job " + runnable.getClass().getSimpleName() + " failed", t);
    }
  }
}
