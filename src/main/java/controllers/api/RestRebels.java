package controllers.api;

import com.avaje.ebean.Ebean;

import controllers.RestApiAuthentication;

import models.RebelClient;

import play.libs.Json;
import play.mvc.Result;
import play.mvc.With;

/**
 * REST API: rebel clients.
 */
@With(RestApiAuthentication.class)
public class RestRebels extends RestController {

  /**
   * The number of rebel clients, in total and with an active lease.
   */
  public static Result status() {
    Integer active = Ebean.createSqlQuery("SELECT COUNT(DISTINCT rebel_id) AS c FROM lease WHERE expired = 0").findUnique().getInteger("c");
    return ok(Json.newObject().put("total", RebelClient.getUniqueRebelsCount()).put("active", active));
  }

  public static Result list() {
    return json(Ebean.find(RebelClient.class).findList());
  }

  public static Result getById(Long id) {
    return json(Ebean.find(RebelClient.class, id));
  }
}
