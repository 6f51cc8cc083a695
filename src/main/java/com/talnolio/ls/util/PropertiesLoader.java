package com.talnolio.ls.util;

import com.talnolio.ls.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads license-server.properties from the working directory into the System properties, where Play's
 * configuration picks them up, and fills the defaults of the data directory and the database. A value
 * given with -D on the command line wins over the file.
 */
public class PropertiesLoader {

  public static final String PROPERTIES_FILE = "license-server.properties";

  public static void load() {
    File file = new File(PROPERTIES_FILE);
    if (file.isFile()) {
      Properties properties = new Properties();
      try (InputStream in = new FileInputStream(file)) {
        properties.load(in);
      } catch (IOException e) {
        System.err.println("Could not read " + file.getAbsolutePath() + ": " + e);
      }
      for (String key : properties.stringPropertyNames()) {
        setDefault(key, properties.getProperty(key).trim());
      }
    }
    String dataDir = setDefault(Constants.SYSTEM_PROPERTY_DATA_DIR, "data");
    // the same location and user as PasswordResetter's defaults
    String dbUrl = setDefault(Constants.SYSTEM_PROPERTY_DB_URL, dataDir + File.separator + "db" + File.separator + "db");
    setDefault(Constants.SYSTEM_PROPERTY_DB_URL_FULL, "jdbc:h2:" + dbUrl + ";MVCC=TRUE");
    setDefault("db.default.user", "admin");
    setDefault("db.default.password", MiscUtil.f("7061353577307264"));
  }

  private static String setDefault(String key, String value) {
    if (System.getProperty(key) == null) {
      System.setProperty(key, value);
    }
    return System.getProperty(key);
  }
}
