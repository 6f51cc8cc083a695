/*
 * Runs four cleanup passes over stored licenses in a fixed order. It removes duplicates by uid. It
 * removes licenses whose raw text fails to load, that are invalid, or that no longer match a
 * rebuilt copy. It removes evaluation licenses of products that have enterprise seats, and then
 * records LICENSE_EXPIRE events for newly expired licenses. If any of the three deleting passes
 * removed a row, an identify message is sent.
 */
package com.talnolio.ls.jobs;

import com.avaje.ebean.Ebean;
import com.avaje.ebean.ExpressionFactory;
import com.avaje.ebean.SqlRow;
import com.talnolio.licensing.LicenseFileException;
import com.talnolio.licensing.UserLicense;
import com.talnolio.licensing.validation.LicenseValidator;
import com.talnolio.ls.Global;
import com.talnolio.ls.util.SeatReservationUtil;
import com.talnolio.ls.util.StopWatchUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import models.EventType;
import models.License;
import models.Product;

import org.apache.commons.lang3.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import repositories.EventRepository;

/**
 * Deletes duplicate and broken licenses from the licenses table.
 */
public class LicenseInvalidatorJob implements Runnable {

  private static final Logger log = LoggerFactory.getLogger(LicenseInvalidatorJob.class);
  /**
   * Created eagerly when the class loads, so getInstance needs no synchronization.
   */
  private static final LicenseInvalidatorJob instance = new LicenseInvalidatorJob();

  public static LicenseInvalidatorJob getInstance() {
    return instance;
  }

  private LicenseInvalidatorJob() {
  }

  public void run() {
    log.info("Running LicenseInvalidatorJob");
    StopWatch stopwatch = StopWatchUtil.createAndStartStopWatch();

    // Order matters: duplicates go first so that later passes see one row per uid, and every
    // deletion happens before the expiry query, so deleted licenses get no expiry event.
    int deletedDuplicateLicenses = deleteDuplicateLicenses();
    int deletedInvalidLicenses = deleteLicensesFailingIntegrityCheck();
    int deletedUnallowedEvals = deleteUnallowedEvaluationLicenses();
    int licenseExpirationEvents = createEventsForExpiredLicenses();
    
    // New expiration events alone do not trigger the identify message.
    if (deletedDuplicateLicenses > 0 || deletedInvalidLicenses > 0 || deletedUnallowedEvals > 0) {
      // send identify message since premium status might have changed
      Global.sendIdentifyMessage();
    }

    log.info("LicenseInvalidatorJob completed in {} ms; deleted {} duplicate licenses, {} invalid licenses, {} unallowed evaluation licenses; created {} license " +
        		"expiration events.", StopWatchUtil.stopAndGetTime(stopwatch), deletedDuplicateLicenses,
        deletedInvalidLicenses, deletedUnallowedEvals, licenseExpirationEvents);
  }

  /**
   * Delete duplicate licenses based on uid. We keep the license with the lowest id.
   * 
   * @return number of deleted licenses
   */
  private int deleteDuplicateLicenses() {
    // Keeps the lowest id for each uid: rows with ids 3, 7 and 9 that share a uid leave only 3,
    // and the returned count is 2.
    int duplicates = Ebean.createSqlUpdate("DELETE FROM License WHERE id NOT IN ("
        + "  SELECT MIN(id) FROM License GROUP BY uid"
        + ")").execute();
    
    if (duplicates > 0) {
      log.error(String.format("Deleted %d duplicate licenses.", duplicates));
    }

    return duplicates;
  }

