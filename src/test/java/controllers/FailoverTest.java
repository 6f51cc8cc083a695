/*
 * Tests failover from both sides. On the primary side, the test and export endpoints are guarded
 * by a user's token. On the failover side, this server runs against a real second server: the test
 * starts the Startup class in a child JVM on a free port with its own data directory and a copied
 * activation file. It creates an admin there over HTTP through call, scrapes that admin's token
 * from the profile page, then configures this server as failover with a wrong token, then the
 * right one, and triggers the import. The child process is destroyed and awaited in finally.
 */
package controllers;

import static controllers.Forms.*;
import static org.junit.Assert.*;
import static play.test.Helpers.*;

import com.avaje.ebean.Ebean;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import models.AccessToken;
import models.LicenseServerUser;
import models.Product;

import org.junit.Test;

import play.mvc.Http;

import support.AppTest;

public class FailoverTest extends AppTest {

  @Test
  public void primaryEndpointsAnswerOnlyAValidToken() throws Exception {
    loginAsAdmin();
    String token = LicenseServerUser.findByEmail(ADMIN).getToken();
    // A wrong token gets 403. The admin's own token opens test-connection, and the export returns
    // SQL INSERT statements.
    assertEquals(FORBIDDEN, status(route(fakeRequest(GET, "/failover/export-database?token=wrong"))));
    assertEquals(OK, status(route(fakeRequest(GET, "/failover/test-connection?token=" + token))));
    assertTrue(contentAsString(route(fakeRequest(GET, "/failover/export-database?token=" + token)))
        .contains("INSERT INTO PUBLIC.ACCESS_TOKEN"));
  }

  /** A second server started here as the primary; this application is its failover. */
  @Test
  public void failoverTestsConnectionToPrimaryAndImportsItsData() throws Exception {
    Http.Cookie admin = loginAsAdmin();
    File dir = new File(dataDir, "primary").getAbsoluteFile();
    // The child server gets its own data directory under dataDir/primary, passed to it as
    // rebel.ls.dataDir.
    new File(dir, "data").mkdirs();
    Files.copy(new File(dataDir, "activation.properties").toPath(), new File(dir, "data/activation.properties").toPath());
    int port = SettingsControllerTest.freePort();
    String primary = "http://127.0.0.1:" + port;
    Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), "-Dhttp.address=127.0.0.1", "-Dhttp.port=" + port,
        "-Drebel.ls.dataDir=" + new File(dir, "data"), "-Drebel.ls.ignoreDuplicate=true",
        "com.talnolio.ls.Startup")
        .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.log")).start();
    try {
      // Polls every 500 ms until the primary answers, giving up after 120 tries, about a minute.
      for (int i = 0; call(primary + "/activation/admin", null, null) == null; i++) {
        assertTrue("primary did not start", i < 120);
        Thread.sleep(500);
      }
      // Posting the admin form to the primary returns its session cookie. That cookie fetches the
      // profile page, whose token input holds the value this server needs.
      String session = call(primary + "/activation/admin", null,
          "email=" + ADMIN + "&password=" + PASSWORD + "&confirmPassword=" + PASSWORD);
      Matcher token = Pattern.compile("id=\"token\"[^>]*value=\"([^\"]+)\"").matcher(call(primary + "/profile", session, null));
      assertTrue(token.find());

      // A wrong token makes the connection test report UNAUTHORIZED in the flash error; saving the
      // scraped token turns the report into OK.
      post(admin, "/settings/failover", "primaryUrl", primary, "primaryServerToken", "wrong");
      assertEquals("Connection test to the primary server: UNAUTHORIZED",
          flash(post(admin, "/settings/failover/test")).get("error"));
      post(admin, "/settings/failover", "primaryUrl", primary, "primaryServerToken", token.group(1));
      assertEquals("Connection test to the primary server: OK",
          flash(post(admin, "/settings/failover/test")).get("success"));
      // Set before the settings page is read and cleared in finally.
      System.setProperty("rebel.ls.failoverShow", "true");
      assertTrue(contentAsString(route(as(admin, GET, "/settings/failover"))).contains(primary));

      // a token only this failover has; the import replaces its tokens with the primary's
      AccessToken own = new AccessToken();
      own.setProduct(Product.JRebel);
      own.save();
      // The import does not finish within the request, so the test polls every 200 ms, up to 100
      // times, until the locally created token is gone.
      post(admin, "/settings/failover/import");
      for (int i = 0; AccessToken.findById(own.getId()) != null; i++) {
        assertTrue("not imported", i < 100);
        Thread.sleep(200);
      }
      assertEquals(Product.values().length, Ebean.find(AccessToken.class).findRowCount());
    } finally {
      System.clearProperty("rebel.ls.failoverShow");
      process.destroy();
      process.waitFor();
    }
  }

  /**
   * GET (or POST when a body is given) on the primary: the PLAY_SESSION cookie for a POST, the page
   * for a GET; null while the primary is not listening.
   */
  private static String call(String url, String session, String body) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    // Redirects are not followed, so the Set-Cookie header of the post's own response can be read.
    connection.setInstanceFollowRedirects(false);
    if (session != null) {
      connection.setRequestProperty("Cookie", session);
    }
    try {
      if (body != null) {
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
          out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Keeps only the name=value part before the first attribute, ready to send back as a
        // Cookie header.
        return connection.getHeaderField("Set-Cookie").split(";")[0];
      }
      try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
        // The \A delimiter makes the whole stream one token; an empty body gives the empty string.
        return in.useDelimiter("\\A").hasNext() ? in.next() : "";
      }
    } catch (java.net.ConnectException e) {
      return null;
    }
  }
}
