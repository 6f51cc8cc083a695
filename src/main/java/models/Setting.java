/*
 * Keeps server-wide settings as name/value text rows, one row per Key name, read and written
 * through static helpers. Every read is a database query. The typed getters parse the text with
 * Boolean.valueOf, Long.valueOf or Integer.valueOf and return null when the row is missing. Values
 * that must not change once made, the server GUID and the lease signing key, go through the
 * synchronized getOrCreate, so concurrent first calls in one JVM get the same value. SMTP and
 * miscellaneous settings are copied key by key into and out of the two holder classes, so a new
 * field needs both its getter and its saver extended.
 */
package models;

import com.talnolio.ls.dto.reporting.ReportMessage;
import com.talnolio.ls.util.ByteUtil;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;

import org.apache.commons.lang3.StringUtils;

import play.db.ebean.Model;

/**
 * Server settings, one row per {@link Key}. Groups of keys are read and written as
 * {@link SmtpSettings} and {@link MiscSettings}.
 */
@Entity
public class Setting extends KeyedEntity {

  /**
   * Each constant's name() is the stored row name, so renaming a constant leaves its stored value
   * behind under the old name.
   */
  public enum Key {
    LS_GUID,
    FIRST_ACTIVATION_TIME,
    LEASE_SIGNING_KEY,
    FAILOVER_URL,
    PRIMARY_URL,
    PRIMARY_SERVER_TOKEN,
    MY_URL,
    IP_RESTRICTION_SUBNETS,
    VERSION_211_MIGRATIONS_STARTED,
    VERSION_211_MIGRATIONS_COMPLETE,
    VERSION_3_MIGRATIONS_COMPLETE,
    LAST_NOTIFICATION_TIMESTAMP_ALL_SEATS_EXHAUSTED,
    LAST_NOTIFICATION_TIMESTAMP_SEATS_EXHAUSTED_SOON,
    USE_ZT_MAIL_SERVICE,
    SMTP_HOST,
    SMTP_PORT,
    SMTP_USERNAME,
    SMTP_PASSWORD,
    SMTP_FROM,
    SMTP_SSL,
    SMTP_TLS,
    FORBID_OFFLINE_TOKENS,
    ALLOW_USAGE_REPORTING,
    SEND_EMAIL_WHEN_SEATS_RUNNING_OUT,
    OVERRIDE_AVERAGE_REDEPLOY_TIME,
    AVERAGE_REDEPLOY_TIME
  }

  /**
   * Outgoing mail server; an empty host means not configured.
   */
  public static class SmtpSettings {
    public String host;
    /**
     * Null when no port was stored.
     */
    public Integer port;
    public String username;
    public String password;
    public String from;
    /**
     * False when unset or stored as anything other than "true".
     */
    public boolean ssl;
    public boolean tls;

    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public Integer getPort() { return port; }
    public void setPort(Integer port) { this.port = port; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public boolean getSsl() { return ssl; }
    public void setSsl(boolean ssl) { this.ssl = ssl; }
    public boolean getTls() { return tls; }
    public void setTls(boolean tls) { this.tls = tls; }
  }

  /**
   * The switches that Configuration caches; null means never set.
   */
  public static class MiscSettings {
    /**
     * Null when never saved, which lets callers choose the default.
     */
    public Boolean forbidOfflineTokens;
    public Boolean allowUsageReporting;
    public Boolean sendEmailWhenSeatsRunningOut;
    public Boolean overrideAverageRedeployTime;
    /**
     * Kept as text; no format is checked here.
     */
    public String averageRedeployTime;

    public Boolean getForbidOfflineTokens() { return forbidOfflineTokens; }
    public void setForbidOfflineTokens(Boolean value) { forbidOfflineTokens = value; }
    public Boolean getAllowUsageReporting() { return allowUsageReporting; }
    public void setAllowUsageReporting(Boolean value) { allowUsageReporting = value; }
    public Boolean getSendEmailWhenSeatsRunningOut() { return sendEmailWhenSeatsRunningOut; }
    public void setSendEmailWhenSeatsRunningOut(Boolean value) { sendEmailWhenSeatsRunningOut = value; }
    public Boolean getOverrideAverageRedeployTime() { return overrideAverageRedeployTime; }
    public void setOverrideAverageRedeployTime(Boolean value) { overrideAverageRedeployTime = value; }
    public String getAverageRedeployTime() { return averageRedeployTime; }
    public void setAverageRedeployTime(String value) { averageRedeployTime = value; }
  }

  public String name;

  /**
   * Values are limited to 4000 characters. The base64 text of a 2048-bit RSA PKCS#8 key, about
   * 1600 characters, fits.
   */
  @Column(length = 4000)
  public String value;

