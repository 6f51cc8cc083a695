/*
 * Renders the roles and permissions page as HTML inside the main layout, one accordion group per
 * role in list order. Each group shows the role's name and description, an inline form posting to
 * the role's ajaxUpdate route, and a table with one checkbox per Permission value, checked when
 * the role already holds it. Roles named exactly "Administrator" get no Edit or Remove controls
 * and disabled checkboxes. The page also gives page scripts the updatePermission route through
 * LS.routes. render and f both forward to apply.
 */
package views.html.permissions

import play.twirl.api._

import models.Role
import models.Permission
import com.talnolio.ls.Constants
import controllers.routes
import scala.collection.JavaConversions._
import views.html.helper.form
import views.html.layout.main
import views.html.utils.confirmLink

/**
 * One role list goes in and an HTML appendable comes out. The HtmlFormat passed to the base class
 * decides how values handed to _display_ are escaped.
 */
object index extends BaseScalaTemplate[play.twirl.api.HtmlFormat.Appendable,Format[play.twirl.api.HtmlFormat.Appendable]](play.twirl.api.HtmlFormat) with play.twirl.api.Template1[java.util.List[Role],play.twirl.api.HtmlFormat.Appendable] {

  /**
   * Builds the page by joining raw markup chunks with displayed values, in order. The
   * scala.collection.JavaConversions import lets zipWithIndex run on the Java list. The index i
   * builds the collapse ids, so the link in the second role's heading targets "#collapse1" and
   * opens the body with id "collapse1". An empty list gives an empty accordion but still shows the
   * Add Role link.
   */
  def apply/*1.2*/(roles: java.util.List[Role]):play.twirl.api.HtmlFormat.Appendable = {
    // Flattens the nested sequence of chunks into one appendable result.
    _display_ {
      {


// Everything inside main is its body, under the configuration permissions section constant and the
// "permissions" key. Remove is a POST confirm link to the delete route only when getUsers().size()
// is 0. Otherwise it is a disabled button whose tooltip tells the user to remove that role's users
// first. The name check is a case-sensitive equals, so "administrator" still gets controls.
// Checkbox values carry the permission's name, not its description, so the updatePermission route
// exposed above is what receives permission names.
Seq[Any](format.raw/*1.35*/("""

"""),format.raw/*5.1*/("""
"""),_display_(/*6.2*/main(Constants.SECTION_CONFIGURATION_PERMISSIONS, "permissions")/*6.69*/ {_display_(Seq[Any](format.raw/*6.71*/("""
<script>
  LS.routes.permissionsUpdatePermission = """"),_display_(/*8.44*/controllers/*8.55*/.routes.Permissions.updatePermission()),format.raw/*8.93*/("""";
</script>
<div id="permissions">
  <h2>Roles and Permissions</h2>
  <p><!-- //TODO: Description. --></p>

  <div class="accordion" id="accordion2">
    """),_display_(/*14.6*/for((role, i) <- roles.zipWithIndex) yield /*14.42*/ {_display_(Seq[Any](format.raw/*14.44*/("""
      """),format.raw/*15.7*/("""<div class="accordion-group" data-id=""""),_display_(/*15.46*/role/*15.50*/.getId()),format.raw/*15.57*/("""">
        <div class="accordion-heading">
          <div class="inline-editable">
            <div class="readonly">
              """),_display_(/*19.16*/if(!"Administrator".equals(role.name)) {_display_(Seq[Any](format.raw/*19.54*/("""
                """),format.raw/*20.17*/("""<div class="pull-right">
                  <button type="button" class="act act-primary edit visible">Edit</button>
                  """),_display_(/*22.20*/if(role.getUsers.size() == 0) {_display_(Seq[Any](format.raw/*22.49*/("""
                    """),_display_(/*23.22*/confirmLink(controllers.routes.Permissions.delete(role.getId()).toString(), "Are you sure you want to delete this role?", 'POST) {_display_(Seq[Any](format.raw("""class="act act-primary"""")))} {_display_(Seq[Any](format.raw("""Remove""")))}),format.raw/*23.177*/("""
                  """)))}/*24.21*/else/*24.26*/{_display_(Seq[Any](format.raw/*24.27*/("""
                    """),format.raw/*25.21*/("""<button type="button" class="act act-primary visible disabled" 
                      rel="tooltip" data-placement="bottom" data-original-title="To remove this role first remove users with this role">Remove</button>
                  """)))}),format.raw/*27.20*/("""
                """),format.raw/*28.17*/("""</div>
              """)))}),format.raw/*29.16*/("""
              
              """),format.raw/*31.15*/("""<a class="accordion-toggle collapsed" data-toggle="collapse" data-parent="#accordion"""),_display_(/*31.101*/i),format.raw/*31.102*/("""" href="#collapse"""),_display_(/*31.120*/i),format.raw/*31.121*/("""">
                <i class="icon-caret-down x-big pull-left"></i>
                <i class="icon-caret-right x-big pull-left collapsed"></i>
                <h4 data-role="name">"""),_display_(/*34.39*/role/*34.43*/.name),format.raw/*34.48*/("""</h4>
              </a>
              <p class="description" data-role="description" style="margin:0 0 0 15px; padding-top:5px;">"""),_display_(/*36.108*/role/*36.112*/.getDescription()),format.raw/*36.129*/("""</p>
            </div>
            
            """),_display_(/*39.14*/form(routes.Permissions.ajaxUpdate(role.getId()), 'class -> "flat")/*39.80*/ {_display_(Seq[Any](format.raw/*39.82*/("""
              """),format.raw/*40.15*/("""<div class="alert alert-error hide"></div>
              <input type="text" name="name" class="span2" placeholder="Role name" value=""""),_display_(/*41.92*/role/*41.96*/.name),format.raw/*41.101*/(""""/><br/>
              <textarea name="description" class="input-xlarge" placeholder="Description">"""),_display_(/*42.92*/role/*42.96*/.getDescription()),format.raw/*42.113*/("""</textarea>
              <button type="submit" class="btn btn-primary save"><i class="icon-save"></i> Save</button>
              <button type="button" class="btn cancel"><i class="icon-undo"></i> Cancel</button>
            """)))}),format.raw/*45.14*/("""
          """),format.raw/*46.11*/("""</div>
        </div>
        <div id="collapse"""),_display_(/*48.27*/i),format.raw/*48.28*/("""" class="accordion-body collapse">
          <div class="accordion-inner">
            
            <div class="row">
              <div class="boxed with-table span5">
                <div class="boxed-header">
                  <h3>Permissions</h3>
                </div>
                <table class="table table-striped">
                  <thead><tr><th></th><th></th></tr></thead>
                  """),_display_(/*58.20*/for(privilege <- Permission.values()) yield /*58.57*/ {_display_(Seq[Any](format.raw/*58.59*/("""
                    """),format.raw/*59.21*/("""<tr>
                      <td>"""),_display_(/*60.28*/privilege/*60.37*/.description),format.raw/*60.49*/("""</td>
                      <td style="width: 50px">
                        <input class="permission" type="checkbox" value=""""),_display_(/*62.75*/privilege/*62.84*/.name),format.raw/*62.89*/(""""
                          """),_display_(/*63.28*/if(role.getPermissions.contains(privilege))/*63.70*/ {_display_(Seq[Any](format.raw/*63.72*/("""checked="checked"""")))}),format.raw/*63.90*/("""
                          """),_display_(/*64.28*/if("Administrator".equals(role.name))/*64.64*/ {_display_(Seq[Any](format.raw/*64.66*/("""disabled="disabled"""")))}),format.raw/*64.87*/("""/> 
                      """),format.raw/*65.23*/("""</td>
                    </tr>
                  """)))}),format.raw/*67.20*/("""
                """),format.raw/*68.17*/("""</table>
              </div>
            </div>
          </div>
        </div>
      </div>
    """)))}),format.raw/*74.6*/("""
  """),format.raw/*75.3*/("""</div>
  
  <a class="btn btn-primary" href=""""),_display_(/*77.37*/routes/*77.43*/.Permissions.create()),format.raw/*77.64*/("""">Add Role</a>
</div>
""")))}))}
    }
  }

  // Same result as apply, for callers that use the render name.
  def render(roles:java.util.List[Role]): play.twirl.api.HtmlFormat.Appendable = apply(roles)

  // apply as a function value, so the template can be passed where a function from role list to
  // HTML is expected.
  def f:((java.util.List[Role]) => play.twirl.api.HtmlFormat.Appendable) = (roles) => apply(roles)

  // Returns this same object with its exact singleton type.
  def ref: this.type = this

}
