/*
 * Guards REST actions with a token query parameter. The request is forwarded to the wrapped action
 * only if the token matches a user holding the permission given at construction. A missing or
 * unknown token yields 403 and a missing permission yields 401, each returned as an already
 * completed promise.
 */
package controllers;

import java.util.Map;

import models.LicenseServerUser;
import models.Permission;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.libs.F;
import play.mvc.Action;
import play.mvc.Http;
import play.mvc.Result;
import play.mvc.Results;

public abstract class AbstractTokenAuthentication extends Action.Simple {

  protected final static Logger log = LoggerFactory.getLogger(AbstractTokenAuthentication.class);

  private Permission permission;

  public AbstractTokenAuthentication(Permission permission) {
    super();
    this.permission = permission;
  }

  @Override
  public F.Promise<Result> call(Http.Context ctx) throws java.lang.Throwable {
    Map<String, String[]> queryMap = ctx.request().queryString();
    if (!queryMap.containsKey("token")) {
      log.debug("No REST API token specified => request not authorized!");
      return F.Promise.<Result>pure(Results.forbidden("Please specify token."));
    }

    // Only the first value of a repeated token parameter is checked, and findUnique expects at
    // most one user per token.
    LicenseServerUser u = LicenseServerUser.find.where().eq("token", queryMap.get("token")[0]).findUnique();

    if (u == null) {
      log.debug("REST API token not matching any users => request not authorized!");
      return F.Promise.<Result>pure(Results.forbidden("Incorrect REST API token."));
    }

    if (!u.getPermissions().contains(permission)) {
      log.debug("This user is not authorized for privilege: " + permission);
      return F.Promise.<Result>pure(Results.unauthorized("Unauthorized."));
    }

    return delegate.call(ctx);
  }
}
