/*
 * Serves the access-group page, the per-tab lists of rebel users, and the MANAGE_ACCESS_TOKENS
 * actions that block, unblock, hide and unhide users and confirm clients, each redirecting back to
 * the tab named by groupId. A tab id outside the three constants falls back to the managed tab.
 * Listing gathers RebelUserDto entries from active leases or seat reservations, keeps those
 * matching the hidden flag, drops duplicates and sorts them. The client-state lookup and the old
 * activation-link notice carry no restriction; amendBlockedUsers updates the table directly with
 * SQL.
 */
package controllers;

import com.avaje.ebean.Ebean;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talnolio.licensing.LicenseType;
import com.talnolio.ls.commons.RebelClientState;
import com.talnolio.ls.dto.RebelUserDto;
import com.talnolio.ls.security.Restrict;
import com.talnolio.ls.validation.NoFreeSeatLicenseException;
import com.talnolio.ls.validation.NoFreeSeatTokenException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import models.AccessGroup;
import models.Lease;
import models.License;
import models.Permission;
import models.Product;
import models.RebelClient;
import models.RebelUser;
import models.SeatReservation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.data.Form;
import play.libs.Json;
import play.mvc.Result;

import views.html.rebel_users.groups;
import views.html.rebel_users.users;

/**
 * Groups page and the rebel users (developers) of a seat tab: "managed", "floating" or "xrebel".
 */
public class RebelUsers extends BaseController {

  private static final Logger log = LoggerFactory.getLogger(RebelUsers.class);

  /**
   * Tab ids, also passed back as the groupId of redirects.
   */
  public static final String TAB_MANAGED = "managed";
  public static final String TAB_FLOATING = "floating";
  public static final String TAB_XREBEL = "xrebel";

  @Restrict(Permission.MANAGE_ACCESS_TOKENS)
  public static Result groups() {
    return ok(groups.render(Form.form(AccessGroup.class), AccessGroup.allActive(), License.isFloatingLicenseUploaded(), License.isManagedLicenseUploaded(), License.getProductsWithUploadedLicenses()));
  }

  @Restrict(Permission.MANAGE_ACCESS_TOKENS)
  public static Result users(String id) {
    return listUsers(id, false);
  }

  @Restrict(Permission.MANAGE_ACCESS_TOKENS)
  public static Result hiddenUsers(String id) {
    return listUsers(id, true);
  }

  private static Result listUsers(String id, boolean hidden) {
    // For example "xrebel" stays "xrebel", while null or "abc" becomes "managed".
    String tab = TAB_FLOATING.equals(id) || TAB_XREBEL.equals(id) ? id : TAB_MANAGED;
    List<RebelUserDto> result = new ArrayList<RebelUserDto>();
    for (RebelUserDto dto : findUsers(tab)) {
      // contains relies on RebelUserDto.equals, so a user found twice is listed once.
      if (dto.getIsHidden() == hidden && !result.contains(dto)) {
        result.add(dto);
      }
    }
    // The order comes from RebelUserDto's own comparison.
    Collections.sort(result);
    return ok(users.render(tab, result, hidden));
  }

  /**
   * Managed tabs list the users holding a seat reservation of the product (blocked users keep theirs);
   * the floating tab lists the holders of active floating JRebel leases.
   */
  private static List<RebelUserDto> findUsers(String tab) {
    List<RebelUserDto> result = new ArrayList<RebelUserDto>();
    if (TAB_FLOATING.equals(tab)) {
      for (Lease lease : Lease.findAllActive()) {
        // Only floating leases of a JRebel token whose client has a known user; other products and
        // leases without a user are skipped.
        if (LicenseType.LS_FLOATING.equals(lease.getLicenseType()) && Product.JRebel.equals(lease.getToken().getProduct())
            && lease.getRebel().getRebelUser() != null) {
          result.add(new RebelUserDto(lease));
        }
      }
      return result;
    }
    // Any tab other than xrebel here is the managed tab, which shows JRebel reservations.
    Product product = TAB_XREBEL.equals(tab) ? Product.XRebel : Product.JRebel;
    // One findActive lookup per user; a user with no active reservation for the product is left
    // out.
    for (RebelUser user : RebelUser.findAll()) {
      SeatReservation reservation = SeatReservation.findActive(user, product);
      if (reservation != null) {
        result.add(new RebelUserDto(reservation));
      }
    }
    return result;
  }

