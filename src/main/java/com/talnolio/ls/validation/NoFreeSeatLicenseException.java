package com.talnolio.ls.validation;

/**
 * Thrown when no license seat of the product is free.
 */
public class NoFreeSeatLicenseException extends Exception {
}
