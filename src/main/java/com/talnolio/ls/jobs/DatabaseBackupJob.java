/*
 * Backs up the database and, when that succeeds, records the new backup in internal storage and
 * deletes the file that was the older backup before the rotation. run and call do the same work;
 * call also returns whether the backup succeeded, and on failure nothing is rotated or deleted.
 */
package com.talnolio.ls.jobs;

import com.talnolio.ls.dto.DatabaseBackupResultDto;
import com.talnolio.ls.service.DatabaseBackupService;

import java.io.File;
import java.util.concurrent.Callable;

import models.InternalStorage;

public class DatabaseBackupJob implements Callable<Boolean>, Runnable {

  private static DatabaseBackupJob instance;
  
  private DatabaseBackupJob() {
  }
  
  public synchronized static DatabaseBackupJob getInstance() {
    if (instance == null) {
      instance = new DatabaseBackupJob();
    }
    
    return instance;
  }
  
  @Override
  public void run() {
    call();
  }

  @Override
  public Boolean call() {
    final DatabaseBackupService service = new DatabaseBackupService();
    final DatabaseBackupResultDto result = service.backupDatabase();
    
    boolean success = result.getResult();
    if (success) {
      removeOldBackup(result.getBackupFilePath());
    }
    
    return success;
  }
  
  private void removeOldBackup(final String newBackup) {
    // The older path must be read before rotateBackups changes the stored backup records.
    String olderBackup = InternalStorage.getOlderBackup();
    
    InternalStorage.rotateBackups(newBackup);
    
    try {
      if (olderBackup != null) {
        // The boolean result of delete is not checked, and a SecurityException is swallowed, so a
        // file that cannot be removed leaves no trace in the log.
        new File(olderBackup).delete();
      }
    } catch (final SecurityException ignore) {}
  }
}
