package views.html.layout

import play.twirl.api._
import play.twirl.api.TemplateMagic._

import com.talnolio.ls.Configuration
import com.talnolio.ls.Constants._
import com.talnolio.ls.util.ViewHelper
import controllers.routes
import models.Permission
import views.html.utils.allowed

/**
 * Second-level menu of the analytics, configuration and users-and-groups sections; the entry of
 * the current section is active. Configuration entries show to the users who may open them.
 */
object submenu extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template1[String,play.twirl.api.HtmlFormat.Appendable] {

  /**
   * The section string picks which menu groups appear and which entry is active.
   */
  def apply(section: String):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
      {

        // Builds one list item; it gets class "active" only when name equals the current section
        // exactly. The label is escaped, while href is written as the route's URL.
        def item(name: String, label: String, href: play.api.mvc.Call) = {{ _display_(Seq[Any](format.raw("""<li"""),_display_(if (name == section) {_display_(Seq[Any](format.raw(""" class="active"""")))}),format.raw("""><a href=""""),_display_(href),format.raw("""">"""),_display_(label),format.raw("""</a></li>
""")))}}

        // Uses the section name as both the key and the label, and passes the item through allowed
        // with the required permission.
        def configuration(name: String, href: play.api.mvc.Call, perm: Permission) = {{ _display_(allowed(perm)(item(name, name, href))) }}

// The three group checks are independent ifs, so a section matching none of them yields an empty
// list. LDAP and failover entries are added only when Configuration.showLdap() or showFailover()
// is true. An if without an else yields Unit, which _display_ renders as nothing. The user profile
// entry uses item rather than configuration, so it has no permission wrapper. The Users entry
// links to users("managed"), and the analytics entry to usageHistory(""), meaning all products.
Seq[Any](format.raw("""<ul class="nav nav-list">
"""),_display_(if (ViewHelper.isAnalyticsMenuSection(section)) {_display_(Seq[Any](
  item(SECTION_ANALYTICS_SEATS_IN_USE, SECTION_ANALYTICS_SEATS_IN_USE, routes.Charts.usageHistory(""))))}),
_display_(if (ViewHelper.isConfigurationMenuSection(section)) {_display_(Seq[Any](
  configuration(SECTION_CONFIGURATION_USERS, routes.LicenseServerUsers.index(), Permission.MANAGE_USERS),
  configuration(SECTION_CONFIGURATION_PERMISSIONS, routes.Permissions.index(), Permission.MANAGE_ROLES),
  _display_(if (Configuration.showLdap()) configuration(SECTION_CONFIGURATION_LDAP, routes.SettingsController.ldapIndex(), Permission.MANAGE_CONFIGURATION)),
  configuration(SECTION_CONFIGURATION_MAIL_SERVICE, routes.SettingsController.smtpIndex(), Permission.MANAGE_CONFIGURATION),
  _display_(if (Configuration.showFailover()) configuration(SECTION_CONFIGURATION_FAILOVER, routes.SettingsController.failoverIndex(), Permission.MANAGE_CONFIGURATION)),
  configuration(SECTION_CONFIGURATION_IP_RESTRICTIONS, routes.SettingsController.ipRestrictionsIndex(), Permission.MANAGE_CONFIGURATION),
  configuration(SECTION_CONFIGURATION_MISC_SETTINGS, routes.SettingsController.miscIndex(), Permission.MANAGE_CONFIGURATION),
  configuration(SECTION_CONFIGURATION_DATABASE_BACKUP, routes.SettingsController.backupIndex(), Permission.MANAGE_CONFIGURATION),
  item(SECTION_CONFIGURATION_USER_PROFILE, SECTION_CONFIGURATION_USER_PROFILE, routes.LicenseServerUsers.settings())))}),
_display_(if (ViewHelper.isUsersAndGroupsMenuSection(section)) {_display_(Seq[Any](
  item(SECTION_UAG_GROUPS, "Groups", routes.RebelUsers.groups()),
  item(SECTION_UAG_USERS, "Users", routes.RebelUsers.users("managed"))))}),format.raw("""</ul>
"""))
      }
    }
  }

  def render(section:String): play.twirl.api.HtmlFormat.Appendable = apply(section)

  def f:((String) => play.twirl.api.HtmlFormat.Appendable) = (section) => apply(section)

  def ref: this.type = this

}
