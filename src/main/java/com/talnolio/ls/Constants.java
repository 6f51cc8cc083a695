package com.talnolio.ls;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Interface fields are implicitly public static final; Configuration implements this interface to
 * use the names unqualified.
 */
public interface Constants {

    public final String SYSTEM_PROPERTY_HTTP_ADDRESS                             = "http.address";

    public final String SYSTEM_PROPERTY_HTTP_PORT                                = "http.port";

    public final String SYSTEM_PROPERTY_APPLICATION_CONTEXT                      = "application.context";

    public final String SYSTEM_PROPERTY_HEADLESS                                 = "ls.headless";

    public final String SYSTEM_PROPERTY_IGNORE_DUPLICATE_INSTANCE                = "rebel.ls.ignoreDuplicate";

    /**
     * Read once by Configuration.isLogHttpRequests, so it must be set before the first call.
     */
    public final String SYSTEM_PROPERTY_LOG_JREBEL_REQUEST_HEADERS               = "rebel.ls.logHttpHeaders";

    /**
     * Read on every call to Configuration.showFailover.
     */
    public final String SYSTEM_PROPERTY_SHOW_FAILOVER                            = "rebel.ls.failoverShow";

    /**
     * Read with Boolean.getBoolean, so only the value "true", ignoring case, enables it.
     */
    public final String SYSTEM_PROPERTY_SHOW_LDAP                                = "rebel.ls.enableLdap";

    public final String SYSTEM_PROPERTY_LOG_PERFORMANCE                          = "rebel.ls.logPerformance";

    public final String SYSTEM_PROPERTY_DISABLE_CHARTS_JOBS                      = "rebel.ls.disableChartsJobs";

    public final String SYSTEM_PROPERTY_LOG_FILE                                 = "rebel.ls.logfile";

    public final String SYSTEM_PROPERTY_FORBID_WEB_SHUTDOWN                      = "rebel.ls.forbidWebShutdown";

    public final String SYSTEM_PROPERTY_DB_URL_FULL                              = "db.default.url";

    /**
     * Same key as the literal that Configuration.getDataDirPath reads from Play configuration;
     * change both together.
     */
    public final String SYSTEM_PROPERTY_DATA_DIR                                 = "rebel.ls.dataDir";

    /**
     * Only "false", ignoring case, disables backups; absence means enabled.
     */
    public final String SYSTEM_PROPERTY_BACKUP_ENABLED                           = "rebel.ls.backup";

    /**
     * Overrides the default backup directory under the data directory.
     */
    public final String SYSTEM_PROPERTY_BACKUP_DIR                               = "rebel.ls.backup.dir";

    public final String SYSTEM_PROPERTY_ENABLE_DEPRECATED_REST_APIS              = "rebel.ls.enableDeprecatedRestApis";

    /**
     * Looked up in the Play application configuration, not System properties, by
     * Configuration.getDatabaseFilePath, which appends the H2 file suffix.
     */
    public final String SYSTEM_PROPERTY_DB_URL                                   = "rebel.ls.internal.dbUrl";

    public final String SYSTEM_PROPERTY_MAC_VALIDATION_DISABLE                   = "rebel.ls.ignoreMac";

    public final String SYSTEM_PROPERTY_OVERRIDE_HOST                            = "rebel.ls.host";

    /**
     * Checked with Boolean.getBoolean before the stored setting; "true" turns usage reporting off
     * whatever the database holds.
     */
    public final String SYSTEM_PROPERTY_DISABLE_REPORTING                        = "rebel.ls.disableReporting";

    public static final int                             SECURITY_PORT                            = 15359;

    public static final int                             MINIMAL_SEAT_RESERVATION_TIME            = 3600 * 1000;                                                 // 1 h in milliseconds

    public static final int                             MAX_USERS_REMOVE_CHECK_PERIOD            = 30;

    public static final float                          MAX_USER_REMOVE_LIMIT                     = 1F;

    public static final int                             HTTP_ERROR_NOT_FOUND                     = 404;

