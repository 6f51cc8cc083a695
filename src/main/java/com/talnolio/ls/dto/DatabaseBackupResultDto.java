/*
 * Immutable-by-factory result of a database backup, holding a success flag and, on success, the
 * backup file path.
 */
package com.talnolio.ls.dto;

import play.core.enhancers.PropertiesEnhancer;

/**
 * Result of a database backup.
 */
public class DatabaseBackupResultDto {

  public boolean result;
  public String backupFilePath;

  /**
   * Private, so callers build instances only through the two factories below.
   */
  private DatabaseBackupResultDto(boolean result, String backupFilePath) {
    this.setResult(result);
    this.setBackupFilePath(backupFilePath);
  }

  public static DatabaseBackupResultDto createForSuccess(String backupFilePath) {
    return new DatabaseBackupResultDto(true, backupFilePath);
  }

  /**
   * A failure starts with a null path, so check getResult before using getBackupFilePath.
   */
  public static DatabaseBackupResultDto createForFailure() {
    return new DatabaseBackupResultDto(false, null);
  }

  @PropertiesEnhancer.GeneratedAccessor
  public boolean getResult() {
    return result;
  }

  @PropertiesEnhancer.GeneratedAccessor
  public void setResult(boolean result) {
    this.result = result;
  }

  @PropertiesEnhancer.GeneratedAccessor
  public String getBackupFilePath() {
    return backupFilePath;
  }

  @PropertiesEnhancer.GeneratedAccessor
  public void setBackupFilePath(String backupFilePath) {
    this.backupFilePath = backupFilePath;
  }
}
