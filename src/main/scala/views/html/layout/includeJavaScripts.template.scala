package views.html.layout

import play.twirl.api._
import play.twirl.api.TemplateMagic._

import controllers.routes

/**
 * One script tag per name, loading javascripts/<name>.js. lib/jquery.watermark and lib/tinysort are left out: no
 * Maven registry serves them, and no page script calls them.
 */
object includeJavaScripts extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template1[Array[String],play.twirl.api.HtmlFormat.Appendable] {

  def apply(names: String*):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
      {

Seq[Any](_display_(for (name <- names if name != "lib/jquery.watermark" && name != "lib/tinysort") yield {_display_(Seq[Any](format.raw("""<script type="text/javascript" src=""""),_display_(routes.Assets.at("javascripts/" + name + ".js")),format.raw(""""></script>
""")))}))
      }
    }
  }

  def render(names:Array[String]): play.twirl.api.HtmlFormat.Appendable = apply(names: _*)

  def f:((Array[String]) => play.twirl.api.HtmlFormat.Appendable) = (names) => apply(names: _*)

  def ref: this.type = this

}
