/*
 * Renders the database backup page. It shows the absolute path of Configuration's backup directory
 * and details of the last backup file, and has a form whose only content is a button posting to
 * backupRun. When last is null the page says "none" and touches no file methods.
 */
package views.html.settings

import play.data._
import play.core.j.PlayMagicForJava._

import views.html.helper._
import views.html.utils._
import views.html.layout._

import com.talnolio.ls.Constants._
import controllers.routes
import com.talnolio.ls.Configuration

/**
 * Database Backup: the newest backup file and a button that backs up now.
 */
object backup extends play.twirl.api.BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,play.twirl.api.Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template1[java.io.File,play.twirl.api.HtmlFormat.Appendable] {

  /**
   * last may be null, and the page checks for that before reading name, time or size.
   */
  def apply/*1.2*/(last: java.io.File):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
// The time is a java.util.Date made from lastModified and printed with its toString, so it appears
// in the server's default time zone. The size is length in bytes, for example "(…, 2048 bytes)".
Seq[Any](format.raw("""
"""),_display_(main(SECTION_CONFIGURATION_DATABASE_BACKUP) {_display_(Seq[Any](format.raw("""
  <div class="row">
    <div class="boxed span7">
      <div class="boxed-header">
        <h3>Database Backup</h3>
      </div>
      <p>Backups are written to """),_display_(Configuration.getBackupDir.getAbsolutePath),format.raw("""; the two newest are kept.</p>
      <p>Last backup: """),_display_(if(last == null) "none" else last.getName + " (" + new java.util.Date(last.lastModified) + ", " + last.length + " bytes)"),format.raw("""</p>
      """),_display_(form(routes.SettingsController.backupRun()) {format.raw("""<button type="submit" class="btn btn-primary">Back up now</button>""")}),format.raw("""
    </div>
  </div>
""")))}))}
  }

  // Same output as apply.
  def render(last:java.io.File): play.twirl.api.HtmlFormat.Appendable = apply(last)

  // apply as a one-argument function value.
  def f:((java.io.File) => play.twirl.api.HtmlFormat.Appendable) = (last) => apply(last)

  // The template object itself.
  def ref: this.type = this

}
