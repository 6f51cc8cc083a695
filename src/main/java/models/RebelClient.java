/*
 * Records one client installation of a rebel user: its IP, version, reported state and last
 * activity, keyed by its installation GUID. A lookup by GUID takes the row with the highest id, so
 * a GUID stored more than once resolves to its newest row. State changes go through updateState,
 * which saves at once. The active lease is not stored here; it is queried from Lease by this row's
 * id on each call.
 */
package models;

import com.avaje.ebean.annotation.ConcurrencyMode;
import com.avaje.ebean.annotation.EntityConcurrencyMode;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.talnolio.ls.commons.RebelClientState;

import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.ManyToOne;

import org.apache.commons.lang.builder.ToStringBuilder;

import play.db.ebean.Model;

/**
 * One client installation (identified by its GUID) of a rebel user.
 */
@Entity
@EntityConcurrencyMode(ConcurrencyMode.NONE)
public class RebelClient extends KeyedEntity {

  public String username;

  @ManyToOne
  public RebelUser rebelUser;

  public String ip;

  public String version;

  public String installationGuid;

  @Enumerated(EnumType.STRING)
  public RebelClientState state;

  public Date lastActiveAt;

  public static Model.Finder<Long, RebelClient> find = new Model.Finder<>(Long.class, RebelClient.class);

  public static RebelClient findByGUID(String guid) {
    // Sorting by id descending and taking the first row copes with duplicate GUIDs, where a unique
    // lookup would throw. No match gives null.
    List<RebelClient> clients = find.where().eq("installationGuid", guid).orderBy("id desc").findList();
    return clients.isEmpty() ? null : clients.get(0);
  }

  public static int getUniqueRebelsCount() {
    // Counts every client row, not distinct rebel users, so a user with two installations counts
    // twice.
    return find.findRowCount();
  }

  public void updateState(RebelClientState state) {
    setState(state);
    // Saving here also writes any other unsaved change made to this client.
    save();
  }

  /**
   * The client's newest unexpired lease, or null.
   */
  @JsonIgnore
  public Lease getActiveLease() {
    // Takes the first entry of Lease.findAllActiveByRebel, so which lease this is depends on that
    // method's order. @JsonIgnore keeps this query from running during JSON serialization.
    List<Lease> leases = Lease.findAllActiveByRebel(getId());
    return leases.isEmpty() ? null : leases.get(0);
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public RebelUser getRebelUser() {
    return rebelUser;
  }

  public void setRebelUser(RebelUser rebelUser) {
    this.rebelUser = rebelUser;
  }

  public String getIp() {
    return ip;
  }

  public void setIp(String ip) {
    this.ip = ip;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getInstallationGuid() {
    return installationGuid;
  }

  public void setInstallationGuid(String installationGuid) {
    this.installationGuid = installationGuid;
  }

  public RebelClientState getState() {
    return state;
  }

  public void setState(RebelClientState state) {
    this.state = state;
  }

  public Date getLastActiveAt() {
    return lastActiveAt;
  }

  public void setLastActiveAt(Date lastActiveAt) {
    this.lastActiveAt = lastActiveAt;
  }

  @Override
  public String toString() {
    // Leaves out rebelUser, state and lastActiveAt, so logging a client never loads the related
    // user.
    return new ToStringBuilder(this).append("id", getId()).append("username", getUsername()).append("ip", getIp())
        .append("version", getVersion()).append("guid", getInstallationGuid()).toString();
  }
}
