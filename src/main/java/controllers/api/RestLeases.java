/*
 * Serves leases as JSON behind the REST authentication action, and answers 404 through json when
 * getById finds no row.
 */
package controllers.api;

import com.avaje.ebean.Ebean;

import controllers.RestApiAuthentication;

import models.Lease;

import play.libs.Json;
import play.mvc.Result;
import play.mvc.With;

/**
 * REST API: leases.
 */
@With(RestApiAuthentication.class)
public class RestLeases extends RestController {

  /**
   * The number of active leases.
   */
  public static Result status() {
    // Loads every active lease, together with its client, token and group, and then reports only
    // the size of that list.
    return ok(Json.newObject().put("active", Lease.findAllActive().size()));
  }

  public static Result listActive() {
    return json(Lease.findAllActive());
  }

  public static Result list() {
    // Includes expired leases, unlike listActive.
    return json(Ebean.find(Lease.class).findList());
  }

  public static Result getById(Long id) {
    return json(Ebean.find(Lease.class, id));
  }
}
