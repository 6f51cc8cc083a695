/*
 * Renders the LDAP configuration page. One table row per domain shows its name, URL, base DN and
 * role name, plus a Remove button that posts to ldapDelete with the domain's id. An add-domain
 * form bound to Form[LdapDomain] posts to ldapSave, with errors shown above the fields. A domain
 * without a role shows an empty role cell, because Option of null renders as nothing.
 */
package views.html.settings

import play.data._
import play.core.j.PlayMagicForJava._

import views.html.helper._
import views.html.utils._
import views.html.layout._

import com.talnolio.ls.Constants._
import controllers.routes
import scala.collection.JavaConversions._
import models.LdapDomain
import models.Role

/**
 * LDAP domains users can log in through, and the form that adds one.
 */
object ldap extends play.twirl.api.BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,play.twirl.api.Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template2[Form[LdapDomain],java.util.List[LdapDomain],play.twirl.api.HtmlFormat.Appendable] {

  /**
   * domains is a Java list, walked through the JavaConversions import.
   */
  def apply/*1.2*/(f: Form[LdapDomain], domains: java.util.List[LdapDomain]):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
/**
 * Local implicit that gives inputText and select the bootstrapInput layout.
 */
implicit def implicitField = {{FieldConstructor(bootstrapInput.f)}};
// The role select is keyed "role.id", so binding fills the nested role's id. Its options are
// id-to-name pairs from Role.find.all; for example, a role with id 3 named Admin becomes value "3"
// with label Admin. This differs from the users page, which submits role names. The class and
// label of Remove are passed raw, so they are not escaped.
Seq[Any](format.raw("""
"""),_display_(main(SECTION_CONFIGURATION_LDAP) {_display_(Seq[Any](format.raw("""
  <div class="row">
    <div class="boxed span7">
      <div class="boxed-header">
        <h3>LDAP domains</h3>
      </div>
      <table class="table table-striped">
        <thead><tr><th>Name</th><th>URL</th><th>Base DN</th><th>Role</th><th></th></tr></thead>
        """),_display_(for(domain <- domains) yield {_display_(Seq[Any](format.raw("""
        <tr>
          <td>"""),_display_(domain.getName),format.raw("""</td>
          <td>"""),_display_(domain.getUrl),format.raw("""</td>
          <td>"""),_display_(domain.getBaseDn),format.raw("""</td>
          <td>"""),_display_(Option(domain.getRole).map(_.getName)),format.raw("""</td>
          <td>"""),_display_(postLink(routes.SettingsController.ldapDelete(domain.getId).url)(format.raw("""class="act act-primary""""))(format.raw("""Remove"""))),format.raw("""</td>
        </tr>
        """)))}),format.raw("""
      </table>
    </div>
    <div class="boxed span5">
      <div class="boxed-header">
        <h3>Add domain</h3>
      </div>
      """),_display_(form(routes.SettingsController.ldapSave()) {_display_(Seq[Any](format.raw("""
        """),_display_(formErrors(f)),format.raw("""
        """),_display_(inputText(f("name"), '_label -> "Name")),format.raw("""
        """),_display_(inputText(f("url"), '_label -> "URL (ldap://host:389 or ldaps://host:636)")),format.raw("""
        """),_display_(inputText(f("baseDn"), '_label -> "Base DN of the users (empty: log in with the full name)")),format.raw("""
        """),_display_(select(f("role.id"), options(Role.find.all.map(r => r.getId.toString -> r.getName): _*), '_label -> "Role of its users")),format.raw("""
        <button type="submit" class="btn btn-primary">Add domain</button>
      """)))}),format.raw("""
    </div>
  </div>
""")))}))}
  }

  // Same output as apply.
  def render(f:Form[LdapDomain],domains:java.util.List[LdapDomain]): play.twirl.api.HtmlFormat.Appendable = apply(f,domains)

  // apply as a two-argument function value.
  def f:((Form[LdapDomain],java.util.List[LdapDomain]) => play.twirl.api.HtmlFormat.Appendable) = (f,domains) => apply(f,domains)

  // The template object itself.
  def ref: this.type = this

}
