package controllers;

import com.talnolio.ls.security.SecurityHandler;

import models.LicenseServerUser;

/**
 * Base of the controllers that act for a logged-in GUI user.
 */
public class BaseController extends PrettyController {

  /**
   * The logged-in GUI user, or null when the request has no login (e.g. a client API call). The
   * security actions set the request's username; otherwise the session is read.
   */
  public static LicenseServerUser getCurrentUser() {
    String email = request().username();
    if (email == null) {
      email = SecurityHandler.getEmail(session());
    }
    return email == null ? null : LicenseServerUser.findByEmail(email);
  }
}
