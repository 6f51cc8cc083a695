/*
 * Checks a licence container in two independent steps. validateSignature verifies the signature
 * over getSignedText and throws on failure. isAllowed checks the Type and Product entries and
 * stores a message that getInvalidityErrorMessage returns afterwards. The static helpers classify
 * a container by its Type and end-date entries without needing a validator instance.
 */
package com.talnolio.licensing.validation;

import com.talnolio.licensing.JRebelToLicenseServer2PublicKey;
import com.talnolio.licensing.LicenseFileException;
import com.talnolio.licensing.UserLicense;

import java.util.Arrays;
import java.util.List;

import models.Product;

/**
 * Checks a licence container: its signature (with the vendor's public key) and whether this
 * server may use it.
 */
public class LicenseValidator {

  /** Licence types this server serves; no type means floating. */
  private static final List<String> ALLOWED_TYPES = Arrays.asList("floating", "enterprise", "managed", "evaluation");

  private final UserLicense license;
  /**
   * Set by each isAllowed call; it is null before the first call and after a call that passes.
   */
  private String invalidityErrorMessage;

  private LicenseValidator(UserLicense license) {
    this.license = license;
  }

  public static LicenseValidator create(UserLicense license) {
    return new LicenseValidator(license);
  }

  public void validateSignature() throws LicenseFileException {
    byte[] signature = license.getSignature();
    // A null signature fails without calling the verifier.
    if (signature == null || !JRebelToLicenseServer2PublicKey.validateSignature(license.getSignedText(), signature)) {
      throw new LicenseFileException("License signature is not valid.");
    }
  }

  public boolean isAllowed() {
    Object type = license.getData().get("Type");
    Object product = license.getData().get("Product");
    // List.contains uses equals, so a Type that is not a String, such as an Integer, is never
    // allowed. The type check runs first, so a container failing both checks gets the type
    // message.
    if (type != null && !ALLOWED_TYPES.contains(type)) {
      invalidityErrorMessage = "This license type cannot be used with the License Server.";
    } else if (product != null && !isProduct(product)) {
      invalidityErrorMessage = "This license is for a product the License Server does not serve.";
    } else {
      invalidityErrorMessage = null;
    }
    return invalidityErrorMessage == null;
  }

  public String getInvalidityErrorMessage() {
    return invalidityErrorMessage;
  }

  public static boolean isEvaluation(UserLicense license) {
    return "evaluation".equals(license.getData().get("Type"));
  }

  public static boolean isManaged(UserLicense license) {
    // Evaluation licences count as managed too.
    return "managed".equals(license.getData().get("Type")) || isEvaluation(license);
  }

  /** A non-evaluation licence without an end date. */
  public static boolean isPerpetual(UserLicense license) {
    return !isEvaluation(license) && license.getData().get("validUntil") == null
        && license.getData().get("limitedUntil") == null;
  }

  /**
   * Compares against enum constant names exactly, so case must match, and a name that is not a
   * String never matches.
   */
  private static boolean isProduct(Object name) {
    for (Product p : Product.values()) {
      if (p.name().equals(name)) {
        return true;
      }
    }
    return false;
  }
}
