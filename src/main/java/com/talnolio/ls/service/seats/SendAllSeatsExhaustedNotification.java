/*
 * Notifies the admin that all seats of a product are taken, sending the product name. Repeats are
 * held back for 14 days, tracked in a setting of its own.
 */
package com.talnolio.ls.service.seats;

import com.talnolio.ls.util.email.MailServiceFactory;
import com.talnolio.ls.util.email.MailServiceNotConfiguredException;

import models.Product;
import models.Setting;

public final class SendAllSeatsExhaustedNotification extends AbstractSeatExhaustionNotification {
  /**
   * Static, so all instances of this kind synchronize on one monitor. The exhausted-soon
   * notification has its own lock and never waits on this one.
   */
  private static final Object lock = new Object();
  private static final int EMAIL_SEND_COOLDOWN_IN_DAYS = 14;

  public SendAllSeatsExhaustedNotification(Product product) {
    super(product, Setting.Key.LAST_NOTIFICATION_TIMESTAMP_ALL_SEATS_EXHAUSTED, lock, EMAIL_SEND_COOLDOWN_IN_DAYS);
  }

  @Override
  String sendNotification(Product product, String adminEmail) throws MailServiceNotConfiguredException {
    return MailServiceFactory.getService().sendAllSeatsExhaustedNotification(product.name(), adminEmail);
  }

  @Override
  void updateLastSendTimestamp() {
    Setting.setLastNotificationTimestampAllSeatsExhausted(System.currentTimeMillis());
  }

  @Override
  Long getLastEmailNotificationSendTime() {
    return Setting.getLastNotificationTimestampAllSeatsExhausted();
  }
}
