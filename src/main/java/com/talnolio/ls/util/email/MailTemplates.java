/*
 * Holds the plain-text bodies of outgoing mails as String.format patterns, so callers must pass
 * arguments in the order and types of the placeholders.
 */
package com.talnolio.ls.util.email;

public class MailTemplates {

  /**
   * Placeholders in order are the activation group URL (passed in as the token), then the
   * administrator's email address.
   */
  protected static final String SEND_ACCESS_TOKEN = "Hi! \n\n" +
  		"Your activation Group URL is: %s . \n\n" +
  		"Please activate your product using this token. Do not share this token with other users. \n\n" +
  		"This email has been delivered from a send-only address. Please do not reply to this message. If " +
  		"you have any questions, please contact your License Server administrator at %s . \n\nWith regards, \n" +
  		"Your ZeroTurnaround License Server \n\n";

  /**
   * Placeholders in order are product, licensee, expiry date and administrator email.
   */
  protected static final String SEND_EXPIRATION_NOTICE = "Hi! \n\n" +
  	      "Please note that the %s for %s will expire on %s. \n\n" +
          "This email has been delivered from a send-only address. Please do not reply to this message. If " +
          "you have any questions, please contact your License Server administrator at %s . \n\nWith regards, \n" +
          "Your ZeroTurnaround License Server \n\n";

  /**
   * Placeholders are the product name twice, then the product name for the purchase URL path,
   * which the caller lower-cases.
   */
  protected static final String ALL_SEATS_EXHAUSTED_NOTIFICATION = "Dear License Server administrator! \n\n" +
      "ZeroTurnaround License Server has run out of %s licenses. Any new users will not be able to acquire a %s license. \n" +
      "Please review your user groups or purchase additional licenses http://licensing-vendor.example/software/%s/buy \n\n" +
      "With regards, \n" +
      "Your ZeroTurnaround License Server \n\n";

  /**
   * The %d needs an integer and the %s after it carries the plural suffix, so 1 gives "1 seat
   * left" and 3 gives "3 seats left". The last %s is the lower-cased product for the URL.
   */
  protected static final String SEATS_EXHAUSTED_SOON_NOTIFICATION = "Dear License Server administrator! \n\n" +
      "ZeroTurnaround License Server is about to run out of free seats for %s (%d seat%s left). \n" +
      "Please review your user groups or purchase additional licenses http://licensing-vendor.example/software/%s/buy \n\n" +
      "With regards, \n" +
      "Your ZeroTurnaround License Server \n\n";
}
