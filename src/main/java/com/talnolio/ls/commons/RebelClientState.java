package com.talnolio.ls.commons;

/**
 * State of a client installation; CONFIRMED once it has been given a lease.
 */
public enum RebelClientState {
  CONFIRMED
}
