/*
 * Builds the HTTP verb and URL for each controller action as a Play Call. Every URL starts with
 * _prefix and, except for the dashboard, _defaultPrefix, followed by the action's relative path.
 * Path parameters are rendered with PathBindable, and query parameters with QueryStringBindable
 * passed through queryString, which adds the leading question mark. Several actions share a path
 * and differ only by verb, so the method in each Call must match the route table for a request to
 * reach the intended action.
 */
import Routes.{prefix => _prefix, defaultPrefix => _defaultPrefix}
import play.core.Router._
import play.api.mvc._

package controllers {

class ReverseApplication {
  /**
   * login and authenticate share the path login, and only the verb in the Call tells them apart.
   * Swapping GET and POST would send the request to the other action.
   */
  def login(): Call = Call("GET", _prefix + { _defaultPrefix } + "login")
  def authenticate(): Call = Call("POST", _prefix + { _defaultPrefix } + "login")
  def logout(): Call = Call("GET", _prefix + { _defaultPrefix } + "logout")
  def shutdown(): Call = Call("GET", _prefix + { _defaultPrefix } + "shutdown")
}

class ReverseDashboard {
  /**
   * The dashboard URL is _prefix alone, with no _defaultPrefix and no relative path, so it points
   * at the root under the configured prefix.
   */
  def index(): Call = Call("GET", _prefix)
}

class ReverseActivation {
  def index(): Call = Call("GET", _prefix + { _defaultPrefix } + "activation")
  def activateOnline(): Call = Call("POST", _prefix + { _defaultPrefix } + "activation")
  def offline(): Call = Call("GET", _prefix + { _defaultPrefix } + "activation/offline")
  def activateOffline(): Call = Call("POST", _prefix + { _defaultPrefix } + "activation/offline")
  def createAdmin(): Call = Call("GET", _prefix + { _defaultPrefix } + "activation/admin")
  def saveAdmin(): Call = Call("POST", _prefix + { _defaultPrefix } + "activation/admin")
}

class ReverseLicenses {
  def index(): Call = Call("GET", _prefix + { _defaultPrefix } + "licenses")
  def upload(): Call = Call("POST", _prefix + { _defaultPrefix } + "licenses")
  /**
   * PathBindable[Long] writes the id in decimal form straight into the path; for example,
   * delete(42) gives a POST to the prefixes followed by licenses/delete/42.
   */
  def delete(id: Long): Call = Call("POST", _prefix + { _defaultPrefix } + "licenses/delete/" + implicitly[PathBindable[Long]].unbind("id", id))
}

class ReverseRebelUsers {
  def groups(): Call = Call("GET", _prefix + { _defaultPrefix } + "groups")
  /**
   * id goes into the query string rather than the path, so the URL is users/?id= followed by the
   * encoded value. hiddenUsers below builds exactly the same URL, but with POST.
   */
  def users(id: String): Call = Call("GET", _prefix + { _defaultPrefix } + "users/" + queryString(List(Some(implicitly[QueryStringBindable[String]].unbind("id", id)))))
  def hiddenUsers(id: String): Call = Call("POST", _prefix + { _defaultPrefix } + "users/" + queryString(List(Some(implicitly[QueryStringBindable[String]].unbind("id", id)))))
  /**
   * The numeric id is a path segment, while groupId travels as a query parameter; for example,
   * blockUser(5, "g") gives users/block/5?groupId=g. The methods from here through
   * activateRebelClientById keep this shape and differ only in the path words.
   */
  def blockUser(id: Long, groupId: String): Call = Call("POST", _prefix + { _defaultPrefix } + "users/block/" + implicitly[PathBindable[Long]].unbind("id", id) + queryString(List(Some(implicitly[QueryStringBindable[String]].unbind("groupId", groupId)))))
  def unBlockUser(id: Long, groupId: String): Call = Call("POST", _prefix + { _defaultPrefix } + "users/unblock/" + implicitly[PathBindable[Long]].unbind("id", id) + queryString(List(Some(implicitly[QueryStringBindable[String]].unbind("groupId", groupId)))))
  def hideUser(id: Long, groupId: String): Call = Call("POST", _prefix + { _defaultPrefix } + "users/hide/" + implicitly[PathBindable[Long]].unbind("id", id) + queryString(List(Some(implicitly[QueryStringBindable[String]].unbind("groupId", groupId)))))
  def unHideUser(id: Long, groupId: String): Call = Call("POST", _prefix + { _defaultPrefix } + "users/unhide/" + implicitly[PathBindable[Long]].unbind("id", id) + queryString(List(Some(implicitly[QueryStringBindable[String]].unbind("groupId", groupId)))))
  def activateRebelClientById(id: Long, groupId: String): Call = Call("POST", _prefix + { _defaultPrefix } + "rebel-client/activate-id/" + implicitly[PathBindable[Long]].unbind("id", id) + queryString(List(Some(implicitly[QueryStringBindable[String]].unbind("groupId", groupId)))))
  /**
   * mailToken is passed through dynamicString before the String path binder, so characters that
   * cannot stand inside one path segment are encoded instead of splitting the path.
   * getRebelClientState treats guid the same way.
   */
  def activateRebelClient(mailToken: String): Call = Call("GET", _prefix + { _defaultPrefix } + "rebel-client/activate/" + implicitly[PathBindable[String]].unbind("mailToken", dynamicString(mailToken)))
  def getRebelClientState(guid: String): Call = Call("GET", _prefix + { _defaultPrefix } + "api/rebel-client/state/" + implicitly[PathBindable[String]].unbind("guid", dynamicString(guid)))
}

class ReverseAccessTokens {
  def save(): Call = Call("POST", _prefix + { _defaultPrefix } + "token")
  def sendToken(): Call = Call("POST", _prefix + { _defaultPrefix } + "token/send")
  def delete(id: Long): Call = Call("POST", _prefix + { _defaultPrefix } + "token/delete/" + implicitly[PathBindable[Long]].unbind("id", id))
  def deleteOldToken(id: Long): Call = Call("POST", _prefix + { _defaultPrefix } + "token/delete-old/" + implicitly[PathBindable[Long]].unbind("id", id))
  def regenerate(id: Long): Call = Call("POST", _prefix + { _defaultPrefix } + "token/regenerate/" + implicitly[PathBindable[Long]].unbind("id", id))
  /**
   * The id sits inside the path, between token/ and /uniques; for example, id 9 gives
   * token/9/uniques. ajaxIpRestrictionsPopup differs only in ending with /subnet.
   */
  def ajaxUniqueUsersPopup(id: Long): Call = Call("GET", _prefix + { _defaultPrefix } + "token/" + implicitly[PathBindable[Long]].unbind("id", id) + "/uniques")
  def ajaxIpRestrictionsPopup(id: Long): Call = Call("GET", _prefix + { _defaultPrefix } + "token/" + implicitly[PathBindable[Long]].unbind("id", id) + "/subnet")
  def ajaxUpdateSettings(id: Long): Call = Call("POST", _prefix + { _defaultPrefix } + "rest/token/settings/" + implicitly[PathBindable[Long]].unbind("id", id))
  def ajaxUpdateName(id: Long): Call = Call("POST", _prefix + { _defaultPrefix } + "rest/token/name/" + implicitly[PathBindable[Long]].unbind("id", id))
}

class ReversePermissions {
  def index(): Call = Call("GET", _prefix + { _defaultPrefix } + "permissions")
  def create(): Call = Call("GET", _prefix + { _defaultPrefix } + "permissions/add")
  def save(): Call = Call("POST", _prefix + { _defaultPrefix } + "permissions/add")
  def delete(id: Long): Call = Call("POST", _prefix + { _defaultPrefix } + "permission/" + implicitly[PathBindable[Long]].unbind("id", id) + "/delete")
  /**
   * Unlike delete above, ajaxUpdate sends id as a query parameter rendered by
   * QueryStringBindable[Long]; for example, id 7 gives permission/ajaxUpdate?id=7.
   */
  def ajaxUpdate(id: Long): Call = Call("POST", _prefix + { _defaultPrefix } + "permission/ajaxUpdate" + queryString(List(Some(implicitly[QueryStringBindable[Long]].unbind("id", id)))))
  def updatePermission(): Call = Call("POST", _prefix + { _defaultPrefix } + "permission/permission")
}

class ReverseLicenseServerUsers {
  def index(): Call = Call("GET", _prefix + { _defaultPrefix } + "ls-users")
  /**
   * update and edit build the same ls-users/{id} URL, with update carrying POST and edit carrying
   * GET. save posts to ls-users with no id.
   */
  def update(id: Long): Call = Call("POST", _prefix + { _defaultPrefix } + "ls-users/" + implicitly[PathBindable[Long]].unbind("id", id))
  def save(): Call = Call("POST", _prefix + { _defaultPrefix } + "ls-users")
  def edit(id: Long): Call = Call("GET", _prefix + { _defaultPrefix } + "ls-users/" + implicitly[PathBindable[Long]].unbind("id", id))
  def settings(): Call = Call("GET", _prefix + { _defaultPrefix } + "profile")
  def saveSettings(): Call = Call("POST", _prefix + { _defaultPrefix } + "profile")
}

class ReverseCharts {
  /**
   * An empty p is dropped: usageHistory("") maps to None, queryString gets no parameters and the
   * URL ends at analytics/usage. Any other value, say "30d", gives analytics/usage?p=30d.
   */
  def usageHistory(p: String): Call = Call("GET", _prefix + { _defaultPrefix } + "analytics/usage" + queryString(List(if (p == "") None else Some(implicitly[QueryStringBindable[String]].unbind("p", p)))))
}

class ReverseTickets {
  def index(): Call = Call("GET", _prefix + { _defaultPrefix } + "support")
}

class ReverseSettingsController {
  def smtpIndex(): Call = Call("GET", _prefix + { _defaultPrefix } + "settings/smtp")
  def smtpSave(): Call = Call("POST", _prefix + { _defaultPrefix } + "settings/smtp")
  def smtpTest(): Call = Call("POST", _prefix + { _defaultPrefix } + "settings/smtp/test")
  def ldapIndex(): Call = Call("GET", _prefix + { _defaultPrefix } + "settings/ldap")
  def ldapSave(): Call = Call("POST", _prefix + { _defaultPrefix } + "settings/ldap")
  /**
   * The id is placed between settings/ldap/ and /delete, so ldapDelete(3) gives a POST to
   * settings/ldap/3/delete under the prefixes.
   */
  def ldapDelete(id: Long): Call = Call("POST", _prefix + { _defaultPrefix } + "settings/ldap/" + implicitly[PathBindable[Long]].unbind("id", id) + "/delete")
  def failoverIndex(): Call = Call("GET", _prefix + { _defaultPrefix } + "settings/failover")
  def failoverSave(): Call = Call("POST", _prefix + { _defaultPrefix } + "settings/failover")
  def failoverTest(): Call = Call("POST", _prefix + { _defaultPrefix } + "settings/failover/test")
  def failoverImport(): Call = Call("POST", _prefix + { _defaultPrefix } + "settings/failover/import")
  def ipRestrictionsIndex(): Call = Call("GET", _prefix + { _defaultPrefix } + "settings/ip-restrictions")
  def ipRestrictionsSave(): Call = Call("POST", _prefix + { _defaultPrefix } + "settings/ip-restrictions")
  def miscIndex(): Call = Call("GET", _prefix + { _defaultPrefix } + "settings/misc")
  def miscSave(): Call = Call("POST", _prefix + { _defaultPrefix } + "settings/misc")
  def backupIndex(): Call = Call("GET", _prefix + { _defaultPrefix } + "settings/backup")
  def backupRun(): Call = Call("POST", _prefix + { _defaultPrefix } + "settings/backup")
}

class ReverseFailover {
  def testConnection(): Call = Call("GET", _prefix + { _defaultPrefix } + "failover/test-connection")
  def answerPrimaryStatusCheck(): Call = Call("GET", _prefix + { _defaultPrefix } + "failover/answer-primary-status-check")
  def exportDatabase(): Call = Call("GET", _prefix + { _defaultPrefix } + "failover/export-database")
}

class ReverseLeases {
  def all(): Call = Call("GET", _prefix + { _defaultPrefix } + "jrebel/leases")
  def create(): Call = Call("POST", _prefix + { _defaultPrefix } + "jrebel/leases")
  def update(id: Long): Call = Call("POST", _prefix + { _defaultPrefix } + "jrebel/leases/" + implicitly[PathBindable[Long]].unbind("id", id))
  /**
   * delete is the only Call in this file with the DELETE verb. It shares the jrebel/leases/{id}
   * path with update, which uses POST, so the verb alone selects the action.
   */
  def delete(id: Long): Call = Call("DELETE", _prefix + { _defaultPrefix } + "jrebel/leases/" + implicitly[PathBindable[Long]].unbind("id", id))
  def reserveManagedSeat(): Call = Call("POST", _prefix + { _defaultPrefix } + "jrebel/seats")
  def getFailover(): Call = Call("GET", _prefix + { _defaultPrefix } + "jrebel/failover")
  def submitStatistics(): Call = Call("POST", _prefix + { _defaultPrefix } + "jrebel/statistics")
  def validateConnection(): Call = Call("POST", _prefix + { _defaultPrefix } + "jrebel/validate-connection")
  def licenseStatus(): Call = Call("POST", _prefix + { _defaultPrefix } + "jrebel/license-status")
}

class ReverseAssets {
  /**
   * file goes through the String PathBindable but, unlike mailToken and guid, not through
   * dynamicString. A value such as css/main.css is therefore appended after assets/ with its slash
   * kept.
   */
  def at(file: String): Call = Call("GET", _prefix + { _defaultPrefix } + "assets/" + implicitly[PathBindable[String]].unbind("file", file))
}

}

