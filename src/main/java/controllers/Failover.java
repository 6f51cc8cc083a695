package controllers;

import com.talnolio.ls.service.FailoverDBExport;
import com.talnolio.ls.service.FailoverManager;

import models.Setting;

import org.apache.commons.lang.StringUtils;

import play.mvc.Result;
import play.mvc.With;

/**
 * Endpoints of the primary server that its failover instance calls through FailoverHttpClient.
 */
@With(FailoverAuthentication.class)
public class Failover extends PrettyController {

  public static Result testConnection() {
    return ok();
  }

  /**
   * The failover reports that it is alive; its URL, when given, becomes this primary's failover URL.
   */
  public static Result answerPrimaryStatusCheck() {
    FailoverManager.getInstance().registerFailoverStatusCheck();
    String failoverUrl = request().getQueryString("failoverUrl");
    if (StringUtils.isNotEmpty(failoverUrl) && !failoverUrl.equals(Setting.getFailoverUrl())) {
      Setting.set(Setting.Key.FAILOVER_URL, failoverUrl);
    }
    return ok();
  }

  public static Result exportDatabase() {
    if (FailoverManager.amIFailover()) {
      return badRequest("A failover server does not export its database.");
    }
    return ok(FailoverDBExport.getSqlToExport());
  }
}
