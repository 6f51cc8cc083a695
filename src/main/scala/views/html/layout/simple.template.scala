/*
 * Builds a reduced page shell that has a fixed page title, a static navbar whose brand image links
 * to the dashboard, the given title as the heading, and content in one full-width column. It
 * shares the favicon, stylesheets, inline LS object, footer and common modal markup with the main
 * layout. It has no section-driven header, message line or submenu, and it includes no script
 * files.
 */
package views.html.layout

import play.twirl.api.TemplateMagic._

import play.twirl.api._
import play.api.templates.PlayMagic._
import controllers._
import scala.collection.JavaConversions._
import scala.collection.JavaConverters._
import play.mvc.Http.Context.Implicit._

/**
 * Singleton template whose Template2 type parameters match render's title and content arguments.
 */
object simple extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template2[String,Html,play.twirl.api.HtmlFormat.Appendable] {

  /**
   * The title appears only in the h1 heading, not in the browser title, which stays fixed. It is
   * escaped when written out, while content is inserted as already-built Html.
   */
  def apply(title: String)(content: Html):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
      {

// The navbar collapse and header rows are left empty, so no menu links render.
Seq[Any](format.raw("""

"""),format.raw("""<!DOCTYPE html>
<html lang="en">
    <head>
        <meta charset="utf-8">
        <title>Acme License Server</title>
        <link rel="shortcut icon" type="image/ico" href=""""),_display_(routes.Assets.at("images/favicon.ico")),format.raw("""">
        
        """),_display_(includeAllStylesheets()),format.raw("""
        
        """),format.raw("""<script type="text/javascript">
          //Main global variable to pass stuff around.
          var LS = {"""),format.raw("""
            """),format.raw("""routes: {"""),format.raw("""}"""),format.raw("""
          """),format.raw("""}"""),format.raw("""; 
        </script>

    </head>
    <body>
        <!--  START OF HEADER -->
    
        <div class="navbar navbar-inverse navbar-static-top">
            <div class="navbar-inner">
                <div class="container">
                  <a class="btn btn-navbar" data-toggle="collapse" data-target=".nav-collapse">
                    <span class="icon-bar"></span>
                    <span class="icon-bar"></span>
                    <span class="icon-bar"></span>
                  </a>
                  <a class="brand" href=""""),_display_(routes.Dashboard.index()),format.raw(""""><img src='"""),_display_(routes.Assets.at("images/zt_logo@2x.png")),format.raw("""' height="37" width="220" alt="License Server"></a>
                  
                  <div class="nav-collapse subnav-collapse">
                  </div>
                  <div class="header-bottom-row">
                  </div>
                </div>
            </div>
        </div>
        <!--  END OF HEADER -->
        
        
        <div id="content" class="container">
          <div class="row">
            <div class="span12">
              <h1>"""),_display_(title),format.raw("""</h1>
            </div>
          </div>
          
          <div class="row">
          
            <!-- One-level menu -->  
            <div class="span12">
              """),_display_(content),format.raw("""
            """),format.raw("""</div>
          </div>
          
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

    </body>
</html>
"""))
      }
    }
  }

  // Uncurried entry point that forwards both arguments unchanged to apply.
  def render(title:String,content:Html): play.twirl.api.HtmlFormat.Appendable = apply(title)(content)

  // Curried function form: the first call fixes the title, the second supplies the content.
  def f:((String) => (Html) => play.twirl.api.HtmlFormat.Appendable) = (title) => (content) => apply(title)(content)

  // Returns this same template object.
  def ref: this.type = this

}
