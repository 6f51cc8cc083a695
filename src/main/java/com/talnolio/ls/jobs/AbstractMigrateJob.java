/*
 * Base for migration jobs that share a per-instance running flag, start and stop banners, an
 * optional database backup, and logging whose level depends on whether this is a fresh install. A
 * subclass calls startRunning first and goes on only if it returns false; it must then call
 * stopRunning so that later runs are not skipped.
 */
package com.talnolio.ls.jobs;

import com.talnolio.ls.Configuration;
import com.talnolio.ls.dto.DatabaseBackupResultDto;
import com.talnolio.ls.service.DatabaseBackupService;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.Play;

abstract class AbstractMigrateJob implements Runnable {

  protected static final Logger log = LoggerFactory.getLogger(AbstractMigrateJob.class);

  /**
   * Kept per instance, so the guard stops overlapping runs of the same job object only.
   */
  private final AtomicBoolean isRunning = new AtomicBoolean(false);

  /**
   * Returns boolean indicating if a job was already running.
   * 
   * @return Boolean indicating if running was previously started or not
   */
  boolean startRunning() {
    // getAndSet reads and sets in one atomic step, so of two concurrent callers only one sees
    // false and goes ahead.
    boolean previousStatus = this.isRunning.getAndSet(true);
    if (previousStatus) {
      info("Another instance of {} job already running! Skipping!", this.getClass()); 
    }

    return previousStatus;
  }
  
  void stopRunning() {
    this.isRunning.set(false);
  }
  
  void printStartBanner(String version, boolean isStart) {
    String status = isStart ? "STARTING" : "CONTINUING";
    info("\n" +
       "=================================================================================== \n" +
       "==         " + status + " DATABASE CONVERSIONS FOR UPGRADE TO VERSION " + version + " \n" +
       "==  \n" +
       "==  This could take some time (up to a couple of hours of work " + 
                                                          "on the background) \n" +
       "===================================================================================");
  }

  void performDbBackup() {
    // Backup is skipped entirely in test mode; a failed backup only logs a warning and the
    // migration carries on.
    if (!Play.isTest()) {
      final DatabaseBackupService backupService = new DatabaseBackupService();
      final DatabaseBackupResultDto result = backupService.backupDatabase();
      if (result.getResult()) {
        info("Your database is now successfully backed up!");
      } else {
        log.warn("WARNING! Backing up your database FAILED!");
      }
    }
  }
  
  void printStopBanner(String version) {
    info("\n" +
         "=================================================================================== \n" +
         "==         DONE DATABASE CONVERSIONS FOR UPGRADE TO VERSION " + version + " \n" + 
         "=================================================================================== \n");
  }
  
  /**
   * On a fresh install these messages go to debug, so no upgrade noise appears at info level.
   */
  protected void info(final String msg, Object... args) {
    if (!Configuration.isFreshInstall()) {
      log.info(msg, args);
    } else {
      log.debug(msg, args);
    }
  }  
}
