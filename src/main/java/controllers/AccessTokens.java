/*
 * Admin controller for access groups and their tokens, limited to users with the
 * MANAGE_ACCESS_TOKENS permission. Creating and deleting a group persist the change, record an
 * event and clear the failover export cache before redirecting to the groups page. The ajax
 * handlers update settings or names in place and answer with JSON or rendered popups. Regeneration
 * archives the current auth token as an AccessTokenUrl before issuing a new one, and sendToken
 * mails a group URL through the configured mail service.
 */
package controllers;

import com.talnolio.licensing.LicenseType;
import com.talnolio.ls.commons.ActivationStore;
import com.talnolio.ls.security.Restrict;
import com.talnolio.ls.service.FailoverDBExport;
import com.talnolio.ls.util.SeatReservationUtil;
import com.talnolio.ls.util.ValidatorUtil;
import com.talnolio.ls.util.email.MailServiceFactory;
import com.talnolio.ls.util.email.MailServiceNotConfiguredException;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import models.AccessGroup;
import models.AccessToken;
import models.AccessTokenUrl;
import models.EventType;
import models.Lease;
import models.License;
import models.Permission;
import models.Setting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.data.DynamicForm;
import play.data.Form;
import play.data.validation.Constraints;
import play.libs.Json;
import play.mvc.Result;

import repositories.EventRepository;

import views.html.rebel_users.groups;
import views.html.tokens.subnetMaskPopup;
import views.html.tokens.uniqueUsersPopup;

@Restrict(Permission.MANAGE_ACCESS_TOKENS)
public class AccessTokens extends BaseController {

  private static final Logger log = LoggerFactory.getLogger(AccessTokens.class);

  public static Result save() {
    Form<AccessGroup> form = Form.form(AccessGroup.class).bindFromRequest();
    // The license type is checked by hand before hasErrors, so an unknown code shows up as an
    // ordinary field error on the re-rendered page.
    validateLicenseType(form);
    if (form.hasErrors()) {
      return badRequest(groups.render(form, AccessGroup.allActive(), License.isFloatingLicenseUploaded(), License.isManagedLicenseUploaded(), License.getProductsWithUploadedLicenses()));
    }

    AccessGroup grp = form.get();
    grp.generateAuthToken();

    AccessToken newToken = null;
    // Walks the token list backwards so removing an entry does not shift the indexes still to be
    // visited; tokens bound without a product are dropped before saving.
    for (int i = grp.getTokens().size() - 1; i >= 0; i--) {
      AccessToken token = grp.getTokens().get(i);
      newToken = token;
      if (newToken.getProduct() == null) {
        grp.getTokens().remove(token);
      }
    }

    grp.save();

    EventRepository.add(EventType.ACCESS_TOKEN_CREATION, getCurrentUser(), grp);
    log.info("{} was created.", grp.toString());

    // Any change to groups invalidates the cached failover export.
    FailoverDBExport.clearCache();
    return redirect(controllers.routes.RebelUsers.groups());
  }

  private static void validateLicenseType(Form<AccessGroup> form) {
    String licenseType = form.field("licenseType").value();
    // The value must parse as an integer; a parsed code that is not among LicenseType's codes is
    // recorded as a field error.
    if (!LicenseType.getCodes().contains(Integer.valueOf(licenseType))) {
      ValidatorUtil.error(form, "licenseType", "Unknown license type");
    }
  }

  public static Result delete(Long id) {
    AccessGroup atg = AccessGroup.findById(id);
    if (atg == null) {
      flash("error", "Group not found.");
      return redirect(controllers.routes.RebelUsers.groups());
    }

    // Seat reservations of the group are deactivated before the group row is deleted.
    SeatReservationUtil.deactivateReservationsOfGroup(atg);
    atg.delete();

    // The removal event is recorded after deletion, using the group object still held in memory.
    EventRepository.add(EventType.ACCESS_TOKEN_REMOVAL, getCurrentUser(), atg);
    log.info("{} was deleted.", atg.toString());

    flash("success", "Group deleted.");

    FailoverDBExport.clearCache();
    return redirect(controllers.routes.RebelUsers.groups());
  }

  /**
   * Deletes an archived token URL of the kind regenerate creates; unlike delete, it records no
   * event and leaves the failover cache untouched.
   */
  public static Result deleteOldToken(Long id) {
    AccessTokenUrl atg = AccessTokenUrl.find.byId(id);
    if (atg == null) {
      flash("error", "Old Access Token not found.");
      return redirect(controllers.routes.RebelUsers.groups());
    }
    flash("success", "Deactivated Group deleted.");
    atg.delete();
    return redirect(controllers.routes.RebelUsers.groups());
  }

