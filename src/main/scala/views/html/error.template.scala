/*
 * Renders the HTTP 500 page in the simple layout. It names the failing request's method and path,
 * shows the exception outside production mode, and links back to the dashboard.
 */
package views.html

import play.twirl.api._
import play.twirl.api.TemplateMagic._

import views.html.layout.simple

/**
 * Error page (HTTP 500) of the GUI; outside PROD it shows the exception too.
 */
object error extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template2[play.mvc.Http.RequestHeader,Throwable,play.twirl.api.HtmlFormat.Appendable] {

  def apply(request: play.mvc.Http.RequestHeader, t: Throwable):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
      {

// Method and path are escaped by _display_. The throwable is displayed through its toString,
// HTML-escaped, which gives the class and message but no stack trace. play.Play.isProd() is
// checked on every render, so production mode never shows the pre block.
Seq[Any](_display_(simple("Error") {_display_(Seq[Any](format.raw("""
<p>An error occurred while processing """),_display_(request.method),format.raw(""" """),_display_(request.path),format.raw(""".</p>
"""),_display_(if (!play.Play.isProd()) {_display_(Seq[Any](format.raw("""<pre>"""),_display_(t),format.raw("""</pre>
""")))}),format.raw("""<p><a href=""""),_display_(controllers.routes.Dashboard.index()),format.raw("""">Back to the dashboard</a></p>
""")))}))
      }
    }
  }

  def render(request:play.mvc.Http.RequestHeader,t:Throwable): play.twirl.api.HtmlFormat.Appendable = apply(request,t)

  def f:((play.mvc.Http.RequestHeader,Throwable) => play.twirl.api.HtmlFormat.Appendable) = (request,t) => apply(request,t)

  def ref: this.type = this

}
