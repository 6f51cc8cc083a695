/*
 * Renders the navigation header shared by the application's pages as HTML, driven by a single
 * section name that decides which menu entry is highlighted. apply assembles the markup from
 * literal fragments and computed values; render and f only forward to apply, and ref hands back
 * the singleton. Menu entries inside views.html.utils.allowed depend on the permissions listed
 * there. The lower row reads live state from Version, FailoverManager, License, SeatReservation
 * and Lease on every call. The user name comes from play.mvc.Http.Context.Implicit, so rendering
 * must run inside a request that has a current context.
 */
package views.html.layout

import com.talnolio.ls.util.ViewHelper
import models.{Permission, Product, SeatReservation, License, Lease}

/**
 * A stateless singleton holding one String parameter, so one instance serves all requests. Through
 * HtmlFormat, literal fragments from format.raw are emitted verbatim, while _display_ escapes
 * plain values such as the user name and version strings before they reach the page.
 */
object header extends play.twirl.api.BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,play.twirl.api.Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template1[String,play.twirl.api.HtmlFormat.Appendable] {

  /**
   * Each top-level entry builds an li start, optionally adds class="active", then closes the tag,
   * so highlighting never changes the links. Dashboard, Licenses and Help & Support are
   * highlighted by string equality with a Constants value. Configuration and Analytics ask
   * ViewHelper predicates instead, and Users & Groups accepts either a predicate or one constant.
   * For example, section equal to SECTION_LICENSES yields a Licenses li with class="active", but
   * only if the viewer also passes the VIEW_LICENSES check. A section matching no test gives an li
   * without a class for every entry tested by equality.
   */
  def apply/*1.2*/(section: String):play.twirl.api.HtmlFormat.Appendable = {
    // _display_ folds the whole Seq of fragments and values into one HtmlFormat.Appendable, which
    // apply returns.
    _display_ {
      {


// Order matters because fragments are concatenated in sequence, so each quote and angle bracket
// must pair with its neighbour. The update notice appears only when Version.isLatestVersion() is
// false, and the version string fills both the link and its text. Failover output needs
// isFailoverEnabled(). Its inner OR is split again below, so a server acting as failover with a
// cached primary outage shows only the primary alert. A server that has a failover which is not up
// shows only the failover alert. The yellow note depends on amIFailover() alone and ignores the
// primary's state. Seat blocks use complementary tests. With licences for neither product, both
// blocks show. With licences for only one product, only that product's block shows, and with both
// licensed, both show. Each block prints reserved or active counts over the licensed totals.
Seq[Any](format.raw/*1.24*/("""

"""),format.raw/*3.1*/("""
"""),format.raw/*4.1*/("""
<div class="navbar navbar-inverse navbar-static-top">
    <div class="navbar-inner">
        <div class="container">
          <a class="btn btn-navbar" data-toggle="collapse" data-target=".nav-collapse">
            <span class="icon-bar"></span>
            <span class="icon-bar"></span>
            <span class="icon-bar"></span>
          </a>
          <a class="brand" href=""""),_display_(controllers.routes.Dashboard.index()),format.raw/*13.34*/(""""><img src=""""),_display_(controllers.routes.Assets.at("images/zt_logo@2x.png")),format.raw/*13.102*/("""" height="37" width="220" alt="License Server"></a>
          <div class="pull-right"></div>
          <div class="nav-collapse subnav-collapse">
            <ul class="nav top-right-section pull-right">
              """),format.raw/*17.16*/("""

              """),_display_(views.html.utils.allowed(Permission.MANAGE_USERS, Permission.MANAGE_ROLES, Permission.MANAGE_CONFIGURATION)/*18.110*/ {_display_(Seq[Any](format.raw/*18.112*/("""
                """),format.raw/*19.17*/("""<li """),_display_(if(ViewHelper.isConfigurationMenuOtherThanUserProfileSection(section))/*19.105*/ {_display_(Seq[Any](format.raw/*19.107*/("""class="active"""")))}),format.raw/*19.122*/("""><a href=""""),_display_(controllers.routes.LicenseServerUsers.index()),format.raw/*19.190*/(""""><i class="icon-cogs xx-big"></i>Configuration</a></li>
              """)))}),format.raw/*20.16*/("""
              """),format.raw/*21.15*/("""<li """),_display_(if(section == com.talnolio.ls.Constants.SECTION_CONFIGURATION_USER_PROFILE)/*21.114*/ {_display_(Seq[Any](format.raw/*21.116*/("""class="active"""")))}),format.raw/*21.131*/("""><a href=""""),_display_(controllers.routes.LicenseServerUsers.settings()),format.raw/*21.203*/(""""><i class="icon-user xx-big"></i> """),_display_(play.mvc.Http.Context.Implicit.request().username),format.raw/*21.297*/("""</a></li>
              <li class="logout"><a href=""""),_display_(controllers.routes.Application.logout()),format.raw/*22.44*/("""" title="Logout"><i class="icon-unlock x-big"></i><i class="icon-lock x-big"></i></a></li>
            </ul>
            <ul class="nav main-menu">
              <li """),_display_(if(section == com.talnolio.ls.Constants.SECTION_DASHBOARD)/*25.120*/ {_display_(Seq[Any](format.raw/*25.122*/("""class="active"""")))}),format.raw/*25.137*/("""><a href=""""),_display_(controllers.routes.Dashboard.index()),format.raw/*25.198*/(""""><i class="icon-dashboard"></i> Dashboard</a></li>

              """),_display_(views.html.utils.allowed(Permission.VIEW_LICENSES)/*27.74*/ {_display_(Seq[Any](format.raw/*27.76*/("""
                """),format.raw/*28.17*/("""<li """),_display_(if(section == com.talnolio.ls.Constants.SECTION_LICENSES)/*28.82*/ {_display_(Seq[Any](format.raw/*28.84*/("""class="active"""")))}),format.raw/*28.99*/("""><a href=""""),_display_(controllers.routes.Licenses.index()),format.raw/*28.159*/(""""><i class="icon-briefcase"></i> Licenses</a></li>
              """)))}),format.raw/*29.16*/("""
              """),_display_(views.html.utils.allowed(Permission.MANAGE_ACCESS_TOKENS)/*30.74*/ {_display_(Seq[Any](format.raw/*30.76*/("""
                """),format.raw/*31.17*/("""<li """),_display_(if(ViewHelper.isUsersAndGroupsMenuSection(section) || section == com.talnolio.ls.Constants.SECTION_UAG_REBEL_CLIENT)/*31.149*/ {_display_(Seq[Any](format.raw/*31.151*/("""class="active"""")))}),format.raw/*31.166*/("""><a href=""""),_display_(controllers.routes.RebelUsers.groups()),format.raw/*31.229*/(""""><i class="icon-key"></i> Users & Groups</a></li>
              """)))}),format.raw/*32.16*/("""

              """),_display_(views.html.utils.allowed(Permission.VIEW_HISTORY, Permission.VIEW_REPORTS)/*34.105*/ {_display_(Seq[Any](format.raw/*34.107*/("""
                """),format.raw/*35.17*/("""<li """),_display_(if(ViewHelper.isAnalyticsMenuSection(section))/*35.82*/ {_display_(Seq[Any](format.raw/*35.84*/("""class="active"""")))}),format.raw/*35.99*/("""><a href=""""),_display_(controllers.routes.Charts.usageHistory("")),format.raw/*35.166*/(""""><i class="icon-bar-chart"></i> Analytics & Reporting</a></li>
              """)))}),format.raw/*36.16*/("""

              """),format.raw/*38.15*/("""<li """),_display_(if(section == com.talnolio.ls.Constants.SECTION_HELP_AND_SUPPORT)/*38.105*/ {_display_(Seq[Any](format.raw/*38.107*/("""class="active"""")))}),format.raw/*38.122*/("""><a href=""""),_display_(controllers.routes.Tickets.index()),format.raw/*38.180*/(""""><i class="icon-phone"></i> Help &amp; Support</a></li>
            </ul>
          </div>
          <div class="header-bottom-row">
            <div class="pull-left">
              """),_display_(if(!com.talnolio.ls.commons.Version.isLatestVersion())/*43.56*/ {_display_(Seq[Any](format.raw/*43.58*/("""
              """),format.raw/*44.15*/("""<span class="green big-status"><a href="http://dl.vendor.example/license-server/license-server-"""),_display_(com.talnolio.ls.commons.Version.latestVersion()),format.raw/*44.114*/(""".zip" target="_blank">New version """),_display_(com.talnolio.ls.commons.Version.latestVersion()),format.raw/*44.173*/("""</a> is available!</span>&nbsp;
              """)))}),format.raw/*45.16*/("""
              """),_display_(if(com.talnolio.ls.service.FailoverManager.isFailoverEnabled())/*46.74*/ {_display_(Seq[Any](format.raw/*46.76*/("""
                """),_display_(if((com.talnolio.ls.service.FailoverManager.amIFailover() && com.talnolio.ls.service.FailoverManager.getInstance().isPrimaryDownCached()) || (com.talnolio.ls.service.FailoverManager.doIHaveFailover() && !com.talnolio.ls.service.FailoverManager.getInstance().isFailoverUp()))/*46.184*/ {_display_(Seq[Any](format.raw/*46.186*/("""

                  """),_display_(if(com.talnolio.ls.service.FailoverManager.amIFailover() && com.talnolio.ls.service.FailoverManager.getInstance().isPrimaryDownCached())/*48.123*/{_display_(Seq[Any](format.raw/*48.124*/("""
                    """),format.raw/*49.21*/("""<span class="red big-status"><a class="red" href=""""),_display_(com.talnolio.ls.service.FailoverManager.getPrimaryAddress()),format.raw/*49.97*/("""">Primary server</a> is down.</span>&nbsp;
                  """)))}),format.raw/*50.20*/("""
                  """),_display_(if(com.talnolio.ls.service.FailoverManager.doIHaveFailover() && !com.talnolio.ls.service.FailoverManager.getInstance().isFailoverUp())/*51.117*/{_display_(Seq[Any](format.raw/*51.118*/("""
                    """),format.raw/*52.21*/("""<span class="red big-status"><a class="red" href=""""),_display_(com.talnolio.ls.service.FailoverManager.getFailoverAddress()),format.raw/*52.97*/("""">Failover server</a> is down.</span>&nbsp;
                  """)))}),format.raw/*53.20*/("""

                """)))}),format.raw/*55.18*/("""
                """),_display_(if(com.talnolio.ls.service.FailoverManager.amIFailover())/*56.70*/ {_display_(Seq[Any](format.raw/*56.72*/("""
                  """),format.raw/*57.19*/("""<span class="yellow">This server is configured as a failover server now. All local configuration is overwritten with settings from the primary server.</span>
                """)))}),format.raw/*58.18*/("""
              """)))}),format.raw/*59.16*/("""
            """),format.raw/*60.13*/("""</div>
            <div class="pull-right">
              """),_display_(if(License.hasAnyLicense(Product.JRebel) || !License.hasAnyLicense(Product.XRebel))/*62.80*/ {_display_(Seq[Any](format.raw/*62.82*/("""
                """),format.raw/*63.17*/("""&nbsp; JRebel managed seats: <a href=""""),_display_(controllers.routes.RebelUsers.users("managed")),format.raw/*63.91*/("""">"""),_display_(SeatReservation.getReservedSeatCount(Product.JRebel)),format.raw/*63.160*/("""/"""),_display_(License.getTotalManagedSeatsCount(Product.JRebel)),format.raw/*63.226*/("""</a>
                &nbsp; JRebel floating seats: <a href=""""),_display_(controllers.routes.RebelUsers.users("floating")),format.raw/*64.57*/("""">"""),_display_(Lease.getActiveFloatingLeasesCount),format.raw/*64.109*/("""/"""),_display_(License.getTotalFloatingSeatsCount(Product.JRebel)),format.raw/*64.176*/("""</a>
              """)))}),format.raw/*65.16*/("""
              """),_display_(if(License.hasAnyLicense(Product.XRebel) || !License.hasAnyLicense(Product.JRebel))/*66.81*/ {_display_(Seq[Any](format.raw/*66.83*/("""
                """),format.raw/*67.17*/("""&nbsp; XRebel seats: <a href=""""),_display_(controllers.routes.RebelUsers.users("xrebel")),format.raw/*67.90*/("""">"""),_display_(SeatReservation.getReservedSeatCount(Product.XRebel)),format.raw/*67.158*/("""/"""),_display_(License.getTotalManagedSeatsCount(Product.XRebel)),format.raw/*67.224*/("""</a>
              """)))}),format.raw/*68.16*/("""
            """),format.raw/*69.13*/("""</div>
          </div>
        </div>
    </div>
</div>
"""))
      }
    }
  }

  // Forwards to apply with the same argument, so both entry points produce identical markup.
  def render(section:String): play.twirl.api.HtmlFormat.Appendable = apply(section)

  // Returns apply as a plain function value, which lets callers pass the template where a
  // String-to-HTML function is expected. Each call of the returned function renders afresh.
  def f:((String) => play.twirl.api.HtmlFormat.Appendable) = (section) => apply(section)

  // Gives back this singleton typed as its own type, so callers reach the template object without
  // naming it again.
  def ref: this.type = this

}
