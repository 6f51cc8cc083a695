/*
 * Builds a display and sorting record for one user from the user and their most recently active
 * client, or from a lease or seat reservation. The private five-argument constructor first runs
 * the user/client constructor and then overrides the last-active label and sort key, sets the seat
 * type and adds one lease entry. `update` can append entries for further reservations, and
 * `compareTo` orders records by that sort key. Equality and hashing use only the id.
 */
package com.talnolio.ls.dto;

import com.talnolio.ls.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import models.AccessToken;
import models.Lease;
import models.RebelClient;
import models.RebelUser;
import models.SeatReservation;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.lang3.StringUtils;

public class RebelUserDto implements Comparable<RebelUserDto> {
  /**
   * One access token as shown for a user. The expiry fields and the offline flag are filled only
   * for an offline lease that has not expired; otherwise they stay null and false.
   */
  public static class LeaseInfo implements Comparable<LeaseInfo> {
    public String group;
    public String product;
    public String expireAt;
    public String expireAtWithTime;

    public boolean isOffline;

    /**
     * The lease may be null, for example when no active lease was found for a reservation, and
     * then only group and product are set.
     */
    public LeaseInfo(AccessToken accessToken, Lease lease) {
      this.group = accessToken.getGroup().getName();
      this.product = accessToken.getProduct().toString();
      if (lease != null) {
        if (lease.getOffline() && !lease.getExpired()) {
          isOffline = true;
          this.expireAt = DateUtil.toUiDateFormat(lease.getValidUntil().getTime());
          this.expireAtWithTime = DateUtil.toUiDateTimeFormat(lease.getValidUntil().getTime());
        }
      }
    }

    @Override
    public int compareTo(LeaseInfo o) {
      // Orders entries alphabetically by the product's string form.
      return this.product.compareTo(o.product);
    }

    public String getGroupForCharts() {
      // Limits the group name to 40 characters including the ellipsis, so a 50-character name
      // becomes its first 37 characters plus "...".
      return StringUtils.abbreviate(group, 40);
    }

    @Override
    public String toString() {
      return new ToStringBuilder(this, ToStringStyle.DEFAULT_STYLE).append("group", group).append("product", product)
          .append("expireAt", expireAt).append("expireAtWithTime", expireAtWithTime).append("isOffline", isOffline)
          .toString();
    }

    public String getGroup() {
      return group;
    }

    public void setGroup(String group) {
      this.group = group;
    }

    public String getProduct() {
      return product;
    }

    public void setProduct(String product) {
      this.product = product;
    }

    public String getExpireAt() {
      return expireAt;
    }

    public void setExpireAt(String expireAt) {
      this.expireAt = expireAt;
    }

    public String getExpireAtWithTime() {
      return expireAtWithTime;
    }

    public void setExpireAtWithTime(String expireAtWithTime) {
      this.expireAtWithTime = expireAtWithTime;
    }

    public boolean getIsOffline() {
      return isOffline;
    }

    public void setIsOffline(boolean isOffline) {
      this.isOffline = isOffline;
    }
  }

  /**
   * Uses the client with the newest last-active time, or none if the user has no clients.
   */
  public RebelUserDto(RebelUser rebelUser) {
    this(rebelUser, getLatest(rebelUser.getRebelClients()));
  }

  /**
   * The sort key starts at 0 so `compareTo` never meets null. A client without a last-active time
   * leaves the key at 0 and the label null. With no client at all, the key is -1, which sorts
   * after every real timestamp.
   */
  public RebelUserDto(RebelUser rebelUser, RebelClient rebelClient) {
    lastActiveAtTime = 0L;
    leases = new ArrayList<LeaseInfo>();
    this.id = rebelUser.getId();
    this.email = rebelUser.getEmail();
    this.isActive = rebelUser.getIsActive();
    this.isHidden = rebelUser.getIsHidden();
    if (rebelClient != null) {
      setName(rebelClient.getUsername());
      setIp(rebelClient.getIp());

      if (rebelClient.getLastActiveAt() != null) {
        setLastActiveAt(DateUtil.toUiDateFormat(rebelClient.getLastActiveAt()));
        setLastActiveAtTime(rebelClient.getLastActiveAt().getTime());
      }
    } else {
      setLastActiveAt("inactive");
      setLastActiveAtTime(-1L);
    }
  }

  /**
   * The client must be non-null because its last-active time is read directly. A non-null
   * reservation update time takes precedence over that time. The label becomes "now" for any
   * unexpired lease, online or offline.
   */
  private RebelUserDto(
      SeatReservation seatReservation, RebelUser rebelUser, RebelClient rebelClient, AccessToken accessToken, Lease lease) {
    this(rebelUser, rebelClient);
    Date lastActiveDate = rebelClient.getLastActiveAt();
    if (seatReservation != null && seatReservation.getUpdatedAt() != null) {
      lastActiveDate = seatReservation.getUpdatedAt();
    }

    String lastActiveAt = lease != null && !lease.getExpired() ? "now" : DateUtil.toUiDateFormat(lastActiveDate);
    this.setLastActiveAt(lastActiveAt);

    // An expired offline lease and any non-offline case both fall back to the date's milliseconds,
    // or 0 when there is no date. An active online lease therefore shows "now" but still sorts by
    // its date.
    if (lease != null && lease.getOffline()) {
      // Long.MAX_VALUE sorts users with an active offline lease first
      this.setLastActiveAtTime(lease.getExpired() ? lastActiveDate == null ? 0L : lastActiveDate.getTime() : Long.MAX_VALUE);
    } else {
      this.setLastActiveAtTime(lastActiveDate == null ? 0L : lastActiveDate.getTime());
    }

    // A reservation always means "managed". Otherwise license type 1 means "managed" and anything
    // else "floating". With neither a reservation nor a lease, the seat type stays null.
    if (seatReservation != null) {
      this.seatType = "managed";
    } else if (lease != null) {
      this.seatType = (lease.licenseType.intValue() == 1) ? "managed" : "floating";
    }
    getLeases().add(new LeaseInfo(accessToken, lease));
  }

