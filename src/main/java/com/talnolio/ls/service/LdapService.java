package com.talnolio.ls.service;

import com.talnolio.ls.dto.LdapLoginDto;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.LDAPURL;
import com.unboundid.util.ssl.SSLUtil;

import java.security.GeneralSecurityException;

import models.LdapDomain;
import models.LicenseServerUser;
import models.Role;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs GUI users in against the directory of an LDAP domain.
 */
public class LdapService {

  private static final Logger log = LoggerFactory.getLogger(LdapService.class);

  private final LdapDomain domain;

  private LdapService(LdapDomain domain) {
    this.domain = domain;
  }

  public static LdapService createForDomain(LdapDomain domain) {
    return new LdapService(domain);
  }

  /**
   * Binds as the user in the domain: as uid=login under the domain's base DN, or, without a base DN,
   * with the login itself (e.g. a user principal name). On success the LicenseServerUser of that
   * login is created or updated with the domain's role.
   *
   * @return the user, or null when the bind fails
   */
  public LicenseServerUser loginLdapUser(String email, String password) {
    // an empty password would make an unauthenticated bind succeed
    if (StringUtils.isBlank(email) || StringUtils.isEmpty(password)) {
      return null;
    }
    LdapLoginDto login = new LdapLoginDto(email, password);
    login.setUserFullDn(StringUtils.isEmpty(domain.getBaseDn()) ? email
        : "uid=" + login.getScreenNameLdapCompatible() + "," + domain.getBaseDn());
    try {
      LDAPURL url = new LDAPURL(domain.getUrl());
      LDAPConnection connection = "ldaps".equalsIgnoreCase(url.getScheme())
          ? new LDAPConnection(new SSLUtil().createSSLSocketFactory(), url.getHost(), url.getPort())
          : new LDAPConnection(url.getHost(), url.getPort());
      try {
        connection.bind(login.getUserFullDn(), login.getPassword());
      } finally {
        connection.close();
      }
    } catch (LDAPException | GeneralSecurityException e) {
      log.info("LDAP login of {} in domain {} failed: {}", email, domain.getName(), e.getMessage());
      return null;
    }
    Role role = domain.getRole();
    if (role == null) {
      log.warn("LDAP domain {} has no role for its users", domain.getName());
      return null;
    }
    LicenseServerUser user = LicenseServerUser.findByEmail(email);
    if (user == null) {
      user = new LicenseServerUser();
      user.setEmail(email);
    }
    user.setRole(role);
    user.save();
    return user;
  }
}
