package com.talnolio.ls.service;

import com.talnolio.ls.Configuration;
import com.talnolio.ls.enums.ServerStatus;

import models.Setting;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Failover state. A server with a primary URL is a failover: it polls the primary and imports its
 * data. A server with a failover URL is a primary: its failover reports in on each status check.
 */
public class FailoverManager {

  private static final Logger log = LoggerFactory.getLogger(FailoverManager.class);

  /**
   * The failover checks the primary every 60 s; it counts as up while its last check is this recent.
   */
  static final long FAILOVER_CHECK_MAX_AGE_MS = 3 * 60 * 1000L;

  private static final FailoverManager instance = new FailoverManager();

  private volatile ServerStatus primaryStatus;

  private volatile long lastFailoverCheckAt;

  public static FailoverManager getInstance() {
    return instance;
  }

  public static boolean isFailoverEnabled() {
    return Configuration.showFailover() || amIFailover() || doIHaveFailover();
  }

  public static boolean amIFailover() {
    return StringUtils.isNotEmpty(getPrimaryAddress());
  }

  public static boolean doIHaveFailover() {
    return StringUtils.isNotEmpty(getFailoverAddress());
  }

  public static String getPrimaryAddress() {
    return Setting.getPrimaryUrl();
  }

  public static String getFailoverAddress() {
    return Setting.getFailoverUrl();
  }

  public void doCheckPrimaryStatus() {
    primaryStatus = FailoverHttpClient.getInstance().checkPrimaryStatus(getPrimaryAddress());
    log.debug("Primary server status: {}", primaryStatus);
  }

  /**
   * The result of the last primary status check; false before the first check.
   */
  public boolean isPrimaryDownCached() {
    return primaryStatus != null && primaryStatus.isDown();
  }

  public void doImportDataFromPrimary() {
    FailoverHttpClient.getInstance().importDataFromPrimary(getPrimaryAddress());
  }

  /**
   * Called on the primary when its failover checks the primary's status.
   */
  public void registerFailoverStatusCheck() {
    lastFailoverCheckAt = System.currentTimeMillis();
  }

  public boolean isFailoverUp() {
    return System.currentTimeMillis() - lastFailoverCheckAt < FAILOVER_CHECK_MAX_AGE_MS;
  }
}
