/*
 * A checked exception with a fixed message that asks for SMTP settings.
 */
package com.talnolio.ls.util.email;

public class MailServiceNotConfiguredException extends Exception {

  public MailServiceNotConfiguredException() {
    super("Mail service is not configured. Please configure SMTP settings first.");
  }
}
