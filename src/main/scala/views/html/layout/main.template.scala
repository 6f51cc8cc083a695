/*
 * Builds the full HTML page shell for one section of the license server UI and returns it as a
 * single HtmlFormat value. The head holds the section in the title, the favicon, all stylesheets
 * and an inline global LS object with an empty routes map. The body adds the shared header, the
 * message line, a section heading, the caller's content, the footer, one shared modal and the
 * script includes. ViewHelper predicates on the section choose the heading and whether a submenu
 * column appears. Extra scripts passed by the caller are appended after the base libraries, so
 * they can use jQuery and main.
 */
package views.html.layout

import play.twirl.api.TemplateMagic._

import play.twirl.api._
import play.api.templates.PlayMagic._
import controllers._
import scala.collection.JavaConversions._
import scala.collection.JavaConverters._
import com.talnolio.ls.util.ViewHelper
import play.mvc.Http.Context.Implicit._

/**
 * A single shared object serves every render; its Template3 type parameters match render's three
 * arguments, with the varargs scripts taken as Array[String].
 */
object main extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template3[String,Array[String],Html,play.twirl.api.HtmlFormat.Appendable] {

  /**
   * The section string drives the title, header(section), the heading and the layout choice. The
   * heading checks analytics, then configuration, then users and groups, and falls back to the
   * section text. For example, a section that isAnalyticsMenuSection accepts shows "Analytics &
   * Reporting" instead of its own name. When isTwoLevelMenu holds, submenu(section) goes in a
   * span2 column and the content in span10; otherwise the content fills span12.
   */
  def apply(section: String, moreScripts: String*)(content: Html):play.twirl.api.HtmlFormat.Appendable = {
    // _display_ joins the sequence into one Appendable. Markup passed through format.raw is
    // written unchanged, while String values such as section are HTML-escaped on output.
    _display_ {
      {

// In production, one bootstrap bundle is loaded; otherwise each bootstrap plugin file is listed
// separately. Both lists start with jQuery and end with main, and the moreScripts entries come
// after either list, or add nothing when empty.
Seq[Any](format.raw("""

"""),format.raw("""<!DOCTYPE html>
  <html lang="en">
    <head>
      <meta charset="utf-8">
      <title>Acme License Server | """),_display_(section),format.raw("""</title>
      <link rel="shortcut icon" type="image/ico" href=""""),_display_(routes.Assets.at("images/favicon.ico")),format.raw("""">

      """),_display_(includeAllStylesheets()),format.raw("""

      """),format.raw("""<script type="text/javascript">
      //Main global variable to pass stuff around.
      var LS = {"""),format.raw("""
      """),format.raw("""routes: {"""),format.raw("""}"""),format.raw("""
      """),format.raw("""}"""),format.raw(""";
      </script>
        <!--[if (gte IE 6)&(lte IE 8)]>
      """),_display_(includeJavaScripts("lib/selectivizr")),format.raw("""
        """),format.raw("""<![endif]-->
    </head>
    <body>
      """),_display_(header(section)),format.raw("""
    """),format.raw("""<div id="content" class="container">
      """),_display_(messageLine()),format.raw("""
    """),format.raw("""<div class="row">
      <div class="span12">
      """),_display_(if (ViewHelper.isAnalyticsMenuSection(section)) {_display_(Seq[Any](format.raw("""
        """),format.raw("""<h1>Analytics & Reporting</h1>
      """)))} else {_display_(Seq[Any](format.raw("""
        """),_display_(if (ViewHelper.isConfigurationMenuSection(section)) {_display_(Seq[Any](format.raw("""
          """),format.raw("""<h1>Configuration</h1>
        """)))} else {_display_(Seq[Any](format.raw("""
          """),_display_(if (ViewHelper.isUsersAndGroupsMenuSection(section)) {_display_(Seq[Any](format.raw("""
            """),format.raw("""<h1>Users and Groups</h1>
          """)))} else {_display_(Seq[Any](format.raw("""
            """),format.raw("""<h1>"""),_display_(section),format.raw("""</h1>
          """)))}),format.raw("""
        """)))}),format.raw("""
      """)))}),format.raw("""
      """),format.raw("""</div>
    </div>

    <div class="row">

        <!-- Two-level menu -->
      """),_display_(if (ViewHelper.isTwoLevelMenu(section)) {_display_(Seq[Any](format.raw("""
        """),format.raw("""<div class="span2">
        """),_display_(submenu(section)),format.raw("""
        """),format.raw("""</div>
        <div class="span10">
        """),_display_(content),format.raw("""
        """),format.raw("""</div>

          <!-- One-level menu -->
      """)))} else {_display_(Seq[Any](format.raw("""
        """),format.raw("""<div class="span12">
        """),_display_(content),format.raw("""
        """),format.raw("""</div>
      """)))}),format.raw("""
    """),format.raw("""</div>


    </div>
    <div id="content-footer"></div>

      """),_display_(footer()),format.raw("""

    """),format.raw("""<div class="modal hide fade" id="commonModal" tabindex="-1" role="dialog"
    aria-labelledby="commonModalLabel" aria-hidden="true">
      <div class="modal-header">
        <button type="button" class="close" data-dismiss="modal" aria-hidden="true">×</button>
        <h3 id="commonModalLabel"></h3>
      </div>
      <div class="modal-body">
        <p></p>
      </div>
      <div class="modal-footer">
        <button class="btn btn-close" data-dismiss="modal" aria-hidden="true">Close</button>
        <button class="btn btn-submit"></button>
      </div>
    </div>
      <!--[if IE]>"""),_display_(includeJavaScripts("lib/excanvas")),format.raw("""<![endif]-->
      """),_display_(if (play.Play.isProd()) {_display_(Seq[Any](format.raw("""
        """),_display_(includeJavaScripts("lib/jquery-1.8.2","lib/underscore","lib/bootstrap","lib/tinysort","lib/jquery.watermark","main")),format.raw("""
      """)))} else {_display_(Seq[Any](format.raw("""
        """),_display_(includeJavaScripts("lib/jquery-1.8.2",
                            "lib/underscore",
                            "lib/tinysort",
                            "lib/bootstrap/bootstrap-tab",
                            "lib/bootstrap/bootstrap-dropdown",
                            "lib/bootstrap/bootstrap-collapse",
                            "lib/bootstrap/bootstrap-button",
                            "lib/bootstrap/bootstrap-alert",
                            "lib/bootstrap/bootstrap-fileupload",
                            "lib/bootstrap/bootstrap-modal",
                            "lib/bootstrap/bootstrap-tooltip",
                            "lib/bootstrap/bootstrap-popover",
                            "lib/jquery.watermark",
                            "main")),format.raw("""
      """)))}),format.raw("""
      """),_display_(includeJavaScripts(moreScripts:_*)),format.raw("""
    """),format.raw("""</body>
  </html>
"""))
      }
    }
  }

  // Array entry point that spreads moreScripts into apply's varargs, so both call styles render
  // the same output.
  def render(section:String,moreScripts:Array[String],content:Html): play.twirl.api.HtmlFormat.Appendable = apply(section,moreScripts: _*)(content)

  // Curried function form of apply: the first call fixes the section and scripts, the second
  // supplies the content.
  def f:((String,Array[String]) => (Html) => play.twirl.api.HtmlFormat.Appendable) = (section,moreScripts) => (content) => apply(section,moreScripts: _*)(content)

  // Returns this same template object.
  def ref: this.type = this

}
