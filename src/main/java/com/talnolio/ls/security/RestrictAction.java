package com.talnolio.ls.security;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.libs.F;
import play.mvc.Action;
import play.mvc.Http;
import play.mvc.Result;

/**
 * The action behind {@link Restrict}. The logged-in user comes from SecurityHandler (session or
 * remember-me cookie), which also sets the request's username.
 */
public class RestrictAction extends Action<Restrict> {

  private static final Logger log = LoggerFactory.getLogger(RestrictAction.class);

  @Override
  public F.Promise<Result> call(final Http.Context ctx) throws Throwable {
    return new SecurityHandler().getSubject(ctx).flatMap(user -> {
      if (user != null && user.getPermissions().contains(configuration.value())) {
        return delegate.call(ctx);
      }
      log.debug("Request to {} needs {}: redirecting to login", ctx.request().path(), configuration.value());
      return F.Promise.<Result>pure(redirect(controllers.routes.Application.login()));
    });
  }
}
