/*
 * Writes a snapshot of the embedded H2 database to a timestamped zip under the configured backup
 * directory using H2's BACKUP TO statement run through Ebean. It reports the outcome as a success
 * result carrying the file path or as a failure result, and logs the elapsed time from a stop
 * watch.
 */
package com.talnolio.ls.service;

import com.avaje.ebean.Ebean;
import com.avaje.ebean.SqlUpdate;
import com.talnolio.ls.Configuration;
import com.talnolio.ls.dto.DatabaseBackupResultDto;
import com.talnolio.ls.util.CalendarUtil;
import com.talnolio.ls.util.FileUtil;
import com.talnolio.ls.util.StopWatchUtil;

import java.io.File;
import java.util.Calendar;

import org.apache.commons.lang3.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseBackupService {

  private static final Logger log = LoggerFactory.getLogger(DatabaseBackupService.class);

  public DatabaseBackupResultDto backupDatabase() {
    log.info("Going to perform backup for the H2 local database ..");

    StopWatch sw = StopWatchUtil.createAndStartStopWatch();

    File backupFile = getBackupFile();

    File destDir = backupFile.getParentFile();
    // Creates the target directory and any missing parents; the returned boolean is ignored.
    destDir.mkdirs();

    try {
      SqlUpdate update = Ebean.createSqlUpdate("BACKUP TO '" + backupFile.getAbsolutePath() + "'");

      int result = update.execute();

      log.info("Database backed up into file {} (result was {}).", backupFile.getAbsolutePath(), result);
      log.info("Database backup completed in {} ms.", StopWatchUtil.stopAndGetTime(sw));

      return DatabaseBackupResultDto.createForSuccess(backupFile.getAbsolutePath());
    } catch (Exception e) {
      log.error("Database backup failed! ", e);

      return DatabaseBackupResultDto.createForFailure();
    }
  }

  private File getBackupFile() {
    Calendar now = Calendar.getInstance();
    String timeString = CalendarUtil.toStringWithTimeFileSystemFriendly(now);

    File backupDir = Configuration.getBackupDir();

    FileUtil.prepareDirectory(backupDir);

    String backupDirPath = backupDir.getAbsolutePath();
    // Gives a path like <backupDir>/db-<time>.zip, with the time formatted by CalendarUtil to be
    // valid in file names, so each run gets its own file.
    String backupFilePath = backupDirPath + File.separator + "db-" + timeString + ".zip";
    File backupFile = new File(backupFilePath);
    return backupFile;
  }

}
