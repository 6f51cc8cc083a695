/*
 * Renders the access-group page, with one box per group followed by a create-group panel. Each box
 * holds a rename form, the group's license type and IP restriction, its URL with a clipboard
 * button, and a token table with popup links. It also has settings, delete, regenerate and
 * send-by-mail controls and, when there are any, the group's old URLs. Class names such as
 * rename-form, open-popup, regenerate and send-url, and data-url attributes, are the hooks for
 * client script. The create panel offers only the license types whose license has been uploaded,
 * and no form at all when neither has.
 */
package views.html.rebel_users

import play.twirl.api._
import play.twirl.api.TemplateMagic._

import scala.collection.JavaConversions._
import com.talnolio.licensing.LicenseType
import com.talnolio.ls.Constants
import com.talnolio.ls.util.DateUtil
import controllers.routes
import models.{AccessGroup, AccessTokenUrl, Product}
import play.data.Form
import views.html.layout.main
import views.html.utils.{clipboard, confirmLink}

/**
 * Groups page: the create-group form and every group with its URL, tokens, popups, rename, regenerate,
 * send-by-mail and delete actions (the ajax parts live in javascripts/groups.js).
 */
object groups extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template5[Form[AccessGroup],java.util.List[AccessGroup],Boolean,Boolean,java.util.Map[Product,java.util.Set[LicenseType]],play.twirl.api.HtmlFormat.Appendable] {

