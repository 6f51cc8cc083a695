package controllers;

import static play.test.Helpers.*;

import java.util.HashMap;
import java.util.Map;

import play.mvc.Http;
import play.mvc.Result;

/** Posts a form as the configuration pages do. */
final class Forms {

  private Forms() {
  }

  /** @param fields name, value, name, value... */
  static Map<String, String> form(String... fields) {
    Map<String, String> form = new HashMap<>();
    for (int i = 0; i < fields.length; i += 2) {
      form.put(fields[i], fields[i + 1]);
    }
    return form;
  }

  static Result post(Http.Cookie session, String path, String... fields) {
    return route(fakeRequest(POST, path).withCookies(session).withFormUrlEncodedBody(form(fields)));
  }

  /** Asserts that the page opens for the session. */
  static void opens(Http.Cookie session, String path) {
    org.junit.Assert.assertEquals(path, OK, status(route(fakeRequest(GET, path).withCookies(session))));
  }
}
