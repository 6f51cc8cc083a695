package com.talnolio.ls.validation;

/**
 * Thrown when no seat of the access token is free.
 */
public class NoFreeSeatTokenException extends Exception {
}
