/*
 * Checks how the properties loader merges system properties, the properties file in the working
 * directory, and defaults derived from the data directory. Each test starts with the relevant keys
 * cleared and ends with all system properties restored and the file deleted, so no test leaks
 * settings into another.
 */
package com.talnolio.ls.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PropertiesLoaderTest {

  private static final String[] KEYS = {"rebel.ls.dataDir", "rebel.ls.internal.dbUrl", "db.default.url",
      "db.default.user", "db.default.password", "http.port"};
  private final Properties saved = (Properties) System.getProperties().clone();
  private final File file = new File(PropertiesLoader.PROPERTIES_FILE);

  @Before
  public void clear() {
    for (String key : KEYS) {
      System.clearProperty(key);
    }
  }

  @After
  public void restore() {
    System.setProperties(saved);
    file.delete();
  }

  @Test
  public void commandLineWinsOverFileAndDefaultsFollowTheDataDir() throws Exception {
    FileUtils.writeStringToFile(file, "rebel.ls.dataDir = srv/ls\nhttp.port=8100\n");
    // Set before load, so 9100 must beat the file's 8100.
    System.setProperty("http.port", "9100");
    PropertiesLoader.load();
    assertEquals("9100", System.getProperty("http.port"));
    assertEquals("srv/ls", System.getProperty("rebel.ls.dataDir"));
    // The internal database path is dataDir/db/db with the platform separator, built here from the
    // file's srv/ls.
    String db = "srv/ls" + File.separator + "db" + File.separator + "db";
    assertEquals(db, System.getProperty("rebel.ls.internal.dbUrl"));
    assertEquals("jdbc:h2:" + db + ";MVCC=TRUE", System.getProperty("db.default.url"));
    // Nothing sets user or password, so both fall back to built-in defaults.
    assertEquals("admin", System.getProperty("db.default.user"));
    assertEquals(MiscUtil.f("7061353577307264"), System.getProperty("db.default.password"));
  }

  @Test
  public void withoutFileTheDefaultsMatchPasswordResetter() {
    PropertiesLoader.load();
    assertEquals("data", System.getProperty("rebel.ls.dataDir"));
    assertEquals("jdbc:h2:data" + File.separator + "db" + File.separator + "db;MVCC=TRUE",
        System.getProperty("db.default.url"));
  }
}
