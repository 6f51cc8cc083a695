/*
 * Renders the miscellaneous settings form bound to Form[MiscSettings], posting to miscSave. Errors
 * are listed first, followed by four checkboxes and the average redeploy time field.
 */
package views.html.settings

import play.data._
import play.core.j.PlayMagicForJava._

import views.html.helper._
import views.html.utils._
import views.html.layout._

import com.talnolio.ls.Constants._
import controllers.routes
import models.Setting.MiscSettings

/**
 * Miscellaneous Settings.
 */
object misc extends play.twirl.api.BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,play.twirl.api.Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template1[Form[MiscSettings],play.twirl.api.HtmlFormat.Appendable] {

  /**
   * Each field is looked up in f by name, so these names must match the MiscSettings properties.
   */
  def apply/*1.2*/(f: Form[MiscSettings]):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
/**
 * Local implicit that gives the checkbox and inputText helpers the bootstrapInput layout.
 */
implicit def implicitField = {{FieldConstructor(bootstrapInput.f)}};
// An unchecked HTML checkbox sends no parameter at all, so only checked options appear in the
// post. The redeploy time field is always editable whatever the override checkbox says, and 'class
// adds input-small to it.
Seq[Any](format.raw("""
"""),_display_(main(SECTION_CONFIGURATION_MISC_SETTINGS) {_display_(Seq[Any](format.raw("""
  <div class="row">
    <div class="boxed span7">
      <div class="boxed-header">
        <h3>Miscellaneous Settings</h3>
      </div>
      """),_display_(form(routes.SettingsController.miscSave()) {_display_(Seq[Any](format.raw("""
        """),_display_(formErrors(f)),format.raw("""
        """),_display_(checkbox(f("forbidOfflineTokens"), '_label -> "Forbid offline seats")),format.raw("""
        """),_display_(checkbox(f("allowUsageReporting"), '_label -> "Send usage statistics to the vendor")),format.raw("""
        """),_display_(checkbox(f("sendEmailWhenSeatsRunningOut"), '_label -> "Mail the administrator when seats run out")),format.raw("""
        """),_display_(checkbox(f("overrideAverageRedeployTime"), '_label -> "Override the average redeploy time")),format.raw("""
        """),_display_(inputText(f("averageRedeployTime"), '_label -> "Average redeploy time (ms)", 'class -> "input-small")),format.raw("""
        <button type="submit" class="btn btn-primary">Save</button>
      """)))}),format.raw("""
    </div>
  </div>
""")))}))}
  }

  // Same output as apply.
  def render(f:Form[MiscSettings]): play.twirl.api.HtmlFormat.Appendable = apply(f)

  // apply as a one-argument function value.
  def f:((Form[MiscSettings]) => play.twirl.api.HtmlFormat.Appendable) = (f) => apply(f)

  // The template object itself.
  def ref: this.type = this

}
