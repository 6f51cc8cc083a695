/*
 * Stores each redeploy report with the token and client it came from, stamped at creation, and
 * answers reporting queries over recent rows. Each windowed query goes through sinceDays, which
 * appends a created_at cut-off a given number of days before now and reads back a single aggregate
 * row.
 */
package models;

import com.avaje.ebean.Ebean;
import com.avaje.ebean.SqlRow;
import com.avaje.ebean.annotation.CreatedTimestamp;
import com.talnolio.ls.util.CalendarUtil;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import play.db.ebean.Model;

/**
 * Redeploys a client reported: count and average duration (s).
 */
@Entity
public class Statistics extends KeyedEntity {

  @CreatedTimestamp
  public Date createdAt;

  @ManyToOne
  public AccessToken token;

  @ManyToOne
  public RebelClient rebel;

  public Long redeploys;

  public Long duration;

  private static final Model.Finder<Long, Statistics> find = new Model.Finder<>(Long.class, Statistics.class);

  public static int getTotalCount() {
    return find.findRowCount();
  }

  private static SqlRow sinceDays(String select, int days) {
    // The select must alias the table as s and must have no WHERE of its own, because one is
    // appended here. days is negative to look back, for example -7.
    return Ebean.createSqlQuery(select + " WHERE s.created_at > :since")
        .setParameter("since", CalendarUtil.toDate(CalendarUtil.getNowPlusDays(days)))
        .findUnique();
  }

  public static Long getRedeploysLastWeek() {
    Long redeploys = sinceDays("SELECT SUM(s.redeploys) AS redeploys FROM statistics s", -7).getLong("redeploys");
    // SUM over no rows is SQL NULL, which becomes 0.
    return redeploys == null ? 0L : redeploys;
  }

  /**
   * Hours saved by the redeploys of the last 7 days.
   */
  public static double getTimeSavedLastWeek() {
    // Redeploys times average seconds gives seconds saved: 120 redeploys at 30 s each is 3600 s,
    // or 1.0 hour. With no rows the sum is null and the result is 0.
    Long seconds = sinceDays("SELECT SUM(s.redeploys * s.duration) AS saved FROM statistics s", -7).getLong("saved");
    return seconds == null ? 0 : seconds / 3600.0;
  }

  /**
   * Distinct rebel users that reported redeploys in the last 30 days.
   */
  public static Integer getNumberOfRedeployersLastMonth() {
    // Joins rebel_client to count users rather than clients, so two installations of one user
    // count once. COUNT gives 0, not null, when no rows match.
    return sinceDays("SELECT COUNT(DISTINCT rc.rebel_user_id) AS users FROM statistics s"
        + " JOIN rebel_client rc ON s.rebel_id = rc.id", -30).getInteger("users");
  }

  public void setRedeploys(Long redeploys) {
    this.redeploys = redeploys;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public void setRebel(RebelClient rebel) {
    this.rebel = rebel;
  }

  public void setToken(AccessToken token) {
    this.token = token;
  }
}
