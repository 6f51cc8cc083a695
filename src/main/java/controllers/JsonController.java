package controllers;

import com.talnolio.ls.dto.json.SimpleJsonResponse;

import play.mvc.Result;

/**
 * Base of the controllers that answer with JSON.
 */
public class JsonController extends BaseController {

  /**
   * Answers the given HTTP status with a SimpleJsonResponse body: statusCode is the HTTP status,
   * msg the message and statusMessage the detail.
   */
  public static Result error(int status, String message, String detail) {
    SimpleJsonResponse response = new SimpleJsonResponse(String.valueOf(status));
    response.setMsg(message);
    response.setStatusMessage(detail);
    return status(status, response.toJson());
  }
}
