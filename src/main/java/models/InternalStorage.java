package models;

import javax.persistence.Entity;

import play.db.ebean.Model;

/**
 * Values the server keeps for itself, one row per name.
 */
@Entity
public class InternalStorage extends KeyedEntity {

  private static final String OLDER_BACKUP = "olderBackup";
  private static final String NEWER_BACKUP = "newerBackup";

  public String name;

  public String value;

  private static final Model.Finder<Long, InternalStorage> find = new Model.Finder<>(Long.class, InternalStorage.class);

  public void setValue(String value) {
    this.value = value;
  }

  private static String get(String name) {
    InternalStorage row = find.where().eq("name", name).findUnique();
    return row == null ? null : row.value;
  }

  private static void set(String name, String value) {
    InternalStorage row = find.where().eq("name", name).findUnique();
    if (row == null) {
      row = new InternalStorage();
      row.name = name;
    }
    row.setValue(value);
    row.save();
  }

  /**
   * The older of the two backups kept, or null.
   */
  public static String getOlderBackup() {
    return get(OLDER_BACKUP);
  }

  /**
   * The newer backup becomes the older one and the new backup the newer one.
   */
  public static synchronized void rotateBackups(String newBackupPath) {
    set(OLDER_BACKUP, get(NEWER_BACKUP));
    set(NEWER_BACKUP, newBackupPath);
  }
}
