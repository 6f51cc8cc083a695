/*
 * Each method wraps a call to a RebelUsers action, together with a HandlerDef describing it, in a
 * Play HandlerRef. The HandlerDef records the controller, the action name, the parameter types in
 * call order, the HTTP verb, a comment and the path under the router prefix. The methods hold no
 * state and can be called in any order.
 */
import Routes.{prefix => _prefix}
import play.core.Router.HandlerDef

package controllers.ref {
class ReverseRebelUsers {

/**
 * Only id fills the $id<[^/]+> segment, so "users/unblock/5" gives id 5. groupId is listed second
 * in the parameter types to match the action's order, but it has no place in the path pattern. The
 * same holds for blockUser, hideUser, unHideUser and activateRebelClientById.
 */
def unBlockUser(id:Long, groupId:String): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.RebelUsers.unBlockUser(id, groupId), HandlerDef(this.getClass.getClassLoader, "", "controllers.RebelUsers", "unBlockUser", Seq(classOf[Long], classOf[String]),"POST", """""", _prefix + """users/unblock/$id<[^/]+>""")
)

/**
 * hiddenUsers and users share the pattern "users/" and differ only by verb, POST here and GET
 * there. Their String id also has no path segment.
 */
def hiddenUsers(id:String): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.RebelUsers.hiddenUsers(id), HandlerDef(this.getClass.getClassLoader, "", "controllers.RebelUsers", "hiddenUsers", Seq(classOf[String]),"POST", """""", _prefix + """users/""")
)

def activateRebelClientById(id:Long, groupId:String): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.RebelUsers.activateRebelClientById(id, groupId), HandlerDef(this.getClass.getClassLoader, "", "controllers.RebelUsers", "activateRebelClientById", Seq(classOf[Long], classOf[String]),"POST", """""", _prefix + """rebel-client/activate-id/$id<[^/]+>""")
)

def blockUser(id:Long, groupId:String): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.RebelUsers.blockUser(id, groupId), HandlerDef(this.getClass.getClassLoader, "", "controllers.RebelUsers", "blockUser", Seq(classOf[Long], classOf[String]),"POST", """""", _prefix + """users/block/$id<[^/]+>""")
)

def users(id:String): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.RebelUsers.users(id), HandlerDef(this.getClass.getClassLoader, "", "controllers.RebelUsers", "users", Seq(classOf[String]),"GET", """""", _prefix + """users/""")
)

def groups(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.RebelUsers.groups(), HandlerDef(this.getClass.getClassLoader, "", "controllers.RebelUsers", "groups", Seq(),"GET", """""", _prefix + """groups""")
)

/**
 * Here the segment binds a String, so a guid such as "abc-1" is taken as it stands rather than as
 * a Long.
 */
def getRebelClientState(guid:String): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.RebelUsers.getRebelClientState(guid), HandlerDef(this.getClass.getClassLoader, "", "controllers.RebelUsers", "getRebelClientState", Seq(classOf[String]),"GET", """""", _prefix + """api/rebel-client/state/$guid<[^/]+>""")
)

def hideUser(id:Long, groupId:String): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.RebelUsers.hideUser(id, groupId), HandlerDef(this.getClass.getClassLoader, "", "controllers.RebelUsers", "hideUser", Seq(classOf[Long], classOf[String]),"POST", """""", _prefix + """users/hide/$id<[^/]+>""")
)

/**
 * This is the only entry in the file with a non-empty comment field, and that text travels with
 * the HandlerDef while the route still maps to the action.
 */
def activateRebelClient(mailToken:String): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.RebelUsers.activateRebelClient(mailToken), HandlerDef(this.getClass.getClassLoader, "", "controllers.RebelUsers", "activateRebelClient", Seq(classOf[String]),"GET", """ Activating through the e-mail token is deprecated, the route is left alive for backwards compatibility reasons""", _prefix + """rebel-client/activate/$mailToken<[^/]+>""")
)

def unHideUser(id:Long, groupId:String): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.RebelUsers.unHideUser(id, groupId), HandlerDef(this.getClass.getClassLoader, "", "controllers.RebelUsers", "unHideUser", Seq(classOf[Long], classOf[String]),"POST", """""", _prefix + """users/unhide/$id<[^/]+>""")
)

}
}
