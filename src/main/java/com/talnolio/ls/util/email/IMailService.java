package com.talnolio.ls.util.email;

/**
 * Each method returns "SUCCESS" or an error text; failures are never thrown.
 */
public interface IMailService {

  String sendAccessToken(String userEmails, String token, String adminEmail);

  String sendExpirationNotification(String product, String userEmails, String licensee, String validUntil, String adminEmail);

  String sendAllSeatsExhaustedNotification(String product, String adminEmail);

  String sendSeatsExhaustedSoonNotification(String product, String adminEmail, int seatsLeft);
}
