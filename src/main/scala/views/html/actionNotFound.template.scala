/*
 * Renders the 404 page inside the simple layout titled "Page not found": it names the requested
 * path and links back to the dashboard. apply builds the markup, and render and f both forward to
 * it.
 */
package views.html

import play.twirl.api._
import play.twirl.api.TemplateMagic._

import views.html.layout.simple

/**
 * Not-found page (HTTP 404).
 */
object actionNotFound extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template1[play.mvc.Http.RequestHeader,play.twirl.api.HtmlFormat.Appendable] {

  def apply(request: play.mvc.Http.RequestHeader):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
      {

// request.path goes through _display_, which HTML-escapes strings, so a path containing markup is
// shown as text and not injected into the page.
Seq[Any](_display_(simple("Page not found") {_display_(Seq[Any](format.raw("""
<p>There is no page at """),_display_(request.path),format.raw(""".</p>
<p><a href=""""),_display_(controllers.routes.Dashboard.index()),format.raw("""">Back to the dashboard</a></p>
""")))}))
      }
    }
  }

  def render(request:play.mvc.Http.RequestHeader): play.twirl.api.HtmlFormat.Appendable = apply(request)

  // Exposes the template as a function value for callers that take a function.
  def f:((play.mvc.Http.RequestHeader) => play.twirl.api.HtmlFormat.Appendable) = (request) => apply(request)

  def ref: this.type = this

}
