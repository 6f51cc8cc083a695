/*
 * Emails users about licenses whose effective expiry falls inside each user's chosen notice
 * window, naming this job's product in every mail. It loads the users who set a day count and all
 * licenses whose validUntil is still in the future, then checks every license against each user.
 * For each user it opens an Ebean transaction, sends the mails, records a
 * LICENSE_EXPIRE_EMAIL_SENT event per mail, and stamps the user's last-notified time before
 * committing.
 */
package com.talnolio.ls.jobs;

import com.avaje.ebean.Ebean;
import com.talnolio.ls.commons.ActivationStore;
import com.talnolio.ls.util.DateUtil;
import com.talnolio.ls.util.StopWatchUtil;
import com.talnolio.ls.util.email.IMailService;
import com.talnolio.ls.util.email.MailServiceFactory;
import com.talnolio.ls.util.email.MailServiceNotConfiguredException;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import models.EventType;
import models.License;
import models.LicenseServerUser;
import models.Product;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import repositories.EventRepository;

/**
 * Sends out emails about licenses that are about to expire soon.
 */
public class ExpiringLicenseMailerJob implements Runnable {

  private static final Logger log = LoggerFactory.getLogger(ExpiringLicenseMailerJob.class);

  /**
   * Its name is passed into every notification mail; set once in the constructor.
   */
  private final Product product;

  public ExpiringLicenseMailerJob(Product product) {
    this.product = product;
  }

  public void run() {
    log.info("Running ExpiringLicenseMailerJob");
    StopWatch stopwatch = StopWatchUtil.createAndStartStopWatch();

    List<LicenseServerUser> users = LicenseServerUser.find.where()
        .isNotNull("daysBeforeExpirForNotif")
        .findList();

    // Loaded once and reused for every user, so each user's window is tested against the same
    // license list.
    List<License> notExpiredLicenses = License.find.where().gt("validUntil", new Date()).findList();

    // One reference instant for the whole run, so every user's window is measured from the same
    // time.
    Date currentDate = new Date();

    for (final LicenseServerUser user : users) {
      Ebean.beginTransaction();
      // A MailServiceNotConfiguredException raised in this block rolls back only this user's
      // transaction, and the loop goes on with the next user.
      try {
        log.debug("User " + user + " who wants notifications " + user.getDaysBeforeExpirForNotif() + " days before expiration");
        IMailService mailService = MailServiceFactory.getService();
        for (final License license : notExpiredLicenses) {
          log.debug("License " + license);
          Date expirationDate = license.getEffectiveValidUntil();
          // A license qualifies when its expiry is before now plus the user's day count: with 14
          // days set and expiry 10 days away, now+14 is after the expiry, so a mail is due.
          if (DateUtils.addDays(currentDate, user.getDaysBeforeExpirForNotif()).after(expirationDate)) {
            if (user.getLastNotifiedAt() != null) {
              Date lastNotifiedAt = user.getLastNotifiedAt();
              // Skips licenses that were already inside the window at the last notification: last
              // notified 3 days ago with 14 days set gives a cutoff 11 days from now, so a license
              // expiring in 10 days is skipped.
              if (DateUtils.addDays(lastNotifiedAt, user.getDaysBeforeExpirForNotif()).after(expirationDate)) {
                continue;
              }
            }
            // The last argument is the email from ActivationStore.loadAndValidate(), which is
            // called again for each mail sent.
            mailService.sendExpirationNotification(product.name(), user.getEmail(), license.getLicensee(), DateUtil.toString(license.getEffectiveValidUntil()),
                ActivationStore.loadAndValidate().getEmail());
            log.info("Sent out an email about license " + license.getUid() + " expiration to " + user.getEmail());

            // record event
            EventRepository.add(EventType.LICENSE_EXPIRE_EMAIL_SENT, user, new HashMap<String, String>() {{
              put("email", user.getEmail());
              put("licensee", license.getLicensee());
              put("validUntil", license.getEffectiveValidUntil().toString());
            }});
          }
        }
        // Set for every user processed without an exception, whether or not a mail went out, and
        // read by the skip rule above on the next run.
        user.setLastNotifiedAt(new Date());
        user.update();
        Ebean.commitTransaction();
      } catch (MailServiceNotConfiguredException e) {
        log.error("SMTP service is not configured");
        Ebean.rollbackTransaction();
      }
    }

    log.info("ExpiringLicenseMailerJob completed in {} ms", StopWatchUtil.stopAndGetTime(stopwatch));
  }
}