package controllers.api {

class ReverseRestAccessTokens {
  def list(): Call = Call("GET", _prefix + { _defaultPrefix } + "api/groups")
  /**
   * Every route under controllers.api is a GET. Each getById appends the numeric id to its
   * collection path; for example, getById(12) here gives api/groups/12.
   */
  def getById(id: Long): Call = Call("GET", _prefix + { _defaultPrefix } + "api/groups/" + implicitly[PathBindable[Long]].unbind("id", id))
}

class ReverseRestLeases {
  def status(): Call = Call("GET", _prefix + { _defaultPrefix } + "api/leases/status")
  def listActive(): Call = Call("GET", _prefix + { _defaultPrefix } + "api/leases/active")
  def list(): Call = Call("GET", _prefix + { _defaultPrefix } + "api/leases")
  def getById(id: Long): Call = Call("GET", _prefix + { _defaultPrefix } + "api/leases/" + implicitly[PathBindable[Long]].unbind("id", id))
}

class ReverseRestRebels {
  def status(): Call = Call("GET", _prefix + { _defaultPrefix } + "api/rebels/status")
  def list(): Call = Call("GET", _prefix + { _defaultPrefix } + "api/rebels")
  def getById(id: Long): Call = Call("GET", _prefix + { _defaultPrefix } + "api/rebels/" + implicitly[PathBindable[Long]].unbind("id", id))
}

class ReverseRestStatistics {
  def list(): Call = Call("GET", _prefix + { _defaultPrefix } + "api/statistics")
  def getById(id: Long): Call = Call("GET", _prefix + { _defaultPrefix } + "api/statistics/" + implicitly[PathBindable[Long]].unbind("id", id))
}

}
