/*
 * Renders the failover settings page without arguments. All values come from the Setting getters
 * and from FailoverManager.amIFailover at render time. One form holds the failover URL for the
 * primary role, and the primary URL, primary token and own URL for the failover role, all posted
 * together to failoverSave. Test and import buttons, each in its own form with no fields, appear
 * only when amIFailover is true.
 */
package views.html.settings

import play.data._
import play.core.j.PlayMagicForJava._

import views.html.helper._
import views.html.utils._
import views.html.layout._

import com.talnolio.ls.Constants._
import controllers.routes
import models.Setting
import com.talnolio.ls.service.FailoverManager

/**
 * Failover: the failover's URL on a primary; the primary's URL and token and this server's URL on
 * a failover, with a connection test and an import now.
 */
object failover extends play.twirl.api.BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,play.twirl.api.Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template0[play.twirl.api.HtmlFormat.Appendable] {

  /**
   * No parameters, so the page always shows the currently saved settings.
   */
  def apply/*1.2*/():play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
// Because all four inputs sit in one form, saving resends every field as displayed, including
// those of the role this server is not playing.
Seq[Any](format.raw("""
"""),_display_(main(SECTION_CONFIGURATION_FAILOVER) {_display_(Seq[Any](format.raw("""
  <div class="row">
    <div class="boxed span7">
      <div class="boxed-header">
        <h3>Failover</h3>
      </div>
      """),_display_(form(routes.SettingsController.failoverSave()) {_display_(Seq[Any](format.raw("""
        <h4>This server as the primary</h4>
        <label for="failoverUrl">URL of the failover server</label>
        <input type="text" id="failoverUrl" name="failoverUrl" class="input-xlarge" value=""""),_display_(Setting.getFailoverUrl),format.raw("""">
        <h4>This server as the failover</h4>
        <label for="primaryUrl">URL of the primary server</label>
        <input type="text" id="primaryUrl" name="primaryUrl" class="input-xlarge" value=""""),_display_(Setting.getPrimaryUrl),format.raw("""">
        <label for="primaryServerToken">REST API token of a primary server user with the "Manage configuration" permission</label>
        <input type="text" id="primaryServerToken" name="primaryServerToken" class="input-xlarge" value=""""),_display_(Setting.getPrimaryServerToken),format.raw("""">
        <label for="myUrl">URL of this server, as the primary reaches it</label>
        <input type="text" id="myUrl" name="myUrl" class="input-xlarge" value=""""),_display_(Setting.getMyUrl),format.raw("""">
        <div><button type="submit" class="btn btn-primary">Save</button></div>
      """)))}),format.raw("""
      """),_display_(if(FailoverManager.amIFailover) {_display_(Seq[Any](format.raw("""
        """),_display_(form(routes.SettingsController.failoverTest()) {format.raw("""<button type="submit" class="btn">Test connection to the primary</button>""")}),format.raw("""
        """),_display_(form(routes.SettingsController.failoverImport()) {format.raw("""<button type="submit" class="btn">Import data from the primary now</button>""")}),format.raw("""
      """)))}),format.raw("""
    </div>
  </div>
""")))}))}
  }

  // Same output as apply.
  def render(): play.twirl.api.HtmlFormat.Appendable = apply()

  // apply as a function value with no arguments.
  def f:(() => play.twirl.api.HtmlFormat.Appendable) = () => apply()

  // The template object itself.
  def ref: this.type = this

}
