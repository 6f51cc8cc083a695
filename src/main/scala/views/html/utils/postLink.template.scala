/*
 * Renders an anchor that sends a POST to href when clicked, instead of following a link. Its
 * onclick builds a form with jQuery, sets method POST and action href, appends it to the body and
 * submits it, so the page navigates to the form's response.
 */
package views.html.utils

import play.twirl.api._
import play.twirl.api.TemplateMagic._

/**
 * Generate a link that POSTs.
 */
object postLink extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template3[String,Html,Html,play.twirl.api.HtmlFormat.Appendable] {

  /**
   * Generate a link that POSTs.
   */
  def apply/*2.2*/(href: String = "#")(attrs: Html)(label: Html):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
      {


        def /*3.2*/doAction/*3.10*/ = {{ _display_(Seq[Any](format.raw/*3.12*/("""
  """),format.raw/*4.3*/("""$('<form/>').css('style', 'display:none')
  .attr("""),format.raw/*5.8*/("""{"""),format.raw/*5.9*/("""method: 'POST', action: '"""),_display_(/*5.35*/href),format.raw/*5.39*/("""'"""),format.raw/*5.40*/("""}"""),format.raw/*5.41*/(""")
  .appendTo($('body'))
  .submit();
""")))}};


// attrs and label are Html, so Twirl inserts them unescaped; only href, a String, is HTML-escaped
// on its way into the inline script.
Seq[Any](format.raw/*1.45*/("""
"""),format.raw/*7.2*/("""
"""),format.raw/*11.2*/("""
"""),format.raw/*13.1*/("""<a href="#" onclick=""""),_display_(/*13.23*/doAction),format.raw/*13.31*/("""" """),_display_(/*14.3*/attrs),format.raw/*14.8*/(""">"""),_display_(/*14.10*/label),format.raw/*14.15*/("""</a>
"""))}
    }
  }

  def render(href:String,attrs:Html,label:Html): play.twirl.api.HtmlFormat.Appendable = apply(href)(attrs)(label)

  def f:((String) => (Html) => (Html) => play.twirl.api.HtmlFormat.Appendable) = (href) => (attrs) => (label) => apply(href)(attrs)(label)

  def ref: this.type = this

}
