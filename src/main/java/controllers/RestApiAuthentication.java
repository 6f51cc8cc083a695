package controllers;

import models.Permission;

/**
 * Token check of the REST API: the token's user must hold VIEW_REPORTS.
 */
public class RestApiAuthentication extends AbstractTokenAuthentication {

  public RestApiAuthentication() {
    super(Permission.VIEW_REPORTS);
  }
}
