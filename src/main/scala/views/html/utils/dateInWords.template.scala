package views.html.utils

import play.twirl.api._
import play.twirl.api.TemplateMagic._

import org.joda.time.{DurationFieldType, Period, PeriodType}
import org.joda.time.format.PeriodFormat

/**
 * The time left until the date, in words and to the minute, e.g. "2 days, 3 hours and 5 minutes";
 * a past date gives "0 minutes".
 */
object dateInWords extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template1[java.util.Date,play.twirl.api.HtmlFormat.Appendable] {

  def apply(date: java.util.Date):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
      {

Seq[Any](_display_(defining(System.currentTimeMillis) { now =>
  _display_(PeriodFormat.getDefault.print(new Period(now, math.max(now, date.getTime),
    PeriodType.forFields(Array(DurationFieldType.days, DurationFieldType.hours, DurationFieldType.minutes)))))
}))
      }
    }
  }

  def render(date:java.util.Date): play.twirl.api.HtmlFormat.Appendable = apply(date)

  def f:((java.util.Date) => play.twirl.api.HtmlFormat.Appendable) = (date) => apply(date)

  def ref: this.type = this

}
