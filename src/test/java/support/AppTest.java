package support;

import static play.test.Helpers.*;

import com.talnolio.ls.commons.ActivationStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;

import play.mvc.Http;
import play.mvc.Result;
import play.test.FakeApplication;
import play.test.FakeRequest;

/**
 * Runs each test against a fresh fake application: an in-memory H2 database with the schema of
 * conf/evolutions, and a data directory of its own under target/.
 */
public abstract class AppTest {

  public static final String ADMIN = "admin@example.com";
  public static final String PASSWORD = "secret1";

  protected FakeApplication app;
  protected File dataDir;

  @Before
  public void startApp() {
    dataDir = new File("target/test-data/" + UUID.randomUUID());
    // loads the default data (the Administrator role, the total tokens) as a started server does
    System.setProperty("ls.headless", "true");
    app = fakeApplication(config());
    start(app);
  }

  protected Map<String, String> config() {
    Map<String, String> conf = new HashMap<>(inMemoryDatabase());
    conf.put("rebel.ls.dataDir", dataDir.getPath());
    return conf;
  }

  @After
  public void stopApp() {
    stop(app);
  }

  /** Stores the activation as a successful activation does; the server then asks for its first user. */
  protected static void activate() throws Exception {
    ActivationStore.store("Ann", "Admin", ADMIN, "Example Ltd");
  }

  /** Activates, creates the first administrator through the real page and returns its session. */
  protected static Http.Cookie loginAsAdmin() throws Exception {
    activate();
    Map<String, String> form = new HashMap<>();
    form.put("email", ADMIN);
    form.put("password", PASSWORD);
    form.put("confirmPassword", PASSWORD);
    Result result = route(fakeRequest(POST, "/activation/admin").withFormUrlEncodedBody(form));
    return cookie("PLAY_SESSION", result);
  }

  /** A request carrying the given session cookie. */
  protected static FakeRequest as(Http.Cookie session, String method, String path) {
    return fakeRequest(method, path).withCookies(session);
  }
}
