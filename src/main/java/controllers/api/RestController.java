package controllers.api;

import controllers.JsonController;

import play.libs.Json;
import play.mvc.Result;

/**
 * Base of the REST API controllers: answers a model as JSON, or 404 when it is missing.
 */
public class RestController extends JsonController {

  protected static Result json(Object model) {
    if (model == null) {
      return error(404, "Not found.", "No such id.");
    }
    return ok(Json.toJson(model));
  }
}
