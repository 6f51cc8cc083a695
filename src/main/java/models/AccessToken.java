/*
 * Stores one group's access to one product, with an optional user limit, and also the per-product
 * total token that has no group. getOrCreateTotalToken looks up or creates the total token, and
 * both getTotalToken and fixModel go through it; when several exist, the lowest id wins.
 * countUnusedSeats measures remaining seats by asking SeatReservation or Lease, depending on
 * whether the group uses a managed license. Concurrency mode NONE makes Ebean skip optimistic-lock
 * checks when these rows are updated.
 */
package models;

import com.avaje.ebean.Ebean;
import com.avaje.ebean.annotation.ConcurrencyMode;
import com.avaje.ebean.annotation.CreatedTimestamp;
import com.avaje.ebean.annotation.EntityConcurrencyMode;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.talnolio.licensing.LicenseType;

import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.data.validation.Constraints;
import play.db.ebean.Model;

/**
 * Access of a group to one product, optionally limited to a number of users. A token without a
 * group is the product's "total" token, whose sample rows hold the sums over all tokens.
 */
@Entity
@EntityConcurrencyMode(ConcurrencyMode.NONE)
public class AccessToken extends KeyedEntity {

  private static final Logger log = LoggerFactory.getLogger(AccessToken.class);

  /**
   * Hidden from JSON, so serialising a token does not recurse into its group, whose JSON in turn
   * lists its tokens.
   */
  @JsonIgnore
  @ManyToOne
  public AccessGroup group;

  @Enumerated(EnumType.STRING)
  public Product product;

  /**
   * Defaults to false, so new tokens, including any created total token, stay inactive until set.
   */
  public boolean isActive;

  /**
   * Null means unlimited.
   */
  @Constraints.Min(1)
  @Constraints.Max(999999)
  public Integer maxUsers;

  /**
   * Filled in by Ebean on insert; there is no setter.
   */
  @CreatedTimestamp
  public Date createdAt;

  /**
   * Clients that have used this token.
   */
  @JsonIgnore
  @ManyToMany
  @JoinTable(name = "access_token_rebel_client",
      joinColumns = @JoinColumn(name = "access_token_id"),
      inverseJoinColumns = @JoinColumn(name = "rebel_client_id"))
  public List<RebelClient> rebels;

  private static final Model.Finder<Long, AccessToken> find = new Model.Finder<>(Long.class, AccessToken.class);

  public static AccessToken findById(Long id) {
    return find.fetch("group").where().idEq(id).findUnique();
  }

  /**
   * Users holding an active seat reservation on the token.
   */
  public static Integer findActiveManagedUsersCount(Long tokenId) {
    // Counts seat reservations, not leases; countUnusedSeats uses this for groups with a managed
    // license.
    return Ebean.find(SeatReservation.class).where().eq("isActive", true).eq("accessToken.id", tokenId).findRowCount();
  }

  public static int getActiveAccessTokensCount(LicenseType licenseType) {
    // Filters through the group, on its deleted flag and license type code.
    return find.where().eq("isActive", true).eq("group.isDeleted", false).eq("group.licenseType", licenseType.getCode())
        .findRowCount();
  }

  /**
   * The product's total token; made on first use.
   */
  public static AccessToken getTotalToken(Product product) {
    return getOrCreateTotalToken(product);
  }

  /**
   * synchronized serialises callers within this JVM, so two concurrent first uses do not both
   * insert a total token.
   */
  public static synchronized AccessToken getOrCreateTotalToken(Product product) {
    // Oldest first, so if duplicates exist, every caller gets the same row.
    List<AccessToken> totals = find.where().isNull("group").eq("product", product).orderBy("id").findList();
    if (!totals.isEmpty()) {
      return totals.get(0);
    }
    // A new total token has no group, is inactive and has no user limit.
    AccessToken total = new AccessToken();
    total.setProduct(product);
    total.save();
    return total;
  }

  /**
   * Startup correction: every product has its total token.
   */
  public static void fixModel() {
    int created = 0;
    for (Product product : Product.values()) {
      // Checks before creating, so created counts only products that had no total token.
      if (find.where().isNull("group").eq("product", product).findRowCount() == 0) {
        getOrCreateTotalToken(product);
        created++;
      }
    }
    log.info("AccessToken.fixModel created {} total tokens", created);
  }

  public boolean hasMaxUsersRestriction() {
    return getMaxUsers() != null;
  }

  /**
   * Seats left on the token: reservations count on managed groups, active leases on floating ones.
   */
  public int countUnusedSeats() {
    if (getMaxUsers() == null) {
      // A null limit means unlimited, and MAX_VALUE keeps a check such as countUnusedSeats() > 0
      // true.
      return Integer.MAX_VALUE;
    }
    // The total token has no group, so it falls back to counting active leases.
    boolean managed = getGroup() != null && getGroup().isUsingManagedLicense();
    int used = managed ? findActiveManagedUsersCount(getId()) : Lease.getActiveLeasesCountForToken(getId());
    // Can be negative when usage exceeds the limit; for example, maxUsers 10 with 12 active leases
    // gives -2.
    return getMaxUsers() - used;
  }

  public LicenseType getLicenseType() {
    // Null for the total token, because it has no group.
    return getGroup() == null ? null : LicenseType.fromCode(getGroup().getLicenseType());
  }

  public String getAccessUrl() {
    return getGroup() == null ? null : getGroup().getAccessUrl();
  }

  public AccessGroup getGroup() {
    return group;
  }

  public void setGroup(AccessGroup group) {
    this.group = group;
  }

  public Product getProduct() {
    return product;
  }

  public void setProduct(Product product) {
    this.product = product;
  }

  public boolean getIsActive() {
    return isActive;
  }

  public void setIsActive(boolean isActive) {
    this.isActive = isActive;
  }

  public Integer getMaxUsers() {
    return maxUsers;
  }

  public void setMaxUsers(Integer maxUsers) {
    this.maxUsers = maxUsers;
  }

  public Date getCreatedAt() {
    return createdAt;
  }

  public List<RebelClient> getRebels() {
    return rebels;
  }

  @Override
  public String toString() {
    return new ToStringBuilder(this).append("id", getId()).append("product", getProduct())
        .append("isActive", getIsActive()).append("maxUsers", getMaxUsers()).toString();
  }
}
