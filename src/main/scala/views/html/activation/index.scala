/*
 * Renders the online activation form (name, email, company, acceptance of the license agreement)
 * and posts it to Activation.activateOnline. A button switches to the offline page instead. Global
 * form errors are listed above the form, and field inputs come from the helpers with the bootstrap
 * field constructor.
 */
package views.html.activation

import play.core.j.PlayMagicForJava._
import play.twirl.api.Html
import scala.collection.JavaConversions._

import views.html.helper._
import views.html.layout._
import views.html.utils._

import controllers.Activation.OnlineForm

/**
 * Online activation: who activates the server. Global errors are printed unescaped, because the
 * "cannot reach" message links to the offline activation page.
 */
object index extends play.twirl.api.BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,play.twirl.api.Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template1[play.data.Form[OnlineForm],play.twirl.api.HtmlFormat.Appendable] {

  def apply/*1.2*/(f: play.data.Form[OnlineForm]):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
/**
 * Supplies the field constructor that inputText and checkbox pick up implicitly.
 */
implicit def implicitField = {{FieldConstructor(bootstrapInput.f)}};
// Each global error becomes its own alert-error div, in the order the form returns them. The error
// text is wrapped in Html so that _display_ does not escape it, while the field values shown by
// the helpers are still escaped. The "terms" field is a checkbox, so an unchecked box sends no
// value at all.
Seq[Any](format.raw("""
"""),_display_(simple("Activate License Server") {_display_(Seq[Any](format.raw("""
  <p>Enter your details to activate this License Server online.</p>
  """),_display_(f.globalErrors.map { e => _display_(Seq[Any](format.raw("""<div class="alert alert-error">"""),_display_(Html(e.message)),format.raw("""</div>
  """)))}),_display_(form(controllers.routes.Activation.activateOnline()) {_display_(Seq[Any](format.raw("""
    """),_display_(inputText(f("firstName"), '_label -> "First name")),format.raw("""
    """),_display_(inputText(f("lastName"), '_label -> "Last name")),format.raw("""
    """),_display_(inputText(f("email"), '_label -> "Email")),format.raw("""
    """),_display_(inputText(f("company"), '_label -> "Company")),format.raw("""
    """),_display_(checkbox(f("terms"), '_label -> "I accept the license agreement")),format.raw("""
    <button type="submit" class="btn btn-primary">Activate</button>
    <a href=""""),_display_(controllers.routes.Activation.offline()),format.raw("""" class="btn">Offline activation</a>
  """)))}),format.raw("""
""")))}))}
  }

  def render(f:play.data.Form[OnlineForm]): play.twirl.api.HtmlFormat.Appendable = apply(f)

  def f:((play.data.Form[OnlineForm]) => play.twirl.api.HtmlFormat.Appendable) = (f) => apply(f)

  def ref: this.type = this

}
