package com.talnolio.ls.enums;

/**
 * State of the other server of a failover pair.
 */
public enum ServerStatus {
  UP,
  DOWN;

  public boolean isDown() {
    return this == DOWN;
  }
}
