package com.talnolio.licensing;

/**
 * A licence container that cannot be read, or whose signature does not verify.
 */
public class LicenseFileException extends Exception {

  public LicenseFileException(String message) {
    super(message);
  }

  public LicenseFileException(String message, Throwable cause) {
    super(message, cause);
  }
}
