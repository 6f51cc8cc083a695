/*
 * Each method returns a Play HandlerRef that couples a call to a Permissions action with a
 * HandlerDef giving that action's controller, name, parameter types, HTTP verb and prefixed path.
 */
import Routes.{prefix => _prefix}
import play.core.Router.HandlerDef

package controllers.ref {
class ReversePermissions {

def delete(id:Long): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.Permissions.delete(id), HandlerDef(this.getClass.getClassLoader, "", "controllers.Permissions", "delete", Seq(classOf[Long]),"POST", """""", _prefix + """permission/$id<[^/]+>/delete""")
)

/**
 * create and save share the pattern "permissions/add", and only the verb tells the two entries
 * apart: GET here and POST for save.
 */
def create(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.Permissions.create(), HandlerDef(this.getClass.getClassLoader, "", "controllers.Permissions", "create", Seq(),"GET", """""", _prefix + """permissions/add""")
)

/**
 * The pattern has no dynamic segment, so the id argument shows up only in the parameter types and
 * the action call.
 */
def ajaxUpdate(id:Long): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.Permissions.ajaxUpdate(id), HandlerDef(this.getClass.getClassLoader, "", "controllers.Permissions", "ajaxUpdate", Seq(classOf[Long]),"POST", """""", _prefix + """permission/ajaxUpdate""")
)

def save(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.Permissions.save(), HandlerDef(this.getClass.getClassLoader, "", "controllers.Permissions", "save", Seq(),"POST", """""", _prefix + """permissions/add""")
)

/**
 * index is a GET on the bare "permissions" path with no parameters.
 */
def index(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.Permissions.index(), HandlerDef(this.getClass.getClassLoader, "", "controllers.Permissions", "index", Seq(),"GET", """""", _prefix + """permissions""")
)

def updatePermission(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.Permissions.updatePermission(), HandlerDef(this.getClass.getClassLoader, "", "controllers.Permissions", "updatePermission", Seq(),"POST", """""", _prefix + """permission/permission""")
)

}
}
