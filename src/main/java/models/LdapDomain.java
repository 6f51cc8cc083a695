/*
 * Stores an LDAP directory's name, URL and base DN together with the role its users receive; it is
 * a plain entity with accessors and a public finder.
 */
package models;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import play.db.ebean.Model;

/**
 * An LDAP directory whose users may log in; they get the domain's role.
 */
@Entity
public class LdapDomain extends KeyedEntity {

  public String name;

  /**
   * e.g. ldap://host:389
   */
  public String url;

  public String baseDn;

  /**
   * Many domains can share one role.
   */
  @ManyToOne
  public Role role;

  public static Model.Finder<Long, LdapDomain> find = new Model.Finder<>(Long.class, LdapDomain.class);

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getBaseDn() {
    return baseDn;
  }

  public void setBaseDn(String baseDn) {
    this.baseDn = baseDn;
  }

  public Role getRole() {
    return role;
  }

  public void setRole(Role role) {
    this.role = role;
  }
}
