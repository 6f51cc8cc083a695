/*
 * Manages GUI users: under MANAGE_USERS, the users page lists, creates and edits users through the
 * UserForm binding, while any logged-in user can view and change their own profile. Creating a
 * user rejects an existing email and a blank password before saving the user with a fresh token.
 * Updating changes the password only when one is typed and the role only when a matching role is
 * found. Role names resolve through findRole, which UserForm.toUser also uses when it defaults to
 * the Administrator role.
 */
package controllers;

import be.objectify.deadbolt.java.actions.SubjectPresent;

import com.talnolio.ls.security.Restrict;
import com.talnolio.ls.util.ValidatorUtil;

import java.util.Collections;
import java.util.List;

import models.LicenseServerUser;
import models.Permission;
import models.Role;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.data.DynamicForm;
import play.data.Form;
import play.data.validation.Constraints;
import play.data.validation.ValidationError;
import play.mvc.Result;

import views.html.ls_users.edit;
import views.html.ls_users.index;
import views.html.ls_users.profile;

/**
 * License server (GUI) users: the users page and the logged-in user's own profile.
 */
public class LicenseServerUsers extends BaseController {

  private static final Logger log = LoggerFactory.getLogger(LicenseServerUsers.class);

  /**
   * Role name given to a user created without a role; Permissions also uses it to keep this role
   * from being changed or deleted.
   */
  public static final String ADMINISTRATOR = "Administrator";

  @Restrict(Permission.MANAGE_USERS)
  public static Result index() {
    return ok(index.render(Form.form(UserForm.class), LicenseServerUser.find.all()));
  }

  @Restrict(Permission.MANAGE_USERS)
  public static Result save() {
    // Errors are added to the bound form before hasErrors is checked, so a duplicate email, a
    // missing password and the UserForm constraints all show on one re-rendered page.
    Form<UserForm> form = Form.form(UserForm.class).bindFromRequest();
    if (LicenseServerUser.findByEmail(form.field("email").value()) != null) {
      ValidatorUtil.error(form, "email", "User already exists.");
    }
    // UserForm leaves password unconstrained because update treats an empty one as "keep the
    // current password"; creating a user needs one, so it is checked here.
    if (ValidatorUtil.isFieldEmpty(form, "password")) {
      ValidatorUtil.error(form, "password", "This field is required");
    }
    if (form.hasErrors()) {
      return badRequest(index.render(form, LicenseServerUser.find.all()));
    }
    // form.get() is only called once hasErrors is false; the token is generated before the first
    // save, so a user created here is stored with one.
    LicenseServerUser user = form.get().toUser();
    user.generateToken();
    user.save();
    log.info("License server user {} was created.", user.getEmail());
    flash("success", "User added.");
    return redirect(routes.LicenseServerUsers.index());
  }

  @Restrict(Permission.MANAGE_USERS)
  public static Result edit(Long id) {
    LicenseServerUser user = LicenseServerUser.find.byId(id);
    if (user == null) {
      return userNotFound();
    }
    // Only the email and role name are filled in; the password fields stay empty, so the edit page
    // never shows a password.
    UserForm data = new UserForm();
    data.setEmail(user.getEmail());
    data.setRole(user.getRole() == null ? null : user.getRole().getName());
    return ok(edit.render(Form.form(UserForm.class).fill(data), user));
  }

  /**
   * Changes the role, and the password when one is given.
   */
  @Restrict(Permission.MANAGE_USERS)
  public static Result update(Long id) {
    LicenseServerUser user = LicenseServerUser.find.byId(id);
    if (user == null) {
      return userNotFound();
    }
    // The email is bound and must pass Required, but it is never copied to the user, so this
    // action cannot rename a user.
    Form<UserForm> form = Form.form(UserForm.class).bindFromRequest();
    if (form.hasErrors()) {
      return badRequest(edit.render(form, user));
    }
    UserForm data = form.get();
    if (StringUtils.isNotEmpty(data.getPassword())) {
      user.setPassword(data.getPassword());
    }
    // A missing role name, or one that matches no Role, leaves the current role unchanged.
    Role role = findRole(data.getRole());
    if (role != null) {
      user.setRole(role);
    }
    user.save();
    log.info("License server user {} was updated.", user.getEmail());
    flash("success", "User saved.");
    return redirect(routes.LicenseServerUsers.index());
  }

  @SubjectPresent
  public static Result settings() {
    return ok(profile.render(getCurrentUser()));
  }

  /**
   * Saves the days before licence expiry for mail notices (empty: no notices), or makes a new REST
   * API token when "regenerateToken" is posted.
   */
  @SubjectPresent
  public static Result saveSettings() {
    LicenseServerUser user = getCurrentUser();
    DynamicForm data = Form.form().bindFromRequest();
    // Only the presence of the field matters, not its value; a token regeneration leaves the
    // notice days as they are.
    if (data.get("regenerateToken") != null) {
      user.generateToken();
    } else {
      // Blank input is stored as null (no notices). Otherwise only digits, at most four of them,
      // pass: "30" becomes 30, while "-5", "3.5" or "12345" are refused. The length cap keeps
      // Integer.valueOf far from overflow.
      String days = StringUtils.trimToNull(data.get("daysBeforeExpirForNotif"));
      if (days != null && (!StringUtils.isNumeric(days) || days.length() > 4)) {
        flash("error", "Days before expiry must be a number.");
        return redirect(routes.LicenseServerUsers.settings());
      }
      user.setDaysBeforeExpirForNotif(days == null ? null : Integer.valueOf(days));
    }
    user.save();
    flash("success", "Profile saved.");
    return redirect(routes.LicenseServerUsers.settings());
  }

  /**
   * Shared answer of edit and update for an unknown id: an error flash and a redirect to the list
   * instead of a 404.
   */
  private static Result userNotFound() {
    flash("error", "User not found.");
    return redirect(routes.LicenseServerUsers.index());
  }

  /**
   * A null name skips the query; otherwise the role is looked up by exact name, and null is
   * answered when none matches.
   */
  private static Role findRole(String name) {
    return name == null ? null : Role.find.where().eq("name", name).findUnique();
  }

  /**
   * Form bean for create and update; Play binds the public fields and then calls validate for the
   * cross-field rule.
   */
  public static class UserForm {

    /** Also the login of LDAP users, which need not be a mail address. */
    @Constraints.Required
    public String email;

    public String password;

    public String confirmPassword;

    /** Role name; none means Administrator (the first user). */
    public String role;

    /**
     * Null and empty count as equal through defaultString, so leaving both fields blank passes; a
     * mismatch is reported on confirmPassword, and null means no errors.
     */
    public List<ValidationError> validate() {
      if (!StringUtils.defaultString(password).equals(StringUtils.defaultString(confirmPassword))) {
        return Collections.singletonList(new ValidationError("confirmPassword", "Passwords do not match."));
      }
      return null;
    }

    /**
     * Builds an unsaved user. With no role chosen it looks up the Administrator role; if no Role
     * has that name, the user gets a null role.
     */
    public LicenseServerUser toUser() {
      LicenseServerUser user = new LicenseServerUser();
      user.setEmail(email);
      user.setPassword(password);
      user.setRole(findRole(role == null ? ADMINISTRATOR : role));
      return user;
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

    public void setPassword(String password) {
      this.password = password;
    }

    public String getConfirmPassword() {
      return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
      this.confirmPassword = confirmPassword;
    }

    public String getRole() {
      return role;
    }

    public void setRole(String role) {
      this.role = role;
    }
  }
}
