/*
 * Holds a seat that a rebel user takes on an access token, linked to the client that took it, with
 * an active flag and creation and update times that Ebean fills in. At most one active reservation
 * per user and product is expected. findActive detects when that rule is broken, logs it, raises
 * the DetectedUniquenessConstraintViolation flag and still returns the newest reservation.
 * Releasing a seat means deactivate, which keeps the row and clears isActive. getReservedSeatCount
 * counts only active rows for each product.
 */
package models;

import com.avaje.ebean.Ebean;
import com.avaje.ebean.ExpressionList;
import com.avaje.ebean.annotation.ConcurrencyMode;
import com.avaje.ebean.annotation.CreatedTimestamp;
import com.avaje.ebean.annotation.EntityConcurrencyMode;
import com.avaje.ebean.annotation.UpdatedTimestamp;
import com.talnolio.ls.dto.reporting.DetectedUniquenessConstraintViolation;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.PersistenceException;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.db.ebean.Model;

/**
 * A managed seat held by a rebel user on an access token (one per user and product while active).
 */
@Entity
@EntityConcurrencyMode(ConcurrencyMode.NONE)
public class SeatReservation extends KeyedEntity {

  private static final Logger log = LoggerFactory.getLogger(SeatReservation.class);

  @ManyToOne
  public RebelUser rebelUser;

  @ManyToOne
  public RebelClient rebelClient;

  @ManyToOne
  public AccessToken accessToken;

  public boolean isActive;

  @CreatedTimestamp
  public Date reservedAt;

  @UpdatedTimestamp
  public Date updatedAt;

  private static final Model.Finder<Long, SeatReservation> find = new Model.Finder<>(Long.class, SeatReservation.class);

  /**
   * The user's active reservation for the product, or null. On more than one the violation is
   * flagged and the newest is returned.
   */
  public static SeatReservation findActive(RebelUser rebelUser, Product product) {
    // Filters on the token's product, so the one-seat rule applies per product, not per token: a
    // user may hold one active seat for each Product value.
    ExpressionList<SeatReservation> query = find.where().eq("rebelUser", rebelUser).eq("isActive", true)
        .eq("accessToken.product", product);
    try {
      // findUnique gives null when nothing matches and throws PersistenceException when more than
      // one row matches.
      return query.findUnique();
    } catch (PersistenceException e) {
      log.warn("Found more than one active seat reservation for {} and {}", rebelUser, product);
      DetectedUniquenessConstraintViolation.SEAT_RESERVATION.set();
      // In the duplicate case the list holds at least two rows. Sorting by reservedAt descending
      // makes get(0) the most recently reserved one.
      return query.orderBy("reservedAt desc").findList().get(0);
    }
  }

  public static Integer getReservedSeatCount(Product product) {
    // Counts active reservations across all tokens of the product.
    return find.where().eq("isActive", true).eq("accessToken.product", product).findRowCount();
  }

  /**
   * Moves the reservation to another token; returns the number of rows changed.
   */
  public static Integer updateAccessToken(SeatReservation seatReservation, AccessToken accessToken) {
    // Plain SQL bypasses the entity, so @UpdatedTimestamp does not apply and updated_at is set
    // here. The in-memory seatReservation keeps its old accessToken and updatedAt. The result is 1
    // when the row exists and 0 when no row has that id.
    return Ebean.createSqlUpdate("UPDATE seat_reservation SET access_token_id = :tokenId, updated_at = :now WHERE id = :id")
        .setParameter("tokenId", accessToken.getId())
        .setParameter("now", new Date())
        .setParameter("id", seatReservation.getId())
        .execute();
  }

  public void deactivate() {
    setIsActive(false);
    // Saves at once; @UpdatedTimestamp refreshes updatedAt on this save.
    save();
  }

  public RebelUser getRebelUser() {
    return rebelUser;
  }

  public void setRebelUser(RebelUser rebelUser) {
    this.rebelUser = rebelUser;
  }

  public RebelClient getRebelClient() {
    return rebelClient;
  }

  public void setRebelClient(RebelClient rebelClient) {
    this.rebelClient = rebelClient;
  }

  public AccessToken getAccessToken() {
    return accessToken;
  }

  public void setAccessToken(AccessToken accessToken) {
    this.accessToken = accessToken;
  }

  public boolean getIsActive() {
    return isActive;
  }

  public void setIsActive(boolean isActive) {
    this.isActive = isActive;
  }

  public Date getReservedAt() {
    return reservedAt;
  }

  public Date getUpdatedAt() {
    return updatedAt;
  }

  public void setUpdatedAt(Date updatedAt) {
    this.updatedAt = updatedAt;
  }

  @Override
  public String toString() {
    return new ToStringBuilder(this).append("id", getId()).append("isActive", getIsActive())
        .append("reservedAt", getReservedAt()).append("updatedAt", getUpdatedAt()).toString();
  }
}
