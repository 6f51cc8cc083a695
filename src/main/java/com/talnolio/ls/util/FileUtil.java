package com.talnolio.ls.util;

import java.io.File;

public class FileUtil {

  /**
   * Creates the directory (and its parents) when missing; throws when it is no writable directory.
   */
  public static void prepareDirectory(File dir) {
    if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
      throw new IllegalStateException("Cannot create directory " + dir.getAbsolutePath());
    }
    if (!dir.canWrite()) {
      throw new IllegalStateException("Directory is not writable: " + dir.getAbsolutePath());
    }
  }
}
