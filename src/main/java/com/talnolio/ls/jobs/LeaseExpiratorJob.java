/*
 * Singleton job that marks leases expired with SQL updates. One statement covers offline leases
 * past valid_until, then one statement per licence type covers online leases not updated within
 * that type's lease duration. It logs only when at least one row changed.
 */
package com.talnolio.ls.jobs;

import com.avaje.ebean.Ebean;
import com.talnolio.licensing.LicenseType;
import com.talnolio.ls.util.CalendarUtil;

import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Marks stale leases expired: an online lease once its type's lease duration (minutes) has passed
 * since its last update, an offline lease once its valid_until has passed.
 */
public class LeaseExpiratorJob implements Runnable {

  private static final Logger log = LoggerFactory.getLogger(LeaseExpiratorJob.class);
  private static final LeaseExpiratorJob instance = new LeaseExpiratorJob();

  private LeaseExpiratorJob() {
  }

  public static LeaseExpiratorJob getInstance() {
    return instance;
  }

  @Override
  public void run() {
    // Only rows with expired = 0 are touched, so a repeated run does not count leases that are
    // already expired.
    int expired = Ebean.createSqlUpdate("UPDATE lease SET expired = 1 WHERE expired = 0 AND offline = 1 AND valid_until < :now")
        .setParameter("now", new Date())
        .execute();
    for (LicenseType type : LicenseType.values()) {
      // The cutoff is computed separately for each type, so types with different lease durations
      // expire leases at different ages.
      expired += Ebean.createSqlUpdate("UPDATE lease SET expired = 1"
          + " WHERE expired = 0 AND offline = 0 AND license_type = :licenseType AND updated_at < :staleBefore")
          .setParameter("licenseType", type.getCode())
          .setParameter("staleBefore", CalendarUtil.getNowPlusTimeInterval(Calendar.MINUTE, -type.getLeaseDuration()).getTime())
          .execute();
    }
    if (expired > 0) {
      log.info("LeaseExpiratorJob marked {} leases expired", expired);
    }
  }
}
