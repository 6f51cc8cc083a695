package models;

import com.avaje.ebean.Ebean;
import com.talnolio.ls.util.CalendarUtil;

import java.util.Calendar;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import play.db.ebean.Model;

/**
 * Time saved on a token's redeploys (value, ms) over a sample period; interval as in SeatsSample.
 */
@Entity
public class RedeploysSample extends KeyedEntity {

  public Date createdAt;

  @ManyToOne
  public AccessToken token;

  public Long value;

  public int interval;

  private static final Model.Finder<Long, RedeploysSample> find = new Model.Finder<>(Long.class, RedeploysSample.class);

  public static int getTotalCount() {
    return find.findRowCount();
  }

  public static Calendar findNewestSampleTime() {
    return CalendarUtil.fromDate(Ebean.createSqlQuery("SELECT MAX(created_at) AS newest FROM redeploys_sample")
        .findUnique().getTimestamp("newest"));
  }

  /**
   * Hours saved in total, from the JRebel total token's hour rows.
   */
  public static double getTimeSavedTotal() {
    Long ms = Ebean.createSqlQuery("SELECT SUM(value) AS saved FROM redeploys_sample"
        + " WHERE token_id = :totalTokenId AND interval = :interval")
        .setParameter("totalTokenId", AccessToken.getTotalToken(Product.JRebel).getId())
        .setParameter("interval", Calendar.HOUR_OF_DAY)
        .findUnique().getLong("saved");
    return ms == null ? 0 : ms / 3600000.0;
  }
}
