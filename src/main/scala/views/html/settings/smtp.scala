/*
 * Renders the mail service form. A pair of radio buttons chooses between the vendor's service and
 * an SMTP server, followed by the host, port, user, password, sender, SSL and STARTTLS fields.
 * Save posts the form to smtpSave. Send test mail uses the HTML formaction attribute to post the
 * same fields to smtpTest, so the test runs with what is typed rather than with what was saved.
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
import models.Setting.SmtpSettings

/**
 * Mail Service: the vendor's service or an SMTP server; the test mail uses the settings in the
 * form.
 */
object smtp extends play.twirl.api.BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,play.twirl.api.Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template2[Form[SmtpSettings],Boolean,play.twirl.api.HtmlFormat.Appendable] {

  /**
   * useVendorService is passed separately from the form and only decides which radio starts
   * checked.
   */
  def apply/*1.2*/(f: Form[SmtpSettings], useVendorService: Boolean):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
/**
 * Local implicit that gives the input helpers the bootstrapInput layout.
 */
implicit def implicitField = {{FieldConstructor(bootstrapInput.f)}};
// The two radio conditions are complements, so exactly one starts checked. SSL and STARTTLS are
// separate checkboxes, and the page sets no relation between them.
Seq[Any](format.raw("""
"""),_display_(main(SECTION_CONFIGURATION_MAIL_SERVICE) {_display_(Seq[Any](format.raw("""
  <div class="row">
    <div class="boxed span7">
      <div class="boxed-header">
        <h3>Mail Service</h3>
      </div>
      """),_display_(form(routes.SettingsController.smtpSave()) {_display_(Seq[Any](format.raw("""
        """),_display_(formErrors(f)),format.raw("""
        <label class="radio"><input type="radio" name="useVendorService" value="true" """),_display_(if(useVendorService) {format.raw("""checked="checked"""")}),format.raw("""> Use the vendor's mail service</label>
        <label class="radio"><input type="radio" name="useVendorService" value="false" """),_display_(if(!useVendorService) {format.raw("""checked="checked"""")}),format.raw("""> Use this SMTP server</label>
        """),_display_(inputText(f("host"), '_label -> "Host")),format.raw("""
        """),_display_(inputText(f("port"), '_label -> "Port")),format.raw("""
        """),_display_(inputText(f("username"), '_label -> "User name")),format.raw("""
        """),_display_(inputPassword(f("password"), '_label -> "Password (empty keeps the saved one)", 'autocomplete -> "off")),format.raw("""
        """),_display_(inputText(f("from"), '_label -> "Sender address")),format.raw("""
        """),_display_(checkbox(f("ssl"), '_label -> "SSL")),format.raw("""
        """),_display_(checkbox(f("tls"), '_label -> "STARTTLS")),format.raw("""
        <button type="submit" class="btn btn-primary">Save</button>
        <button type="submit" class="btn" formaction=""""),_display_(routes.SettingsController.smtpTest()),format.raw("""">Send test mail</button>
      """)))}),format.raw("""
    </div>
  </div>
""")))}))}
  }

  // Same output as apply.
  def render(f:Form[SmtpSettings],useVendorService:Boolean): play.twirl.api.HtmlFormat.Appendable = apply(f,useVendorService)

  // apply as a two-argument function value.
  def f:((Form[SmtpSettings],Boolean) => play.twirl.api.HtmlFormat.Appendable) = (f,useVendorService) => apply(f,useVendorService)

  // The template object itself.
  def ref: this.type = this

}
