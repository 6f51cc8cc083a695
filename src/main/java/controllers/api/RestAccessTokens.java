/*
 * Serves access groups as JSON behind the REST authentication action. list returns only active,
 * undeleted groups, and getById answers 404 through json when no group has the id.
 */
package controllers.api;

import controllers.RestApiAuthentication;

import models.AccessGroup;

import play.mvc.Result;
import play.mvc.With;

/**
 * REST API: access groups.
 */
@With(RestApiAuthentication.class)
public class RestAccessTokens extends RestController {

  public static Result list() {
    return json(AccessGroup.allActive());
  }

  public static Result getById(Long id) {
    return json(AccessGroup.findById(id));
  }
}
