/*
 * Renders the login page in the simple layout: flash messages and form errors first, then a form
 * posting to Application.authenticate. Only the email is refilled from the bound form. When
 * Configuration.showLdap() is true, a domain selector is added with a "Local user" option and one
 * option per LdapDomain.
 */
package views.html

import play.twirl.api._
import play.twirl.api.TemplateMagic._

import scala.collection.JavaConversions._
import controllers.routes
import controllers.Application.Login
import views.html.layout.{messageLine, simple}
import views.html.utils.formErrors

/**
 * Login page: email, password, the LDAP domain (only when LDAP is shown) and remember me; posts
 * to Application.authenticate.
 */
object login extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template1[play.data.Form[Login],play.twirl.api.HtmlFormat.Appendable] {

  def apply(form: play.data.Form[Login]):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
      {

// The password input has no value attribute, so it is always empty after a failed login. The
// select is named "domain.id", so binding writes the chosen id into the Login object's domain id,
// and "Local user" posts an empty string. The domains come from LdapDomain.find.all at each
// render. An unchecked "remember" box sends nothing, and a checked one sends "true".
Seq[Any](_display_(simple("Login") {_display_(Seq[Any](format.raw("""
"""),_display_(messageLine()),_display_(formErrors(form)),format.raw("""
<form method="POST" action=""""),_display_(routes.Application.authenticate()),format.raw("""" class="form-horizontal">
  <div class="control-group">
    <label class="control-label" for="email">Email</label>
    <div class="controls"><input type="text" id="email" name="email" value=""""),_display_(form.field("email").value),format.raw("""" autofocus></div>
  </div>
  <div class="control-group">
    <label class="control-label" for="password">Password</label>
    <div class="controls"><input type="password" id="password" name="password"></div>
  </div>
  """),_display_(if (com.talnolio.ls.Configuration.showLdap()) {_display_(Seq[Any](format.raw("""<div class="control-group">
    <label class="control-label" for="domain">Domain</label>
    <div class="controls"><select id="domain" name="domain.id"><option value="">Local user</option>"""),
      _display_(for (domain <- models.LdapDomain.find.all) yield {_display_(Seq[Any](format.raw("""<option value=""""),_display_(domain.getId),format.raw("""">"""),_display_(domain.getName),format.raw("""</option>""")))}),format.raw("""</select></div>
  </div>
  """)))}),format.raw("""<div class="control-group">
    <div class="controls">
      <label class="checkbox"><input type="checkbox" name="remember" value="true"> Remember me</label>
      <button type="submit" class="btn btn-primary">Log in</button>
    </div>
  </div>
</form>
""")))}))
      }
    }
  }

  def render(form:play.data.Form[Login]): play.twirl.api.HtmlFormat.Appendable = apply(form)

  def f:((play.data.Form[Login]) => play.twirl.api.HtmlFormat.Appendable) = (form) => apply(form)

  def ref: this.type = this

}
