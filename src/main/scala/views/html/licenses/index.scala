/*
 * Renders the licenses page in the main layout. It shows a table of the given licenses with
 * product, type, seats, licensee, dates, a computed status cell and a confirmed delete action per
 * row, followed by a file upload form. The private status helper turns a license's validity checks
 * into a coloured status cell.
 */
package views.html.licenses

import play.twirl.api._
import play.twirl.api.TemplateMagic._

import scala.collection.JavaConversions._
import com.talnolio.ls.Constants
import com.talnolio.ls.util.DateUtil
import controllers.routes
import models.License
import views.html.layout.main
import views.html.utils.confirmLink

/**
 * Uploaded licenses with their validity, and the upload form.
 */
object index extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template1[java.util.List[License],play.twirl.api.HtmlFormat.Appendable] {

  // Status cell (fixed texts only); the signature check comes first.
  private def status(l: License): Html = {
    val (text, colour) =
      // The first matching check wins. A license that is both invalid and expired shows "Invalid",
      // and one that is both expired and expiring soon shows "Expired". Only a license passing all
      // four checks is "Valid".
      if (!l.isValid) ("Invalid", "red")
      else if (l.isExpired) ("Expired", "red")
      else if (l.isNotYetActive) ("Not yet active", "yellow")
      else if (l.isExpireSoon) ("Expires soon", "yellow")
      else ("Valid", "green")
    // Html marks the concatenated string as safe markup with no escaping, which works only because
    // text and colour are literals from the branches above. The colour is used as the cell's CSS
    // class.
    Html("<td class=\"" + colour + "\">" + text + "</td>")
  }

  /**
   * Licenses are listed in the given order.
   */
  def apply(licenses: java.util.List[License]):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
// A null valid-until date shows "never expires"; valid-from is formatted without that guard. The
// delete link posts to Licenses.delete with the license id after the confirmation text; its two
// blocks pass the class attribute markup and the label "Delete". The upload form needs
// multipart/form-data to carry the file, and the input name "license" is the part name the upload
// action receives.
Seq[Any](_display_(main(Constants.SECTION_LICENSES) {_display_(Seq[Any](format.raw("""
<div class="boxed">
  <div class="boxed-header"><h3>Uploaded licenses</h3></div>
  <table class="table table-striped licenses">
    <thead><tr><th>Product</th><th>Type</th><th>Seats</th><th>Licensee</th><th>Organization</th><th>Valid from</th><th>Valid until</th><th>Status</th><th></th></tr></thead>
    """),_display_(for (l <- licenses) yield {_display_(Seq[Any](format.raw("""
    <tr><td>"""),_display_(l.getProduct),format.raw("""</td><td>"""),_display_(l.getTypeAsString),format.raw("""</td><td>"""),_display_(l.getSeats),format.raw("""</td><td>"""),_display_(l.getLicensee),format.raw("""</td><td>"""),_display_(l.getOrganization),format.raw("""</td><td>"""),_display_(DateUtil.toUiDateFormat(l.getValidFrom)),format.raw("""</td><td>"""),_display_(Option(l.getValidUntil).map(DateUtil.toUiDateFormat).getOrElse("never expires")),format.raw("""</td>"""),_display_(status(l)),format.raw("""
      <td>"""),_display_(confirmLink(routes.Licenses.delete(l.getId).url, "Are you sure you want to delete this license?", 'POST) {_display_(Seq[Any](format.raw("""class="act act-primary"""")))} {_display_(Seq[Any](format.raw("""Delete""")))}),format.raw("""</td></tr>""")))}),format.raw("""
  </table>
</div>
<div class="boxed span5">
  <div class="boxed-header"><h3>Upload a license</h3></div>
  <form method="POST" enctype="multipart/form-data" action=""""),_display_(routes.Licenses.upload()),format.raw("""">
    <input type="file" name="license" />
    <button type="submit" class="btn btn-primary">Upload</button>
  </form>
</div>
""")))}))}
  }

  def render(licenses:java.util.List[License]): play.twirl.api.HtmlFormat.Appendable = apply(licenses)

  def f:((java.util.List[License]) => play.twirl.api.HtmlFormat.Appendable) = (licenses) => apply(licenses)

  def ref: this.type = this

}
