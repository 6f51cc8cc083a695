package models;

import com.avaje.ebean.annotation.CreatedTimestamp;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import play.db.ebean.Model;

/**
 * A row of the event history: what happened, who did it (null for the server itself), and to what.
 */
@Entity
public class Event extends KeyedEntity {

  @Enumerated(EnumType.STRING)
  public EventType type;

  /**
   * Id of the entity the event is about, if any.
   */
  public Long referenceId;

  public String userEmail;

  @Column(length = 4000)
  public String payload;

  @CreatedTimestamp
  public Date createdAt;

  public static Model.Finder<Long, Event> find = new Model.Finder<>(Long.class, Event.class);

  public EventType getType() {
    return type;
  }

  public void setType(EventType type) {
    this.type = type;
  }

  public Long getReferenceId() {
    return referenceId;
  }

  public void setReferenceId(Long referenceId) {
    this.referenceId = referenceId;
  }

  public String getUserEmail() {
    return userEmail;
  }

  public void setUserEmail(String userEmail) {
    this.userEmail = userEmail;
  }

  public String getPayload() {
    return payload;
  }

  public void setPayload(String payload) {
    this.payload = payload;
  }

  public Date getCreatedAt() {
    return createdAt;
  }
}
