/*
 * Renders a short page in the simple layout, titled "Group URL", for a group URL opened in a
 * browser. It tells the visitor to enter the address as the license server URL in the client's
 * license settings. render and f call apply.
 */
package views.html.tokens

import play.twirl.api._
import play.twirl.api.TemplateMagic._

import views.html.layout.simple

/**
 * Shown when a group URL is opened in a browser: it is meant for the clients' license settings.
 */
object tokenNotFound extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template1[play.mvc.Http.RequestHeader,play.twirl.api.HtmlFormat.Appendable] {

  def apply(request: play.mvc.Http.RequestHeader):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
      {

// The text is fixed, so every request gets the same page.
Seq[Any](_display_(simple("Group URL") {_display_(Seq[Any](format.raw("""
<p>This address is a group URL of the License Server. It has no page of its own: enter it as the
license server URL in the license settings of your client.</p>
""")))}))
      }
    }
  }

  def render(request:play.mvc.Http.RequestHeader): play.twirl.api.HtmlFormat.Appendable = apply(request)

  def f:((play.mvc.Http.RequestHeader) => play.twirl.api.HtmlFormat.Appendable) = (request) => apply(request)

  def ref: this.type = this

}
