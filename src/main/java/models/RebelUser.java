/*
 * Persisted user entity with static lookups and account state changes. Email lookups can be
 * limited to active rows, and the id lookup survives duplicate ids by flagging a uniqueness
 * violation and returning the newest row. Blocking marks the row inactive and stamps a deletion
 * time. Unblocking first checks that every token tied to the user's active seat reservations still
 * has free license and token seats, then reactivates the row with raw SQL and re-reads it through
 * get. Hiding only saves a flag.
 */
package models;

import com.avaje.ebean.Ebean;
import com.avaje.ebean.ExpressionList;
import com.avaje.ebean.SqlQuery;
import com.avaje.ebean.SqlRow;
import com.avaje.ebean.SqlUpdate;
import com.avaje.ebean.annotation.Transactional;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.talnolio.licensing.LicenseType;
import com.talnolio.ls.dto.reporting.DetectedUniquenessConstraintViolation;
import com.talnolio.ls.validation.NoFreeSeatLicenseException;
import com.talnolio.ls.validation.NoFreeSeatTokenException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.PersistenceException;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.db.ebean.Model;

@Entity
@SuppressWarnings("unused")
public class RebelUser extends KeyedEntity {

  private static final Logger log = LoggerFactory.getLogger(RebelUser.class);

  public String email;

  public boolean isActive;

  public Date createdAt;

  public Date deletedAt;

  public boolean isHidden;

  @JsonIgnore
  @OneToMany
  @JoinColumn(name = "rebel_user_id", nullable = false)
  public List<RebelClient> rebelClients;


  /**
   * Shared by all static queries below.
   */
  private static Model.Finder<Long, RebelUser> find = new Model.Finder<Long, RebelUser>(Long.class, RebelUser.class);

  public static List<RebelUser> findAll() {
    // Ascending created_at, so the oldest user comes first.
    return find.where().setOrderBy("created_at").findList();
  }

  public static RebelUser findByEmail(String email) {
    return findByEmail(email, true);
  }

  /**
   * Same as above but gives you control to select also blocked users
   */
  public static RebelUser findByEmail(String email, boolean onlyActiveUsers) {
    // The one-row cap means several rows with the same email still yield a single user, and
    // nothing here orders which one.
    ExpressionList<RebelUser> query = find.setMaxRows(1).where().eq("email", email);
    if (onlyActiveUsers) {
      query = query.eq("is_active", true);
    }
    return query.findUnique();
  }

  public static RebelUser get(Long rebelUserId) {
    try {
      // Duplicate ids make findUnique throw PersistenceException, which the catch below handles.
      return find.where().idEq(rebelUserId).findUnique();
    } catch (PersistenceException pe) {
      log.warn("WARNING! RebelUser#get(rebelUserId={}) did find a non-unique answer!!", rebelUserId);
      // Records the violation before recovering, so the duplicate is noted even though the caller
      // still gets a user.
      DetectedUniquenessConstraintViolation.REBEL_USER.set();

      // Sorted newest first, so index 0 is the most recently created duplicate.
      List<RebelUser> nonUniqueRebelUsers = find.where().idEq(rebelUserId).setOrderBy("created_at desc").findList();
      // Most recently created duplicate wins
      return nonUniqueRebelUsers.get(0);
    }
  }

  public static Integer findCount() {
    return find.findRowCount();
  }

  @Transactional
  public static RebelUser block(Long rebeluserID) {
    // A soft block: the row stays and is only flagged inactive, with deletedAt set to now.
    RebelUser rebelUser = RebelUser.get(rebeluserID);
    rebelUser.setIsActive(false);
    rebelUser.setDeletedAt(new Date());
    rebelUser.save();
    return rebelUser;
  }

  @Transactional
  public static RebelUser unBlock(Long rebeluserID) throws NoFreeSeatLicenseException, NoFreeSeatTokenException {
    // Only active reservations count, and each returned row carries one access token id.
    SqlQuery accessTokenIdsFromSeatReservations = Ebean.createSqlQuery("SELECT access_token_id from seat_reservation WHERE is_active = true AND rebel_user_id = :rebelUserId");
    accessTokenIdsFromSeatReservations.setParameter("rebelUserId", rebeluserID);
    List<SqlRow> accessTokenIds = accessTokenIdsFromSeatReservations.findList();

    List<AccessToken> tokens = new ArrayList<AccessToken>(accessTokenIds.size());
    for (SqlRow accessTokenId : accessTokenIds) {
      // Ids that no longer resolve to a token are skipped rather than failing the unblock.
      AccessToken accessToken = AccessToken.findById(accessTokenId.getLong("access_token_id"));
      if (accessToken != null) {
        tokens.add(accessToken);
      }
    }

    // Every token is checked before the update, so the first failing token throws and leaves the
    // user blocked.
    for (AccessToken token : tokens) {
      // If the license for the token's group type and product has 0 free seats, this throws
      // NoFreeSeatLicenseException even when the token itself still has unused seats.
      if (License.getFreeSeatsCount(LicenseType.fromCode(token.getGroup().getLicenseType()), token.getProduct()) <= 0) {
        throw new NoFreeSeatLicenseException();
      }
      if (token.countUnusedSeats() <= 0) {
        throw new NoFreeSeatTokenException();
      }
    }

    // Raw SQL rather than save(); it also clears the deletedAt that block set.
    SqlUpdate update = Ebean.createSqlUpdate("UPDATE rebel_user SET is_active = true, deleted_at = null WHERE id = :rebelUserId");
    update.setParameter("rebelUserId", rebeluserID);
    update.execute();
    // Re-read so the caller sees the state the update wrote.
    return RebelUser.get(rebeluserID);
  }


  @Transactional
  public static void hideOrUnhide(long rebelUserId, boolean isHidden) {
    RebelUser user = RebelUser.get(rebelUserId);
    user.setIsHidden(isHidden);
    user.save();
  }


  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public boolean getIsActive() {
    return isActive;
  }

  public void setIsActive(boolean isActive) {
    this.isActive = isActive;
  }

  public boolean getIsHidden() {
    return isHidden;
  }

  public void setIsHidden(boolean isHidden) {
    this.isHidden = isHidden;
  }

  public void setCreatedAt(Date createdAt) {
    this.createdAt = createdAt;
  }

  public void setDeletedAt(Date deletedAt) {
    this.deletedAt = deletedAt;
  }

  public List<RebelClient> getRebelClients() {
    return rebelClients;
  }

  @Override
  public String toString() {
    // rebelClients is left out of the string.
    return new ToStringBuilder(this)
      .append("id", this.getId())
      .append("email", this.email)
      .append("isActive", this.isActive)
      .append("createdAt", this.createdAt)
      .append("deletedAt", this.deletedAt)
      .append("isHidden", this.isHidden)
      .toString();
  }

}
