package support;

import static play.test.Helpers.*;

import com.talnolio.licensing.LicenseType;
import com.talnolio.ls.commons.ActivationStore;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import models.AccessGroup;
import models.AccessToken;
import models.License;
import models.Product;
import models.RebelClient;
import models.RebelUser;

import org.apache.commons.lang3.time.DateUtils;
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

  /** A license row as a validated upload stores it; no file made here passes the signature check. */
  protected static License storeLicense(String type, Product product, int seats) {
    License license = new License();
    license.setUid(UUID.randomUUID().toString());
    license.setType(type);
    license.setProduct(product);
    license.setSeats(seats);
    license.setUploadedAt(new Date());
    license.setValidFrom(DateUtils.addDays(new Date(), -1));
    license.setValidUntil(DateUtils.addDays(new Date(), 30));
    license.save();
    return license;
  }

  /** A saved group of the licence type with one active token for the product; returns the token. */
  protected static AccessToken groupToken(String name, LicenseType type, Product product) {
    AccessGroup group = new AccessGroup();
    group.setName(name);
    group.generateAuthToken();
    group.setLicenseType(type.getCode());
    AccessToken token = new AccessToken();
    token.setProduct(product);
    token.setIsActive(true);
    group.getTokens().add(token);
    group.save();
    return token;
  }

  /** A saved client of the user, or of a new active user guid@example.com when none is given. */
  protected static RebelClient client(String guid, RebelUser user) {
    if (user == null) {
      user = new RebelUser();
      user.setEmail(guid + "@example.com");
      user.setIsActive(true);
      user.save();
    }
    RebelClient client = new RebelClient();
    client.setInstallationGuid(guid);
    client.setRebelUser(user);
    client.save();
    return client;
  }

  /** A request carrying the given session cookie. */
  protected static FakeRequest as(Http.Cookie session, String method, String path) {
    return fakeRequest(method, path).withCookies(session);
  }
}
