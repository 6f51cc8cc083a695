/*
 * Renders the current request's flash messages under the keys "success" and "error" as alerts with
 * a close button, success first. A key with no flash value adds nothing.
 */
package views.html.layout

import play.twirl.api._
import play.twirl.api.TemplateMagic._

import play.mvc.Http.Context.Implicit._

/**
 * The flash messages "success" and "error" of the current request, as dismissable alerts.
 */
object messageLine extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template0[play.twirl.api.HtmlFormat.Appendable] {

  def apply():play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
      {

// flash comes from the implicit current Http context, so this must render inside a request.
// flash.get returns null for an absent key, and Option drops it. The key doubles as the CSS suffix
// (alert-success, alert-error). The message is escaped.
Seq[Any](_display_(for (key <- Seq("success", "error"); message <- Option(flash.get(key))) yield {_display_(Seq[Any](format.raw("""<div class="alert alert-"""),_display_(key),format.raw("""">
  <button type="button" class="close" data-dismiss="alert">×</button>
  """),_display_(message),format.raw("""
</div>
""")))}))
      }
    }
  }

  def render(): play.twirl.api.HtmlFormat.Appendable = apply()

  def f:(() => play.twirl.api.HtmlFormat.Appendable) = () => apply()

  def ref: this.type = this

}
