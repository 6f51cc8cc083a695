/*
 * Manages roles under MANAGE_ROLES: listing, creating, inline renaming, deleting and toggling
 * single permissions. Creation and renaming share saveRole, which checks the name and saves the
 * role. Delete, ajaxUpdate and updatePermission refuse the role named
 * LicenseServerUsers.ADMINISTRATOR, and delete also refuses a role that still has users. The AJAX
 * actions answer JSON on success and plain error text with status 400 otherwise.
 */
package controllers;

import com.talnolio.ls.security.Restrict;

import java.util.ArrayList;
import java.util.List;

import models.Permission;
import models.Role;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.data.DynamicForm;
import play.data.Form;
import play.libs.Json;
import play.mvc.Result;

import views.html.permissions.create;
import views.html.permissions.index;

/**
 * Roles and their permissions. The Administrator role cannot be changed.
 */
@Restrict(Permission.MANAGE_ROLES)
public class Permissions extends BaseController {

  private static final Logger log = LoggerFactory.getLogger(Permissions.class);

  public static Result index() {
    return ok(index.render(Role.find.all()));
  }

  public static Result create() {
    return ok(create.render(Form.form()));
  }

  public static Result save() {
    DynamicForm form = Form.form().bindFromRequest();
    Role role = new Role();
    // saveRole saves the new role itself; on error nothing is saved and the message is attached to
    // the name field of the re-rendered form.
    String error = saveRole(role, form);
    if (error != null) {
      form.reject("name", error);
      return badRequest(create.render(form));
    }
    log.info("Role {} was created.", role.getName());
    flash("success", "Role created.");
    return redirect(routes.Permissions.index());
  }

  public static Result delete(Long id) {
    Role role = Role.find.byId(id);
    // Refused when the role is unknown, is the Administrator role or is still assigned to any
    // user, so no user is left pointing at a deleted role.
    if (role == null || isAdministrator(role) || !role.getUsers().isEmpty()) {
      flash("error", "This role cannot be removed.");
    } else {
      role.delete();
      log.info("Role {} was deleted.", role.getName());
      flash("success", "Role removed.");
    }
    return redirect(routes.Permissions.index());
  }

  /**
   * Renames and describes a role (inline edit); answers the saved values as JSON, or the error text.
   */
  public static Result ajaxUpdate(Long id) {
    Role role = Role.find.byId(id);
    if (role == null || isAdministrator(role)) {
      return badRequest("This role cannot be changed.");
    }
    // Same name rules as creation; the role's own current name is allowed, so saving an unchanged
    // name succeeds.
    String error = saveRole(role, Form.form().bindFromRequest());
    if (error != null) {
      return badRequest(error);
    }
    return ok(Json.newObject().put("name", role.getName()).put("description", role.getDescription()));
  }

  /**
   * Grants or revokes one permission: form fields id (role id), permission (name) and checked.
   */
  public static Result updatePermission() {
    DynamicForm form = Form.form().bindFromRequest();
    // A missing or non-digit id gives a null role instead of a NumberFormatException.
    Role role = NumberUtils.isDigits(form.get("id")) ? Role.find.byId(Long.valueOf(form.get("id"))) : null;
    Permission permission;
    try {
      // valueOf throws on a null or unknown name; either case becomes null and is answered with
      // 400.
      permission = Permission.valueOf(form.get("permission"));
    } catch (Exception e) {
      permission = null;
    }
    if (role == null || permission == null || isAdministrator(role)) {
      return badRequest("This permission cannot be changed.");
    }
    // Works on a copy: removing first and adding back only when checked keeps one entry, e.g.
    // checking an already granted permission does not add it twice, and unchecking removes it.
    List<Permission> permissions = new ArrayList<Permission>(role.getPermissions());
    permissions.remove(permission);
    if (Boolean.parseBoolean(form.get("checked"))) {
      permissions.add(permission);
    }
    role.setPermissions(permissions);
    role.save();
    // Answers the role's full permission list after the change.
    return ok(Json.toJson(permissions));
  }

  private static boolean isAdministrator(Role role) {
    return LicenseServerUsers.ADMINISTRATOR.equals(role.getName());
  }

  /**
   * Saves the form's name and description into the role when the name is given and no other role has
   * it; otherwise answers the error.
   */
  private static String saveRole(Role role, DynamicForm form) {
    String name = form.get("name");
    // Blank covers null and whitespace-only input.
    if (StringUtils.isBlank(name)) {
      return "Name is required.";
    }
    // The name is trimmed both for this lookup and for storage, so " Dev " and "Dev" count as the
    // same name.
    Role other = Role.find.where().eq("name", name.trim()).findUnique();
    // A new role has a null id, so any match is a conflict; for an existing role, a match on
    // itself is allowed.
    if (other != null && !other.getId().equals(role.getId())) {
      return "A role with this name already exists.";
    }
    role.setName(name.trim());
    role.setDescription(form.get("description"));
    role.save();
    return null;
  }
}
