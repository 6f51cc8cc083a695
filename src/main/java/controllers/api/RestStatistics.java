/*
 * Serves usage statistics rows as JSON behind the REST authentication action; getById answers 404
 * through json when no row has the id.
 */
package controllers.api;

import com.avaje.ebean.Ebean;

import controllers.RestApiAuthentication;

import models.Statistics;

import play.mvc.Result;
import play.mvc.With;

/**
 * REST API: usage statistics.
 */
@With(RestApiAuthentication.class)
public class RestStatistics extends RestController {

  public static Result list() {
    return json(Ebean.find(Statistics.class).findList());
  }

  public static Result getById(Long id) {
    return json(Ebean.find(Statistics.class, id));
  }
}
