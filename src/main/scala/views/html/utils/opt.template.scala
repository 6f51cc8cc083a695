/*
 * Outputs the given string escaped, or a dash in its place when it is null. It is a display helper
 * for optional text fields.
 */
package views.html.utils

import play.twirl.api._
import play.twirl.api.TemplateMagic._

/**
 * The value, or a dash when it is null.
 */
object opt extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template1[String,play.twirl.api.HtmlFormat.Appendable] {

  def apply(value: String):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
      {

// Only null is replaced with the dash; any other value, the empty string included, is printed as
// it is.
Seq[Any](_display_(if (value == null) {_display_(Seq[Any](format.raw("""-""")))} else {_display_(value)}))
      }
    }
  }

  def render(value:String): play.twirl.api.HtmlFormat.Appendable = apply(value)

  def f:((String) => play.twirl.api.HtmlFormat.Appendable) = (value) => apply(value)

  def ref: this.type = this

}
