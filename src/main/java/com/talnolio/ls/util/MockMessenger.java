/*
 * Logs at debug level, through one shared instance, the identify and event messages it is given,
 * and sends nothing.
 */
package com.talnolio.ls.util;

import com.talnolio.ls.dto.reporting.ReportMessage;
import com.talnolio.ls.jobs.EventMessengerJob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stands in for the usage-reporting messengers outside production: logs instead of sending.
 */
public class MockMessenger {

  private static final Logger log = LoggerFactory.getLogger(MockMessenger.class);

  private static final MockMessenger instance = new MockMessenger();

  public static MockMessenger getInstance() {
    return instance;
  }

  public void sendIdentifyMessage() {
    log.debug("MockMessenger: identify message not sent outside production");
  }

  public void sendEventMessage(ReportMessage message) {
    // The guard skips marshalling the message to text when debug is off, because the argument is
    // built before the log call runs.
    if (log.isDebugEnabled()) {
      log.debug("MockMessenger: not sending {}", EventMessengerJob.marshal(message));
    }
  }
}