  /**
   * A lease-based record has no reservation, so the client's last-active time drives the label and
   * sort key.
   */
  public RebelUserDto(Lease lease) {
    this(null, lease.getRebel().getRebelUser(), lease.getRebel(), lease.getToken(), lease);
  }

  /**
   * The lease is looked up for the reservation's client and token pair and may come back null.
   */
  public RebelUserDto(SeatReservation seatReservation) {
    this(
        seatReservation,
        seatReservation.getRebelUser(),
        seatReservation.getRebelClient(),
        seatReservation.getAccessToken(),
        Lease.findUniqueActiveByRebelClientAndAccessToken(seatReservation.getRebelClient().getId(),
            seatReservation.getAccessToken().getId()));
  }

  /**
   * Keeps the client with the latest last-active time, and a null time loses to any non-null one.
   * Trace for A(null), B(200), C(100): A is taken first, B replaces it because A's time is null,
   * and C stays out because 200 is not less than 100, so B is returned. If every time is null, the
   * last client is returned.
   */
  private static RebelClient getLatest(List<RebelClient> rebels) {
    if (rebels == null || rebels.size() == 0) {
      return null;
    }
    RebelClient latest = null;
    for (RebelClient rebel : rebels) {
      if (latest == null
          || latest.getLastActiveAt() == null
          || (rebel.getLastActiveAt() != null && latest.getLastActiveAt().compareTo(rebel.getLastActiveAt()) < 0)) {
        latest = rebel;
      }
    }
    return latest;
  }

  public boolean hasOfflineLease() {
    for (LeaseInfo lease : this.getLeases()) {
      if (lease.getIsOffline()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Adds another token's lease entry for the same user. The last-active values and seat type are
   * left as they are.
   */
  public void update(SeatReservation seatReservation) {
    this.getLeases().add(
        new LeaseInfo(seatReservation.getAccessToken(), Lease.findUniqueActiveByRebelClientAndAccessToken(seatReservation.getRebelClient()
            .getId(), seatReservation.getAccessToken().getId())));
  }

  @Override
  public int compareTo(RebelUserDto o) {
    // Compares the other record's key against this one, which gives descending order. Active
    // offline leases (`Long.MAX_VALUE`) come first and clientless users (-1) come last.
    return o.lastActiveAtTime.compareTo(this.lastActiveAtTime);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    RebelUserDto rum = (RebelUserDto) o;

    // Only the id counts, so hash-based collections keep one record per user whatever its leases.
    return rum.getId().equals(id);

  }

  @Override
  public int hashCode() {
    return this.getId().hashCode();
  }

  @Override
  public String toString() {
    return new ToStringBuilder(this, ToStringStyle.DEFAULT_STYLE).append("id", id).append("seatType", seatType)
        .append("ip", ip).append("lastActiveAt", lastActiveAt).append("lastActiveAtTime", lastActiveAtTime)
        .append("email", email).append("name", name).append("isActive", isActive).append("leases", leases)
        .toString();
  }

  public String getMailForCharts() {
    // Same 40-character abbreviation as the group name, applied to the email.
    return StringUtils.abbreviate(email, 40);
  }

  public Long id;
  public String seatType;
  public String ip;

  public String lastActiveAt;
  /**
   * Sort key values: -1 means no client, 0 means no known date, `Long.MAX_VALUE` means an active
   * offline lease, and anything else is epoch milliseconds.
   */
  public Long lastActiveAtTime;
  public String email;
  public String name;

  public boolean isActive;
  public List<LeaseInfo> leases;
  public boolean isHidden;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getSeatType() {
    return seatType;
  }

  public void setSeatType(String seatType) {
    this.seatType = seatType;
  }

  public String getIp() {
    return ip;
  }

  public void setIp(String ip) {
    this.ip = ip;
  }

  public String getLastActiveAt() {
    return lastActiveAt;
  }

  public void setLastActiveAt(String lastActiveAt) {
    this.lastActiveAt = lastActiveAt;
  }

  public Long getLastActiveAtTime() {
    return lastActiveAtTime;
  }

  public void setLastActiveAtTime(Long lastActiveAtTime) {
    this.lastActiveAtTime = lastActiveAtTime;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean getIsActive() {
    return isActive;
  }

  public void setIsActive(boolean isActive) {
    this.isActive = isActive;
  }

  public List<LeaseInfo> getLeases() {
    return leases;
  }

  public void setLeases(List<LeaseInfo> leases) {
    this.leases = leases;
  }

  public boolean getIsHidden() {
    return isHidden;
  }

  public void setIsHidden(boolean isHidden) {
    this.isHidden = isHidden;
  }
}
