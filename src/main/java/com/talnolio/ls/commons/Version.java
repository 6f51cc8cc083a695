package com.talnolio.ls.commons;

/**
 * Version of this server and of the client protocol it speaks, and the latest released version
 * as last read by LatestVersionCheckerJob (null while unknown).
 */
public class Version {

  private static final String VERSION = "3.0.0";
  private static final String PROTOCOL_VERSION = "1.1";

  public static volatile String latestVersion;

  public static String getVersion() {
    return VERSION;
  }

  public static String getProtocolVersion() {
    return PROTOCOL_VERSION;
  }

  public static String latestVersion() {
    return latestVersion;
  }

  /** True while the latest version is unknown or is the running one. */
  public static boolean isLatestVersion() {
    return latestVersion == null || latestVersion.isEmpty() || VERSION.equals(latestVersion);
  }
}
