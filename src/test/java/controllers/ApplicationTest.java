/*
 * Covers login, remember-me and logout, and the two cases in which the web shutdown endpoint is
 * refused. The login helper posts the admin's credentials and adds the remember field only when
 * asked. loginAsAdmin is called first and its cookie is ignored; the tests then log in again
 * through their own helper.
 */
package controllers;

import static com.talnolio.ls.GlobalTest.from;
import static org.junit.Assert.*;
import static play.test.Helpers.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import play.mvc.Http;
import play.mvc.Result;

import support.AppTest;

public class ApplicationTest extends AppTest {

  private static Result login(String password, boolean remember) {
    Map<String, String> form = new HashMap<>();
    form.put("email", ADMIN);
    form.put("password", password);
    if (remember) {
      form.put("remember", "true");
    }
    return route(fakeRequest(POST, "/login").withFormUrlEncodedBody(form));
  }

  @Test
  public void loginRememberMeAndLogout() throws Exception {
    loginAsAdmin();
    Result wrong = login("wrong", false);
    assertEquals(BAD_REQUEST, status(wrong));
    assertTrue(contentAsString(wrong).contains("Invalid email or password"));
    // A failed login sets no session cookie.
    assertNull(cookie("PLAY_SESSION", wrong));

    Result right = login(PASSWORD, false);
    assertEquals("/", redirectLocation(right));
    assertNull(cookie("remember", right));
    Http.Cookie session = cookie("PLAY_SESSION", right);
    assertEquals(OK, status(route(as(session, GET, "/"))));

    // the remember-me cookie alone logs the user in
    Http.Cookie remember = cookie("remember", login(PASSWORD, true));
    assertEquals(OK, status(route(fakeRequest(GET, "/").withCookies(remember))));

    Result logout = route(as(session, GET, "/logout"));
    assertEquals("/login", redirectLocation(logout));
    // Logout blanks the remember cookie, and the session cookie it returns no longer reaches the
    // home page.
    assertEquals("", cookie("remember", logout).value());
    assertEquals("/login", redirectLocation(route(as(cookie("PLAY_SESSION", logout), GET, "/"))));
  }

  @Test
  public void shutdownRefusedFromRemoteAddressAndWhenForbidden() throws Exception {
    loginAsAdmin();
    // from() builds a request with the given remote address; a caller from a non-local address is
    // sent back to /.
    Result remote = route(from("10.0.0.7", GET, "/shutdown"));
    assertEquals("/", redirectLocation(remote));

    // With this property set, shutdown is refused even from the loopback address. The property is
    // cleared in finally so it does not leak into other tests in the same JVM.
    System.setProperty("rebel.ls.forbidWebShutdown", "true");
    try {
      assertEquals("/", redirectLocation(route(from("127.0.0.1", GET, "/shutdown"))));
    } finally {
      System.clearProperty("rebel.ls.forbidWebShutdown");
    }
  }
}
