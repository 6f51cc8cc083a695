package com.talnolio.ls;

import com.talnolio.ls.util.MiscUtil;

import java.io.File;

import models.Setting;

import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.Play;

/**
 * Settings load lazily into static fields on first read and are kept for the process lifetime. The
 * synchronized accessors keep each load and update consistent across threads.
 */
public class Configuration implements Constants {

    private static final Logger    log                         = LoggerFactory.getLogger(Configuration.class);

    private static Boolean         forbidOfflineTokens;

    private static Boolean         allowUsageReporting;

    private static Boolean         sendEmailWhenSeatsRunningOut;

    private static Boolean         overrideAverageRedeployTime;

    private static Long            averageRedeployTime;

    private static Boolean         version211MigrationsStarted;

    private static Boolean         version211MigrationsComplete;

    private static Boolean         version3MigrationsComplete;

    private static Boolean         logHttpRequests              = null;

    private static Boolean         logPerformance               = null;

    private static Boolean         disableChartsJobs            = null;

    private static Boolean         freshInstall                 = null;

    /**
     * A null field means not yet loaded; once set it is never reread from storage.
     */
    public static synchronized boolean isOfflineTokensForbidden() {
        if (forbidOfflineTokens == null) {
            forbidOfflineTokens = Setting.getMiscSettings().getForbidOfflineTokens();
        }

        return MiscUtil.toPrimitive(forbidOfflineTokens);
    }

    /**
     * Changes only the cached value, unlike the set...Migrations methods, which also write through
     * Setting.
     */
    public static synchronized void updateOfflineTokensDisallowed(boolean newValue) {
        forbidOfflineTokens = newValue;
    }

    public static synchronized boolean isUsageReportingAllowed() {
        // The system property wins over the stored setting and is checked on every call, even once
        // the cache is filled.
        if (Boolean.getBoolean(SYSTEM_PROPERTY_DISABLE_REPORTING)) {
            return false;
        }

        if (allowUsageReporting == null) {
            allowUsageReporting = Setting.getMiscSettings().getAllowUsageReporting();
        }
        return MiscUtil.toPrimitive(allowUsageReporting);
    }

    public static synchronized void updateUsageReportingAllowed(boolean newValue) {
        allowUsageReporting = newValue;
    }

    public static synchronized boolean isSendEmailWhenSeatsRunningOutEnabled() {
        if (sendEmailWhenSeatsRunningOut == null) {
            sendEmailWhenSeatsRunningOut = Setting.getMiscSettings().getSendEmailWhenSeatsRunningOut();
        }

        return MiscUtil.toPrimitive(sendEmailWhenSeatsRunningOut);
    }

    public static synchronized void updateSendEmailWhenSeatsRunningOut(boolean newValue) {
        sendEmailWhenSeatsRunningOut = newValue;
    }

    public static synchronized boolean isOverrideAverageRedeployTime() {
        if (overrideAverageRedeployTime == null) {
            overrideAverageRedeployTime = Setting.getMiscSettings().getOverrideAverageRedeployTime();
        }
        return MiscUtil.toPrimitive(overrideAverageRedeployTime);
    }

    public static synchronized void updateOverrideAverageRedeployTime(boolean newValue) {
        overrideAverageRedeployTime = newValue;
    }

    public static synchronized long getAverageRedeployTime() {
        if (averageRedeployTime == null) {
            String dbValue = Setting.getMiscSettings().getAverageRedeployTime();
            // A missing or unparsable stored value falls back to the default, e.g. null or "abc"
            // gives 146.
            averageRedeployTime = NumberUtils.toLong(dbValue, DEFAULT_AVERAGE_REDEPLOY_TIME);
        }
        return averageRedeployTime;
    }

    public static synchronized void updateAverageRedeployTime(long newValue) {
        averageRedeployTime = newValue;
    }

    /**
     * Read once, so changing the property later has no effect; an unset property parses as false.
     */
    public static synchronized boolean isLogHttpRequests() {
        if (logHttpRequests == null) {
            String argValue = System.getProperty(SYSTEM_PROPERTY_LOG_JREBEL_REQUEST_HEADERS);
            logHttpRequests = Boolean.parseBoolean(argValue);
        }

        return logHttpRequests;
    }

