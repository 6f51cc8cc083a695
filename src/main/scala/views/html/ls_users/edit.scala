/*
 * Renders the edit page for one license server user, wrapped by main under the users configuration
 * section. A form posts to the update route for the user's id and shows the bound form's errors.
 * It has hidden id and email fields, a disabled email input, two password inputs, a role select
 * and Save and Cancel controls. render and f both delegate to apply.
 */
package views.html.ls_users

import play.data._
import play.core.j.PlayMagicForJava._

import views.html._
import views.html.helper._
import views.html.utils._
import views.html.layout._

import com.talnolio.ls.Constants._
import models.LicenseServerUser
import models.Role
import controllers.LicenseServerUsers.UserForm
import scala.collection.JavaConversions._

object edit extends play.twirl.api.BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,play.twirl.api.Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template2[Form[UserForm],LicenseServerUser,play.twirl.api.HtmlFormat.Appendable] {

  def apply/*1.2*/(f: Form[UserForm], user: LicenseServerUser):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
/**
 * Each helper call below (inputText, input, select) picks up this implicit, so every field is
 * wrapped in the bootstrapInput markup.
 */
implicit def implicitField = {{helper.FieldConstructor(bootstrapInput.f)}};
Seq[Any](format.raw/*1.40*/("""

"""),format.raw("""
"""),format.raw/*4.1*/("""

"""),_display_(main(SECTION_CONFIGURATION_USERS)/*6.49*/ {_display_(Seq[Any](format.raw/*6.51*/("""
  """),format.raw/*7.3*/("""<div class="row">
    <div class="boxed span5">
      <div class="boxed-header">
        <h3>Edit user</h3>
      </div>
      """),_display_(/*12.8*/form(controllers.routes.LicenseServerUsers.update(user.getId))/*12.70*/ {_display_(Seq[Any](format.raw/*12.72*/("""
  
        """),_display_(/*14.10*/formErrors(f)),format.raw/*14.22*/("""

        """),format.raw/*16.9*/("""<input type="hidden" name="id" value=""""),_display_(/*16.49*/user/*16.53*/.getId),format.raw/*16.59*/("""" />
        <input type="hidden" name="email" value=""""),_display_(/*17.51*/user/*17.55*/.getEmail),format.raw/*17.64*/("""" />
        
        """),_display_(/*19.10*/inputText(f("email"), 'disabled -> "disabled")),format.raw/*19.56*/("""
        
        """),_display_(/*21.10*/input(f("password")) { (id, name, value, args) =>_display_(Seq[Any](format.raw("""
            """),format.raw("""<input type="password" id=""""),_display_(id),format.raw("""" name=""""),_display_(name),format.raw("""" value="" placeholder="Password" autocomplete="off">
        """)))}),format.raw/*24.10*/("""
        """),_display_(/*25.10*/input(f("confirmPassword")) { (id, name, value, args) =>_display_(Seq[Any](format.raw("""
            """),format.raw("""<input type="password" id=""""),_display_(id),format.raw("""" name=""""),_display_(name),format.raw("""" value="" placeholder="Verify password" autocomplete="off">
        """)))}),format.raw/*28.10*/("""
        """),_display_(/*29.10*/select(f("role"), options(Role.find.all.map(_.name)))),format.raw/*29.63*/("""

        """),format.raw/*31.9*/("""<button type="submit" class="btn btn-primary">Save</button>
        <a href=""""),_display_(/*32.19*/controllers/*32.30*/.routes.LicenseServerUsers.index),format.raw/*32.62*/("""" class="btn">Cancel</a>
      """)))}),format.raw/*33.8*/("""
    """),format.raw/*34.5*/("""</div>
  </div>
""")))}))}
  }

  def render(f:Form[UserForm],user:LicenseServerUser): play.twirl.api.HtmlFormat.Appendable = apply(f,user)

  // Exposes the template as a plain two-argument function value.
  def f:((Form[UserForm],LicenseServerUser) => play.twirl.api.HtmlFormat.Appendable) = (f,user) => apply(f,user)

  // Returns this same object.
  def ref: this.type = this

}
