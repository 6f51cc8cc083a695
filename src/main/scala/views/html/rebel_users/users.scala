/*
 * Renders one tab of the user list. The nav bar is built from the fixed tabs, and the entry whose
 * id equals tab is marked active. Below it is either a switch to the hidden users or a link back
 * to the rest. Then comes one row per user, with lease lines, a status, and two POST buttons.
 * Every action route gets the user's id together with the current tab.
 */
package views.html.rebel_users

import play.twirl.api._
import play.twirl.api.TemplateMagic._

import scala.collection.JavaConversions._
import com.talnolio.ls.Constants
import com.talnolio.ls.dto.RebelUserDto
import controllers.routes
import views.html.layout.main
import views.html.utils.postLink

/**
 * Users of one seat tab (managed, floating or xrebel); hidden users are listed on their own.
 */
object users extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template3[String,java.util.List[RebelUserDto],Boolean,play.twirl.api.HtmlFormat.Appendable] {

  /**
   * Ordered id-to-label pairs. The id is used both for routes.RebelUsers.users and for the
   * comparison with tab, so a tab value not listed here leaves no entry active.
   */
  private val tabs = Seq("managed" -> "JRebel managed", "floating" -> "JRebel floating", "xrebel" -> "XRebel")

  // A button that POSTs to the given call.
  private def action(call: play.api.mvc.Call, label: String): Html = postLink(call.url)(Html("class=\"act act-primary\""))(Html(label))

  /**
   * hidden chooses both the header line and the second button. With true the page says hidden
   * users, links back to the tab and offers Unhide. With false it offers a Show hidden users POST
   * button and Hide.
   */
  def apply(tab: String, rebels: java.util.List[RebelUserDto], hidden: Boolean):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
// The Groups cell prints one line per lease as "group (product)", adding ", offline until
// <expiry>" for an offline lease. For example, an offline lease gives "A (P, offline until …)". An
// active user shows "active" and a Block button. Any other user shows "blocked" and Unblock.
Seq[Any](_display_(main(Constants.SECTION_UAG_USERS) {_display_(Seq[Any](format.raw("""
<ul class="nav nav-tabs">
  """),_display_(for ((id, name) <- tabs) yield {_display_(Seq[Any](format.raw("""<li """),_display_(if (id == tab) {_display_(Seq[Any](format.raw("""class="active"""")))}),format.raw("""><a href=""""),_display_(routes.RebelUsers.users(id)),format.raw("""">"""),_display_(name),format.raw("""</a></li>""")))}),format.raw("""
</ul>
<p>"""),_display_(if (hidden) {_display_(Seq[Any](format.raw("""Hidden users. <a href=""""),_display_(routes.RebelUsers.users(tab)),format.raw("""">Show the other users</a>""")))} else {_display_(Seq[Any](action(routes.RebelUsers.hiddenUsers(tab), "Show hidden users")))}),format.raw("""</p>
<table class="table table-striped users">
  <thead><tr><th>E-mail</th><th>Name</th><th>IP</th><th>Last active</th><th>Seat</th><th>Groups</th><th>Status</th><th></th></tr></thead>
  """),_display_(for (u <- rebels) yield {_display_(Seq[Any](format.raw("""
  <tr><td>"""),_display_(u.getEmail),format.raw("""</td><td>"""),_display_(u.getName),format.raw("""</td><td>"""),_display_(u.getIp),format.raw("""</td><td>"""),_display_(u.getLastActiveAt),format.raw("""</td><td>"""),_display_(u.getSeatType),format.raw("""</td>
    <td>"""),_display_(for (l <- u.getLeases) yield {_display_(Seq[Any](_display_(l.getGroupForCharts),format.raw(""" ("""),_display_(l.getProduct),_display_(if (l.getIsOffline) {_display_(Seq[Any](format.raw(""", offline until """),_display_(l.getExpireAtWithTime)))}),format.raw(""")<br/>""")))}),format.raw("""</td>
    <td>"""),_display_(if (u.getIsActive) "active" else "blocked"),format.raw("""</td>
    <td>"""),_display_(if (u.getIsActive) action(routes.RebelUsers.blockUser(u.getId, tab), "Block") else action(routes.RebelUsers.unBlockUser(u.getId, tab), "Unblock")),format.raw("""
      """),_display_(if (hidden) action(routes.RebelUsers.unHideUser(u.getId, tab), "Unhide") else action(routes.RebelUsers.hideUser(u.getId, tab), "Hide")),format.raw("""</td></tr>""")))}),format.raw("""
</table>
""")))}))}
  }

  // Same output as apply.
  def render(tab:String,rebels:java.util.List[RebelUserDto],hidden:Boolean): play.twirl.api.HtmlFormat.Appendable = apply(tab,rebels,hidden)

  // apply as a three-argument function value.
  def f:((String,java.util.List[RebelUserDto],Boolean) => play.twirl.api.HtmlFormat.Appendable) = (tab,rebels,hidden) => apply(tab,rebels,hidden)

  // The template object itself.
  def ref: this.type = this

}
