/*
 * Stores client leases on access tokens and builds the signed JSON replies that clients receive. A
 * lease is active while expired is false; active() is the base of most lookups and counts, and
 * deleteLease only sets the flag, so ended leases stay in the table. A lease is prepared with
 * prepareOnlineLease or prepareOfflineLease; toLeaseCreateJson signs getId(), so the lease needs
 * an id, and later replies use toLeaseUpdateJson. Both replies sign a ';'-joined string with
 * SHA1withRSA and fresh server randomness. Lookups that expect one row tolerate duplicates by
 * flagging them and returning the newest.
 */
package models;

import com.avaje.ebean.Ebean;
import com.avaje.ebean.ExpressionList;
import com.avaje.ebean.annotation.ConcurrencyMode;
import com.avaje.ebean.annotation.EntityConcurrencyMode;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnolio.licensing.LicenseType;
import com.talnolio.ls.commons.ActivationStore;
import com.talnolio.ls.dto.json.LeaseCreateDto;
import com.talnolio.ls.dto.json.LeaseUpdateDto;
import com.talnolio.ls.dto.reporting.DetectedUniquenessConstraintViolation;
import com.talnolio.ls.util.CalendarUtil;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.PersistenceException;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.db.ebean.Model;
import play.libs.Json;

/**
 * A seat given to a client on an access token. A lease is active until it is expired.
 */
@Entity
@EntityConcurrencyMode(ConcurrencyMode.NONE)
public class Lease extends KeyedEntity {

  private static final Logger log = LoggerFactory.getLogger(Lease.class);

  /**
   * Shared generator for newRandomness.
   */
  private static final SecureRandom random = new SecureRandom();

  @ManyToOne
  public RebelClient rebel;

  @ManyToOne
  public AccessToken token;

  /**
   * LicenseType code.
   */
  public Integer licenseType;

  /**
   * Set to true by prepareOfflineLease and to false by prepareOnlineLease.
   */
  public boolean offline;

  /**
   * Set by deleteLease; every active query filters on it being false.
   */
  public boolean expired;

  public Calendar validFrom;

  public Calendar validUntil;

  public Calendar createdAt;

  public Calendar updatedAt;

  public Date redeployedAt;

  /**
   * Client clock minus server clock, ms.
   */
  public Long timeDifference;

  private static final Model.Finder<Long, Lease> find = new Model.Finder<>(Long.class, Lease.class);

  /**
   * Stamps createdAt when the object is constructed, not when it is saved.
   */
  public Lease() {
    createdAt = Calendar.getInstance();
  }

  private static ExpressionList<Lease> active() {
    // Builds a fresh expression on each call, because an ExpressionList keeps the conditions added
    // to it.
    return find.where().eq("expired", false);
  }

  /**
   * Newest first.
   */
  public static List<Lease> findAllActiveByRebel(Long rebelClientId) {
    return active().eq("rebel.id", rebelClientId).orderBy("id desc").findList();
  }

  public static List<Lease> findAllActive() {
    // Loads client, token and token group in the same query, so reading them does not cost one
    // lazy load per lease.
    return find.fetch("rebel").fetch("token").fetch("token.group").where().eq("expired", false).findList();
  }

  public static Lease findUniqueActiveByRebelClientAndAccessToken(Long rebelClientId, Long tokenId) {
    return findUnique(active().eq("rebel.id", rebelClientId).eq("token.id", tokenId));
  }

  public static Lease findUniqueActiveByRebel(Long rebelClientId) {
    return findUnique(active().eq("rebel.id", rebelClientId));
  }

  public static Lease findActiveByIdAndRebel(Long id, Long rebelClientId) {
    // Returns null unless the lease is active and belongs to the given client.
    return active().idEq(id).eq("rebel.id", rebelClientId).findUnique();
  }

  /**
   * On more than one row the violation is flagged and the newest lease is returned.
   */
  private static Lease findUnique(ExpressionList<Lease> query) {
    try {
      // Ebean's findUnique throws when more than one row matches, and that exception triggers the
      // fallback.
      return query.findUnique();
    } catch (PersistenceException e) {
      log.warn("Found more than one active lease where one was expected");
      DetectedUniquenessConstraintViolation.LEASE.set();
      // Reuses the same query with an ordering added; for example, active leases 7 and 9 for one
      // client give lease 9.
      return query.orderBy("id desc").findList().get(0);
    }
  }

  /**
   * Ends the lease.
   */
  public static void deleteLease(Lease lease) {
    // Soft end: the row is kept, marked expired and stamped with the update time, so the active
    // queries stop seeing it.
    lease.setExpired(true);
    lease.setUpdatedAt(Calendar.getInstance());
    lease.save();
  }

  public static int getTotalCount() {
    return find.findRowCount();
  }

  public static int getActiveLeasesCount(LicenseType licenseType, Product product) {
    // Matches on the lease's own license type code, not the group's, combined with the token's
    // product.
    return active().eq("licenseType", licenseType.getCode()).eq("token.product", product).findRowCount();
  }

  public static Integer getActiveLeasesCountForToken(Long tokenId) {
    return active().eq("token.id", tokenId).findRowCount();
  }

  public static Integer getActiveFloatingLeasesCount() {
    return active().eq("licenseType", LicenseType.LS_FLOATING.getCode()).findRowCount();
  }

  public static int getActiveManagedLeasesCount(Product product) {
    return getActiveLeasesCount(LicenseType.LS_MANAGED, product);
  }

  public static Integer getActiveOfflineLeasesCount(Product product) {
    // Counts only active offline leases, filtered on the token's product.
    return active().eq("offline", true).eq("token.product", product).findRowCount();
  }

