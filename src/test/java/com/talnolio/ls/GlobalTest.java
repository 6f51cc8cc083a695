/*
 * Tests the application's global request handling: the fallback for unrouted paths, the redirect
 * gate until activation, and the IP subnet restriction that applies to the GUI but not to the
 * APIs. from builds a FakeRequest with a chosen remote address by replacing the wrapped Scala
 * request through reflection. notRouted calls Global.onHandlerNotFound directly. The tests rely on
 * AppTest for activation, admin login and session cookies.
 */
package com.talnolio.ls;

import static org.junit.Assert.*;
import static play.test.Helpers.*;

import java.lang.reflect.Field;

import models.AccessGroup;
import models.Setting;

import org.junit.Test;

import play.core.j.JavaHelpers$;
import play.mvc.Http;
import play.mvc.Result;
import play.test.FakeRequest;

import support.AppTest;

public class GlobalTest extends AppTest {

  /** A request from the given address (play.test.FakeRequest has no setter for it). */
  public static FakeRequest from(String ip, String method, String path) throws Exception {
    FakeRequest request = fakeRequest(method, path);
    // The Java FakeRequest wraps a Scala FakeRequest in the private field fake. The copy keeps
    // every part of it and puts ip in the remote address position.
    Field field = FakeRequest.class.getDeclaredField("fake");
    field.setAccessible(true);
    play.api.test.FakeRequest<?> r = (play.api.test.FakeRequest<?>) field.get(request);
    field.set(request, new play.api.test.FakeRequest<>(r.method(), r.uri(), r.headers(), r.body(), ip, r.version(), r.id(), r.tags(), r.secure()));
    return request;
  }

  /** What Play answers for a path no route matches (Helpers.route answers null instead). */
  private static Result notRouted(String path) {
    // get(5000) waits up to 5000 ms for the handler's promise.
    return new Global().onHandlerNotFound(JavaHelpers$.MODULE$.createJavaContext(fakeRequest(GET, path).getWrappedRequest()).request()).get(5000);
  }

  @Test
  public void unknownPathGets404AndGroupUrlTheTokenPage() {
    Result unknown = notRouted("/no/such/page");
    assertEquals(NOT_FOUND, status(unknown));
    assertTrue(contentAsString(unknown).contains("There is no page at /no/such/page"));

    AccessGroup group = new AccessGroup();
    group.setName("Team");
    group.generateAuthToken();
    group.save();
    // A path made only of a group's auth token matches no route but is still answered with the
    // token page.
    Result token = notRouted("/" + group.getAuthToken());
    assertEquals(OK, status(token));
    assertTrue(contentAsString(token).contains("group URL"));
  }

  @Test
  public void activationGateRedirectsUntilActivatedWithAUser() throws Exception {
    // Before activation every GUI path redirects to /activation, which itself stays reachable.
    Result before = route(fakeRequest(GET, "/login"));
    assertEquals(SEE_OTHER, status(before));
    assertEquals("/activation", redirectLocation(before));
    assertEquals(OK, status(route(fakeRequest(GET, "/activation"))));

    // Activation alone does not open the gate; a user must exist too.
    activate();
    // activated, but no user yet
    assertEquals("/activation", redirectLocation(route(fakeRequest(GET, "/login"))));

    Http.Cookie session = loginAsAdmin();
    assertEquals(OK, status(route(as(session, GET, "/"))));
  }

  @Test
  public void guiOutsideRestrictionSubnetsIsForbiddenButApisAreNot() throws Exception {
    Http.Cookie session = loginAsAdmin();
    Setting.set(Setting.Key.IP_RESTRICTION_SUBNETS, "192.168.1.0/24,10.1.0.0/16");

    Result outside = route(from("10.2.0.5", GET, "/login"));
    assertEquals(FORBIDDEN, status(outside));
    assertEquals("Unaccepted IP address", contentAsString(outside));
    assertEquals(OK, status(route(from("10.1.3.4", GET, "/login"))));
    assertEquals(OK, status(route(as(session, GET, "/"))));

    String token = models.LicenseServerUser.findByEmail(ADMIN).getToken();
    // API paths are served to an outside address. The lease call may fail for other reasons, so
    // the test only checks that the restriction message is absent.
    assertEquals(OK, status(route(from("10.2.0.5", GET, "/api/leases/status?token=" + token))));
    assertNotEquals("Unaccepted IP address", contentAsString(route(from("10.2.0.5", GET, "/jrebel/leases"))));
  }
}
