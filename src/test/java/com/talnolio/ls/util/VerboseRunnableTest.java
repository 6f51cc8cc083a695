/*
 * Checks that wrapping jobs in VerboseRunnable keeps a shared single-thread scheduler working when
 * a job throws. The repeating failing job keeps running, and a later one-shot job still runs on
 * the same thread.
 */
package com.talnolio.ls.util;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class VerboseRunnableTest {

  @Test
  public void aThrowingJobKeepsItsScheduleAndTheNextJobOnTheSingleSchedulerThreadRuns() throws Exception {
    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    try {
      CountDownLatch failures = new CountDownLatch(3), next = new CountDownLatch(1);
      // An exception escaping a fixed-rate task cancels its later runs, so reaching three failures
      // shows the wrapper caught it.
      scheduler.scheduleAtFixedRate(new VerboseRunnable(() -> {
        failures.countDown();
        throw new IllegalStateException("job failed");
      }), 0, 10, TimeUnit.MILLISECONDS);
      scheduler.schedule(new VerboseRunnable(next::countDown), 20, TimeUnit.MILLISECONDS);
      assertTrue(next.await(5, TimeUnit.SECONDS));
      assertTrue(failures.await(5, TimeUnit.SECONDS));
    } finally {
      scheduler.shutdownNow();
    }
  }
}
