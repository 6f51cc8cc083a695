/*
 * Renders the add-role page in the permissions section. Its form posts name and description to
 * Permissions.save, and Cancel is a plain link back to Permissions.index that submits nothing.
 * Both fields are read from the DynamicForm by key, so a form passed back after a rejected save
 * refills what was entered.
 */
package views.html.permissions

import play.data.DynamicForm
import play.core.j.PlayMagicForJava._

import views.html.helper._
import views.html.utils._
import views.html.layout._

import com.talnolio.ls.Constants

/**
 * Form for a new role: name and description.
 */
object create extends play.twirl.api.BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,play.twirl.api.Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template1[DynamicForm,play.twirl.api.HtmlFormat.Appendable] {

  /**
   * f is looked up by the keys "name" and "description", which must match what Permissions.save
   * reads.
   */
  def apply/*1.2*/(f: DynamicForm):play.twirl.api.HtmlFormat.Appendable = {
    _display_ {
/**
 * Local implicit used by inputText and textarea, so both fields get the bootstrapInput layout.
 */
implicit def implicitField = {{FieldConstructor(bootstrapInput.f)}};
Seq[Any](format.raw("""
"""),_display_(main(Constants.SECTION_CONFIGURATION_PERMISSIONS) {_display_(Seq[Any](format.raw("""
  <div class="row">
    <div class="boxed span5">
      <div class="boxed-header">
        <h3>Add role</h3>
      </div>
      """),_display_(form(controllers.routes.Permissions.save()) {_display_(Seq[Any](format.raw("""
        """),_display_(inputText(f("name"), '_label -> "Name")),format.raw("""
        """),_display_(textarea(f("description"), '_label -> "Description")),format.raw("""
        <button type="submit" class="btn btn-primary">Save</button>
        <a href=""""),_display_(controllers.routes.Permissions.index()),format.raw("""" class="btn">Cancel</a>
      """)))}),format.raw("""
    </div>
  </div>
""")))}))}
  }

  // Same output as apply.
  def render(f:DynamicForm): play.twirl.api.HtmlFormat.Appendable = apply(f)

  // apply as a function value.
  def f:((DynamicForm) => play.twirl.api.HtmlFormat.Appendable) = (f) => apply(f)

  // The template object itself.
  def ref: this.type = this

}
