/*
 * Each method builds a Play HandlerRef that pairs a call to the matching AccessTokens action with
 * a HandlerDef. The HandlerDef names that controller and action, its parameter types, the HTTP
 * verb and a path pattern under the router prefix. The methods share no state and need no call
 * order; each builds a fresh value from its own arguments.
 */
import Routes.{prefix => _prefix}
import play.core.Router.HandlerDef

package controllers.ref {
class ReverseAccessTokens {

/**
 * In the pattern, $id<[^/]+> marks a path segment of one or more non-slash characters, so
 * "token/delete/42" gives id 42. The Seq(classOf[Long]) entry must stay in step with the action's
 * single Long parameter.
 */
def delete(id:Long): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.AccessTokens.delete(id), HandlerDef(this.getClass.getClassLoader, "", "controllers.AccessTokens", "delete", Seq(classOf[Long]),"POST", """""", _prefix + """token/delete/$id<[^/]+>""")
)

def deleteOldToken(id:Long): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.AccessTokens.deleteOldToken(id), HandlerDef(this.getClass.getClassLoader, "", "controllers.AccessTokens", "deleteOldToken", Seq(classOf[Long]),"POST", """""", _prefix + """token/delete-old/$id<[^/]+>""")
)

/**
 * sendToken and save take no arguments, so their parameter-type lists are empty and their patterns
 * have no dynamic segment.
 */
def sendToken(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.AccessTokens.sendToken(), HandlerDef(this.getClass.getClassLoader, "", "controllers.AccessTokens", "sendToken", Seq(),"POST", """""", _prefix + """token/send""")
)

def ajaxUpdateSettings(id:Long): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.AccessTokens.ajaxUpdateSettings(id), HandlerDef(this.getClass.getClassLoader, "", "controllers.AccessTokens", "ajaxUpdateSettings", Seq(classOf[Long]),"POST", """""", _prefix + """rest/token/settings/$id<[^/]+>""")
)

/**
 * This entry and ajaxIpRestrictionsPopup are the GET routes here, and their id sits between two
 * fixed segments, as in "token/7/uniques".
 */
def ajaxUniqueUsersPopup(id:Long): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.AccessTokens.ajaxUniqueUsersPopup(id), HandlerDef(this.getClass.getClassLoader, "", "controllers.AccessTokens", "ajaxUniqueUsersPopup", Seq(classOf[Long]),"GET", """""", _prefix + """token/$id<[^/]+>/uniques""")
)

def ajaxUpdateName(id:Long): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.AccessTokens.ajaxUpdateName(id), HandlerDef(this.getClass.getClassLoader, "", "controllers.AccessTokens", "ajaxUpdateName", Seq(classOf[Long]),"POST", """""", _prefix + """rest/token/name/$id<[^/]+>""")
)

def regenerate(id:Long): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.AccessTokens.regenerate(id), HandlerDef(this.getClass.getClassLoader, "", "controllers.AccessTokens", "regenerate", Seq(classOf[Long]),"POST", """""", _prefix + """token/regenerate/$id<[^/]+>""")
)

def save(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.AccessTokens.save(), HandlerDef(this.getClass.getClassLoader, "", "controllers.AccessTokens", "save", Seq(),"POST", """""", _prefix + """token""")
)

def ajaxIpRestrictionsPopup(id:Long): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  controllers.AccessTokens.ajaxIpRestrictionsPopup(id), HandlerDef(this.getClass.getClassLoader, "", "controllers.AccessTokens", "ajaxIpRestrictionsPopup", Seq(classOf[Long]),"GET", """""", _prefix + """token/$id<[^/]+>/subnet""")
)

}
}
