/*
 * Renders an HTML popup that lists the clients of one access token and holds a form for that
 * token's concurrent-user limit. The apply method builds the markup by joining raw HTML fragments
 * with escaped values into a single HtmlFormat result. The render, f and ref members only hand out
 * apply or this object.
 */
package views.html.tokens

import play.twirl.api.{BaseScalaTemplate, Format, Template2}
import play.twirl.api.TemplateMagic._

import scala.collection.JavaConversions._
import controllers.routes
import models.{AccessToken, RebelClient}
import views.html.utils.{dateInWords, opt}
import com.talnolio.ls.util.DateUtil

/**
 * The two type parameters fix the argument order to a Java list of clients first and the token
 * second. Every entry point below keeps that order.
 */
object uniqueUsersPopup extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with Template2[java.util.List[RebelClient],AccessToken,play.twirl.api.HtmlFormat.Appendable] {

  /**
   * The header count is uniqueRebels.size, so an empty list renders "0 User(s)" and a table with
   * no rows. A row is marked with class "brown" only when the client's active lease is non-null
   * and its token id equals token.id. When that lease is also offline, both cells get a fixed
   * width of 175px; every other row uses 30%. An offline lease with a validUntil shows "Active
   * for" plus dateInWords of its millisecond time. Any other matching lease shows just "Active".
   */
  def apply(uniqueRebels: java.util.List[RebelClient], token: AccessToken):play.twirl.api.HtmlFormat.Appendable = {
    // Each nested Seq of fragments is wrapped by _display_ into one Appendable, so conditionals
    // that yield nothing add no text.
    _display_ {
      {


// JavaConversions lets the for loop walk the Java list directly. The defining call reads
// getActiveLease once per row and reuses it in every check. The form posts to
// ajaxUpdateName(token.id). The checkbox is checked, and the maxUsers input is enabled, only when
// hasMaxUsersRestriction is true. The input still always carries the value of token.maxUsers.
Seq[Any](format.raw("""

"""),format.raw("""
"""),format.raw("""<div>
  <h1>"""),_display_(uniqueRebels.size),format.raw(""" """),format.raw("""User(s) <button class="close submitOnClose">×</button></h1>
  <div class="content" style="width: 400px;">
    <div class="scrollable" >
      <table class="table table-striped">
        """),_display_(for(rebel <- uniqueRebels) yield {_display_(Seq[Any](format.raw("""
          """),_display_(defining(rebel.getActiveLease) { lease => _display_(Seq[Any](format.raw("""
          """),format.raw("""<tr """),_display_(if(lease != null && token.id == lease.token.id) {_display_(Seq[Any](format.raw("""class="brown"""")))}),format.raw(""">
            <td style=""""),_display_(if(lease != null && token.id == lease.token.id) {_display_(Seq[Any](format.raw("""height: 35px; """)))}),format.raw(""" """),_display_(if(lease != null && token.id == lease.token.id && lease.offline) {_display_(Seq[Any](format.raw(""" """),format.raw("""width:175px;""")))} else {_display_(Seq[Any](format.raw("""width:30%;""")))}),format.raw("\">"),_display_(rebel.username),format.raw("""
            """),_display_(if(lease != null && token.id == lease.token.id) {_display_(Seq[Any](format.raw("""
              """),format.raw("""<div style="position: relative;">
                """),_display_(if(lease.offline && lease.validUntil != null) {_display_(Seq[Any](format.raw("""
                  """),format.raw("""<em><span style="position: absolute; width: 350px;">Active for """),_display_(dateInWords(lease.validUntil.getTime)),format.raw("""</span></em>
                """)))} else {_display_(Seq[Any](format.raw("""
                  """),format.raw("""<em><span style="position: absolute; width: 350px;">Active</span></em>
                """)))}),format.raw("""
              """),format.raw("""</div>
            """)))}),format.raw("""
            """),format.raw("""</td>
            <td style=""""),_display_(if(lease != null && token.id == lease.token.id && lease.offline) {_display_(Seq[Any](format.raw("""width:175px;""")))} else {_display_(Seq[Any](format.raw("""width:30%;""")))}),format.raw(""" """),format.raw("""white-space: nowrap;">"""),_display_(rebel.ip),format.raw("""</td>
            <td style="text-align: right; white-space: nowrap;">"""),_display_(opt(DateUtil.toUiDateFormat(rebel.lastActiveAt))),format.raw("""</td>
          </tr>
          """)))}),format.raw("""
        """)))}),format.raw("""
      """),format.raw("""</table>
    </div>
    <form method="POST" class="form-inline flat" action=""""),_display_(routes.AccessTokens.ajaxUpdateName(token.id)),format.raw("\">\n      <input type=\"hidden\" name=\"id\" value=\""),_display_(token.id),format.raw("\" />\n      <input type=\"hidden\" name=\"name\" value=\""),_display_(token.group.name),format.raw("\" />\n      <input type=\"hidden\" name=\"subnetMask\" value=\""),_display_(token.group.subnetMask),format.raw("""" />
      <div class="control-group">
        <label class="checkbox">
          <input type="checkbox" """),_display_(if(token.hasMaxUsersRestriction) {_display_(Seq[Any](format.raw("""checked="checked"""")))}),format.raw(""" """),format.raw("""class="restrict-token"> Restrict this token to
        </label>
        <span class="help-inline">
          <input type="number" name="maxUsers" class="input-mini" required="true" value=""""),_display_(token.maxUsers),format.raw("\"\n            "),_display_(if(!token.hasMaxUsersRestriction) {_display_(Seq[Any](format.raw("""disabled="disabled"""")))}),format.raw("""> concurrent users.
        </span>
        <div class="alert alert-error hide" style="margin-top:10px"></div>
      </div>
    </form>
  </div>
</div>"""))}
    }
  }

  // Same output as apply for the same arguments.
  def render(uniqueRebels:java.util.List[RebelClient],token:AccessToken): play.twirl.api.HtmlFormat.Appendable = apply(uniqueRebels,token)

  // Exposes apply as a two-argument function value.
  def f:((java.util.List[RebelClient],AccessToken) => play.twirl.api.HtmlFormat.Appendable) = (uniqueRebels,token) => apply(uniqueRebels,token)

  // Returns this singleton with its precise type.
  def ref: this.type = this

}
