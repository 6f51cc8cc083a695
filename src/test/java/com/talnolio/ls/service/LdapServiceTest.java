/*
 * Logs in through the real /login route against an in-memory LDAP directory that holds one person
 * entry under ou=people. The test creates a role and an LDAP domain pointing at the directory's
 * port, then posts the login form with a wrong and then a right password. The wrong password must
 * be refused without creating a server user. The right one must redirect and create the user with
 * the domain's role.
 */
package com.talnolio.ls.service;

import static org.junit.Assert.*;
import static play.test.Helpers.*;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import models.LdapDomain;
import models.LicenseServerUser;
import models.Role;

import org.junit.Test;

import support.AppTest;

public class LdapServiceTest extends AppTest {

  /**
   * Posts the fields the login route reads, with the domain chosen by id, and returns only the
   * HTTP status.
   */
  private static int login(String password, LdapDomain domain) {
    Map<String, String> form = new HashMap<>();
    form.put("email", "ann@example.com");
    form.put("password", password);
    form.put("domain.id", domain.getId().toString());
    return status(route(fakeRequest(POST, "/login").withFormUrlEncodedBody(form)));
  }

  /** The login page binds as the directory user: a wrong password is refused, the right one creates the user with the domain's role. */
  @Test
  public void logsInDirectoryUser() throws Exception {
    InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
    // Port 0 lets the OS pick a free loopback port; the domain URL reads it back through
    // getListenPort.
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
    InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
    directory.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
    directory.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
    directory.add("dn: uid=ann@example.com,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson",
        "uid: ann@example.com", "cn: Ann", "sn: Example", "userPassword: s3cret");
    directory.startListening();
    try {
      loginAsAdmin();
      Role role = new Role();
      role.setName("Developers");
      role.save();
      LdapDomain domain = new LdapDomain();
      domain.setName("example");
      domain.setUrl("ldap://127.0.0.1:" + directory.getListenPort());
      domain.setBaseDn("ou=people,dc=example,dc=com");
      domain.setRole(role);
      domain.save();

      // 400 response, and no user record is created.
      assertEquals(BAD_REQUEST, login("wrong", domain));
      assertNull(LicenseServerUser.findByEmail("ann@example.com"));
      assertEquals(SEE_OTHER, login("s3cret", domain));
      assertEquals(role.getId(), LicenseServerUser.findByEmail("ann@example.com").getRole().getId());
    } finally {
      // Passing true also closes open connections, so the port is released even when an assertion
      // fails.
      directory.shutDown(true);
    }
  }
}
