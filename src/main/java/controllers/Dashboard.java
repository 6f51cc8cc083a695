/*
 * Renders the dashboard page with every active lease for any logged-in GUI user.
 */
package controllers;

import be.objectify.deadbolt.java.actions.SubjectPresent;

import models.Lease;

import play.mvc.Result;

import views.html.dashboard.index;

public class Dashboard extends BaseController {

  @SubjectPresent
  public static Result index() {
    return ok(index.render(Lease.findAllActive()));
  }
}