  /**
   * Copies only the subnet mask and each token's active flag and user limit from the form; other
   * bound fields of the group are ignored.
   */
  public static Result ajaxUpdateSettings(Long id) {
    AccessGroup atg = AccessGroup.findById(id);
    if (atg == null) {
      flash("error", "Group not found.");
      return redirect(controllers.routes.RebelUsers.groups());
    }

    Form<AccessGroup> form = Form.form(AccessGroup.class).bindFromRequest();
    log.debug("ajaxUpdateSettings: " + form);
    if (form.hasErrors()) {
      fixErrorMessageForMaxUsers(form);
      return badRequest(form.errorsAsJson());
    }

    AccessGroup formGrp = form.get();
    atg.setSubnetMask(formGrp.getSubnetMask());

    for (AccessToken formToken : formGrp.getTokens()) {
      // Tokens from the form are matched to the stored group's tokens by id.
      AccessToken token = atg.getToken(formToken.getId());
      token.setIsActive(formToken.getIsActive());
      token.setMaxUsers(formToken.getMaxUsers());

      // A null limit means no cap and skips the check. Otherwise the limit must cover current
      // usage, counted as active managed users for managed licenses or as active leases otherwise;
      // e.g. limit 5 with 7 active leases rejects the update.
      if (token.getMaxUsers() != null) {
        Integer inUseCount;
        if (formGrp.isUsingManagedLicense()) {
          inUseCount = AccessToken.findActiveManagedUsersCount(token.getId());
        } else {
          inUseCount = Lease.getActiveLeasesCountForToken(token.getId());
        }
        if (token.getMaxUsers() < inUseCount) {
          form.reject("maxUsers-" + token.getId(), "Limit can't be less than currently active users");
          // Returning here skips atg.save(), so none of this request's changes are persisted.
          return badRequest(form.errorsAsJson());
        }
      }
    }

    atg.save();

    return ok(Json.toJson(atg));
  }

  public static Result ajaxUpdateName(Long id) {
    AccessGroup atg = AccessGroup.findById(id);
    if (atg == null) {
      flash("error", "Group not found.");
      return redirect(controllers.routes.RebelUsers.groups());
    }

    Form<AccessGroup> form = Form.form(AccessGroup.class).bindFromRequest();
    log.debug("ajaxUpdateName: " + form);
    if (form.hasErrors()) {
      fixErrorMessageForMaxUsers(form);
      return badRequest(form.errorsAsJson());
    }

    AccessGroup formGrp = form.get();
    // Saves the new name, then replaces the in-memory name with the chart form only for the JSON
    // response; that second value is not saved.
    atg.setName(formGrp.getName());
    atg.save();
    atg.setName(formGrp.getNameForCharts());
    return ok(Json.toJson(atg));
  }

  /**
   * If the original error message is in a certain format, it means there was an Integer overflow and the error message might be incorrect.
   *
   * This method fixes the error message.
   *
   * @param form bound form from a request
   */
  private static void fixErrorMessageForMaxUsers(Form<AccessGroup> form) {
    // An unparsable Integer arrives as error.invalid.java.lang.Integer. If the raw text still
    // parses as a long, the value was only out of int range, and the message is replaced with a
    // min or max one. Text that is not a number at all fails Long.parseLong and keeps its original
    // message.
    String field = "maxUsers";
    if (form.error(field) != null) {
      for (String msg : form.error(field).messages()) {
        if ("error.invalid.java.lang.Integer".equals(msg)) {
          try {
            String maxUsers = form.data().get(field);
            long parsedValue = Long.parseLong(maxUsers);
            fixErrorMessageForMaxUsersIfTooBigInteger(form, field, parsedValue);
          } catch (Exception e) {
            // just swallow this; not interesting
          }
          // Only the first matching message is handled, because the field's errors get replaced.
          break;
        }
      }
    }
  }

  /**
   * Picks the bound to report from the Min or Max annotation on AccessToken's maxUsers field. For
   * example, 3000000000 takes the Max branch, while -3000000000, at or below Integer.MIN_VALUE,
   * takes the Min branch. If the field or annotation cannot be read, the defaults 1 with error.min
   * or 999999 with error.max are used.
   */
  private static void fixErrorMessageForMaxUsersIfTooBigInteger(Form<AccessGroup> form, String field, long parsedValue) {
    long limit;
    String msg;
    if (parsedValue <= Integer.MIN_VALUE) {
      try {
        Field accessTokenField = AccessToken.class.getDeclaredField(field);
        Constraints.Min minAnnotation = accessTokenField.getAnnotation(Constraints.Min.class);
        limit = minAnnotation.value();
        msg = minAnnotation.message();
      } catch (Exception e) {
        limit = 1;
        msg = "error.min";
      }

    } else {
      try {
        Field accessTokenField = AccessToken.class.getDeclaredField(field);
        Constraints.Max maxAnnotation = accessTokenField.getAnnotation(Constraints.Max.class);
        limit = maxAnnotation.value();
        msg = maxAnnotation.message();
      } catch (Exception e) {
        limit = 999999;
        msg = "error.max";
      }
    }
    // Drops the generic parse error before adding the min or max error with the limit as its
    // message argument.
    form.errors().remove(field);
    form.reject(field, msg, Arrays.<Object>asList(limit));
  }