  /**
   * Wraps confirmLink with the call's URL, the POST method and a btn-danger class, so group
   * deletion and old-URL deletion share one style and both ask the given message before posting.
   * The class attribute is passed as Html so its quotes are not escaped.
   */
  private def deleteLink(call: play.api.mvc.Call, message: String, label: String): Html =
    confirmLink(call.url, message, 'POST)(Html("class=\"btn btn-danger\""))(Html(label))

  /**
   * floatingUploaded and managedUploaded decide which license-type options the create panel
   * offers. products maps each product to its license types and yields one checkbox block per
   * entry. For every group, one AccessTokenUrl query runs during rendering.
   */
  def apply(form: Form[AccessGroup], groups: java.util.List[AccessGroup], floatingUploaded: Boolean, managedUploaded: Boolean, products: java.util.Map[Product,java.util.Set[LicenseType]]):play.twirl.api.HtmlFormat.Appendable = {
    // In each group box, the rename form also posts the group's current licenseType and subnetMask
    // as hidden fields, so updating the name resends the existing values. LicenseType.fromCode is
    // wrapped in Option, so an unknown code prints nothing. A null or empty subnet mask prints
    // "none". A token without a max-users restriction shows "none" as its limit. The send-url form
    // carries the group's access URL in a hidden token field. The old-URL table appears only when
    // the query for group.id returns rows.
    _display_ {
Seq[Any](_display_(main(Constants.SECTION_UAG_GROUPS, "groups") {_display_(Seq[Any](format.raw("""
<div id="groups">
"""),_display_(for (g <- groups) yield {_display_(Seq[Any](format.raw("""
<div class="boxed group" data-id=""""),_display_(g.getId),format.raw("""">
  <div class="boxed-header">
    <form method="POST" class="rename-form form-inline flat" action=""""),_display_(routes.AccessTokens.ajaxUpdateName(g.getId)),format.raw("""">
      <span class="readonly"><h3 class="group-name" style="display:inline">"""),_display_(g.getName),format.raw("""</h3> <button type="button" class="act act-primary rename">Rename</button></span>
      <span class="editing hide"><input type="text" name="name" value=""""),_display_(g.getName),format.raw(""""/>
        <input type="hidden" name="licenseType" value=""""),_display_(g.getLicenseType),format.raw(""""/><input type="hidden" name="subnetMask" value=""""),_display_(g.getSubnetMask),format.raw(""""/>
        <button type="submit" class="btn btn-primary">Save</button> <button type="button" class="btn rename">Cancel</button></span>
      <div class="alert alert-error hide"></div>
    </form>
  </div>
  <p>License type: """),_display_(Option(LicenseType.fromCode(g.getLicenseType)).map(_.getName)),format.raw(""". IP restriction: """),_display_(Option(g.getSubnetMask).filter(_.nonEmpty).getOrElse("none")),format.raw(""".</p>
  <p>Group URL: <code class="access-url">"""),_display_(g.getAccessUrl),format.raw("""</code> """),_display_(clipboard(g, "", true)),format.raw("""</p>
  <table class="table table-striped tokens">
    <thead><tr><th>Product</th><th>Status</th><th>User limit</th><th></th></tr></thead>
    """),_display_(for (t <- g.getTokens) yield {_display_(Seq[Any](format.raw("""
    <tr><td>"""),_display_(t.getProduct),format.raw("""</td><td>"""),_display_(if (t.getIsActive) "active" else "inactive"),format.raw("""</td><td>"""),_display_(if (t.hasMaxUsersRestriction) t.getMaxUsers else "none"),format.raw("""</td>
      <td><a href="#" class="open-popup" data-url=""""),_display_(routes.AccessTokens.ajaxUniqueUsersPopup(t.getId)),format.raw("""">Users</a></td></tr>""")))}),format.raw("""
  </table>
  <a href="#" class="btn open-popup" data-url=""""),_display_(routes.AccessTokens.ajaxIpRestrictionsPopup(g.getId)),format.raw("""">Settings</a>
  """),_display_(deleteLink(routes.AccessTokens.delete(g.getId), "Are you sure you want to delete this group?", "Delete group")),format.raw("""
  <form method="POST" class="form-inline regenerate" action=""""),_display_(routes.AccessTokens.regenerate(g.getId)),format.raw("""">
    <input type="text" name="reason" placeholder="Reason"/> <button type="submit" class="btn">Regenerate URL</button>
  </form>
  <form method="POST" class="form-inline send-url" action=""""),_display_(routes.AccessTokens.sendToken()),format.raw("""">
    <input type="hidden" name="token" value=""""),_display_(g.getAccessUrl),format.raw(""""/>
    <input type="text" name="email" placeholder="E-mail addresses"/> <button type="submit" class="btn">Send URL by e-mail</button>
    <div class="alert hide"></div>
  </form>
  """),_display_(defining(AccessTokenUrl.find.where().eq("group.id", g.getId).findList()) { old => _display_(if (!old.isEmpty) {_display_(Seq[Any](format.raw("""
  <h4>Old URLs</h4>
  <table class="table table-striped old-urls">
    """),_display_(for (u <- old) yield {_display_(Seq[Any](format.raw("""
    <tr><td>"""),_display_(u.authToken),format.raw("""</td><td>"""),_display_(DateUtil.toUiDateTimeFormat(u.expiredAt)),format.raw("""</td><td>"""),_display_(u.reason),format.raw("""</td>
      <td>"""),_display_(deleteLink(routes.AccessTokens.deleteOldToken(u.getId), "Are you sure you want to delete this old URL?", "Delete")),format.raw("""</td></tr>""")))}),format.raw("""
  </table>""")))})}),format.raw("""
</div>
""")))}),format.raw("""
</div>
<div class="boxed span6">
  <div class="boxed-header"><h3>Create a group</h3></div>
  """),_display_(if (!floatingUploaded && !managedUploaded) {_display_(Seq[Any](format.raw("""
  <p>Please <a href=""""),_display_(routes.Licenses.index()),format.raw("""">upload a license</a> first.</p>
  """)))} else {_display_(Seq[Any](format.raw("""
  <form method="POST" class="create-group" action=""""),_display_(routes.AccessTokens.save()),format.raw("""">
    """),_display_(for ((key, errors) <- form.errors; e <- errors) yield {_display_(Seq[Any](format.raw("""<div class="alert alert-error">"""),_display_(if (key.nonEmpty) key + ": "),_display_(play.i18n.Messages.get(e.message, e.arguments.toArray: _*)),format.raw("""</div>
    """)))}),format.raw("""<label>Name</label><input type="text" name="name" value=""""),_display_(form("name").value),format.raw(""""/>
    <label>License type</label>
    <select name="licenseType">
      """),_display_(if (floatingUploaded) {_display_(Seq[Any](format.raw("""<option value="0">Floating</option>""")))}),_display_(if (managedUploaded) {_display_(Seq[Any](format.raw("""<option value="1">Managed</option>""")))}),format.raw("""
    </select>
    <label>IP restriction (subnet mask, optional)</label><input type="text" name="subnetMask" placeholder="e.g. 192.168.0.0/16" value=""""),_display_(form("subnetMask").value),format.raw(""""/>
    """),_display_(for ((p, i) <- products.toSeq.zipWithIndex) yield {_display_(Seq[Any](format.raw("""
    <div class="control-group">
      <label class="checkbox"><input type="checkbox" name="tokens["""),_display_(i),format.raw("""].product" value=""""),_display_(p._1.name),format.raw("""" checked="checked"/> """),_display_(p._1),format.raw(""" ("""),_display_(p._2.map(_.getName).mkString(", ")),format.raw(""" license)</label>
      <input type="hidden" name="tokens["""),_display_(i),format.raw("""].isActive" value="true"/>
      <label class="checkbox"><input type="checkbox" class="restrict-token"/> Restrict to</label>
      <span class="help-inline"><input type="number" name="tokens["""),_display_(i),format.raw("""].maxUsers" class="input-mini" disabled="disabled"/> concurrent users.</span>
    </div>""")))}),format.raw("""
    <button type="submit" class="btn btn-primary">Create group</button>
  </form>
  """)))}),format.raw("""
</div>
""")))}))}
  }

  // Same output as apply.
  def render(form:Form[AccessGroup],groups:java.util.List[AccessGroup],floatingUploaded:Boolean,managedUploaded:Boolean,products:java.util.Map[Product,java.util.Set[LicenseType]]): play.twirl.api.HtmlFormat.Appendable = apply(form,groups,floatingUploaded,managedUploaded,products)

  // apply as a five-argument function value.
  def f:((Form[AccessGroup],java.util.List[AccessGroup],Boolean,Boolean,java.util.Map[Product,java.util.Set[LicenseType]]) => play.twirl.api.HtmlFormat.Appendable) = (form,groups,floatingUploaded,managedUploaded,products) => apply(form,groups,floatingUploaded,managedUploaded,products)

  // The template object itself.
  def ref: this.type = this

}
