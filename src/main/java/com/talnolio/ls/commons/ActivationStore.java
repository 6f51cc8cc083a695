package com.talnolio.ls.commons;

import com.talnolio.ls.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import models.LicenseServerUser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.Play;

/**
 * Keeps the activation (who activated the server) in a file in the data directory. Activated =
 * data stored; valid = activated and at least one License Server user exists.
 */
public class ActivationStore {

  private static final Logger log = LoggerFactory.getLogger(ActivationStore.class);

  private static final String FILE_NAME = "activation.properties";
  private static final String[] KEYS = {"firstName", "lastName", "email", "organization"};

  private static volatile ActivationData cached;
  private static volatile boolean valid;
  private static volatile boolean disabledForTest;

  public static boolean isActivated() {
    return load() != null;
  }

  public static boolean isValid() {
    if (!valid && isActivated()) {
      valid = LicenseServerUser.getTotalCount() > 0;
    }
    return valid;
  }

  /**
   * True only after a test called {@link #setDisabledForTest(boolean)}, and only in test mode.
   */
  public static boolean isDisabledForTest() {
    return disabledForTest && Play.isTest();
  }

  /** For tests only: lets requests past the activation gate until {@link #reset()}. */
  public static void setDisabledForTest(boolean disabled) {
    disabledForTest = disabled;
  }

  /**
   * The stored activation; its fields are all null while the server is not activated.
   */
  public static ActivationData loadAndValidate() {
    ActivationData data = load();
    return data != null ? data : new ActivationData(null, null, null, null);
  }

  public static synchronized void store(String firstName, String lastName, String email, String organization)
      throws IOException {
    String[] values = {firstName, lastName, email, organization};
    Properties p = new Properties();
    for (int i = 0; i < KEYS.length; i++) {
      if (values[i] != null) {
        p.setProperty(KEYS[i], values[i]);
      }
    }
    File file = getFile();
    file.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file)) {
      p.store(out, null);
    }
    cached = new ActivationData(firstName, lastName, email, organization);
    log.info("License Server activated for {}", email);
  }

  /**
   * Called when a test application stops: forgets the activation (and deletes its file) and the
   * test switch, so the next test starts unactivated.
   */
  public static synchronized void reset() {
    cached = null;
    valid = false;
    disabledForTest = false;
    if (!getFile().delete() && getFile().exists()) {
      log.warn("Could not delete {}", getFile());
    }
  }

  private static synchronized ActivationData load() {
    File file = getFile();
    if (cached == null && file.isFile()) {
      Properties p = new Properties();
      try (InputStream in = new FileInputStream(file)) {
        p.load(in);
      } catch (IOException e) {
        log.error("Unable to read activation information from " + file, e);
        return null;
      }
      cached = new ActivationData(p.getProperty(KEYS[0]), p.getProperty(KEYS[1]), p.getProperty(KEYS[2]),
          p.getProperty(KEYS[3]));
    }
    return cached;
  }

  private static File getFile() {
    return new File(Configuration.getDataDir(), FILE_NAME);
  }
}