  public static Result ajaxUniqueUsersPopup(Long id) {
    AccessToken accessToken = AccessToken.findById(id);
    if (accessToken == null) {
      flash("error", "Access Token not found.");
      return redirect(controllers.routes.RebelUsers.groups());
    }

    return ok(uniqueUsersPopup.render(accessToken.getRebels(), accessToken));
  }

  public static Result ajaxIpRestrictionsPopup(Long id) {
    AccessGroup atg = AccessGroup.findById(id);
    if (atg == null) {
      flash("error", "Access Token not found.");
      return redirect(controllers.routes.RebelUsers.groups());
    }

    // Sorts the group's token list in place, newest createdAt first, for display in the popup.
    Collections.sort(atg.getTokens(), new Comparator<AccessToken>() {
      public int compare(AccessToken at1, AccessToken at2) {
        return at2.getCreatedAt().compareTo(at1.getCreatedAt());
      }
    });

    return ok(subnetMaskPopup.render(atg));
  }

  public static Result regenerate(Long id) {
    AccessGroup atg = AccessGroup.findById(id);
    if (atg == null) {
      flash("error", "Access Token not found.");
      return redirect(controllers.routes.RebelUsers.groups());
    }

    DynamicForm form = new DynamicForm().bindFromRequest();
    // The archived URL keeps the group's previous creation time, expires now, and stores the
    // reason from the form. Only then does the group get a new token and a createdAt equal to that
    // expiry, so the archived period and the new one meet without a gap.
    Date newCreatedAt = new Date();

    AccessTokenUrl atu = new AccessTokenUrl();
    atu.setGroup(atg);
    atu.setCreatedAt(atg.getCreatedAt());
    atu.setExpiredAt(newCreatedAt);
    atu.setAuthToken(atg.getAuthToken());
    atu.setReason(form.get("reason"));
    atu.save();

    EventRepository.add(EventType.ACCESS_TOKEN_REGENERATION, getCurrentUser(), atg);
    log.info("{} was regenerated.", atg.toString());

    atg.generateAuthToken();
    atg.setCreatedAt(newCreatedAt);
    atg.save();

    return redirect(controllers.routes.RebelUsers.groups());
  }

  /**
   * Mail setup is checked twice: the settings flag yields an HTML error linking to the setup page,
   * and getService can still throw MailServiceNotConfiguredException, whose message is returned.
   */
  public static Result sendToken() {
    if (!Setting.isMailServiceConfigured()) {
      return badRequest("Mail Service not configured. Please head over to the <a href='" + controllers.routes.SettingsController.smtpIndex().url() + "'>configuration page</a> for setup.");
    }
    final DynamicForm data = Form.form().bindFromRequest();
    final String token = data.get("token");
    final String emails = data.get("email");
    String result = "";
    try {
      // The activation store's email is passed as the administrator contact shown in the mail.
      result = MailServiceFactory.getService().sendAccessToken(emails, token, ActivationStore.loadAndValidate().getEmail());
    } catch (MailServiceNotConfiguredException e) {
      return badRequest(e.getMessage());
    }
    if ("SUCCESS".equals(result)) {
      // An anonymous HashMap subclass with an instance initializer carries the event details; it
      // can read token and emails because both are final locals.
      EventRepository.add(EventType.ACCESS_TOKEN_EMAIL_SENT, getCurrentUser(), new HashMap<String, String>() {
        {
          put("email", emails);
          put("token", token);
        }
      });
      return ok();
    }
    // The address list comes from the request, so it is HTML-escaped before being placed in the
    // HTML error text.
    return badRequest("Failed to send email(s): " + escapeHtml(emails) + ".</br></br>Please head over to the <a href='" + controllers.routes.SettingsController.smtpIndex().url() + "'>configuration page</a> for setup.");
  }

  /**
   * Returns null for null. Escapes the five HTML-special characters; for example, "a<b" becomes
   * "a&lt;b".
   */
  private static String escapeHtml(String text) {
    if (text == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
