/*
 * Notifies the admin that a product is running low on seats, sending the product name and the free
 * seat count. Repeats are held back for 30 days under a setting key separate from the
 * all-seats-exhausted notification.
 */
package com.talnolio.ls.service.seats;

import com.talnolio.ls.util.email.MailServiceFactory;
import com.talnolio.ls.util.email.MailServiceNotConfiguredException;

import models.Product;
import models.Setting;

public final class SendSeatsExhaustedSoonNotification extends AbstractSeatExhaustionNotification {
  private static final Object lock = new Object();
  private static final int EMAIL_SEND_COOLDOWN_IN_DAYS = 30;
  /**
   * Set once in the constructor, so the mail reports the count from when the task was created, not
   * from when it runs.
   */
  private final int freeSeatsCount;

  public SendSeatsExhaustedSoonNotification(Product product, int freeSeatsCount) {
    super(product, Setting.Key.LAST_NOTIFICATION_TIMESTAMP_SEATS_EXHAUSTED_SOON, lock, EMAIL_SEND_COOLDOWN_IN_DAYS);
    this.freeSeatsCount = freeSeatsCount;
  }

  @Override
  String sendNotification(Product product, String adminEmail) throws MailServiceNotConfiguredException {
    return MailServiceFactory.getService().sendSeatsExhaustedSoonNotification(product.name(), adminEmail, freeSeatsCount);
  }

  @Override
  void updateLastSendTimestamp() {
    Setting.setLastNotificationTimestampSeatsExhaustedSoon(System.currentTimeMillis());
  }

  @Override
  Long getLastEmailNotificationSendTime() {
    return Setting.getLastNotificationTimestampSeatsExhaustedSoon();
  }
}
