/*
 * Persists a web UI and REST API user and acts as the Deadbolt subject in authorization checks.
 * Passwords are kept only as BCrypt hashes: setPassword hashes its argument, and authenticate
 * finds the user by email and checks the plain password against that hash. Authorization comes
 * from the single role: getRoles wraps it in a one-element list and getPermissions reads that
 * role's list, both empty when no role is set. The API token is a random UUID with its dashes
 * stripped.
 */
package models;

import be.objectify.deadbolt.core.models.Subject;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import org.mindrot.jbcrypt.BCrypt;

import play.db.ebean.Model;

/**
 * A user of the license server's web UI and REST API.
 */
@Entity
public class LicenseServerUser extends KeyedEntity implements Subject {

  public String email;

  /**
   * BCrypt hash.
   */
  public String password;

  /**
   * REST API token.
   */
  public String token;

  @ManyToOne
  public Role role;

  public Date lastNotifiedAt;

  /**
   * Days before a license expires that this user is mailed; null for no mails.
   */
  public Integer daysBeforeExpirForNotif;

  public static Model.Finder<Long, LicenseServerUser> find = new Model.Finder<>(Long.class, LicenseServerUser.class);

  public static LicenseServerUser findByEmail(String email) {
    // Null when no row has this email. findUnique expects at most one match, so duplicate emails
    // make it throw rather than pick one.
    return find.where().eq("email", email).findUnique();
  }

  /**
   * The user with this email and password, or null.
   */
  public static LicenseServerUser authenticate(String email, String password) {
    LicenseServerUser user = findByEmail(email);
    // Each missing piece (no such user, no stored hash, no password given) returns null before
    // BCrypt is called, so checkpw never receives a null argument.
    if (user == null || user.getPassword() == null || password == null || !BCrypt.checkpw(password, user.getPassword())) {
      return null;
    }
    return user;
  }

  public static int getTotalCount() {
    return find.findRowCount();
  }

  public void generateToken() {
    // A UUID string has 36 characters with four dashes, so removing them leaves 32 hex digits:
    // 1b4e28ba-2fa1-11d2-883f-0016d3cca427 becomes 1b4e28ba2fa111d2883f0016d3cca427. Only the
    // field is changed; the caller must save.
    setToken(UUID.randomUUID().toString().replace("-", ""));
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getPassword() {
    return password;
  }

  /**
   * Stores the BCrypt hash of the given plain text password.
   */
  public void setPassword(String plainPassword) {
    // gensalt makes a new salt on each call, so hashing the same password twice gives different
    // strings. Compare with BCrypt.checkpw, never with equals. Assigning a plain text value to the
    // field directly would make authenticate fail for that user.
    this.password = BCrypt.hashpw(plainPassword, BCrypt.gensalt());
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public Role getRole() {
    return role;
  }

  public void setRole(Role role) {
    this.role = role;
  }

  public Date getLastNotifiedAt() {
    return lastNotifiedAt;
  }

  public void setLastNotifiedAt(Date lastNotifiedAt) {
    this.lastNotifiedAt = lastNotifiedAt;
  }

  public Integer getDaysBeforeExpirForNotif() {
    return daysBeforeExpirForNotif;
  }

  public void setDaysBeforeExpirForNotif(Integer daysBeforeExpirForNotif) {
    this.daysBeforeExpirForNotif = daysBeforeExpirForNotif;
  }

  @Override
  public List<Role> getRoles() {
    // Deadbolt sees at most one role.
    return getRole() == null ? Collections.<Role>emptyList() : Collections.singletonList(getRole());
  }

  @Override
  public List<Permission> getPermissions() {
    return getRole() == null ? Collections.<Permission>emptyList() : getRole().getPermissions();
  }

  @Override
  public String getIdentifier() {
    // Deadbolt tells subjects apart by email, so emails must be unique, which findByEmail also
    // assumes.
    return getEmail();
  }

  @Override
  public String toString() {
    return "LicenseServerUser[id=" + getId() + ", email=" + getEmail() + "]";
  }
}
