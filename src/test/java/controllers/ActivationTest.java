/*
 * Exercises the activation flow through routed fake requests that carry no session: offline
 * activation with bad codes, online activation against an unreachable vendor URL, and creation of
 * the first administrator. The first two tests end by checking ActivationStore; the last checks
 * the redirects before and after setup. The private post helper sends a form-encoded POST without
 * cookies.
 */
package controllers;

import static org.junit.Assert.*;
import static play.test.Helpers.*;

import com.talnolio.licensing.UserLicense;
import com.talnolio.ls.commons.ActivationStore;
import com.talnolio.ls.util.ByteUtil;

import java.net.ServerSocket;
import java.util.Collections;

import models.LicenseServerUser;

import org.junit.Test;

import play.mvc.Http;
import play.mvc.Result;
import support.AppTest;

public class ActivationTest extends AppTest {

  private static Result post(String path, String... fields) {
    return route(fakeRequest(POST, path).withFormUrlEncodedBody(Forms.form(fields)));
  }

  /** Neither an unreadable code nor a container whose signature fails activates the server. */
  @Test
  public void offlineActivationRefusesInvalidCode() {
    // A well-formed license container built with an unsigned signature block, base64-encoded as
    // the form expects, so only the signature check can reject it.
    String unsigned = ByteUtil.bytesToBase64(
        new UserLicense(Collections.<String, Object>singletonMap("Email", ADMIN), new byte[128]).toBytes());
    for (String code : new String[] {"bm90IGEgY29kZQ==", unsigned}) {
      Result result = post("/activation/offline", "code", code);
      assertEquals(BAD_REQUEST, status(result));
      assertTrue(contentAsString(result).contains("Invalid activation code."));
    }
    assertFalse(ActivationStore.isActivated());
  }

  /** When the vendor cannot be reached (a closed local port here) the page points to offline activation. */
  @Test
  public void onlineActivationWithVendorUnreachableOffersOffline() throws Exception {
    // ACTIVATION_URL is a mutable static, so the original value is saved here and restored in
    // finally to keep it from leaking into later tests.
    String url = Activation.ACTIVATION_URL;
    // Binding to port 0 picks a free port. Closing the socket at once leaves nothing listening
    // there, so the connection is refused.
    try (ServerSocket socket = new ServerSocket(0)) {
      Activation.ACTIVATION_URL = "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }
    try {
      Result result = post("/activation", "firstName", "Ann", "lastName", "Admin", "email", ADMIN,
          "company", "Example Ltd", "terms", "true");
      assertEquals(BAD_REQUEST, status(result));
      assertTrue(contentAsString(result).contains("<a href=\"./activation/offline\">offline activation</a>"));
    } finally {
      Activation.ACTIVATION_URL = url;
    }
    assertFalse(ActivationStore.isActivated());
  }

  /** After activation the first administrator is created, logged in, and the gate lets requests through. */
  @Test
  public void firstAdministratorOpensTheGate() throws Exception {
    // Before activation, both the root and the admin setup page redirect to /activation.
    assertEquals("/activation", redirectLocation(route(fakeRequest(GET, "/"))));
    assertEquals("/activation", redirectLocation(route(fakeRequest(GET, "/activation/admin"))));
    activate();
    // Once activated, the offline page forwards to admin setup, which shows the ADMIN email.
    assertEquals("/activation/admin", redirectLocation(route(fakeRequest(GET, "/activation/offline"))));
    assertTrue(contentAsString(route(fakeRequest(GET, "/activation/admin"))).contains(ADMIN));
    // Without confirmPassword the form fails validation.
    assertEquals(BAD_REQUEST, status(post("/activation/admin", "email", ADMIN, "password", PASSWORD)));

    Result saved = post("/activation/admin", "email", ADMIN, "password", PASSWORD, "confirmPassword", PASSWORD);
    assertEquals("/", redirectLocation(saved));
    // The cookie from the setup post is already logged in. After setup, the setup page itself
    // redirects home.
    Http.Cookie session = cookie("PLAY_SESSION", saved);
    assertEquals(OK, status(route(as(session, GET, "/"))));
    assertEquals("/", redirectLocation(route(fakeRequest(GET, "/activation/admin"))));
    // Exactly one user exists, and it holds the administrator role.
    assertEquals(LicenseServerUsers.ADMINISTRATOR, LicenseServerUser.find.findUnique().getRole().getName());
  }
}
