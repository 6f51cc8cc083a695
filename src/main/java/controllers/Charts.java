package controllers;

import be.objectify.deadbolt.java.actions.SubjectPresent;

import com.avaje.ebean.Ebean;
import com.avaje.ebean.SqlQuery;
import com.avaje.ebean.SqlRow;
import com.talnolio.ls.enums.ChartType;

import java.util.List;

import models.LicenseServerUser;
import models.Permission;

import org.apache.commons.lang3.StringUtils;

import play.mvc.Result;

import views.html.charts.usageHistory;

/**
 * Analytics: the newest seats and redeploys samples written by the sampler jobs.
 */
public class Charts extends BaseController {

  private static final int MAX_ROWS = 200;

  /**
   * @param p product name to show, or "" for all products
   */
  @SubjectPresent
  public static Result usageHistory(String p) {
    // Same guard as the header's menu entry: either permission opens the page.
    LicenseServerUser user = getCurrentUser();
    if (user == null || !(user.getPermissions().contains(Permission.VIEW_HISTORY) || user.getPermissions().contains(Permission.VIEW_REPORTS))) {
      return redirect(routes.Dashboard.index());
    }
    return ok(usageHistory.render(p, findSamples(ChartType.SEATS_CHART, p), findSamples(ChartType.REDEPLOYS_CHART, p)));
  }

  private static List<SqlRow> findSamples(ChartType chart, String product) {
    boolean all = StringUtils.isEmpty(product);
    SqlQuery query = Ebean.createSqlQuery(
        "SELECT s.created_at, s.value, s.interval, t.product, g.name FROM " + chart.getTableName() + " s"
        + " LEFT JOIN access_token t ON t.id = s.token_id LEFT JOIN access_group g ON g.id = t.group_id"
        + (all ? "" : " WHERE t.product = :product") + " ORDER BY s.created_at DESC, s.interval DESC LIMIT :limit");
    if (!all) {
      query.setParameter("product", product);
    }
    return query.setParameter("limit", MAX_ROWS).findList();
  }
}
