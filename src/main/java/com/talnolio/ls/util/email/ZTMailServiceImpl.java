/*
 * Each method ignores its arguments, logs a warning naming the kind of mail, and returns the same
 * error text. A caller therefore gets a failure result rather than an exception.
 */
package com.talnolio.ls.util.email;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The vendor-hosted mail service. It cannot be reached from this server, so every send reports that
 * failure, as SMTPMailServiceImpl reports its own.
 */
public class ZTMailServiceImpl implements IMailService {

  private static final Logger log = LoggerFactory.getLogger(ZTMailServiceImpl.class);

  /**
   * Package-private, so code in the same package can compare a result with it; it never equals
   * "SUCCESS".
   */
  static final String UNREACHABLE = "Error while using vendor mail service: the service cannot be reached, please configure SMTP";

  /**
   * Shared by all four methods; only the logged description differs between them.
   */
  private String unreachable(String what) {
    log.warn("failed to send {}: vendor mail service cannot be reached", what);
    return UNREACHABLE;
  }

  @Override
  public String sendAccessToken(String userEmails, String token, String adminEmail) {
    return unreachable("access token");
  }

  @Override
  public String sendExpirationNotification(String product, String userEmails, String licensee, String validUntil, String adminEmail) {
    return unreachable("expiration notification email");
  }

  @Override
  public String sendAllSeatsExhaustedNotification(String product, String adminEmail) {
    return unreachable("notify-seats-exhausted email");
  }

  @Override
  public String sendSeatsExhaustedSoonNotification(String product, String adminEmail, int seatsLeft) {
    return unreachable("notify-seats-exhausted-soon email");
  }
}
