/*
 * Emits one stylesheet link tag per name, each resolved through the Assets route under
 * stylesheets/ with a .css suffix.
 */
package views.html.layout

import play.twirl.api._
import play.twirl.api.TemplateMagic._

import controllers.routes

/**
 * The stylesheets of every page: Bootstrap 2, Font Awesome 3 and the application's own.
 */
object includeAllStylesheets extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template0[play.twirl.api.HtmlFormat.Appendable] {

  def apply():play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
      {

// The order matters: main.css is linked last, so under the CSS cascade its rules override the
// Bootstrap and Font Awesome rules of equal specificity.
Seq[Any](_display_(for (name <- Seq("bootstrap.min", "font-awesome.min", "main")) yield {_display_(Seq[Any](format.raw("""<link rel="stylesheet" type="text/css" href=""""),_display_(routes.Assets.at("stylesheets/" + name + ".css")),format.raw("""">
""")))}))
      }
    }
  }

  def render(): play.twirl.api.HtmlFormat.Appendable = apply()

  def f:(() => play.twirl.api.HtmlFormat.Appendable) = () => apply()

  def ref: this.type = this

}
