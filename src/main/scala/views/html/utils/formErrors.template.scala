/*
 * Outputs each global error of a Java Play form as its own red alert box. Errors tied to fields
 * are not shown here. render and f call apply.
 */
package views.html.utils

import play.twirl.api._
import play.twirl.api.TemplateMagic._

import scala.collection.JavaConversions._

/**
 * The global errors of a Java form, one alert each (escaped).
 */
object formErrors extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template1[play.data.Form[_],play.twirl.api.HtmlFormat.Appendable] {

  def apply(form: play.data.Form[_]):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
      {

// Each message is printed as stored, escaped by _display_ and not translated. A form without
// global errors produces empty output.
Seq[Any](_display_(for (error <- form.globalErrors) yield {_display_(Seq[Any](format.raw("""<div class="alert alert-error">"""),_display_(error.message),format.raw("""</div>
""")))}))
      }
    }
  }

  def render(form:play.data.Form[_]): play.twirl.api.HtmlFormat.Appendable = apply(form)

  def f:((play.data.Form[_]) => play.twirl.api.HtmlFormat.Appendable) = (form) => apply(form)

  def ref: this.type = this

}
