/*
 * Deadbolt handler that works out who the current user is and where to send requests that fail an
 * authorization check. Identity lives in the Play session under "email" as a signed token built by
 * the nested Cookie class: the email, a comma, and a BCrypt hash of the email plus the server GUID
 * read from settings. getSubject can first restore that session entry from a "remember" cookie
 * before looking up the user, and onAuthFailure reuses getSubject to choose between the
 * activation, login and dashboard redirects.
 */
package com.talnolio.ls.security;

import be.objectify.deadbolt.core.models.Subject;
import be.objectify.deadbolt.java.AbstractDeadboltHandler;
import be.objectify.deadbolt.java.DynamicResourceHandler;

import com.talnolio.ls.commons.ActivationStore;

import models.LicenseServerUser;
import models.Setting;

import org.apache.commons.lang3.StringUtils;
import org.mindrot.jbcrypt.BCrypt;

import play.libs.F;
import play.mvc.Http;
import play.mvc.Result;

public class SecurityHandler extends AbstractDeadboltHandler {

  @Override
  public F.Promise<Result> beforeAuthCheck(Http.Context context) {
    String username = getEmail(context.session());
    // Null means the session token is missing or its hash does not match, so the request is
    // redirected to login before any constraint is checked.
    if (username == null) {
      // user not logged in
      return F.Promise.pure(redirect(controllers.routes.Application.login()));
    }
    // A null result lets Deadbolt go on with the normal constraint check.
    return F.Promise.pure(null);
  }

  @Override
  public DynamicResourceHandler getDynamicResourceHandler(Http.Context context) {
    return null;
  }

  @Override
  public F.Promise<Subject> getSubject(Http.Context context) {
    
    // Check authorization from the "remember me" cookie
    Http.Cookie remember = context.request().cookies().get("remember");
    if (remember != null) {
      Cookie cookie = new Cookie(remember.value());
      // Only a remember cookie whose hash verifies against the current GUID refreshes the session;
      // an invalid one is ignored and the existing session is read as it is.
      if (cookie.isValid()) {
        putEmail(context.session(), cookie.getEmail());
      }
    }
    
    // Check if authorized
    String email = getEmail(context.session());

    if (email == null) {
      return F.Promise.pure(null);
    }

    // set username to request
    context.request().setUsername(email);
    
    return F.Promise.pure(LicenseServerUser.findByEmail(email));
  }

  @Override
  public F.Promise<Result> onAuthFailure(final Http.Context context, final String content) {
      if(!ActivationStore.isValid()) {
          return F.Promise.pure(redirect(controllers.routes.Activation.index()));
      }
      else if(getSubject(context).get(2000) == null) {
          return F.Promise.pure(redirect(controllers.routes.Application.login()));
      }
      else {
          return F.Promise.pure(redirect(controllers.routes.Dashboard.index()));
      }
  }

  public static String getEmail(Http.Session session) {
    // A missing session entry gives null content, which StringUtils.split turns into null, so
    // isValid returns false instead of throwing.
    Cookie cookie = new Cookie(session.get("email"));
    if (!cookie.isValid()) {
      return null;
    }
    return cookie.getEmail();
  }

  public static void putEmail(Http.Session session, String email) {
    session.put("email", Cookie.makeCookie(email));
  }

  public static class Cookie {
    private final String content;

    /**
     * Shared by every token; after readGuid reloads it, tokens made with the previous GUID no
     * longer verify.
     */
    private static String guid = Setting.getLsGuid();

    private Cookie(String content) {
      this.content = content;
    }

    public static String makeCookie(String email) {
      return email + "," + BCrypt.hashpw(email + guid, BCrypt.gensalt());
    }

    private boolean isValid() {
      String[] parts = StringUtils.split(content, ",", 2);
      return parts != null && parts.length == 2 && BCrypt.checkpw(parts[0] + guid, parts[1]);
    }

    private String getEmail() {
      String[] strings = StringUtils.split(content, ",", 2);
      // Relies on isValid having passed first, as both callers do.
      return strings[0];
    }

    public static synchronized void readGuid() {
      guid = Setting.getLsGuid();
    }
  }
}
