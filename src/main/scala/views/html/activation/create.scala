/*
 * Renders the form for the first administrator account in the simple layout and posts it to
 * Activation.saveAdmin. Inputs are built by the helper functions, which draw their markup from the
 * implicit bootstrap field constructor. Because every input reads from the bound form, a rejected
 * submission re-renders with its entered values and errors.
 */
package views.html.activation

import play.core.j.PlayMagicForJava._

import views.html.helper._
import views.html.layout._
import views.html.utils._

import controllers.LicenseServerUsers.UserForm

/**
 * Creation of the first (administrator) user after the activation.
 */
object create extends play.twirl.api.BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,play.twirl.api.Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template1[play.data.Form[UserForm],play.twirl.api.HtmlFormat.Appendable] {

  def apply/*1.2*/(f: play.data.Form[UserForm]):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
/**
 * inputText and inputPassword take this implicit, so every field below gets the bootstrapInput
 * markup; removing it changes how each input is wrapped.
 */
implicit def implicitField = {{FieldConstructor(bootstrapInput.f)}};
// formErrors(f) lists the form's errors above the inputs. The three fields are looked up by name
// ("email", "password", "confirmPassword"), so the names must match the UserForm properties the
// controller binds.
Seq[Any](format.raw("""
"""),_display_(simple("Create administrator") {_display_(Seq[Any](format.raw("""
  """),_display_(formErrors(f)),format.raw("""
  """),_display_(form(controllers.routes.Activation.saveAdmin()) {_display_(Seq[Any](format.raw("""
    """),_display_(inputText(f("email"), '_label -> "Email")),format.raw("""
    """),_display_(inputPassword(f("password"), '_label -> "Password")),format.raw("""
    """),_display_(inputPassword(f("confirmPassword"), '_label -> "Verify password")),format.raw("""
    <button type="submit" class="btn btn-primary">Create</button>
  """)))}),format.raw("""
""")))}))}
  }

  def render(f:play.data.Form[UserForm]): play.twirl.api.HtmlFormat.Appendable = apply(f)

  // Inside the lambda, f is the parameter and shadows this member.
  def f:((play.data.Form[UserForm]) => play.twirl.api.HtmlFormat.Appendable) = (f) => apply(f)

  def ref: this.type = this

}
