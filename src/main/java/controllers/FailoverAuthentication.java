package controllers;

import models.Permission;

/**
 * Token check of the failover endpoints: the token's user must hold MANAGE_CONFIGURATION.
 */
public class FailoverAuthentication extends AbstractTokenAuthentication {

  public FailoverAuthentication() {
    super(Permission.MANAGE_CONFIGURATION);
  }
}
