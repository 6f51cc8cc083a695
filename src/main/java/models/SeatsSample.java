package models;

import com.avaje.ebean.Ebean;
import com.avaje.ebean.SqlRow;
import com.talnolio.ls.dto.SeatsSampleDto;
import com.talnolio.ls.util.CalendarUtil;

import java.util.Calendar;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import play.db.ebean.Model;

/**
 * Seats in use on a token at a sample time. interval is the Calendar field of the sample
 * period (12 minute, 11 hour, ...).
 */
@Entity
public class SeatsSample extends KeyedEntity {

  public Date createdAt;

  @ManyToOne
  public AccessToken token;

  public Integer value;

  public int interval;

  public static Model.Finder<Long, SeatsSample> find = new Model.Finder<>(Long.class, SeatsSample.class);

  public static int getTotalCount() {
    return find.findRowCount();
  }

  public static Calendar findNewestSeatsSampleTime() {
    return CalendarUtil.fromDate(Ebean.createSqlQuery("SELECT MAX(created_at) AS newest FROM seats_sample")
        .findUnique().getTimestamp("newest"));
  }

  /**
   * Sum over the group tokens' rows of the newest hour sample; time null and sum 0 when there is none.
   */
  public static SeatsSampleDto getSumOfNewestHourSample() {
    SqlRow row = Ebean.createSqlQuery("SELECT created_at AS sampleTime, SUM(value) AS seatsSum FROM seats_sample"
        + " WHERE interval = :interval AND token_id IN (SELECT id FROM access_token WHERE group_id IS NOT NULL)"
        + " GROUP BY created_at ORDER BY created_at DESC LIMIT 1")
        .setParameter("interval", Calendar.HOUR_OF_DAY)
        .findUnique();
    if (row == null) {
      return new SeatsSampleDto(null, 0);
    }
    return new SeatsSampleDto(CalendarUtil.fromDate(row.getTimestamp("sampleTime")), row.getInteger("seatsSum"));
  }

  public static Integer getMaxSeatsUsedLastWeek(Product product) {
    return getMaxSeatsUsedSince(product, -7);
  }

  public static Integer getMaxSeatsUsedLastMonth(Product product) {
    return getMaxSeatsUsedSince(product, -30);
  }

  /**
   * Largest hourly total of the product in the last days; 0 without samples.
   */
  private static Integer getMaxSeatsUsedSince(Product product, int days) {
    Integer max = Ebean.createSqlQuery("SELECT MAX(value) AS maxSeats FROM seats_sample"
        + " WHERE token_id = :totalTokenId AND interval = :interval AND created_at > :since")
        .setParameter("totalTokenId", AccessToken.getTotalToken(product).getId())
        .setParameter("interval", Calendar.HOUR_OF_DAY)
        .setParameter("since", CalendarUtil.toDate(CalendarUtil.getNowPlusDays(days)))
        .findUnique().getInteger("maxSeats");
    return max == null ? 0 : max;
  }
}
