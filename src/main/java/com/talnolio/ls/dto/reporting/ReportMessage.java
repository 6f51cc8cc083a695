package com.talnolio.ls.dto.reporting;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * A usage-reporting message: its properties are filled on first read (fillValues), after the
 * subclass constructors have set their fields.
 */
public abstract class ReportMessage {

  public enum METHOD {
    TRACK("track"), IDENTIFY("identify");

    private final String method;

    METHOD(String method) {
      this.method = method;
    }

    /**
     * The path of the tracking API for this kind of message.
     */
    public String getMethod() {
      return method;
    }
  }

  private Map<String, Object> properties;

  public abstract String getId();

  public abstract String getName();

  public abstract METHOD getMethod();

  protected abstract void fillValues();

  protected void addValue(String key, Object value) {
    getProperties().put(key, value);
  }

  public synchronized Map<String, Object> getProperties() {
    if (properties == null) {
      properties = new HashMap<String, Object>();
      fillValues();
    }
    return properties;
  }

  /**
   * ISO-8601 in UTC without zone, e.g. 2015-03-01T12:30:00.
   */
  public static String toMixpanelTimestamp(Date date) {
    return DateFormatUtils.formatUTC(date, "yyyy-MM-dd'T'HH:mm:ss");
  }
}
