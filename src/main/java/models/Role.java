/*
 * Stores a named role whose permissions are kept as one comma-separated string of Permission
 * names, turned back into enum values on each read. It implements Deadbolt's role so
 * LicenseServerUser can hand it to authorization checks. The users list is the inverse side of
 * LicenseServerUser.role.
 */
package models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.OneToMany;

import org.apache.commons.lang3.StringUtils;

import play.db.ebean.Model;

/**
 * A named set of permissions given to license server users.
 */
@Entity
public class Role extends KeyedEntity implements be.objectify.deadbolt.core.models.Role {

  public String name;

  public String description;

  /**
   * Permission names, comma separated.
   */
  public String permissionNames;

  @OneToMany(mappedBy = "role")
  public List<LicenseServerUser> users;

  public static Model.Finder<Long, Role> find = new Model.Finder<>(Long.class, Role.class);

  public static String toStringShort(Role role) {
    // Null-safe label for display.
    return role == null ? "none" : role.getName();
  }

  @Override
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public List<LicenseServerUser> getUsers() {
    return users;
  }

  public List<Permission> getPermissions() {
    List<Permission> permissions = new ArrayList<>();
    // defaultString turns a null column into an empty string, which split turns into no elements,
    // so a role without permissions gives an empty list. "VIEW_LICENSES,VIEW_REPORTS" gives two
    // entries. A stored name that is not a Permission constant makes valueOf throw
    // IllegalArgumentException.
    for (String permission : StringUtils.split(StringUtils.defaultString(permissionNames), ',')) {
      permissions.add(Permission.valueOf(permission));
    }
    return permissions;
  }

  public void setPermissions(Collection<Permission> permissions) {
    // join writes each enum's toString, which for Permission is its name, the same form that
    // valueOf reads back.
    this.permissionNames = StringUtils.join(permissions, ',');
  }

  @Override
  public String toString() {
    return "Role[" + getName() + "]";
  }
}
