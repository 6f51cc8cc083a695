package views.html.utils

import play.twirl.api._
import play.twirl.api.TemplateMagic._

/**
 * A link that asks for confirmation (the layout's #commonModal, through main.js) and then sends
 * the request with the given method. Without JavaScript it does nothing.
 */
object confirmLink extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template5[String,String,Symbol,Html,Html,play.twirl.api.HtmlFormat.Appendable] {

  def apply(href: String, message: String, method: Symbol)(attrs: Html)(label: Html):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
      {

Seq[Any](format.raw("""<a href="#" data-href=""""),_display_(href),format.raw("""" data-method=""""),_display_(method.name),format.raw("""" data-confirm=""""),_display_(message),format.raw("""" """),_display_(attrs),format.raw(""">"""),_display_(label),format.raw("""</a>
"""))
      }
    }
  }

  def render(href:String,message:String,method:Symbol,attrs:Html,label:Html): play.twirl.api.HtmlFormat.Appendable = apply(href,message,method)(attrs)(label)

  def f:((String,String,Symbol) => (Html) => (Html) => play.twirl.api.HtmlFormat.Appendable) = (href,message,method) => (attrs) => (label) => apply(href,message,method)(attrs)(label)

  def ref: this.type = this

}
