/*
 * Runs the database backup job against a file-based H2 database and checks how it rotates backups.
 * Two empty zip files are recorded in internal storage as the older and newer backup. After one
 * run the older file is deleted, the newer path has moved into the older slot, and one non-empty
 * db-*.zip has been written.
 */
package com.talnolio.ls.jobs;

import static org.junit.Assert.*;

import com.avaje.ebean.Ebean;

import java.io.File;
import java.util.Map;

import models.InternalStorage;

import org.junit.Test;

import support.AppTest;

public class DatabaseBackupJobTest extends AppTest {

  /** H2 backs up only a database kept in files. */
  @Override
  protected Map<String, String> config() {
    Map<String, String> conf = super.config();
    // The database file lives under the test data directory, so the job has files on disk to
    // archive. The parent's configuration is kept and only the URL is replaced.
    conf.put("db.default.url", "jdbc:h2:" + new File(dataDir, "db/db").getAbsolutePath());
    return conf;
  }

  @Test
  public void backupWritesAZipAndDeletesTheOlderOfTheTwoKeptBefore() throws Exception {
    File backups = new File(dataDir, "backup"), older = new File(backups, "older.zip"), newer = new File(backups, "newer.zip");
    backups.mkdirs();
    assertTrue(older.createNewFile() && newer.createNewFile());
    // the state two earlier backups leave
    Ebean.createSqlUpdate("INSERT INTO internal_storage (name, value) VALUES ('olderBackup', :older), ('newerBackup', :newer)")
        .setParameter("older", older.getAbsolutePath()).setParameter("newer", newer.getAbsolutePath()).execute();
    DatabaseBackupJob.getInstance().run();
    assertFalse(older.exists());
    assertEquals(newer.getAbsolutePath(), InternalStorage.getOlderBackup());
    // Only names matching the job's db-*.zip pattern are listed, so the two files made earlier
    // cannot satisfy this check.
    File[] zips = backups.listFiles((dir, name) -> name.startsWith("db-") && name.endsWith(".zip"));
    assertEquals(1, zips.length);
    assertTrue(zips[0].length() > 0);
  }
}
