package com.talnolio.ls.enums;

/**
 * Outcome of a failover server's connection test to its primary.
 */
public enum PrimaryConnectionTestResult {
  OK,
  UNAUTHORIZED,
  FAILED
}
