/*
 * Checks an executor wrapper that lets at most one task wait and rejects more without blocking. A
 * latch keeps the single worker thread busy, so the first submission waits in the queue and the
 * second is refused. After release the queue drains and submissions are accepted again.
 */
package com.talnolio.ls.util;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class NonBlockingBoundedQueueExecutorTest {

  /** While one task waits for the busy thread a second is dropped at once; once it ran, tasks are taken again. */
  @Test
  public void dropsTaskWhileOneIsQueued() throws Exception {
    ExecutorService thread = Executors.newSingleThreadExecutor();
    final CountDownLatch release = new CountDownLatch(1);
    final CountDownLatch ran = new CountDownLatch(2);
    Runnable count = new Runnable() {
      @Override
      public void run() {
        ran.countDown();
      }
    };
    thread.submit(new Runnable() {
      @Override
      public void run() {
        try {
          release.await();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
    });
    // Capacity 1: the blocker holds the thread, so only one more task may wait.
    NonBlockingBoundedQueueExecutor executor = new NonBlockingBoundedQueueExecutor(thread, 1);
    assertTrue(executor.submit(count));
    assertFalse(executor.submit(count));
    release.countDown();
    // Retries every 20 ms, for up to about two seconds, until the drained wrapper accepts again.
    for (int i = 0; i < 100 && !executor.submit(count); i++) {
      Thread.sleep(20);
    }
    // Needs two counts: the task queued before release and the one accepted afterwards.
    assertTrue(ran.await(5, TimeUnit.SECONDS));
    thread.shutdown();
  }
}