  /**
   * Distinct rebel users with a lease on the product used in the last 7 days.
   */
  public static Integer getUniqueActiveUsersLastWeek(Product product) {
    // Counts users through rebel_client, not clients, so two clients of one user count once. It
    // filters on updated_at alone, so expired leases updated within the window count too, and
    // leases whose updated_at was never set do not.
    return Ebean.createSqlQuery("SELECT COUNT(DISTINCT rc.rebel_user_id) AS users FROM lease l"
        + " JOIN rebel_client rc ON l.rebel_id = rc.id JOIN access_token t ON l.token_id = t.id"
        + " WHERE t.product = :product AND l.updated_at > :since")
        .setParameter("product", product)
        .setParameter("since", CalendarUtil.toDate(CalendarUtil.getNowPlusDays(-7)))
        .findUnique().getInteger("users");
  }

  /**
   * Online lease from now for the license type's lease duration, in minutes.
   */
  public void prepareOnlineLease() {
    Calendar now = Calendar.getInstance();
    Calendar until = (Calendar) now.clone();
    // Requires licenseType to be set, because getLicenseType decodes the code. For example, a
    // 60-minute duration at 10:00 gives validFrom 10:00 and validUntil 11:00; the clone keeps the
    // two Calendars independent.
    until.add(Calendar.MINUTE, getLicenseType().getLeaseDuration());
    setOffline(false);
    setValidFrom(now);
    setValidUntil(until);
  }

  public void prepareOfflineLease(int days) {
    setOffline(true);
    setValidFrom(Calendar.getInstance());
    // For example, days = 7 gives a lease ending seven days from now, with validFrom the current
    // time.
    setValidUntil(CalendarUtil.getNowPlusDays(days));
  }

  public JsonNode toLeaseCreateJson(String clientRandomness) {
    String serverRandomness = newRandomness();
    // The order of these parts is part of what is signed, so reordering them changes the signed
    // bytes; the dates are signed as the long values from CalendarUtil.
    byte[] signature = sign(clientRandomness, serverRandomness, Setting.getLsGuid(), getId(), getOffline(),
        CalendarUtil.toLong(getValidFrom()), CalendarUtil.toLong(getValidUntil()));
    // Also needs the token to be set, because the product comes from getToken().
    return Json.toJson(new LeaseCreateDto(getId(), serverRandomness, signature, getOffline(), getValidFrom(),
        getValidUntil(), ActivationStore.loadAndValidate().getCompany(), licenseType, License.getLatestLicenseOrderID(),
        License.getZeroIds(getToken().getProduct())));
  }

  public JsonNode toLeaseUpdateJson() {
    String serverRandomness = newRandomness();
    // The update signature covers only server randomness, server GUID, id and the raw license type
    // code; it has no client randomness and no dates.
    byte[] signature = sign(serverRandomness, Setting.getLsGuid(), getId(), licenseType);
    return Json.toJson(new LeaseUpdateDto(getId(), serverRandomness, signature, licenseType));
  }

  private static String newRandomness() {
    // 130 random bits in base 32, so at most 26 characters.
    return new BigInteger(130, random).toString(32);
  }

  /**
   * SHA1withRSA over the parts joined by ';', with the server's own lease signing key.
   */
  private static byte[] sign(Object... parts) {
    try {
      // A new Signature for each call, because a Signature object holds state between update and
      // sign.
      Signature signature = Signature.getInstance("SHA1withRSA");
      signature.initSign(Setting.getLeaseSigningKey());
      // UTF-8 fixes the byte encoding, whatever the platform default is.
      signature.update(StringUtils.join(parts, ';').getBytes(StandardCharsets.UTF_8));
      return signature.sign();
    } catch (GeneralSecurityException e) {
      // Turns the checked failure into an unchecked one, so both reply builders pass it on to
      // their callers.
      throw new IllegalStateException("Unable to sign lease reply", e);
    }
  }

  public RebelClient getRebel() {
    return rebel;
  }

  public void setRebel(RebelClient rebel) {
    this.rebel = rebel;
  }

  public AccessToken getToken() {
    return token;
  }

  public void setToken(AccessToken token) {
    this.token = token;
  }

  public LicenseType getLicenseType() {
    // Decodes the stored code on every call.
    return LicenseType.fromCode(licenseType);
  }

  public void setLicenseType(Integer licenseType) {
    this.licenseType = licenseType;
  }

  public boolean getOffline() {
    return offline;
  }

  public void setOffline(boolean offline) {
    this.offline = offline;
  }

  public boolean getExpired() {
    return expired;
  }

  public void setExpired(boolean expired) {
    this.expired = expired;
  }

  public Calendar getValidFrom() {
    return validFrom;
  }

  public void setValidFrom(Calendar validFrom) {
    this.validFrom = validFrom;
  }

  public Calendar getValidUntil() {
    return validUntil;
  }

  public void setValidUntil(Calendar validUntil) {
    this.validUntil = validUntil;
  }

  public Calendar getCreatedAt() {
    return createdAt;
  }

  public void setCreatedAt(Calendar createdAt) {
    this.createdAt = createdAt;
  }

  public Calendar getUpdatedAt() {
    return updatedAt;
  }

  public void setUpdatedAt(Calendar updatedAt) {
    this.updatedAt = updatedAt;
  }

  /**
   * The primitive parameter means this setter cannot set the field back to null.
   */
  public void setTimeDifference(long timeDifference) {
    this.timeDifference = timeDifference;
  }

  @Override
  public String toString() {
    return new ToStringBuilder(this).append("id", getId()).append("licenseType", licenseType)
        .append("offline", getOffline()).append("expired", getExpired())
        .append("validFrom", CalendarUtil.toStringWithTime(getValidFrom()))
        .append("validUntil", CalendarUtil.toStringWithTime(getValidUntil())).toString();
  }
}