  private static final Model.Finder<Long, Setting> find = new Model.Finder<>(Long.class, Setting.class);

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public static String get(Key key) {
    // findUnique expects one row per name. Null both when the key was never set and when it was
    // stored as null.
    Setting setting = find.where().eq("name", key.name()).findUnique();
    return setting == null ? null : setting.getValue();
  }

  /**
   * Saves in the caller's transaction when there is one.
   */
  public static void set(Key key, Object value) {
    // Updates the existing row in place and creates one only when none exists, so repeated calls
    // keep one row per key.
    Setting setting = find.where().eq("name", key.name()).findUnique();
    if (setting == null) {
      setting = new Setting();
      setting.name = key.name();
    }
    // toString gives forms the typed getters parse back, for example "true" for a Boolean and
    // "12345" for a long. A null value is stored as a null column, which get cannot tell apart
    // from a missing key.
    setting.setValue(value == null ? null : value.toString());
    setting.save();
  }

  private static Boolean getBoolean(Key key) {
    String value = get(key);
    // Boolean.valueOf gives true only for "true", in any letter case; any other text reads as
    // false.
    return value == null ? null : Boolean.valueOf(value);
  }

  private static Long getLong(Key key) {
    String value = get(key);
    // Long.valueOf throws NumberFormatException on text that is not a number.
    return value == null ? null : Long.valueOf(value);
  }

  /**
   * A value made on first read and kept from then on.
   */
  private static synchronized String getOrCreate(Key key, String newValue) {
    // The method is synchronized on the class, so within one JVM only the first caller finds the
    // value missing and stores it. Later callers read what was stored and their newValue is
    // dropped.
    String value = get(key);
    if (value == null) {
      value = newValue;
      set(key, value);
    }
    return value;
  }

  public static String getLsGuid() {
    // A new UUID is made on every call but stored and returned only the first time.
    return getOrCreate(Key.LS_GUID, UUID.randomUUID().toString());
  }

  /**
   * The key that signs lease replies, created with the server's settings on first use.
   */
  public static PrivateKey getLeaseSigningKey() {
    try {
      // This read is outside the lock, so the costly key pair generation is skipped once a key
      // exists.
      String encoded = get(Key.LEASE_SIGNING_KEY);
      if (encoded == null) {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // Generation happens outside the lock, so two first callers may each make a key, but
        // getOrCreate keeps whichever is stored first and both callers decode that one.
        encoded = getOrCreate(Key.LEASE_SIGNING_KEY,
            ByteUtil.bytesToBase64(generator.generateKeyPair().getPrivate().getEncoded()));
      }
      // Turns the stored base64 PKCS#8 bytes back into an RSA private key on every call.
      return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(ByteUtil.base64ToBytes(encoded)));
    } catch (java.security.GeneralSecurityException e) {
      // Checked security exceptions, such as a missing algorithm or a stored value that is not a
      // valid key, become an unchecked IllegalStateException.
      throw new IllegalStateException("Lease signing key unavailable", e);
    }
  }

  public static void updateActivationTime() {
    // Only the first activation is kept; later calls leave the stored milliseconds unchanged.
    if (get(Key.FIRST_ACTIVATION_TIME) == null) {
      set(Key.FIRST_ACTIVATION_TIME, System.currentTimeMillis());
    }
  }

  public static String getFirstActivationTimeAsMixpanelTimestamp() {
    Long time = getLong(Key.FIRST_ACTIVATION_TIME);
    // Null when never activated. Otherwise the stored epoch milliseconds go through
    // ReportMessage's timestamp formatter.
    return time == null ? null : ReportMessage.toMixpanelTimestamp(new Date(time));
  }

  /**
   * Comma separated CIDR blocks; empty when there is no restriction.
   */
  public static List<String> getIpRestrictionSubnets() {
    List<String> subnets = new ArrayList<>();
    for (String subnet : StringUtils.split(StringUtils.defaultString(get(Key.IP_RESTRICTION_SUBNETS)), ',')) {
      if (!subnet.trim().isEmpty()) {
        subnets.add(subnet.trim());
      }
    }
    return subnets;
  }

  public static String getFailoverUrl() {
    return get(Key.FAILOVER_URL);
  }

  public static String getPrimaryUrl() {
    return get(Key.PRIMARY_URL);
  }

  public static String getPrimaryServerToken() {
    return get(Key.PRIMARY_SERVER_TOKEN);
  }

  public static String getMyUrl() {
    return get(Key.MY_URL);
  }

  /**
   * Returns null, not false, when never set.
   */
  public static Boolean getVersion211MigrationsStarted() {
    return getBoolean(Key.VERSION_211_MIGRATIONS_STARTED);
  }

  /**
   * The migration flags are only ever set to true; nothing in this class clears them.
   */
  public static void setVersion211MigrationsStarted() {
    set(Key.VERSION_211_MIGRATIONS_STARTED, true);
  }