  /**
   * Checks the integrity of the licenses that are in the database
   * If the license doesn't pass the integrity check (i.e. the duplicated fields might hold different values), it's deleted from the database.
   * 
   * @return number of deleted licenses
   */
  private int deleteLicensesFailingIntegrityCheck() {
    // Loads every license into memory and checks them one at a time; each removal is its own
    // delete call.
    List<License> licenses = License.find.all();
    int deletedLicenses = 0;

    for (License license : licenses) {
      try {
        // Parses the stored raw license text; a LicenseFileException here is caught below, where
        // the row is deleted.
        UserLicense userLicense = UserLicense.loadInstance(license.getRawLicense());
        if (license.isValid()) {
          // recreate license
          License mirror = new License(userLicense);
          // check license signature
          LicenseValidator.create(userLicense).validateSignature();

          // Compares the stored row with a License rebuilt from its raw text; a mismatch deletes
          // the row.
          if (!license.checkIntegrityAgainst(mirror)) {
            log.warn("License didn't pass the integrity check.. deleting it");
            log.info("(License loaded from database : " + license.toString() + ")");
            log.info("(License mirror: " + mirror.toString() + ")");
            license.delete();
            deletedLicenses++;
          }
        } else {
          Long id = license.getId();
          log.warn("License didn't pass the integrity check.. deleting it (license.id={}, license.uid={})", id, license.getUid());
          // check if we want to delete perpetual license. if so then raise an event
          if (LicenseValidator.isPerpetual(userLicense)) {
            // An invalid perpetual license gets a LICENSE_PERPETUAL_REMOVAL event before it is
            // deleted; other invalid licenses are deleted without an event.
            EventRepository.add(EventType.LICENSE_PERPETUAL_REMOVAL, null, license);
          }
          license.delete();
          deletedLicenses++;
        }
      } catch (LicenseFileException e) {
        // Raw license text that cannot be reloaded counts as broken, so the row is deleted and
        // counted.
        log.warn("Exception while re-loading license to check license integrity: ", e);
        license.delete();
        deletedLicenses++;
      }
    }
    return deletedLicenses;
  }
  
  /**
   * Deletes the evaluation licenses of every product that has Enterprise seats.
   * 
   * @return number of deleted licenses
   */
  private int deleteUnallowedEvaluationLicenses(){
    int evals = 0;
    for (Product p : Product.values()){
      // Only products with a positive enterprise seat count lose their evaluation licenses; a
      // product with zero seats keeps them.
      if (License.getTotalEnterpriseSeatsCount(p).intValue() > 0){
        // Evaluation is matched as the numeric value 1, and each product's update count is added
        // to the total.
        evals += Ebean.createSqlUpdate("DELETE FROM License WHERE product=:product AND evaluation = 1")
            .setParameter("product", p)
            .execute();
      }      
    }
    return evals;
  }

  public int createEventsForExpiredLicenses() {
    // Collects the ids of licenses that already have a LICENSE_EXPIRE event, so that each expired
    // license is reported only once across runs.
    List<SqlRow> licenseExpiryEvents = Ebean.createSqlQuery("SELECT DISTINCT(reference_id) AS referenceId "
        + "  FROM event "
        + " WHERE type = :type") //
        .setParameter("type", EventType.LICENSE_EXPIRE)
        .findList();

    List<Long> idsOfLicensesAlreadyHavingEvents = new ArrayList<>();
    for (SqlRow row : licenseExpiryEvents) {
      Long referencedId = row.getLong("referenceId");
      idsOfLicensesAlreadyHavingEvents.add(referencedId);
    }

    ExpressionFactory ef = Ebean.find(License.class).getExpressionFactory();

    // Expired means validUntil at or before now; licenses with no validUntil are excluded.
    List<License> expiredLicensesNotHavingExpirationEvents = License.find.where()
        .le("validUntil", new Date())
        .isNotNull("validUntil")
        .not(ef.in("id", idsOfLicensesAlreadyHavingEvents))
        .findList();


    // Surplus seat reservations are deactivated at most once per run, and only when at least one
    // newly expired license was found.
    if (!expiredLicensesNotHavingExpirationEvents.isEmpty()) {
      SeatReservationUtil.deactivateSurplusReservations();
    }
    
    for (License license : expiredLicensesNotHavingExpirationEvents) {
      EventRepository.add(EventType.LICENSE_EXPIRE, null, license);
    }

    // The count of events created, equal to the number of newly expired licenses.
    return expiredLicensesNotHavingExpirationEvents.size();
  }
}
