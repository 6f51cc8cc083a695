/*
 * Renders the help and support page, and only for requests that have a logged-in subject.
 */
package controllers;

import be.objectify.deadbolt.java.actions.SubjectPresent;

import play.mvc.Result;

import views.html.tickets.index;

/**
 * Help & support page.
 */
public class Tickets extends BaseController {

  @SubjectPresent
  public static Result index() {
    return ok(index.render());
  }
}
