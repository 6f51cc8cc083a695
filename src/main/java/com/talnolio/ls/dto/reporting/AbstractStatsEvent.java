/*
 * Base for events that carry the shared statistics snapshot: each constructor copies an
 * IdentifyAndStatsProperties map into the event's properties.
 */
package com.talnolio.ls.dto.reporting;

public abstract class AbstractStatsEvent extends AbstractTrackEvent {

  AbstractStatsEvent() {
    addProps(new IdentifyAndStatsProperties());
  }

  AbstractStatsEvent(IdentifyAndStatsProperties props) {
    addProps(props);
  }

  private void addProps(IdentifyAndStatsProperties props) {
    getProperties().putAll(props.getValues());
  }

  /**
   * The check is case-sensitive: "Mac OS X" gives MacOS, null gives None, and "Linux" or "mac"
   * gives Other.
   */
  public static String getOsType(String os) {
    if (os == null) {
      return "None";
    }
    if (os.contains("Mac")) {
      return "MacOS";
    }
    if (os.contains("Windows")) {
      return "Windows";
    }
    return "Other";

  }
}
