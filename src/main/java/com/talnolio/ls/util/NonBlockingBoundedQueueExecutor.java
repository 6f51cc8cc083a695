package com.talnolio.ls.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands tasks to the delegate without ever blocking the caller: a task is dropped while maxQueued
 * tasks are already waiting or running.
 */
public class NonBlockingBoundedQueueExecutor {

  private static final Logger log = LoggerFactory.getLogger(NonBlockingBoundedQueueExecutor.class);

  private final ExecutorService delegate;
  private final Semaphore permits;

  public NonBlockingBoundedQueueExecutor(ExecutorService delegate, int maxQueued) {
    this.delegate = delegate;
    this.permits = new Semaphore(maxQueued);
  }

  /**
   * @return true if the task was accepted, false if it was dropped
   */
  public boolean submit(final Runnable task) {
    if (!permits.tryAcquire()) {
      log.debug("Dropping task {}: queue is full", task);
      return false;
    }
    try {
      delegate.submit(new Runnable() {
        @Override
        public void run() {
          try {
            task.run();
          } finally {
            permits.release();
          }
        }
      });
      return true;
    } catch (RuntimeException e) {
      permits.release();
      throw e;
    }
  }
}