  public static Boolean getVersion211MigrationsComplete() {
    return getBoolean(Key.VERSION_211_MIGRATIONS_COMPLETE);
  }

  public static void setVersion211MigrationsComplete() {
    set(Key.VERSION_211_MIGRATIONS_COMPLETE, true);
  }

  public static Boolean getVersion3MigrationsComplete() {
    return getBoolean(Key.VERSION_3_MIGRATIONS_COMPLETE);
  }

  public static void setVersion3MigrationsComplete() {
    set(Key.VERSION_3_MIGRATIONS_COMPLETE, true);
  }

  public static Long getLastNotificationTimestampAllSeatsExhausted() {
    // Epoch milliseconds, or null when no notification has been recorded.
    return getLong(Key.LAST_NOTIFICATION_TIMESTAMP_ALL_SEATS_EXHAUSTED);
  }

  public static void setLastNotificationTimestampAllSeatsExhausted(long timestamp) {
    set(Key.LAST_NOTIFICATION_TIMESTAMP_ALL_SEATS_EXHAUSTED, timestamp);
  }

  public static Long getLastNotificationTimestampSeatsExhaustedSoon() {
    return getLong(Key.LAST_NOTIFICATION_TIMESTAMP_SEATS_EXHAUSTED_SOON);
  }

  public static void setLastNotificationTimestampSeatsExhaustedSoon(long timestamp) {
    set(Key.LAST_NOTIFICATION_TIMESTAMP_SEATS_EXHAUSTED_SOON, timestamp);
  }

  public static SmtpSettings getSmtpSettings() {
    SmtpSettings smtp = new SmtpSettings();
    smtp.host = get(Key.SMTP_HOST);
    String port = get(Key.SMTP_PORT);
    // Integer.valueOf throws NumberFormatException on text that is not a number.
    smtp.port = port == null ? null : Integer.valueOf(port);
    smtp.username = get(Key.SMTP_USERNAME);
    smtp.password = get(Key.SMTP_PASSWORD);
    smtp.from = get(Key.SMTP_FROM);
    // A missing or non-true value reads as false.
    smtp.ssl = Boolean.TRUE.equals(getBoolean(Key.SMTP_SSL));
    smtp.tls = Boolean.TRUE.equals(getBoolean(Key.SMTP_TLS));
    return smtp;
  }

  /**
   * Seven separate saves, one per key; they commit together only inside a caller's transaction.
   */
  public static void saveSmtpSettings(SmtpSettings smtp) {
    set(Key.SMTP_HOST, smtp.host);
    set(Key.SMTP_PORT, smtp.port);
    set(Key.SMTP_USERNAME, smtp.username);
    set(Key.SMTP_PASSWORD, smtp.password);
    set(Key.SMTP_FROM, smtp.from);
    set(Key.SMTP_SSL, smtp.ssl);
    set(Key.SMTP_TLS, smtp.tls);
  }

  public static boolean isSmtpConfigured() {
    // A host made only of whitespace counts as not configured.
    return StringUtils.isNotBlank(get(Key.SMTP_HOST));
  }

  public static boolean isUseZTMailService() {
    return Boolean.TRUE.equals(getBoolean(Key.USE_ZT_MAIL_SERVICE));
  }

  public static boolean isMailServiceConfigured() {
    // Either the built-in mail service flag or an SMTP host is enough.
    return isUseZTMailService() || isSmtpConfigured();
  }

  public static MiscSettings getMiscSettings() {
    MiscSettings misc = new MiscSettings();
    misc.forbidOfflineTokens = getBoolean(Key.FORBID_OFFLINE_TOKENS);
    misc.allowUsageReporting = getBoolean(Key.ALLOW_USAGE_REPORTING);
    misc.sendEmailWhenSeatsRunningOut = getBoolean(Key.SEND_EMAIL_WHEN_SEATS_RUNNING_OUT);
    misc.overrideAverageRedeployTime = getBoolean(Key.OVERRIDE_AVERAGE_REDEPLOY_TIME);
    misc.averageRedeployTime = get(Key.AVERAGE_REDEPLOY_TIME);
    return misc;
  }

  /**
   * Null fields are stored as null values and read back as null.
   */
  public static void saveMiscSettings(MiscSettings misc) {
    set(Key.FORBID_OFFLINE_TOKENS, misc.forbidOfflineTokens);
    set(Key.ALLOW_USAGE_REPORTING, misc.allowUsageReporting);
    set(Key.SEND_EMAIL_WHEN_SEATS_RUNNING_OUT, misc.sendEmailWhenSeatsRunningOut);
    set(Key.OVERRIDE_AVERAGE_REDEPLOY_TIME, misc.overrideAverageRedeployTime);
    set(Key.AVERAGE_REDEPLOY_TIME, misc.averageRedeployTime);
  }
}
