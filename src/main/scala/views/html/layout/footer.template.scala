/*
 * Renders the page footer: a rule and a muted line giving the product name and the current server
 * version.
 */
package views.html.layout

import play.twirl.api._
import play.twirl.api.TemplateMagic._

/**
 * Page footer with the server version.
 */
object footer extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template0[play.twirl.api.HtmlFormat.Appendable] {

  def apply():play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
      {

// Version.getVersion() is called on every render, so the footer follows whatever it returns at
// that moment.
Seq[Any](format.raw("""<footer class="container">
  <hr>
  <p class="muted">Acme License Server """),_display_(com.talnolio.ls.commons.Version.getVersion()),format.raw("""</p>
</footer>
"""))
      }
    }
  }

  def render(): play.twirl.api.HtmlFormat.Appendable = apply()

  def f:(() => play.twirl.api.HtmlFormat.Appendable) = () => apply()

  def ref: this.type = this

}
