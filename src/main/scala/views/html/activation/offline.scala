/*
 * Renders the offline activation form, where the activation code is pasted into a text area and
 * posted to Activation.activateOffline. It mirrors the online page, and the two pages link to each
 * other. Form errors are listed above the form.
 */
package views.html.activation

import play.core.j.PlayMagicForJava._

import views.html.helper._
import views.html.layout._
import views.html.utils._

import controllers.Activation.OfflineForm

/**
 * Offline activation: the activation code is pasted in.
 */
object offline extends play.twirl.api.BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,play.twirl.api.Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template1[play.data.Form[OfflineForm],play.twirl.api.HtmlFormat.Appendable] {

  def apply/*1.2*/(f: play.data.Form[OfflineForm]):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
/**
 * Gives textarea the bootstrap field markup implicitly.
 */
implicit def implicitField = {{FieldConstructor(bootstrapInput.f)}};
// In the textarea call, the arguments without a leading underscore ('rows -> 10, 'class ->
// "input-xxlarge") are written as HTML attributes of the text area, while '_label sets the label.
// The field name "code" must match the OfflineForm property.
Seq[Any](format.raw("""
"""),_display_(simple("Offline activation") {_display_(Seq[Any](format.raw("""
  <p>Paste the activation code you received from the vendor.</p>
  """),_display_(formErrors(f)),format.raw("""
  """),_display_(form(controllers.routes.Activation.activateOffline()) {_display_(Seq[Any](format.raw("""
    """),_display_(textarea(f("code"), '_label -> "Activation code", 'rows -> 10, 'class -> "input-xxlarge")),format.raw("""
    <button type="submit" class="btn btn-primary">Activate</button>
    <a href=""""),_display_(controllers.routes.Activation.index()),format.raw("""" class="btn">Online activation</a>
  """)))}),format.raw("""
""")))}))}
  }

  def render(f:play.data.Form[OfflineForm]): play.twirl.api.HtmlFormat.Appendable = apply(f)

  def f:((play.data.Form[OfflineForm]) => play.twirl.api.HtmlFormat.Appendable) = (f) => apply(f)

  def ref: this.type = this

}
