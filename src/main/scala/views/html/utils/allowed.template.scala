/*
 * Shows its HTML content only if the current user's permissions contain at least one of the given
 * permissions. Otherwise, or when there is no current user, it outputs nothing.
 */
package views.html.utils

import play.twirl.api._
import play.twirl.api.TemplateMagic._

import models.Permission

/**
 * Renders the content only when the logged-in user holds at least one of the permissions.
 */
object allowed extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template2[Array[Permission],Html,play.twirl.api.HtmlFormat.Appendable] {

  def apply(perms: Permission*)(content: Html):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
      {

Seq[Any](_display_(defining(controllers.BaseController.getCurrentUser()) { user =>
  // With no permissions passed, exists is false, so the content is never shown.
  _display_(if (user != null && perms.exists(user.getPermissions.contains(_))) {_display_(content)})
}))
      }
    }
  }

  // Twirl's Template2 signature takes the permissions as an Array, so they are spread into apply's
  // varargs.
  def render(perms:Array[Permission],content:Html): play.twirl.api.HtmlFormat.Appendable = apply(perms: _*)(content)

  def f:((Array[Permission]) => (Html) => play.twirl.api.HtmlFormat.Appendable) = (perms) => (content) => apply(perms: _*)(content)

  def ref: this.type = this

}
