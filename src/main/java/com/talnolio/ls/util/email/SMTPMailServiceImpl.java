/*
 * Sends license-server notices through SMTP: each send method fills a template from MailTemplates,
 * builds a fresh SimpleEmail from the stored SMTP settings, and hands it to EmailUtil. Failures
 * are not thrown. Each IMailService method here returns the string "SUCCESS" or an error text
 * carrying the EmailException, so callers compare the result against "SUCCESS".
 */
package com.talnolio.ls.util.email;

import com.talnolio.ls.util.EmailUtil;

import models.Setting;

import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.SimpleEmail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SMTPMailServiceImpl implements IMailService {

  private static final Logger log = LoggerFactory.getLogger(SMTPMailServiceImpl.class);

  public SMTPMailServiceImpl() {}

  @Override
  public String sendAccessToken(String userEmails, String token, String adminEmail) {
    log.debug("sendAccessToken() " + userEmails);

    String subject = "ZeroTurnaround License Server - Your activation Group URL";
    String message = this.getAccessTokenEmailContent(token, adminEmail);

    try {
      // All recipients travel to EmailUtil as the single userEmails string.
      EmailUtil.sendEmail(this.prepare(), subject, userEmails, message);
    } catch (EmailException e) {
      log.warn("failed to send access token: " + e);
      // The error is reported through the return value rather than thrown; AccessTokens.sendToken
      // treats anything but "SUCCESS" as a failure.
      return "Error while using SMTP service: " + e;
    }
    return "SUCCESS";
  }

  @Override
  public String sendExpirationNotification(String product, String userEmails, String licensee, String validUntil, String adminEmail) {
    log.debug("sendExpirationNotification()");
    String message = String.format(MailTemplates.SEND_EXPIRATION_NOTICE, product, licensee, validUntil, adminEmail);
    try {
      EmailUtil.sendEmail(this.prepare(), product + " License will expire soon", userEmails, message);
    } catch (EmailException e) {
      log.warn("failed to send expiration notification email: " + e);
      return "Error while using SMTP service: " + e;
    }
    return "SUCCESS";
  }

  /**
   * Tests settings that may not be stored yet by building the email from the given settings
   * instead of the saved ones and sending a test message to a fixed no-reply address. The
   * exception detail is only logged; the caller just gets "Connection failed".
   */
  public static String performConnectionTest(Setting.SmtpSettings smtpSettings) {
    try {
      EmailUtil.sendEmail(EmailUtil.prepareEmail(smtpSettings), "SMTP Settings test email", "noreply@licensing-vendor.example", "Please, kill me softly");
    } catch (EmailException e) {
      log.error("performConnectionTest failed ", e);
      return "Connection failed";
    }
    return "SUCCESS";
  }

  private String getAccessTokenEmailContent(String token, String adminEmail) {
    return String.format(MailTemplates.SEND_ACCESS_TOKEN, token, adminEmail);
  }

  /**
   * Reads the stored SMTP settings on every send, so saved changes apply without recreating this
   * service.
   */
  private SimpleEmail prepare() {
    return EmailUtil.prepareEmail(Setting.getSmtpSettings());
  }

  @Override
  public String sendAllSeatsExhaustedNotification(String product, String adminEmail) {
    log.debug("sendAllSeatsExhaustedNotification()");
    // The lower-cased product fills the URL path slot, e.g. product "Abc" gives
    // .../software/abc/buy.
    String message = String.format(MailTemplates.ALL_SEATS_EXHAUSTED_NOTIFICATION, product, product, product.toLowerCase());
    try {
      EmailUtil.sendEmail(this.prepare(), (product + " licenses have been exhausted"), adminEmail, message);
    } catch (EmailException e) {
      log.warn("failed to send notify-seats-exhausted email: " + e);
      return "Error while using SMTP service: " + e;
    }
    return "SUCCESS";
  }

  @Override
  public String sendSeatsExhaustedSoonNotification(String product, String adminEmail, int seatsLeft) {
    log.debug("sendSeatsExhaustedSoonNotification()");
    // Subject and body share the plural rule: seatsLeft 1 gives "seat", and any other value,
    // including 0, gives "seats".
    String subject = String.format("%s licenses are nearly exhausted (%d seat%s left)", product, seatsLeft, seatsLeft == 1 ? "" : "s");
    String message = String.format(MailTemplates.SEATS_EXHAUSTED_SOON_NOTIFICATION, product, seatsLeft, seatsLeft == 1 ? "" : "s", product.toLowerCase());
    try {
      EmailUtil.sendEmail(this.prepare(), subject, adminEmail, message);
    } catch (EmailException e) {
      log.warn("failed to send notify-seats-exhausted-soon email: " + e);
      return "Error while using SMTP service: " + e;
    }
    return "SUCCESS";
  }
}
