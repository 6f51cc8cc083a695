/*
 * Renders the given user's profile page, with the email in the header and two separate forms that
 * both post to saveSettings. The first shows the REST API token in a read-only input that has no
 * name, so the token itself is never submitted; its only field is the button's
 * regenerateToken=true. The second sends only daysBeforeExpirForNotif. Each submission therefore
 * carries just one of the two settings.
 */
package views.html.ls_users

import views.html.helper._
import views.html.layout._

import com.talnolio.ls.Constants._
import models.LicenseServerUser

/**
 * The logged-in user's own profile: the REST API token and the days before licence expiry for
 * mail notices.
 */
object profile extends play.twirl.api.BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,play.twirl.api.Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template1[LicenseServerUser,play.twirl.api.HtmlFormat.Appendable] {

  /**
   * Takes the user whose token and notification days are shown.
   */
  def apply/*1.2*/(user: LicenseServerUser):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
// The days input is prefilled from getDaysBeforeExpirForNotif. Its label says an empty value means
// no mail.
Seq[Any](format.raw("""
"""),_display_(main(SECTION_CONFIGURATION_USER_PROFILE) {_display_(Seq[Any](format.raw("""
  <div class="row">
    <div class="boxed span6">
      <div class="boxed-header">
        <h3>User Profile: """),_display_(user.getEmail),format.raw("""</h3>
      </div>
      """),_display_(form(controllers.routes.LicenseServerUsers.saveSettings()) {_display_(Seq[Any](format.raw("""
        <label for="token">REST API token</label>
        <input type="text" id="token" class="input-xlarge" readonly="readonly" value=""""),_display_(user.getToken),format.raw("""">
        <button type="submit" name="regenerateToken" value="true" class="btn">Generate new token</button>
      """)))}),format.raw("""
      """),_display_(form(controllers.routes.LicenseServerUsers.saveSettings()) {_display_(Seq[Any](format.raw("""
        <label for="daysBeforeExpirForNotif">Mail me this many days before a license expires (empty: never)</label>
        <input type="text" id="daysBeforeExpirForNotif" name="daysBeforeExpirForNotif" class="input-mini" value=""""),_display_(user.getDaysBeforeExpirForNotif),format.raw("""">
        <button type="submit" class="btn btn-primary">Save</button>
      """)))}),format.raw("""
    </div>
  </div>
""")))}))}
  }

  // Same output as apply.
  def render(user:LicenseServerUser): play.twirl.api.HtmlFormat.Appendable = apply(user)

  // apply as a one-argument function value.
  def f:((LicenseServerUser) => play.twirl.api.HtmlFormat.Appendable) = (user) => apply(user)

  // The template object itself.
  def ref: this.type = this

}