    /**
     * Fallback for Configuration.getAverageRedeployTime when the stored value is missing or not a
     * number.
     */
    public static final long                            DEFAULT_AVERAGE_REDEPLOY_TIME            = 146L;

    /**
     * These titles are also the elements of the menu lists below, so renaming one changes the
     * matching list entry.
     */
    public static final String                          SECTION_DASHBOARD                        = "Dashboard";
    public static final String                          SECTION_LICENSES                         = "Licenses";
    public static final String                          SECTION_HELP_AND_SUPPORT                 = "Help & Support";

    public static final String                          SECTION_ANALYTICS_SEATS_IN_USE           = "Seats in Use";
    public static final String                          SECTION_ANALYTICS_TIME_SAVED             = "Time Saved";
    public static final String                          SECTION_ANALYTICS_COMPOSITE_VIEW           = "Composite View";
    public static final String                          SECTION_ANALYTICS_ROI            = "ROI";
    public static final String                          SECTION_ANALYTICS_EVENTS_HISTORY         = "Events History";

    public static final String                         SECTION_CONFIGURATION_USERS               = "Users";
    public static final String                         SECTION_CONFIGURATION_PERMISSIONS         = "Permissions";
    public static final String                         SECTION_CONFIGURATION_LDAP                = "LDAP";
    public static final String                         SECTION_CONFIGURATION_MAIL_SERVICE        = "Mail Service";
    public static final String                         SECTION_CONFIGURATION_FAILOVER            = "Failover";
    public static final String                         SECTION_CONFIGURATION_IP_RESTRICTIONS           = "IP Restrictions";
    public static final String                         SECTION_CONFIGURATION_MISC_SETTINGS           = "Miscellaneous Settings";
    public static final String                         SECTION_CONFIGURATION_USER_PROFILE       = "User Profile";
    public static final String                         SECTION_CONFIGURATION_DATABASE_BACKUP    = "Database Backup";

    public static final String                          SECTION_UAG_GROUPS                       = "groups";
    public static final String                          SECTION_UAG_USERS                        = "users";
    public static final String                          SECTION_UAG_REBEL_CLIENT                 = "rebel client";

    /**
     * Lists.newArrayList returns a mutable ArrayList shared through this constant, so a change
     * made through any reference is seen by every user. Element order is argument order.
     */
    public static final List<String>                    ANALYTICS_MENU_SECTION_NAMES                 = Lists.newArrayList(SECTION_ANALYTICS_SEATS_IN_USE,
                                                                                                                               SECTION_ANALYTICS_TIME_SAVED,
                                                                                                                               SECTION_ANALYTICS_COMPOSITE_VIEW,
                                                                                                                               SECTION_ANALYTICS_ROI,
                                                                                                                               SECTION_ANALYTICS_EVENTS_HISTORY);

    /**
     * Holds only the groups and users sections; SECTION_UAG_REBEL_CLIENT is not included.
     */
    public static final List<String>                    USERS_AND_GROUPS_MENU_SECTION_NAMES                 = Lists.newArrayList(
                                                                                                                               SECTION_UAG_GROUPS,
                                                                                                                               SECTION_UAG_USERS);

    /**
     * Nine configuration sections in argument order. The list itself includes LDAP and Failover
     * unconditionally and does not consult showLdap or showFailover.
     */
    public static final List<String>                    CONFIGURATION_MENU_SECTION_NAMES         = Lists.newArrayList(SECTION_CONFIGURATION_USERS,
                                                                                                                               SECTION_CONFIGURATION_PERMISSIONS,
                                                                                                                               SECTION_CONFIGURATION_LDAP,
                                                                                                                               SECTION_CONFIGURATION_MAIL_SERVICE,
                                                                                                                               SECTION_CONFIGURATION_FAILOVER,
                                                                                                                               SECTION_CONFIGURATION_IP_RESTRICTIONS,
                                                                                                                               SECTION_CONFIGURATION_MISC_SETTINGS ,
                                                                                                                               SECTION_CONFIGURATION_USER_PROFILE,
                                                                                                                               SECTION_CONFIGURATION_DATABASE_BACKUP);

}
