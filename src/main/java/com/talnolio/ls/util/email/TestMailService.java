/*
 * Each IMailService method builds a short text describing the mail and passes it, with the
 * recipients, to send. send writes one info line and returns the outcome fixed at construction.
 */
package com.talnolio.ls.util.email;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mail service outside production: logs each mail instead of sending it.
 */
public class TestMailService implements IMailService {

  private static final Logger log = LoggerFactory.getLogger(TestMailService.class);

  private final boolean failing;

  /**
   * @param failing true makes every send report an error
   */
  public TestMailService(boolean failing) {
    this.failing = failing;
  }

  /**
   * The only place that decides the result: "SUCCESS", or an error text when failing is set, so
   * callers can run both branches.
   */
  private String send(String to, String what) {
    log.info("TestMailService: {} to {}{}", what, to, failing ? " failed" : "");
    return failing ? "Error while using test mail service" : "SUCCESS";
  }

  @Override
  public String sendAccessToken(String userEmails, String token, String adminEmail) {
    return send(userEmails, "access token " + token);
  }

  @Override
  public String sendExpirationNotification(String product, String userEmails, String licensee, String validUntil, String adminEmail) {
    return send(userEmails, product + " expiration notification (" + licensee + ", " + validUntil + ")");
  }

  @Override
  public String sendAllSeatsExhaustedNotification(String product, String adminEmail) {
    // Admin notifications are logged under adminEmail and user mails under userEmails. The admin
    // address passed with user mails is not logged.
    return send(adminEmail, product + " all seats exhausted notification");
  }

  @Override
  public String sendSeatsExhaustedSoonNotification(String product, String adminEmail, int seatsLeft) {
    return send(adminEmail, product + " seats exhausted soon notification (" + seatsLeft + " left)");
  }
}
