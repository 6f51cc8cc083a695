/*
 * Renders the IP restriction page. Its single textarea is prefilled with the given subnets string
 * and posted as subnets to ipRestrictionsSave. The whole list travels as one text value; splitting
 * it into lines is left to whoever handles the save.
 */
package views.html.settings

import play.data._
import play.core.j.PlayMagicForJava._

import views.html.helper._
import views.html.utils._
import views.html.layout._

import com.talnolio.ls.Constants._
import controllers.routes

/**
 * IP Restrictions: the subnets the GUI may be used from.
 */
object ipRestrictions extends play.twirl.api.BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,play.twirl.api.Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template1[String,play.twirl.api.HtmlFormat.Appendable] {

  /**
   * subnets is the full text to show, with lines already joined.
   */
  def apply/*1.2*/(subnets: String):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
// The string goes through the HTML format, so characters such as < and & are escaped and appear
// literally in the textarea.
Seq[Any](format.raw("""
"""),_display_(main(SECTION_CONFIGURATION_IP_RESTRICTIONS) {_display_(Seq[Any](format.raw("""
  <div class="row">
    <div class="boxed span7">
      <div class="boxed-header">
        <h3>IP Restrictions</h3>
      </div>
      """),_display_(form(routes.SettingsController.ipRestrictionsSave()) {_display_(Seq[Any](format.raw("""
        <label for="subnets">Subnets the web interface may be used from, one per line in CIDR notation (e.g. 192.168.0.0/16). None: no restriction. The local host is always allowed.</label>
        <textarea id="subnets" name="subnets" rows="8" class="input-xlarge">"""),_display_(subnets),format.raw("""</textarea>
        <div><button type="submit" class="btn btn-primary">Save</button></div>
      """)))}),format.raw("""
    </div>
  </div>
""")))}))}
  }

  // Same output as apply.
  def render(subnets:String): play.twirl.api.HtmlFormat.Appendable = apply(subnets)

  // apply as a one-argument function value.
  def f:((String) => play.twirl.api.HtmlFormat.Appendable) = (subnets) => apply(subnets)

  // The template object itself.
  def ref: this.type = this

}
