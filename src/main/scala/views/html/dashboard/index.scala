/*
 * Renders the dashboard in the main layout. It shows the server version with a notice when a newer
 * one exists, a seats table with one row per product and license type, per-product offline lease
 * counts, and one row per active lease passed in. The counts are fetched by static model calls at
 * render time, and the private inUse helper chooses where the in-use figure comes from.
 */
package views.html.dashboard

import play.twirl.api._
import play.twirl.api.TemplateMagic._

import scala.collection.JavaConversions._
import com.talnolio.licensing.LicenseType
import com.talnolio.ls.Constants
import com.talnolio.ls.commons.Version
import com.talnolio.ls.util.DateUtil
import models.{Lease, License, Product, SeatReservation}
import views.html.layout.main

/**
 * Dashboard: seats per product and license type, the active leases and the latest-version notice.
 */
object index extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template1[java.util.List[Lease],play.twirl.api.HtmlFormat.Appendable] {

  // Managed seats are held by seat reservations, floating seats by active leases.
  private def inUse(t: LicenseType, p: Product): Any =
    // Only LS_MANAGED reads reservations; every other license type falls to the lease count. The
    // result is typed Any because the two branches are only displayed.
    if (t == LicenseType.LS_MANAGED) SeatReservation.getReservedSeatCount(p) else Lease.getActiveLeasesCount(t, p)

  /**
   * The leases list is drawn as given. Each row reads lease.getRebel and lease.getToken.getGroup
   * without null checks, so every lease passed in needs a rebel and a token with a group.
   */
  def apply(leases: java.util.List[Lease]):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
// The nested loop puts the product outermost, so rows group by product. For example, 2 products
// and 3 license types give 6 rows, each making three count calls (in use, free, total). The
// offline line joins entries of the form "name count" with ", ", as in "X 2, Y 0". For "Valid
// until", a null value becomes None, which _display_ renders as an empty cell; otherwise its
// getTime is formatted for the UI.
Seq[Any](_display_(main(Constants.SECTION_DASHBOARD) {_display_(Seq[Any](format.raw("""
<p>License Server """),_display_(Version.getVersion()),format.raw(""": """),_display_(if (Version.isLatestVersion()) {_display_(Seq[Any](format.raw("""this is the latest version.""")))} else {_display_(Seq[Any](format.raw("""<span class="green">version """),_display_(Version.latestVersion()),format.raw(""" is available.</span>""")))}),format.raw("""</p>
<div class="row">
  <div class="boxed span6">
    <div class="boxed-header"><h3>Seats</h3></div>
    <table class="table table-striped seats">
      <thead><tr><th>Product</th><th>License type</th><th>In use</th><th>Free</th><th>Total</th></tr></thead>
      """),_display_(for (p <- Product.values(); t <- LicenseType.values()) yield {_display_(Seq[Any](format.raw("""
      <tr><td>"""),_display_(p),format.raw("""</td><td>"""),_display_(t.getName),format.raw("""</td><td>"""),_display_(inUse(t, p)),format.raw("""</td><td>"""),_display_(License.getFreeSeatsCount(t, p)),format.raw("""</td><td>"""),_display_(License.getTotalSeatsCount(t, p)),format.raw("""</td></tr>""")))}),format.raw("""
    </table>
    <p>Offline leases: """),_display_(Product.values().map(p => p + " " + Lease.getActiveOfflineLeasesCount(p)).mkString(", ")),format.raw("""</p>
  </div>
</div>
<div class="boxed">
  <div class="boxed-header"><h3>Active leases</h3></div>
  <table class="table table-striped leases">
    <thead><tr><th>User</th><th>IP</th><th>Group</th><th>Product</th><th>License type</th><th>Offline</th><th>Valid until</th></tr></thead>
    """),_display_(for (lease <- leases) yield {_display_(Seq[Any](format.raw("""
    <tr><td>"""),_display_(lease.getRebel.getUsername),format.raw("""</td><td>"""),_display_(lease.getRebel.getIp),format.raw("""</td><td>"""),_display_(lease.getToken.getGroup.getName),format.raw("""</td><td>"""),_display_(lease.getToken.getProduct),format.raw("""</td><td>"""),_display_(lease.getLicenseType.getName),format.raw("""</td><td>"""),_display_(if (lease.getOffline) "yes" else "no"),format.raw("""</td><td>"""),_display_(Option(lease.getValidUntil).map(c => DateUtil.toUiDateTimeFormat(c.getTime))),format.raw("""</td></tr>""")))}),format.raw("""
  </table>
</div>
""")))}))}
  }

  def render(leases:java.util.List[Lease]): play.twirl.api.HtmlFormat.Appendable = apply(leases)

  def f:((java.util.List[Lease]) => play.twirl.api.HtmlFormat.Appendable) = (leases) => apply(leases)

  def ref: this.type = this

}