    public static synchronized boolean isVersion211MigrationsStarted() {
        if (version211MigrationsStarted == null) {
            version211MigrationsStarted = Setting.getVersion211MigrationsStarted();
        }
        return MiscUtil.toPrimitive(version211MigrationsStarted);
    }

    /**
     * The cache is set before the write through Setting, so readers see true even if that write
     * fails.
     */
    public static synchronized void setVersion211MigrationsStarted() {
        version211MigrationsStarted = true;
        Setting.setVersion211MigrationsStarted();
    }

    public static synchronized boolean isVersion211MigrationsComplete() {
        if (version211MigrationsComplete == null) {
            version211MigrationsComplete = Setting.getVersion211MigrationsComplete();
        }
        return MiscUtil.toPrimitive(version211MigrationsComplete);
    }

    public static synchronized void setVersion211MigrationsComplete() {
        version211MigrationsComplete = true;
        Setting.setVersion211MigrationsComplete();
    }

    public static synchronized boolean isVersion3MigrationsComplete() {
        if (version3MigrationsComplete == null) {
            version3MigrationsComplete = Setting.getVersion3MigrationsComplete();
        }
        return MiscUtil.toPrimitive(version3MigrationsComplete);
    }

    public static synchronized void setVersion3MigrationsComplete() {
        version3MigrationsComplete = true;
        Setting.setVersion3MigrationsComplete();
    }

    public static synchronized boolean isLogPerformance() {
        if (logPerformance == null) {
            String argValue = System.getProperty(SYSTEM_PROPERTY_LOG_PERFORMANCE);
            logPerformance = Boolean.parseBoolean(argValue);
        }
        return logPerformance;
    }

    /**
     * Not cached, unlike the other flags, so the property is read on every call.
     */
    public static boolean showFailover() {
        String argValue = System.getProperty(SYSTEM_PROPERTY_SHOW_FAILOVER);
        return Boolean.parseBoolean(argValue);
    }

    public static boolean showLdap() {
        return Boolean.getBoolean(SYSTEM_PROPERTY_SHOW_LDAP);
    }

    public static synchronized boolean isDisableChartsJobs() {
        if (disableChartsJobs == null) {
            String argValue = System.getProperty(SYSTEM_PROPERTY_DISABLE_CHARTS_JOBS);
            disableChartsJobs = Boolean.parseBoolean(argValue);
        }
        return disableChartsJobs;
    }

    public static File getDataDir() {
        String dataDirectoryPath = getDataDirPath();
        // A relative path resolves against the working directory.
        return new File(dataDirectoryPath).getAbsoluteFile();
    }

    private static String getDataDirPath() {
        // The key must match SYSTEM_PROPERTY_DATA_DIR; it is read from Play configuration, not
        // System properties.
        return Play.application().configuration().getString("rebel.ls.dataDir");
    }

    /**
     * Only an explicit "false", in any case, disables backups; unset or any other value leaves
     * them on.
     */
    public static boolean isBackupEnabled() {
        // enabled by default
        return !"false".equalsIgnoreCase(System.getProperty(SYSTEM_PROPERTY_BACKUP_ENABLED));
    }

    public static File getBackupDir() {
        String backupDirPath = System.getProperty(SYSTEM_PROPERTY_BACKUP_DIR);
        // Without an override this is a backup folder under the data directory, e.g. data/backup.
        if (backupDirPath == null) {
            backupDirPath = getDataDirPath() + File.separator + "backup";
        }
        return new File(backupDirPath);
    }

    public static synchronized boolean isFreshInstall() {
        if (freshInstall == null) {
            // True when no first activation time is stored. Computed once, so it stays true for
            // the whole run even after an activation.
            freshInstall = (Setting.getFirstActivationTimeAsMixpanelTimestamp() == null);
        }
        return freshInstall;
    }

    public static String getDatabaseFilePath() {
        // Appends the H2 file suffix to the configured value, e.g. "data/ls" becomes
        // "data/ls.h2.db".
        return Play.application().configuration().getString(SYSTEM_PROPERTY_DB_URL) + ".h2.db";
    }
}
