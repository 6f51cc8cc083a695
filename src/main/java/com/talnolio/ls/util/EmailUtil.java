package com.talnolio.ls.util;

import models.Setting;

import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.SimpleEmail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailUtil {

  private static final Logger log = LoggerFactory.getLogger(EmailUtil.class);

  /**
   * An email with the server, authentication, SSL/TLS and sender of the given settings. An invalid
   * sender is only logged here; sending then fails with an EmailException.
   */
  public static SimpleEmail prepareEmail(Setting.SmtpSettings settings) {
    SimpleEmail email = new SimpleEmail();
    email.setHostName(settings.getHost());
    if (settings.getPort() != null) {
      email.setSmtpPort(settings.getPort());
      email.setSslSmtpPort(String.valueOf(settings.getPort()));
    }
    if (settings.getUsername() != null && !settings.getUsername().isEmpty()) {
      email.setAuthentication(settings.getUsername(), settings.getPassword());
    }
    email.setSSLOnConnect(settings.getSsl());
    email.setStartTLSEnabled(settings.getTls());
    try {
      email.setFrom(settings.getFrom());
    } catch (EmailException e) {
      log.warn("Invalid sender address in SMTP settings: " + e);
    }
    return email;
  }

  /**
   * @param to one address or several separated by commas
   */
  public static void sendEmail(SimpleEmail email, String subject, String to, String body) throws EmailException {
    email.setSubject(subject);
    email.setMsg(body);
    for (String address : NetworkUtil.parseCommaSeparatedAddresses(to)) {
      email.addTo(address);
    }
    email.send();
  }
}
