package models;

/**
 * What a role may do in the UI and the REST API; stored by name with the role.
 */
public enum Permission implements be.objectify.deadbolt.core.models.Permission {
  MANAGE_ACCESS_TOKENS("Manage groups and access tokens"),
  MANAGE_USERS("Manage users"),
  MANAGE_ROLES("Manage roles and permissions"),
  MANAGE_CONFIGURATION("Manage configuration"),
  VIEW_LICENSES("View licenses"),
  VIEW_HISTORY("View history"),
  VIEW_REPORTS("View reports");

  public final String description;

  Permission(String description) {
    this.description = description;
  }

  @Override
  public String getValue() {
    return name();
  }
}
