/*
 * Renders the help and support page inside the main layout, under the help-and-support section. It
 * shows the license server version and the server ID from the settings so users can quote them to
 * support. apply builds the page, render and f call it, and ref returns the object itself.
 */
package views.html.tickets

import play.twirl.api._
import play.twirl.api.TemplateMagic._

import com.talnolio.ls.Constants
import com.talnolio.ls.commons.Version
import models.Setting
import views.html.layout.main

/**
 * Help & support page: what support needs to know about this server.
 */
object index extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template0[play.twirl.api.HtmlFormat.Appendable] {

  def apply():play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
// Both values are read again on each render and escaped by _display_ before they are placed in the
// markup.
Seq[Any](_display_(main(Constants.SECTION_HELP_AND_SUPPORT) {_display_(Seq[Any](format.raw("""
<div class="boxed span8">
  <div class="boxed-header"><h3>Help &amp; Support</h3></div>
  <p>License Server version: <strong>"""),_display_(Version.getVersion()),format.raw("""</strong></p>
  <p>Server ID: <strong>"""),_display_(Setting.getLsGuid()),format.raw("""</strong></p>
  <p>When you contact support, please include the version and server ID above and the log files from the
    server's log directory.</p>
</div>
""")))}))}
  }

  def render(): play.twirl.api.HtmlFormat.Appendable = apply()

  def f:(() => play.twirl.api.HtmlFormat.Appendable) = () => apply()

  def ref: this.type = this

}
