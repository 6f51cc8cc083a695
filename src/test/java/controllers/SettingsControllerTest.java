/*
 * Tests the settings pages by posting forms and reading back what is stored or what the static
 * Configuration answers. SMTP settings are sent to a local GreenMail server on a port picked at
 * run time, LDAP is served by an in-memory UnboundID directory, and both servers are stopped in
 * finally blocks. Misc settings change Configuration's cached values, so the test ends by posting
 * an empty form to restore the defaults. IP restriction input is split into subnets and a bad
 * subnet rejects the whole post.
 */
package controllers;

import static controllers.Forms.*;
import static org.junit.Assert.*;
import static play.test.Helpers.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.talnolio.ls.Configuration;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import models.LdapDomain;
import models.LicenseServerUser;
import models.Role;
import models.Setting;

import org.junit.Test;

import play.mvc.Http;
import play.mvc.Result;

import support.AppTest;

public class SettingsControllerTest extends AppTest {

  /**
   * Binds port 0 on loopback so the system picks a free port, then closes the socket so GreenMail
   * can bind it; another process could take the port in between.
   */
  static int freePort() throws Exception {
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      return socket.getLocalPort();
    }
  }

  @Test
  public void smtpSettingsAreTestedAndSaved() throws Exception {
    Http.Cookie admin = loginAsAdmin();
    opens(admin, "/settings/smtp");
    int port = freePort();
    GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
    mail.start();
    try {
      // Name and value pairs; useVendorService false makes the server use the given host and port.
      String[] smtp = {"useVendorService", "false", "host", "127.0.0.1", "port", "" + port, "from", "ls@example.com",
          "password", "pw"};
      // The test action sends a mail but stores nothing, as the null host checked below shows.
      Result test = post(admin, "/settings/smtp/test", smtp);
      assertEquals("Test mail sent.", flash(test).get("success"));
      // Waits up to five seconds for one message to arrive.
      assertTrue(mail.waitForIncomingEmail(5000, 1));
      assertEquals(1, mail.getReceivedMessages().length);
      assertNull(Setting.getSmtpSettings().getHost());

      assertEquals(SEE_OTHER, status(post(admin, "/settings/smtp", smtp)));
      // an empty password keeps the saved one
      post(admin, "/settings/smtp", "useVendorService", "false", "host", "127.0.0.1", "port", "" + port, "from", "a@b.c");
      assertEquals("pw", Setting.getSmtpSettings().getPassword());
      assertEquals(port, Setting.getSmtpSettings().getPort().intValue());
      assertFalse(Setting.isUseZTMailService());
      // Without host and port the form is refused with 400.
      assertEquals(BAD_REQUEST, status(post(admin, "/settings/smtp", "useVendorService", "false", "from", "a@b.c")));
    } finally {
      mail.stop();
    }
    // GreenMail has been stopped, so nothing listens on the port and the test send fails with the
    // connection error.
    Result failed = post(admin, "/settings/smtp/test", "host", "127.0.0.1", "port", "" + port, "from", "a@b.c");
    assertEquals("Connection failed", flash(failed).get("error"));
  }

  @Test
  public void miscSettingsChangeWhatConfigurationAnswers() throws Exception {
    Http.Cookie admin = loginAsAdmin();
    opens(admin, "/settings/misc");
    opens(admin, "/settings/backup");
    // Saving updates the stored settings and the values Configuration serves from memory.
    post(admin, "/settings/misc", "forbidOfflineTokens", "true", "averageRedeployTime", "500");
    assertTrue(Configuration.isOfflineTokensForbidden());
    assertEquals(500, Configuration.getAverageRedeployTime());
    assertTrue(Setting.getMiscSettings().getForbidOfflineTokens());
    // A non-numeric redeploy time is refused with 400.
    assertEquals(BAD_REQUEST, status(post(admin, "/settings/misc", "averageRedeployTime", "fast")));
    // unchecked boxes turn the switches off (and leave the static caches as other tests expect them)
    post(admin, "/settings/misc");
    assertFalse(Configuration.isOfflineTokensForbidden());
    // With no value posted the redeploy time falls back to the default constant.
    assertEquals(com.talnolio.ls.Constants.DEFAULT_AVERAGE_REDEPLOY_TIME, Configuration.getAverageRedeployTime());
  }

  @Test
  public void ipRestrictionSubnetsAreSavedAndABadOneRefused() throws Exception {
    Http.Cookie admin = loginAsAdmin();
    // Lines are split on CRLF, blank lines dropped and spaces trimmed, giving exactly the two
    // subnets in order.
    assertEquals(SEE_OTHER, status(post(admin, "/settings/ip-restrictions", "subnets", "10.0.0.0/8\r\n\r\n 192.168.1.0/24 ")));
    assertEquals(Arrays.asList("10.0.0.0/8", "192.168.1.0/24"), Setting.getIpRestrictionSubnets());
    opens(admin, "/settings/ip-restrictions");
    // The octet 300 makes the second subnet invalid; the whole post is refused and the saved list
    // stays as it was.
    assertEquals(BAD_REQUEST, status(post(admin, "/settings/ip-restrictions", "subnets", "10.0.0.0/8\n10.0.0.300/8")));
    assertEquals(Arrays.asList("10.0.0.0/8", "192.168.1.0/24"), Setting.getIpRestrictionSubnets());
  }

  @Test
  public void ldapDomainIsAddedAndItsUsersLogIn() throws Exception {
    Http.Cookie admin = loginAsAdmin();
    InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
    // Port 0 lets the directory choose a free port, read back with getListenPort below.
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
    InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
    directory.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
    // The one person entry whose uid and password the login below uses.
    directory.add("dn: uid=jdoe,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: jdoe", "cn: J", "sn: Doe",
        "userPassword: ldap-pw");
    directory.startListening();
    // Set only for this test and cleared in finally so later tests run with LDAP off.
    System.setProperty("rebel.ls.enableLdap", "true");
    try {
      Role role = new Role();
      role.setName("Developers");
      role.save();
      // The domain refers to the role that users signing in through it receive.
      assertEquals(SEE_OTHER, status(post(admin, "/settings/ldap", "name", "Example",
          "url", "ldap://127.0.0.1:" + directory.getListenPort(), "baseDn", "dc=example,dc=com",
          "role.id", role.getId().toString())));
      opens(admin, "/settings/ldap");
      // Only one domain has been stored, so the first is the one just added.
      String domain = LdapDomain.find.all().get(0).getId().toString();

      // Pairs of name and value; index 3 is the password value, replaced below.
      String[] login = {"email", "jdoe", "password", "wrong", "domain.id", domain};
      assertEquals(BAD_REQUEST, status(route(fakeRequest(POST, "/login").withFormUrlEncodedBody(form(login)))));
      login[3] = "ldap-pw";
      Result result = route(fakeRequest(POST, "/login").withFormUrlEncodedBody(form(login)));
      assertEquals(SEE_OTHER, status(result));
      // The successful LDAP login created a local user carrying the domain's role.
      assertEquals("Developers", LicenseServerUser.findByEmail("jdoe").getRole().getName());
      // The session cookie of the login answer opens a page that needs a logged-in user.
      opens(cookie("PLAY_SESSION", result), "/profile");
    } finally {
      System.clearProperty("rebel.ls.enableLdap");
      directory.shutDown(true);
    }
  }
}
