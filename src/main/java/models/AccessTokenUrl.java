/*
 * Records a replaced group URL: the old auth token, its group, when it was created and expired,
 * and why it was replaced. It has only setters; rows are read through the public finder.
 */
package models;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import play.db.ebean.Model;

/**
 * A group URL that was replaced, kept with its life time and the reason.
 */
@Entity
public class AccessTokenUrl extends KeyedEntity {

  /**
   * Many history rows can point at one group, one for each replaced URL.
   */
  @ManyToOne
  public AccessGroup group;

  public Date createdAt;

  public Date expiredAt;

  public String authToken;

  public String reason;

  public static Model.Finder<Long, AccessTokenUrl> find = new Model.Finder<>(Long.class, AccessTokenUrl.class);

  public void setGroup(AccessGroup group) {
    this.group = group;
  }

  public void setCreatedAt(Date createdAt) {
    this.createdAt = createdAt;
  }

  public void setExpiredAt(Date expiredAt) {
    this.expiredAt = expiredAt;
  }

  public void setAuthToken(String authToken) {
    this.authToken = authToken;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }
}
