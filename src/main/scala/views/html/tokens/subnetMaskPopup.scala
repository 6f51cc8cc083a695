/*
 * Builds the settings popup of one access group as a form posted to that group's AJAX settings
 * action. Unchanged group fields go back as hidden inputs, and each token becomes a row of indexed
 * fields. The per-token error boxes carry a data-error key that pairs a server error with its row.
 * apply produces the markup, render and f call it, and ref returns the object.
 */
package views.html.tokens

import play.twirl.api.{BaseScalaTemplate, Format, Template1}
import play.twirl.api.TemplateMagic._

import scala.collection.JavaConversions._
import controllers.routes
import models.AccessGroup

/**
 * Settings popup of a group: IP restriction (subnet mask) and each token's status and user limit,
 * posted to AccessTokens.ajaxUpdateSettings. Errors are keyed "maxUsers-<tokenId>".
 */
object subnetMaskPopup extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with Template1[AccessGroup,play.twirl.api.HtmlFormat.Appendable] {

  /**
   * Token rows are numbered with zipWithIndex, so the third token's fields are named tokens[2].id,
   * tokens[2].product, tokens[2].isActive and tokens[2].maxUsers. These indexed names let the
   * posted form bind back to a list of tokens in the same order.
   */
  def apply(group: AccessGroup):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
// "Inactive" is marked selected only for an inactive token; otherwise the browser falls back to
// the first option, "Active". The maxUsers input is disabled when the token has no user
// restriction, and browsers do not submit disabled fields, so that token posts no maxUsers. The
// restrict-token checkbox has no name, so it is never submitted itself.
Seq[Any](format.raw("""<div>
  <h1>"""),_display_(group.getName),format.raw(""" <button class="close">×</button></h1>
  <div class="content" style="width: 400px;">
    <form method="POST" class="settings flat" action=""""),_display_(routes.AccessTokens.ajaxUpdateSettings(group.getId)),format.raw("""">
      <input type="hidden" name="name" value=""""),_display_(group.getName),format.raw(""""/>
      <input type="hidden" name="licenseType" value=""""),_display_(group.getLicenseType),format.raw(""""/>
      <label>IP restriction (subnet mask)</label>
      <input type="text" name="subnetMask" placeholder="e.g. 192.168.0.0/16" value=""""),_display_(group.getSubnetMask),format.raw(""""/>
      """),_display_(for ((token, i) <- group.getTokens.zipWithIndex) yield {_display_(Seq[Any](format.raw("""
      <div class="control-group">
        <input type="hidden" name="tokens["""),_display_(i),format.raw("""].id" value=""""),_display_(token.getId),format.raw(""""/>
        <input type="hidden" name="tokens["""),_display_(i),format.raw("""].product" value=""""),_display_(token.getProduct),format.raw(""""/>
        <strong>"""),_display_(token.getProduct),format.raw("""</strong>
        <select name="tokens["""),_display_(i),format.raw("""].isActive" class="input-small">
          <option value="true">Active</option>
          <option value="false" """),_display_(if (!token.getIsActive) {_display_(Seq[Any](format.raw("""selected="selected"""")))}),format.raw(""">Inactive</option>
        </select>
        <label class="checkbox">
          <input type="checkbox" class="restrict-token" """),_display_(if (token.hasMaxUsersRestriction) {_display_(Seq[Any](format.raw("""checked="checked"""")))}),format.raw("""/> Restrict this token to
        </label>
        <span class="help-inline">
          <input type="number" name="tokens["""),_display_(i),format.raw("""].maxUsers" class="input-mini" required="true" value=""""),_display_(token.getMaxUsers),format.raw(""""
            """),_display_(if (!token.hasMaxUsersRestriction) {_display_(Seq[Any](format.raw("""disabled="disabled"""")))}),format.raw("""/> concurrent users.
        </span>
        <div class="alert alert-error hide" data-error="maxUsers-"""),_display_(token.getId),format.raw(""""></div>
      </div>""")))}),format.raw("""
      <div class="alert alert-error hide"></div>
      <button type="submit" class="btn btn-primary"><i class="icon-save"></i> Save</button>
    </form>
  </div>
</div>"""))}
  }

  def render(group:AccessGroup): play.twirl.api.HtmlFormat.Appendable = apply(group)

  def f:((AccessGroup) => play.twirl.api.HtmlFormat.Appendable) = (group) => apply(group)

  def ref: this.type = this

}