  @Restrict(Permission.MANAGE_ACCESS_TOKENS)
  public static Result blockUser(Long id, String groupId) {
    // The value returned by block is what gets logged.
    log.info("{} was blocked.", RebelUser.block(id));
    flash("success", "User blocked.");
    return redirect(routes.RebelUsers.users(groupId));
  }

  @Restrict(Permission.MANAGE_ACCESS_TOKENS)
  public static Result unBlockUser(Long id, String groupId) {
    // Unblocking can fail for lack of a free seat in the license or in the group; each case gets
    // its own message.
    try {
      log.info("{} was unblocked.", RebelUser.unBlock(id));
      flash("success", "User unblocked.");
    } catch (NoFreeSeatLicenseException e) {
      flash("error", "Cannot unblock the user: there are no free seats left in the license.");
    } catch (NoFreeSeatTokenException e) {
      flash("error", "Cannot unblock the user: the group has no free seats left.");
    }
    return redirect(routes.RebelUsers.users(groupId));
  }

  @Restrict(Permission.MANAGE_ACCESS_TOKENS)
  public static Result hideUser(Long id, String groupId) {
    RebelUser.hideOrUnhide(id, true);
    flash("success", "User hidden.");
    return redirect(routes.RebelUsers.users(groupId));
  }

  @Restrict(Permission.MANAGE_ACCESS_TOKENS)
  public static Result unHideUser(Long id, String groupId) {
    RebelUser.hideOrUnhide(id, false);
    flash("success", "User is shown again.");
    return redirect(routes.RebelUsers.users(groupId));
  }

  @Restrict(Permission.MANAGE_ACCESS_TOKENS)
  public static Result activateRebelClientById(Long id, String groupId) {
    // An unknown id only flashes an error; a found client is set to CONFIRMED whatever its current
    // state.
    RebelClient rebel = RebelClient.find.byId(id);
    if (rebel == null) {
      flash("error", "Client not found.");
    } else {
      rebel.updateState(RebelClientState.CONFIRMED);
      log.info("{} was confirmed.", rebel);
      flash("success", "Client activated.");
    }
    return redirect(routes.RebelUsers.users(groupId));
  }

  /**
   * Deprecated: clients are confirmed when they take a lease, so an old e-mail link only gets this notice.
   */
  public static Result activateRebelClient(String mailToken) {
    // mailToken is ignored; the answer is 200 with plain text, so old links still open a page.
    return ok("Activation through the e-mail link is no longer needed: the client is activated when it connects to the License Server.");
  }

  public static Result getRebelClientState(String guid) {
    RebelClient rebel = RebelClient.findByGUID(guid);
    // An unknown GUID answers 404 with state null; a known client without a state answers 200 with
    // state null.
    String state = rebel == null || rebel.getState() == null ? null : rebel.getState().name();
    ObjectNode json = Json.newObject().put("state", state);
    return rebel == null ? notFound(json) : ok(json);
  }

  /**
   * Prod start: a blocked user always carries the time of blocking (RebelUser.block sets both).
   *
   * @return the number of users changed
   */
  public static int amendBlockedUsers() {
    // Only rows with a null deleted_at are touched, so running it again changes nothing more; the
    // count of updated rows is returned.
    return Ebean.createSqlUpdate("UPDATE rebel_user SET deleted_at = NOW() WHERE is_active = false AND deleted_at IS NULL").execute();
  }
}
