package com.talnolio.ls.util;

import org.apache.commons.lang3.time.StopWatch;

public class StopWatchUtil {

  public static StopWatch createAndStartStopWatch() {
    StopWatch sw = new StopWatch();
    sw.start();
    return sw;
  }

  /**
   * Stops the running watch and returns the elapsed milliseconds.
   */
  public static long stopAndGetTime(StopWatch sw) {
    sw.stop();
    return sw.getTime();
  }
}
