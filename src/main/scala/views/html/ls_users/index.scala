/*
 * Renders the user administration page inside the main layout under the users configuration
 * section. The left box is a table with one row per license server user, showing the email, the
 * role name and an Edit link to that user's edit route. The right box is an add-user form bound to
 * the given Form, posting to the save route. Because field values and errors are read from that
 * form, one that failed validation can be passed back and redisplays what was typed.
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

/**
 * Users page: every license server user with its role, and the form that adds a user.
 */
object index extends play.twirl.api.BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,play.twirl.api.Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template2[Form[UserForm],java.util.List[LicenseServerUser],play.twirl.api.HtmlFormat.Appendable] {

  /**
   * The users list is a Java list, which the for loop can walk because of the JavaConversions
   * import.
   */
  def apply/*1.2*/(f: Form[UserForm], users: java.util.List[LicenseServerUser]):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
/**
 * Local implicit picked up by inputText, inputPassword and select below, so each field is laid out
 * by bootstrapInput.
 */
implicit def implicitField = {{helper.FieldConstructor(bootstrapInput.f)}};
// Option(user.getRole) turns a missing role into None, which renders as an empty cell. The role
// select lists Role.find.all by name, queried on each render, so the submitted role value is a
// role name, not an id.
Seq[Any](format.raw("""
"""),_display_(main(SECTION_CONFIGURATION_USERS) {_display_(Seq[Any](format.raw("""
  <div class="row">
    <div class="boxed span7">
      <div class="boxed-header">
        <h3>Users</h3>
      </div>
      <table class="table table-striped">
        <thead><tr><th>Email</th><th>Role</th><th></th></tr></thead>
        """),_display_(for(user <- users) yield {_display_(Seq[Any](format.raw("""
        <tr>
          <td>"""),_display_(user.getEmail),format.raw("""</td>
          <td>"""),_display_(Option(user.getRole).map(_.getName)),format.raw("""</td>
          <td><a href=""""),_display_(controllers.routes.LicenseServerUsers.edit(user.getId)),format.raw("""" class="act act-primary">Edit</a></td>
        </tr>
        """)))}),format.raw("""
      </table>
    </div>
    <div class="boxed span5">
      <div class="boxed-header">
        <h3>Add user</h3>
      </div>
      """),_display_(form(controllers.routes.LicenseServerUsers.save()) {_display_(Seq[Any](format.raw("""
        """),_display_(formErrors(f)),format.raw("""
        """),_display_(inputText(f("email"), '_label -> "Email")),format.raw("""
        """),_display_(inputPassword(f("password"), '_label -> "Password", 'autocomplete -> "off")),format.raw("""
        """),_display_(inputPassword(f("confirmPassword"), '_label -> "Verify password", 'autocomplete -> "off")),format.raw("""
        """),_display_(select(f("role"), options(Role.find.all.map(_.name)), '_label -> "Role")),format.raw("""
        <button type="submit" class="btn btn-primary">Add user</button>
      """)))}),format.raw("""
    </div>
  </div>
""")))}))}
  }

  // Gives the same output as apply, under the name the template interface declares.
  def render(f:Form[UserForm],users:java.util.List[LicenseServerUser]): play.twirl.api.HtmlFormat.Appendable = apply(f,users)

  // apply as a function value of both arguments.
  def f:((Form[UserForm],java.util.List[LicenseServerUser]) => play.twirl.api.HtmlFormat.Appendable) = (f,users) => apply(f,users)

  // The template object itself.
  def ref: this.type = this

}
