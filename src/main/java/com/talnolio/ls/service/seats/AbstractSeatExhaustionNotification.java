/*
 * Sends a seat exhaustion email to the admin who activated the installation, at most once per
 * cooldown period for each notification kind. A run takes a lock supplied by the subclass and
 * opens an Ebean transaction. It then checks the stored last send time against the cooldown and
 * sends through the subclass hook. A new timestamp is recorded only when the mail service reports
 * success.
 */
package com.talnolio.ls.service.seats;

import com.avaje.ebean.Ebean;
import com.talnolio.ls.commons.ActivationStore;
import com.talnolio.ls.util.email.MailServiceNotConfiguredException;

import java.util.Date;

import models.Product;
import models.Setting;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class AbstractSeatExhaustionNotification implements Runnable {
  private static final Logger log = LoggerFactory.getLogger(AbstractSeatExhaustionNotification.class);
  private final Product product;
  private final Setting.Key emailKey;
  /**
   * Monitor shared by every instance of one subclass. Holding it across the check, the send and
   * the timestamp write stops two runs of the same kind from both passing the cooldown check and
   * mailing twice.
   */
  private final Object lock;
  private final int emailSendCooldownInDays;

  AbstractSeatExhaustionNotification(Product product, Setting.Key emailKey, Object lock, int emailSendCooldownInDays) {
    this.product = product;
    this.emailKey = emailKey;
    this.lock = lock;
    this.emailSendCooldownInDays = emailSendCooldownInDays;
  }

  @Override
  public void run() {
    synchronized (lock) {
      // The transaction wraps the timestamp write and is committed only after a send attempt.
      // endTransaction in the finally block closes it on every path, including the early return
      // when the cooldown has not passed.
      Ebean.beginTransaction();
      try {
        if (!canSend()) {
          return;
        }

        sendNotification();
        Ebean.commitTransaction();
      } catch (MailServiceNotConfiguredException e) {
        log.error("Got exception " + e.getMessage());
      } catch (Exception e) {
        log.error("Got exception", e);
      } finally {
        Ebean.endTransaction();
      }
    }
  }

  abstract String sendNotification(Product product, String adminEmail) throws MailServiceNotConfiguredException;

  abstract void updateLastSendTimestamp();

  abstract Long getLastEmailNotificationSendTime();

  private void sendNotification() throws MailServiceNotConfiguredException {
    String adminEmail = getAdminEmailWhoActivatedLs();
    String result = sendNotification(product, adminEmail);
    // Only the exact text "SUCCESS" counts as sent. Any other result is logged and leaves the
    // stored timestamp as it was, so the next run tries again.
    if ("SUCCESS".equals(result)) {
      updateLastSendTimestamp();
      log.debug("Sent {} for product {} to admin {}", getClass().getSimpleName(), product, adminEmail);
    } else {
      log.error("Error sending {} for product {} to LS admin: {}", getClass().getSimpleName(), product, result);
    }
  }

  private boolean canSend() {
    Date lastNotifiedAt = getLastEmailNotificationSendTimeAsDate();
    if(log.isDebugEnabled() && lastNotifiedAt != null) {
      log.debug("Last notification ({}) sent at {}", emailKey, lastNotifiedAt);
    }
    // With a 14 day cooldown and a last send at noon on day 1, sending becomes possible only after
    // noon on day 15.
    return lastNotifiedAt == null || new Date().after(DateUtils.addDays(lastNotifiedAt, emailSendCooldownInDays));
  }

  private Date getLastEmailNotificationSendTimeAsDate() {
    Long lastNotificationTimestamp;
    try {
      lastNotificationTimestamp = getLastEmailNotificationSendTime();
    } catch (Exception e) {
      log.error("Unable to check last notification timestamp", e);
      // to be on the safe side we say that notification was sent at the moment, and do not send until cooldown is over
      lastNotificationTimestamp = System.currentTimeMillis();
    }
    return lastNotificationTimestamp != null ? new Date(lastNotificationTimestamp) : null;
  }

  private static String getAdminEmailWhoActivatedLs() {
    return ActivationStore.loadAndValidate().getEmail();
  }

}
