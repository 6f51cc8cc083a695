/*
 * Wraps one form input in Bootstrap 2 control-group markup with a label and inline error text. The
 * label and errors are translated with the field's own language. A caller passes f to a field
 * constructor so that helper inputs render through apply.
 */
package views.html.utils

import play.twirl.api._
import play.twirl.api.TemplateMagic._

import views.html.helper.FieldElements

/**
 * Bootstrap 2 field constructor: a control-group with label, input and inline errors. Use it as
 * helper.FieldConstructor(bootstrapInput.f).
 */
object bootstrapInput extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template1[FieldElements,play.twirl.api.HtmlFormat.Appendable] {

  def apply(elements: FieldElements):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
      {

// " error" is added to the group's class only when the field has errors. Translated errors are
// joined with ", ", so "Required" and "Too long" appear as "Required, Too long". The help-inline
// span is always output, even when it is empty.
Seq[Any](format.raw("""<div class="control-group"""),_display_(if (elements.hasErrors) {_display_(Seq[Any](format.raw(""" error""")))}),format.raw("""">
  <label class="control-label" for=""""),_display_(elements.id),format.raw("""">"""),_display_(elements.label(elements.lang)),format.raw("""</label>
  <div class="controls">
    """),_display_(elements.input),format.raw("""
    """),format.raw("""<span class="help-inline">"""),_display_(elements.errors(elements.lang).mkString(", ")),format.raw("""</span>
  </div>
</div>
"""))
      }
    }
  }

  def render(elements:FieldElements): play.twirl.api.HtmlFormat.Appendable = apply(elements)

  def f:((FieldElements) => play.twirl.api.HtmlFormat.Appendable) = (elements) => apply(elements)

  def ref: this.type = this

}
