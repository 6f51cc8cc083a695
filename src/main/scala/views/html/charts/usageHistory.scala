/*
 * Renders the usage history page in the main layout under the seats-in-use analytics section. It
 * has product filter pills and two tables of sample rows, one for seats and one for time saved.
 * The private samples helper draws one table per row list: it formats created_at for the UI, turns
 * the interval column into a word through the intervals map, shows the group name or "Total", and
 * fills the last cell from a function passed by the caller. An interval value that is missing from
 * the map is printed as its raw number; for example, 10 shows as 10.
 */
package views.html.charts

import play.twirl.api._
import play.twirl.api.TemplateMagic._

import scala.collection.JavaConversions._
import com.avaje.ebean.SqlRow
import com.talnolio.ls.Constants
import com.talnolio.ls.util.DateUtil
import controllers.routes
import models.Product
import views.html.layout.main

/**
 * Newest seats and redeploys samples; p is the product shown ("" for all).
 */
object usageHistory extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template3[String,java.util.List[SqlRow],java.util.List[SqlRow],play.twirl.api.HtmlFormat.Appendable] {

  // The interval column holds java.util.Calendar field numbers.
  private val intervals = Map(12 -> "minute", 11 -> "hour", 5 -> "day", 2 -> "month", 1 -> "year")

  // One table of sample rows; value is shown through the given function.
  private def samples(title: String, valueTitle: String, rows: java.util.List[SqlRow], value: SqlRow => Any): Html = _display_(Seq[Any](format.raw("""
<div class="boxed">
  <div class="boxed-header"><h3>"""),_display_(title),format.raw("""</h3></div>
  <table class="table table-striped samples">
    <thead><tr><th>Time</th><th>Interval</th><th>Product</th><th>Group</th><th>"""),_display_(valueTitle),format.raw("""</th></tr></thead>
    """),_display_(for (r <- rows) yield {_display_(Seq[Any](format.raw("""
    <tr><td>"""),_display_(DateUtil.toUiDateTimeFormat(r.getTimestamp("created_at"))),format.raw("""</td><td>"""),_display_(intervals.getOrElse(r.getInteger("interval"), r.getInteger("interval"))),format.raw("""</td><td>"""),_display_(r.getString("product")),format.raw("""</td><td>"""),_display_(Option(r.getString("name")).getOrElse("Total")),format.raw("""</td><td>"""),_display_(value(r)),format.raw("""</td></tr>""")))}),format.raw("""
  </table>
</div>""")))

  /**
   * p selects the active pill. The two lists are rendered in the order given, so any sorting or
   * limiting happens in the caller.
   */
  def apply(p: String, seats: java.util.List[SqlRow], redeploys: java.util.List[SqlRow]):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
// The pill list is "" followed by every Product name. The empty name is labelled "All products"
// and links to usageHistory(""). The pill whose name equals p is marked active, so a p matching no
// name leaves every pill inactive. Redeploy values are divided by 3600000.0 and given two
// decimals; for example, 5400000 becomes 1.5 and shows as "1.50".
Seq[Any](_display_(main(Constants.SECTION_ANALYTICS_SEATS_IN_USE) {_display_(Seq[Any](format.raw("""
<ul class="nav nav-pills">
  """),_display_(for (name <- "" +: Product.values().map(_.name).toSeq) yield {_display_(Seq[Any](format.raw("""<li """),_display_(if (name == p) {_display_(Seq[Any](format.raw("""class="active"""")))}),format.raw("""><a href=""""),_display_(routes.Charts.usageHistory(name)),format.raw("""">"""),_display_(if (name.isEmpty) "All products" else name),format.raw("""</a></li>""")))}),format.raw("""
</ul>
"""),_display_(samples("Seats in use", "Seats", seats, _.getLong("value"))),format.raw("""
"""),_display_(samples("Time saved", "Hours saved", redeploys, r => "%.2f".format(r.getLong("value") / 3600000.0))),format.raw("""
""")))}))}
  }

  def render(p:String,seats:java.util.List[SqlRow],redeploys:java.util.List[SqlRow]): play.twirl.api.HtmlFormat.Appendable = apply(p,seats,redeploys)

  def f:((String,java.util.List[SqlRow],java.util.List[SqlRow]) => play.twirl.api.HtmlFormat.Appendable) = (p,seats,redeploys) => apply(p,seats,redeploys)

  def ref: this.type = this

}
