package controllers;

import play.mvc.Controller;

/**
 * Base of the GUI controllers.
 */
public class PrettyController extends Controller {
}
