/*
 * Renders a copy-to-clipboard control for an AccessGroup, as a button or a span depending on
 * isButton, followed by a script that wires it to the clipboard.js library. Two local fragments
 * supply the shared copy attributes and the icon, and both element variants embed them, so the
 * variants differ only in their tag. The element's class and the script's selector are both built
 * from group.getId(), which is how a click finds the URL to copy. render and f delegate to apply.
 */
package views.html.utils

import play.twirl.api._
import play.twirl.api.TemplateMagic._

import models._
import controllers._
import java.lang._

/**
 * A button which copies the group's access URL to the user's clipboard when clicked.
 */
object clipboard extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template3[AccessGroup,String,Boolean,play.twirl.api.HtmlFormat.Appendable] {

  /**
   * A button which copies the group's access URL to the user's clipboard when clicked.
   */
  def apply/*2.2*/(group: AccessGroup, style: String, isButton: Boolean):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
      {


        // The copied text is the data-clipboard-text value taken from group.getAccessUrl(); that
        // URL and style are Strings, so Twirl HTML-escapes them before placing them inside the
        // quoted attributes.
        def /*4.2*/contents/*4.10*/ = {{ _display_(Seq[Any](format.raw/*4.12*/("""data-clipboard-text=""""),_display_(/*4.34*/group/*4.39*/.getAccessUrl()),format.raw/*4.53*/("""" style=""""),_display_(/*4.61*/style),format.raw/*4.66*/("""" title="Copy to clipboard"""")))}};

        def /*8.2*/imgElement/*8.12*/ = {{ _display_(Seq[Any](format.raw/*8.14*/("""<img width="13px" src=""""),_display_(/*8.38*/routes/*8.44*/.Assets.at("images/clippy.svg")),format.raw/*8.75*/("""">""")))}};

// The class clip-<id> is the only link between the element and the script: for a group whose
// getId() is 7, the element gets class clip-7 and the script binds new Clipboard('.clip-7'), so
// changing one without the other stops the copy from working.
Seq[Any](format.raw/*1.54*/("""

"""),format.raw/*6.2*/("""
"""),format.raw/*10.2*/("""

"""),_display_(/*12.2*/if(isButton) /*12.14*/ {_display_(Seq[Any](format.raw/*12.16*/("""
    """),format.raw/*13.5*/("""<button class="btn clip-"""),_display_(/*13.30*/group/*13.35*/.getId()),format.raw/*13.43*/("""" """),_display_(/*13.46*/contents),format.raw/*13.54*/(""">
        """),_display_(/*14.10*/imgElement),format.raw/*14.20*/("""
    """),format.raw/*15.5*/("""</button>
""")))}/*16.3*/else/*16.8*/{_display_(Seq[Any](format.raw/*16.9*/("""
    """),format.raw/*17.5*/("""<span class="clip-"""),_display_(/*17.24*/group/*17.29*/.getId()),format.raw/*17.37*/("""" """),_display_(/*17.40*/contents),format.raw/*17.48*/(""">
        """),_display_(/*18.10*/imgElement),format.raw/*18.20*/("""
    """),format.raw/*19.5*/("""</span>
""")))}),format.raw/*20.2*/("""

"""),format.raw/*22.2*/("""<script src=""""),_display_(/*22.16*/routes/*22.22*/.Assets.at("javascripts/lib/clipboard.min.js")),format.raw/*22.68*/(""""></script>
<script>
        var clipboard = new Clipboard('.clip-"""),_display_(/*24.46*/group/*24.51*/.getId()),format.raw/*24.59*/("""');

        clipboard.on('success', function(e) """),format.raw/*26.45*/("""{"""),format.raw/*26.46*/("""
            """),format.raw/*27.13*/("""e.clearSelection();
        """),format.raw/*28.9*/("""}"""),format.raw/*28.10*/(""");

        clipboard.on('error', function(ignore) """),format.raw/*30.48*/("""{"""),format.raw/*30.49*/("""
            """),format.raw/*31.13*/("""console.error("Error during copying, browser likely unsupported.");
            console.error("Please manually select and copy the Group URL.");
        """),format.raw/*33.9*/("""}"""),format.raw/*33.10*/(""");
</script>"""))}
    }
  }

  // render and f are the Template3 entry points and return exactly what apply returns for the same
  // arguments.
  def render(group:AccessGroup,style:String,isButton:Boolean): play.twirl.api.HtmlFormat.Appendable = apply(group,style,isButton)

  def f:((AccessGroup,String,Boolean) => play.twirl.api.HtmlFormat.Appendable) = (group,style,isButton) => apply(group,style,isButton)

  def ref: this.type = this

}
