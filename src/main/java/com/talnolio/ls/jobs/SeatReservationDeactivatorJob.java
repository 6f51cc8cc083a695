/*
 * Singleton job that deactivates idle seat reservations, capping each run at a share of the
 * reservations active when it starts. isEnabledByKey decides from a key file whether the job
 * should run at all. The key file is read as a licence container and only its signature is
 * checked, not its type or product.
 */
package com.talnolio.ls.jobs;

import com.avaje.ebean.Ebean;
import com.talnolio.licensing.UserLicense;
import com.talnolio.licensing.validation.LicenseValidator;
import com.talnolio.ls.Constants;
import com.talnolio.ls.util.CalendarUtil;

import java.io.File;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.Play;

/**
 * Deactivates seat reservations idle for longer than MAX_USERS_REMOVE_CHECK_PERIOD days, at most
 * the MAX_USER_REMOVE_LIMIT share of the active ones per run. Scheduled only when a
 * seats-cleanup.key that the license validator accepts lies in the License Server root.
 */
public class SeatReservationDeactivatorJob implements Runnable {

  private static final Logger log = LoggerFactory.getLogger(SeatReservationDeactivatorJob.class);
  private static final SeatReservationDeactivatorJob instance = new SeatReservationDeactivatorJob();

  private static final String KEY_FILE = "seats-cleanup.key";

  private SeatReservationDeactivatorJob() {
  }

  public static SeatReservationDeactivatorJob getInstance() {
    return instance;
  }

  public static boolean isEnabledByKey() {
    // Play resolves the name against the application's root path.
    File key = Play.application().getFile(KEY_FILE);
    if (!key.isFile()) {
      return false;
    }
    try {
      LicenseValidator.create(UserLicense.loadInstance(Files.readAllBytes(key.toPath()))).validateSignature();
      return true;
    } catch (Exception e) {
      log.warn("Ignoring {}: {}", key, e.getMessage());
      return false;
    }
  }

  @Override
  public void run() {
    int active = Ebean.createSqlQuery("SELECT COUNT(*) AS n FROM seat_reservation WHERE is_active = 1")
        .findUnique().getInteger("n");
    // The cast truncates toward zero. With 9 active reservations and a share of 0.1, the product
    // 0.9 becomes 0 and the run does nothing.
    int limit = (int) (active * Constants.MAX_USER_REMOVE_LIMIT);
    if (limit == 0) {
      return;
    }
    // A reservation that was never updated is judged by reserved_at instead. LIMIT keeps the
    // update within the computed cap.
    int deactivated = Ebean.createSqlUpdate("UPDATE seat_reservation SET is_active = 0"
        + " WHERE is_active = 1 AND COALESCE(updated_at, reserved_at) < :idleSince LIMIT :limit")
        .setParameter("idleSince", CalendarUtil.getNowPlusDays(-Constants.MAX_USERS_REMOVE_CHECK_PERIOD).getTime())
        .setParameter("limit", limit)
        .execute();
    log.info("SeatReservationDeactivatorJob deactivated {} seat reservations idle for over {} days", deactivated,
        Constants.MAX_USERS_REMOVE_CHECK_PERIOD);
  }
}
