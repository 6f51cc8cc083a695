import play.core._
import play.core.Router._
import play.core.Router.HandlerInvokerFactory._
import play.core.j._
import play.api.mvc._
import Router.queryString

// Hand-kept router in the shape the Play 2.3 routes compiler generates (conf/routes syntax in `documentation`).
object Routes extends Router.Routes {
  import ReverseRouteContext.empty

  private var _prefix = "/"
  def setPrefix(prefix: String): Unit = { _prefix = prefix }
  def prefix = _prefix
  lazy val defaultPrefix = { if (Routes.prefix.endsWith("/")) "" else "/" }

  private[this] val dynamicPart = """\$(\w+)<([^>]+)>|[^$]+""".r
  private[this] def route(verb: String, path: String) = Route(verb, PathPattern(StaticPart(Routes.prefix) :: (if (path.isEmpty) Nil
    else StaticPart(Routes.defaultPrefix) :: dynamicPart.findAllMatchIn(path).map(m => if (m.group(1) == null) StaticPart(m.matched)
    else DynamicPart(m.group(1), m.group(2), m.group(2) != ".+")).toList)))
  private[this] def hd(controller: String, method: String, types: Seq[Class[_]], verb: String, path: String, comment: String = "") =
    HandlerDef(this.getClass.getClassLoader, "", controller, method, types, verb, comment, Routes.prefix + path)

  private[this] lazy val controllers_Application_login0_route = route("GET", "login")
  private[this] lazy val controllers_Application_login0_invoker = createInvoker(controllers.Application.login(),
    hd("controllers.Application", "login", Nil, "GET", "login"))
  private[this] lazy val controllers_Application_authenticate1_route = route("POST", "login")
  private[this] lazy val controllers_Application_authenticate1_invoker = createInvoker(controllers.Application.authenticate(),
    hd("controllers.Application", "authenticate", Nil, "POST", "login"))
  private[this] lazy val controllers_Application_logout2_route = route("GET", "logout")
  private[this] lazy val controllers_Application_logout2_invoker = createInvoker(controllers.Application.logout(),
    hd("controllers.Application", "logout", Nil, "GET", "logout"))
  private[this] lazy val controllers_Application_shutdown3_route = route("GET", "shutdown")
  private[this] lazy val controllers_Application_shutdown3_invoker = createInvoker(controllers.Application.shutdown(),
    hd("controllers.Application", "shutdown", Nil, "GET", "shutdown"))
  private[this] lazy val controllers_Dashboard_index4_route = route("GET", "")
  private[this] lazy val controllers_Dashboard_index4_invoker = createInvoker(controllers.Dashboard.index(),
    hd("controllers.Dashboard", "index", Nil, "GET", ""))
  private[this] lazy val controllers_Activation_index5_route = route("GET", "activation")
  private[this] lazy val controllers_Activation_index5_invoker = createInvoker(controllers.Activation.index(),
    hd("controllers.Activation", "index", Nil, "GET", "activation"))
  private[this] lazy val controllers_Activation_activateOnline6_route = route("POST", "activation")
  private[this] lazy val controllers_Activation_activateOnline6_invoker = createInvoker(controllers.Activation.activateOnline(),
    hd("controllers.Activation", "activateOnline", Nil, "POST", "activation"))
  private[this] lazy val controllers_Activation_offline7_route = route("GET", "activation/offline")
  private[this] lazy val controllers_Activation_offline7_invoker = createInvoker(controllers.Activation.offline(),
    hd("controllers.Activation", "offline", Nil, "GET", "activation/offline"))
  private[this] lazy val controllers_Activation_activateOffline8_route = route("POST", "activation/offline")
  private[this] lazy val controllers_Activation_activateOffline8_invoker = createInvoker(controllers.Activation.activateOffline(),
    hd("controllers.Activation", "activateOffline", Nil, "POST", "activation/offline"))
  private[this] lazy val controllers_Activation_createAdmin9_route = route("GET", "activation/admin")
  private[this] lazy val controllers_Activation_createAdmin9_invoker = createInvoker(controllers.Activation.createAdmin(),
    hd("controllers.Activation", "createAdmin", Nil, "GET", "activation/admin"))
  private[this] lazy val controllers_Activation_saveAdmin10_route = route("POST", "activation/admin")
  private[this] lazy val controllers_Activation_saveAdmin10_invoker = createInvoker(controllers.Activation.saveAdmin(),
    hd("controllers.Activation", "saveAdmin", Nil, "POST", "activation/admin"))
  private[this] lazy val controllers_Licenses_index11_route = route("GET", "licenses")
  private[this] lazy val controllers_Licenses_index11_invoker = createInvoker(controllers.Licenses.index(),
    hd("controllers.Licenses", "index", Nil, "GET", "licenses"))
  private[this] lazy val controllers_Licenses_upload12_route = route("POST", "licenses")
  private[this] lazy val controllers_Licenses_upload12_invoker = createInvoker(controllers.Licenses.upload(),
    hd("controllers.Licenses", "upload", Nil, "POST", "licenses"))
  private[this] lazy val controllers_Licenses_delete13_route = route("POST", "licenses/delete/$id<[^/]+>")
  private[this] lazy val controllers_Licenses_delete13_invoker = createInvoker(controllers.Licenses.delete(fakeValue[Long]),
    hd("controllers.Licenses", "delete", Seq(classOf[Long]), "POST", "licenses/delete/$id<[^/]+>"))
  private[this] lazy val controllers_RebelUsers_groups14_route = route("GET", "groups")
  private[this] lazy val controllers_RebelUsers_groups14_invoker = createInvoker(controllers.RebelUsers.groups(),
    hd("controllers.RebelUsers", "groups", Nil, "GET", "groups"))
  private[this] lazy val controllers_AccessTokens_save15_route = route("POST", "token")
  private[this] lazy val controllers_AccessTokens_save15_invoker = createInvoker(controllers.AccessTokens.save(),
    hd("controllers.AccessTokens", "save", Nil, "POST", "token"))
  private[this] lazy val controllers_AccessTokens_sendToken16_route = route("POST", "token/send")
  private[this] lazy val controllers_AccessTokens_sendToken16_invoker = createInvoker(controllers.AccessTokens.sendToken(),
    hd("controllers.AccessTokens", "sendToken", Nil, "POST", "token/send"))
  private[this] lazy val controllers_AccessTokens_delete17_route = route("POST", "token/delete/$id<[^/]+>")
  private[this] lazy val controllers_AccessTokens_delete17_invoker = createInvoker(controllers.AccessTokens.delete(fakeValue[Long]),
    hd("controllers.AccessTokens", "delete", Seq(classOf[Long]), "POST", "token/delete/$id<[^/]+>"))
  private[this] lazy val controllers_AccessTokens_deleteOldToken18_route = route("POST", "token/delete-old/$id<[^/]+>")
  private[this] lazy val controllers_AccessTokens_deleteOldToken18_invoker = createInvoker(controllers.AccessTokens.deleteOldToken(fakeValue[Long]),
    hd("controllers.AccessTokens", "deleteOldToken", Seq(classOf[Long]), "POST", "token/delete-old/$id<[^/]+>"))
  private[this] lazy val controllers_AccessTokens_regenerate19_route = route("POST", "token/regenerate/$id<[^/]+>")
  private[this] lazy val controllers_AccessTokens_regenerate19_invoker = createInvoker(controllers.AccessTokens.regenerate(fakeValue[Long]),
    hd("controllers.AccessTokens", "regenerate", Seq(classOf[Long]), "POST", "token/regenerate/$id<[^/]+>"))
  private[this] lazy val controllers_AccessTokens_ajaxUniqueUsersPopup20_route = route("GET", "token/$id<[^/]+>/uniques")
  private[this] lazy val controllers_AccessTokens_ajaxUniqueUsersPopup20_invoker = createInvoker(controllers.AccessTokens.ajaxUniqueUsersPopup(fakeValue[Long]),
    hd("controllers.AccessTokens", "ajaxUniqueUsersPopup", Seq(classOf[Long]), "GET", "token/$id<[^/]+>/uniques"))
  private[this] lazy val controllers_AccessTokens_ajaxIpRestrictionsPopup21_route = route("GET", "token/$id<[^/]+>/subnet")
  private[this] lazy val controllers_AccessTokens_ajaxIpRestrictionsPopup21_invoker = createInvoker(controllers.AccessTokens.ajaxIpRestrictionsPopup(fakeValue[Long]),
    hd("controllers.AccessTokens", "ajaxIpRestrictionsPopup", Seq(classOf[Long]), "GET", "token/$id<[^/]+>/subnet"))
  private[this] lazy val controllers_AccessTokens_ajaxUpdateSettings22_route = route("POST", "rest/token/settings/$id<[^/]+>")
  private[this] lazy val controllers_AccessTokens_ajaxUpdateSettings22_invoker = createInvoker(controllers.AccessTokens.ajaxUpdateSettings(fakeValue[Long]),
    hd("controllers.AccessTokens", "ajaxUpdateSettings", Seq(classOf[Long]), "POST", "rest/token/settings/$id<[^/]+>"))
  private[this] lazy val controllers_AccessTokens_ajaxUpdateName23_route = route("POST", "rest/token/name/$id<[^/]+>")
  private[this] lazy val controllers_AccessTokens_ajaxUpdateName23_invoker = createInvoker(controllers.AccessTokens.ajaxUpdateName(fakeValue[Long]),
    hd("controllers.AccessTokens", "ajaxUpdateName", Seq(classOf[Long]), "POST", "rest/token/name/$id<[^/]+>"))
  private[this] lazy val controllers_RebelUsers_users24_route = route("GET", "users/")
  private[this] lazy val controllers_RebelUsers_users24_invoker = createInvoker(controllers.RebelUsers.users(fakeValue[String]),
    hd("controllers.RebelUsers", "users", Seq(classOf[String]), "GET", "users/"))
  private[this] lazy val controllers_RebelUsers_hiddenUsers25_route = route("POST", "users/")
  private[this] lazy val controllers_RebelUsers_hiddenUsers25_invoker = createInvoker(controllers.RebelUsers.hiddenUsers(fakeValue[String]),
    hd("controllers.RebelUsers", "hiddenUsers", Seq(classOf[String]), "POST", "users/"))
  private[this] lazy val controllers_RebelUsers_blockUser26_route = route("POST", "users/block/$id<[^/]+>")
  private[this] lazy val controllers_RebelUsers_blockUser26_invoker = createInvoker(controllers.RebelUsers.blockUser(fakeValue[Long], fakeValue[String]),
    hd("controllers.RebelUsers", "blockUser", Seq(classOf[Long], classOf[String]), "POST", "users/block/$id<[^/]+>"))
  private[this] lazy val controllers_RebelUsers_unBlockUser27_route = route("POST", "users/unblock/$id<[^/]+>")
  private[this] lazy val controllers_RebelUsers_unBlockUser27_invoker = createInvoker(controllers.RebelUsers.unBlockUser(fakeValue[Long], fakeValue[String]),
    hd("controllers.RebelUsers", "unBlockUser", Seq(classOf[Long], classOf[String]), "POST", "users/unblock/$id<[^/]+>"))
  private[this] lazy val controllers_RebelUsers_hideUser28_route = route("POST", "users/hide/$id<[^/]+>")
  private[this] lazy val controllers_RebelUsers_hideUser28_invoker = createInvoker(controllers.RebelUsers.hideUser(fakeValue[Long], fakeValue[String]),
    hd("controllers.RebelUsers", "hideUser", Seq(classOf[Long], classOf[String]), "POST", "users/hide/$id<[^/]+>"))
  private[this] lazy val controllers_RebelUsers_unHideUser29_route = route("POST", "users/unhide/$id<[^/]+>")
  private[this] lazy val controllers_RebelUsers_unHideUser29_invoker = createInvoker(controllers.RebelUsers.unHideUser(fakeValue[Long], fakeValue[String]),
    hd("controllers.RebelUsers", "unHideUser", Seq(classOf[Long], classOf[String]), "POST", "users/unhide/$id<[^/]+>"))
  private[this] lazy val controllers_RebelUsers_activateRebelClientById30_route = route("POST", "rebel-client/activate-id/$id<[^/]+>")
  private[this] lazy val controllers_RebelUsers_activateRebelClientById30_invoker = createInvoker(controllers.RebelUsers.activateRebelClientById(fakeValue[Long], fakeValue[String]),
    hd("controllers.RebelUsers", "activateRebelClientById", Seq(classOf[Long], classOf[String]), "POST", "rebel-client/activate-id/$id<[^/]+>"))
  private[this] lazy val controllers_RebelUsers_activateRebelClient31_route = route("GET", "rebel-client/activate/$mailToken<[^/]+>")
  private[this] lazy val controllers_RebelUsers_activateRebelClient31_invoker = createInvoker(controllers.RebelUsers.activateRebelClient(fakeValue[String]),
    hd("controllers.RebelUsers", "activateRebelClient", Seq(classOf[String]), "GET", "rebel-client/activate/$mailToken<[^/]+>", " Activating through the e-mail token is deprecated, the route is left alive for backwards compatibility reasons"))
  private[this] lazy val controllers_RebelUsers_getRebelClientState32_route = route("GET", "api/rebel-client/state/$guid<[^/]+>")
  private[this] lazy val controllers_RebelUsers_getRebelClientState32_invoker = createInvoker(controllers.RebelUsers.getRebelClientState(fakeValue[String]),
    hd("controllers.RebelUsers", "getRebelClientState", Seq(classOf[String]), "GET", "api/rebel-client/state/$guid<[^/]+>"))
  private[this] lazy val controllers_Permissions_index33_route = route("GET", "permissions")
  private[this] lazy val controllers_Permissions_index33_invoker = createInvoker(controllers.Permissions.index(),
    hd("controllers.Permissions", "index", Nil, "GET", "permissions"))
  private[this] lazy val controllers_Permissions_create34_route = route("GET", "permissions/add")
  private[this] lazy val controllers_Permissions_create34_invoker = createInvoker(controllers.Permissions.create(),
    hd("controllers.Permissions", "create", Nil, "GET", "permissions/add"))
  private[this] lazy val controllers_Permissions_save35_route = route("POST", "permissions/add")
  private[this] lazy val controllers_Permissions_save35_invoker = createInvoker(controllers.Permissions.save(),
    hd("controllers.Permissions", "save", Nil, "POST", "permissions/add"))
  private[this] lazy val controllers_Permissions_delete36_route = route("POST", "permission/$id<[^/]+>/delete")
  private[this] lazy val controllers_Permissions_delete36_invoker = createInvoker(controllers.Permissions.delete(fakeValue[Long]),
    hd("controllers.Permissions", "delete", Seq(classOf[Long]), "POST", "permission/$id<[^/]+>/delete"))
  private[this] lazy val controllers_Permissions_ajaxUpdate37_route = route("POST", "permission/ajaxUpdate")
  private[this] lazy val controllers_Permissions_ajaxUpdate37_invoker = createInvoker(controllers.Permissions.ajaxUpdate(fakeValue[Long]),
    hd("controllers.Permissions", "ajaxUpdate", Seq(classOf[Long]), "POST", "permission/ajaxUpdate"))
  private[this] lazy val controllers_Permissions_updatePermission38_route = route("POST", "permission/permission")
  private[this] lazy val controllers_Permissions_updatePermission38_invoker = createInvoker(controllers.Permissions.updatePermission(),
    hd("controllers.Permissions", "updatePermission", Nil, "POST", "permission/permission"))
  private[this] lazy val controllers_LicenseServerUsers_index39_route = route("GET", "ls-users")
  private[this] lazy val controllers_LicenseServerUsers_index39_invoker = createInvoker(controllers.LicenseServerUsers.index(),
    hd("controllers.LicenseServerUsers", "index", Nil, "GET", "ls-users"))
  private[this] lazy val controllers_LicenseServerUsers_update40_route = route("POST", "ls-users/$id<[^/]+>")
  private[this] lazy val controllers_LicenseServerUsers_update40_invoker = createInvoker(controllers.LicenseServerUsers.update(fakeValue[Long]),
    hd("controllers.LicenseServerUsers", "update", Seq(classOf[Long]), "POST", "ls-users/$id<[^/]+>"))
  private[this] lazy val controllers_LicenseServerUsers_save41_route = route("POST", "ls-users")
  private[this] lazy val controllers_LicenseServerUsers_save41_invoker = createInvoker(controllers.LicenseServerUsers.save(),
    hd("controllers.LicenseServerUsers", "save", Nil, "POST", "ls-users"))
  private[this] lazy val controllers_LicenseServerUsers_edit42_route = route("GET", "ls-users/$id<[^/]+>")
  private[this] lazy val controllers_LicenseServerUsers_edit42_invoker = createInvoker(controllers.LicenseServerUsers.edit(fakeValue[Long]),
    hd("controllers.LicenseServerUsers", "edit", Seq(classOf[Long]), "GET", "ls-users/$id<[^/]+>"))
  private[this] lazy val controllers_LicenseServerUsers_settings43_route = route("GET", "profile")
  private[this] lazy val controllers_LicenseServerUsers_settings43_invoker = createInvoker(controllers.LicenseServerUsers.settings(),
    hd("controllers.LicenseServerUsers", "settings", Nil, "GET", "profile"))
  private[this] lazy val controllers_LicenseServerUsers_saveSettings44_route = route("POST", "profile")
  private[this] lazy val controllers_LicenseServerUsers_saveSettings44_invoker = createInvoker(controllers.LicenseServerUsers.saveSettings(),
    hd("controllers.LicenseServerUsers", "saveSettings", Nil, "POST", "profile"))
  private[this] lazy val controllers_Charts_usageHistory45_route = route("GET", "analytics/usage")
  private[this] lazy val controllers_Charts_usageHistory45_invoker = createInvoker(controllers.Charts.usageHistory(fakeValue[String]),
    hd("controllers.Charts", "usageHistory", Seq(classOf[String]), "GET", "analytics/usage"))
  private[this] lazy val controllers_Tickets_index46_route = route("GET", "support")
  private[this] lazy val controllers_Tickets_index46_invoker = createInvoker(controllers.Tickets.index(),
    hd("controllers.Tickets", "index", Nil, "GET", "support"))
  private[this] lazy val controllers_SettingsController_smtpIndex47_route = route("GET", "settings/smtp")
  private[this] lazy val controllers_SettingsController_smtpIndex47_invoker = createInvoker(controllers.SettingsController.smtpIndex(),
    hd("controllers.SettingsController", "smtpIndex", Nil, "GET", "settings/smtp"))
  private[this] lazy val controllers_SettingsController_smtpSave48_route = route("POST", "settings/smtp")
  private[this] lazy val controllers_SettingsController_smtpSave48_invoker = createInvoker(controllers.SettingsController.smtpSave(),
    hd("controllers.SettingsController", "smtpSave", Nil, "POST", "settings/smtp"))
  private[this] lazy val controllers_SettingsController_smtpTest49_route = route("POST", "settings/smtp/test")
  private[this] lazy val controllers_SettingsController_smtpTest49_invoker = createInvoker(controllers.SettingsController.smtpTest(),
    hd("controllers.SettingsController", "smtpTest", Nil, "POST", "settings/smtp/test"))
  private[this] lazy val controllers_SettingsController_ldapIndex50_route = route("GET", "settings/ldap")
  private[this] lazy val controllers_SettingsController_ldapIndex50_invoker = createInvoker(controllers.SettingsController.ldapIndex(),
    hd("controllers.SettingsController", "ldapIndex", Nil, "GET", "settings/ldap"))
  private[this] lazy val controllers_SettingsController_ldapSave51_route = route("POST", "settings/ldap")
  private[this] lazy val controllers_SettingsController_ldapSave51_invoker = createInvoker(controllers.SettingsController.ldapSave(),
    hd("controllers.SettingsController", "ldapSave", Nil, "POST", "settings/ldap"))
  private[this] lazy val controllers_SettingsController_ldapDelete52_route = route("POST", "settings/ldap/$id<[^/]+>/delete")
  private[this] lazy val controllers_SettingsController_ldapDelete52_invoker = createInvoker(controllers.SettingsController.ldapDelete(fakeValue[Long]),
    hd("controllers.SettingsController", "ldapDelete", Seq(classOf[Long]), "POST", "settings/ldap/$id<[^/]+>/delete"))
  private[this] lazy val controllers_SettingsController_failoverIndex53_route = route("GET", "settings/failover")
  private[this] lazy val controllers_SettingsController_failoverIndex53_invoker = createInvoker(controllers.SettingsController.failoverIndex(),
    hd("controllers.SettingsController", "failoverIndex", Nil, "GET", "settings/failover"))
  private[this] lazy val controllers_SettingsController_failoverSave54_route = route("POST", "settings/failover")
  private[this] lazy val controllers_SettingsController_failoverSave54_invoker = createInvoker(controllers.SettingsController.failoverSave(),
    hd("controllers.SettingsController", "failoverSave", Nil, "POST", "settings/failover"))
  private[this] lazy val controllers_SettingsController_failoverTest55_route = route("POST", "settings/failover/test")
  private[this] lazy val controllers_SettingsController_failoverTest55_invoker = createInvoker(controllers.SettingsController.failoverTest(),
    hd("controllers.SettingsController", "failoverTest", Nil, "POST", "settings/failover/test"))
  private[this] lazy val controllers_SettingsController_failoverImport56_route = route("POST", "settings/failover/import")
  private[this] lazy val controllers_SettingsController_failoverImport56_invoker = createInvoker(controllers.SettingsController.failoverImport(),
    hd("controllers.SettingsController", "failoverImport", Nil, "POST", "settings/failover/import"))
  private[this] lazy val controllers_SettingsController_ipRestrictionsIndex57_route = route("GET", "settings/ip-restrictions")
  private[this] lazy val controllers_SettingsController_ipRestrictionsIndex57_invoker = createInvoker(controllers.SettingsController.ipRestrictionsIndex(),
    hd("controllers.SettingsController", "ipRestrictionsIndex", Nil, "GET", "settings/ip-restrictions"))
  private[this] lazy val controllers_SettingsController_ipRestrictionsSave58_route = route("POST", "settings/ip-restrictions")
  private[this] lazy val controllers_SettingsController_ipRestrictionsSave58_invoker = createInvoker(controllers.SettingsController.ipRestrictionsSave(),
    hd("controllers.SettingsController", "ipRestrictionsSave", Nil, "POST", "settings/ip-restrictions"))
  private[this] lazy val controllers_SettingsController_miscIndex59_route = route("GET", "settings/misc")
  private[this] lazy val controllers_SettingsController_miscIndex59_invoker = createInvoker(controllers.SettingsController.miscIndex(),
    hd("controllers.SettingsController", "miscIndex", Nil, "GET", "settings/misc"))
  private[this] lazy val controllers_SettingsController_miscSave60_route = route("POST", "settings/misc")
  private[this] lazy val controllers_SettingsController_miscSave60_invoker = createInvoker(controllers.SettingsController.miscSave(),
    hd("controllers.SettingsController", "miscSave", Nil, "POST", "settings/misc"))
  private[this] lazy val controllers_SettingsController_backupIndex61_route = route("GET", "settings/backup")
  private[this] lazy val controllers_SettingsController_backupIndex61_invoker = createInvoker(controllers.SettingsController.backupIndex(),
    hd("controllers.SettingsController", "backupIndex", Nil, "GET", "settings/backup"))
  private[this] lazy val controllers_SettingsController_backupRun62_route = route("POST", "settings/backup")
  private[this] lazy val controllers_SettingsController_backupRun62_invoker = createInvoker(controllers.SettingsController.backupRun(),
    hd("controllers.SettingsController", "backupRun", Nil, "POST", "settings/backup"))
  private[this] lazy val controllers_api_RestAccessTokens_list63_route = route("GET", "api/groups")
  private[this] lazy val controllers_api_RestAccessTokens_list63_invoker = createInvoker(controllers.api.RestAccessTokens.list(),
    hd("controllers.api.RestAccessTokens", "list", Nil, "GET", "api/groups", " REST API"))
  private[this] lazy val controllers_api_RestAccessTokens_getById64_route = route("GET", "api/groups/$id<[^/]+>")
  private[this] lazy val controllers_api_RestAccessTokens_getById64_invoker = createInvoker(controllers.api.RestAccessTokens.getById(fakeValue[Long]),
    hd("controllers.api.RestAccessTokens", "getById", Seq(classOf[Long]), "GET", "api/groups/$id<[^/]+>"))
  private[this] lazy val controllers_api_RestLeases_status65_route = route("GET", "api/leases/status")
  private[this] lazy val controllers_api_RestLeases_status65_invoker = createInvoker(controllers.api.RestLeases.status(),
    hd("controllers.api.RestLeases", "status", Nil, "GET", "api/leases/status"))
  private[this] lazy val controllers_api_RestLeases_listActive66_route = route("GET", "api/leases/active")
  private[this] lazy val controllers_api_RestLeases_listActive66_invoker = createInvoker(controllers.api.RestLeases.listActive(),
    hd("controllers.api.RestLeases", "listActive", Nil, "GET", "api/leases/active"))
  private[this] lazy val controllers_api_RestLeases_list67_route = route("GET", "api/leases")
  private[this] lazy val controllers_api_RestLeases_list67_invoker = createInvoker(controllers.api.RestLeases.list(),
    hd("controllers.api.RestLeases", "list", Nil, "GET", "api/leases"))
  private[this] lazy val controllers_api_RestLeases_getById68_route = route("GET", "api/leases/$id<[^/]+>")
  private[this] lazy val controllers_api_RestLeases_getById68_invoker = createInvoker(controllers.api.RestLeases.getById(fakeValue[Long]),
    hd("controllers.api.RestLeases", "getById", Seq(classOf[Long]), "GET", "api/leases/$id<[^/]+>"))
  private[this] lazy val controllers_api_RestRebels_status69_route = route("GET", "api/rebels/status")
  private[this] lazy val controllers_api_RestRebels_status69_invoker = createInvoker(controllers.api.RestRebels.status(),
    hd("controllers.api.RestRebels", "status", Nil, "GET", "api/rebels/status"))
  private[this] lazy val controllers_api_RestRebels_list70_route = route("GET", "api/rebels")
  private[this] lazy val controllers_api_RestRebels_list70_invoker = createInvoker(controllers.api.RestRebels.list(),
    hd("controllers.api.RestRebels", "list", Nil, "GET", "api/rebels"))
  private[this] lazy val controllers_api_RestRebels_getById71_route = route("GET", "api/rebels/$id<[^/]+>")
  private[this] lazy val controllers_api_RestRebels_getById71_invoker = createInvoker(controllers.api.RestRebels.getById(fakeValue[Long]),
    hd("controllers.api.RestRebels", "getById", Seq(classOf[Long]), "GET", "api/rebels/$id<[^/]+>"))
  private[this] lazy val controllers_api_RestStatistics_list72_route = route("GET", "api/statistics")
  private[this] lazy val controllers_api_RestStatistics_list72_invoker = createInvoker(controllers.api.RestStatistics.list(),
    hd("controllers.api.RestStatistics", "list", Nil, "GET", "api/statistics"))
  private[this] lazy val controllers_api_RestStatistics_getById73_route = route("GET", "api/statistics/$id<[^/]+>")
  private[this] lazy val controllers_api_RestStatistics_getById73_invoker = createInvoker(controllers.api.RestStatistics.getById(fakeValue[Long]),
    hd("controllers.api.RestStatistics", "getById", Seq(classOf[Long]), "GET", "api/statistics/$id<[^/]+>"))
  private[this] lazy val controllers_Failover_testConnection74_route = route("GET", "failover/test-connection")
  private[this] lazy val controllers_Failover_testConnection74_invoker = createInvoker(controllers.Failover.testConnection(),
    hd("controllers.Failover", "testConnection", Nil, "GET", "failover/test-connection"))
  private[this] lazy val controllers_Failover_answerPrimaryStatusCheck75_route = route("GET", "failover/answer-primary-status-check")
  private[this] lazy val controllers_Failover_answerPrimaryStatusCheck75_invoker = createInvoker(controllers.Failover.answerPrimaryStatusCheck(),
    hd("controllers.Failover", "answerPrimaryStatusCheck", Nil, "GET", "failover/answer-primary-status-check"))
  private[this] lazy val controllers_Failover_exportDatabase76_route = route("GET", "failover/export-database")
  private[this] lazy val controllers_Failover_exportDatabase76_invoker = createInvoker(controllers.Failover.exportDatabase(),
    hd("controllers.Failover", "exportDatabase", Nil, "GET", "failover/export-database"))
  private[this] lazy val controllers_Leases_all77_route = route("GET", "jrebel/leases")
  private[this] lazy val controllers_Leases_all77_invoker = createInvoker(controllers.Leases.all(),
    hd("controllers.Leases", "all", Nil, "GET", "jrebel/leases"))
  private[this] lazy val controllers_Leases_create78_route = route("POST", "jrebel/leases")
  private[this] lazy val controllers_Leases_create78_invoker = createInvoker(controllers.Leases.create(),
    hd("controllers.Leases", "create", Nil, "POST", "jrebel/leases"))
  private[this] lazy val controllers_Leases_update79_route = route("POST", "jrebel/leases/$id<[^/]+>")
  private[this] lazy val controllers_Leases_update79_invoker = createInvoker(controllers.Leases.update(fakeValue[Long]),
    hd("controllers.Leases", "update", Seq(classOf[Long]), "POST", "jrebel/leases/$id<[^/]+>"))
  private[this] lazy val controllers_Leases_delete80_route = route("DELETE", "jrebel/leases/$id<[^/]+>")
  private[this] lazy val controllers_Leases_delete80_invoker = createInvoker(controllers.Leases.delete(fakeValue[Long]),
    hd("controllers.Leases", "delete", Seq(classOf[Long]), "DELETE", "jrebel/leases/$id<[^/]+>"))
  private[this] lazy val controllers_Leases_reserveManagedSeat81_route = route("POST", "jrebel/seats")
  private[this] lazy val controllers_Leases_reserveManagedSeat81_invoker = createInvoker(controllers.Leases.reserveManagedSeat(),
    hd("controllers.Leases", "reserveManagedSeat", Nil, "POST", "jrebel/seats"))
  private[this] lazy val controllers_Leases_getFailover82_route = route("GET", "jrebel/failover")
  private[this] lazy val controllers_Leases_getFailover82_invoker = createInvoker(controllers.Leases.getFailover(),
    hd("controllers.Leases", "getFailover", Nil, "GET", "jrebel/failover"))
  private[this] lazy val controllers_Leases_submitStatistics83_route = route("POST", "jrebel/statistics")
  private[this] lazy val controllers_Leases_submitStatistics83_invoker = createInvoker(controllers.Leases.submitStatistics(),
    hd("controllers.Leases", "submitStatistics", Nil, "POST", "jrebel/statistics"))
  private[this] lazy val controllers_Leases_validateConnection84_route = route("POST", "jrebel/validate-connection")
  private[this] lazy val controllers_Leases_validateConnection84_invoker = createInvoker(controllers.Leases.validateConnection(),
    hd("controllers.Leases", "validateConnection", Nil, "POST", "jrebel/validate-connection"))
  private[this] lazy val controllers_Leases_licenseStatus85_route = route("POST", "jrebel/license-status")
  private[this] lazy val controllers_Leases_licenseStatus85_invoker = createInvoker(controllers.Leases.licenseStatus(),
    hd("controllers.Leases", "licenseStatus", Nil, "POST", "jrebel/license-status"))
  private[this] lazy val com_talnolio_ls_jobs_ServerStatusLoggerJob_exec86_route = route("GET", "jobs/server-status")
  private[this] lazy val com_talnolio_ls_jobs_ServerStatusLoggerJob_exec86_invoker = createInvoker(com.talnolio.ls.jobs.ServerStatusLoggerJob.exec(),
    hd("com.talnolio.ls.jobs.ServerStatusLoggerJob", "exec", Nil, "GET", "jobs/server-status"))
  private[this] lazy val com_talnolio_ls_jobs_IdentifyEventMessengerJob_exec87_route = route("GET", "jobs/identify")
  private[this] lazy val com_talnolio_ls_jobs_IdentifyEventMessengerJob_exec87_invoker = createInvoker(com.talnolio.ls.jobs.IdentifyEventMessengerJob.exec(),
    hd("com.talnolio.ls.jobs.IdentifyEventMessengerJob", "exec", Nil, "GET", "jobs/identify"))
  private[this] lazy val com_talnolio_ls_jobs_LatestVersionCheckerJob_exec88_route = route("GET", "jobs/version")
  private[this] lazy val com_talnolio_ls_jobs_LatestVersionCheckerJob_exec88_invoker = createInvoker(com.talnolio.ls.jobs.LatestVersionCheckerJob.exec(),
    hd("com.talnolio.ls.jobs.LatestVersionCheckerJob", "exec", Nil, "GET", "jobs/version"))
  private[this] lazy val com_talnolio_ls_jobs_StatisticsEventMessengerJob_exec89_route = route("GET", "jobs/statistics")
  private[this] lazy val com_talnolio_ls_jobs_StatisticsEventMessengerJob_exec89_invoker = createInvoker(com.talnolio.ls.jobs.StatisticsEventMessengerJob.exec(),
    hd("com.talnolio.ls.jobs.StatisticsEventMessengerJob", "exec", Nil, "GET", "jobs/statistics"))
  private[this] lazy val controllers_Assets_at90_route = route("GET", "assets/$file<.+>")
  private[this] lazy val controllers_Assets_at90_invoker = createInvoker(controllers.Assets.at(fakeValue[String], fakeValue[String]),
    hd("controllers.Assets", "at", Seq(classOf[String], classOf[String]), "GET", "assets/$file<.+>"))

  def documentation: Seq[(String, String, String)] = List(
    ("GET", "login", """controllers.Application.login()"""),
    ("POST", "login", """controllers.Application.authenticate()"""),
    ("GET", "logout", """controllers.Application.logout()"""),
    ("GET", "shutdown", """controllers.Application.shutdown()"""),
    ("GET", "", """controllers.Dashboard.index()"""),
    ("GET", "activation", """controllers.Activation.index()"""),
    ("POST", "activation", """controllers.Activation.activateOnline()"""),
    ("GET", "activation/offline", """controllers.Activation.offline()"""),
    ("POST", "activation/offline", """controllers.Activation.activateOffline()"""),
    ("GET", "activation/admin", """controllers.Activation.createAdmin()"""),
    ("POST", "activation/admin", """controllers.Activation.saveAdmin()"""),
    ("GET", "licenses", """controllers.Licenses.index()"""),
    ("POST", "licenses", """controllers.Licenses.upload()"""),
    ("POST", "licenses/delete/$id<[^/]+>", """controllers.Licenses.delete(id:Long)"""),
    ("GET", "groups", """controllers.RebelUsers.groups()"""),
    ("POST", "token", """controllers.AccessTokens.save()"""),
    ("POST", "token/send", """controllers.AccessTokens.sendToken()"""),
    ("POST", "token/delete/$id<[^/]+>", """controllers.AccessTokens.delete(id:Long)"""),
    ("POST", "token/delete-old/$id<[^/]+>", """controllers.AccessTokens.deleteOldToken(id:Long)"""),
    ("POST", "token/regenerate/$id<[^/]+>", """controllers.AccessTokens.regenerate(id:Long)"""),
    ("GET", "token/$id<[^/]+>/uniques", """controllers.AccessTokens.ajaxUniqueUsersPopup(id:Long)"""),
    ("GET", "token/$id<[^/]+>/subnet", """controllers.AccessTokens.ajaxIpRestrictionsPopup(id:Long)"""),
    ("POST", "rest/token/settings/$id<[^/]+>", """controllers.AccessTokens.ajaxUpdateSettings(id:Long)"""),
    ("POST", "rest/token/name/$id<[^/]+>", """controllers.AccessTokens.ajaxUpdateName(id:Long)"""),
    ("GET", "users/", """controllers.RebelUsers.users(id:String)"""),
    ("POST", "users/", """controllers.RebelUsers.hiddenUsers(id:String)"""),
    ("POST", "users/block/$id<[^/]+>", """controllers.RebelUsers.blockUser(id:Long, groupId:String)"""),
    ("POST", "users/unblock/$id<[^/]+>", """controllers.RebelUsers.unBlockUser(id:Long, groupId:String)"""),
    ("POST", "users/hide/$id<[^/]+>", """controllers.RebelUsers.hideUser(id:Long, groupId:String)"""),
    ("POST", "users/unhide/$id<[^/]+>", """controllers.RebelUsers.unHideUser(id:Long, groupId:String)"""),
    ("POST", "rebel-client/activate-id/$id<[^/]+>", """controllers.RebelUsers.activateRebelClientById(id:Long, groupId:String)"""),
    ("GET", "rebel-client/activate/$mailToken<[^/]+>", """controllers.RebelUsers.activateRebelClient(mailToken:String)"""),
    ("GET", "api/rebel-client/state/$guid<[^/]+>", """controllers.RebelUsers.getRebelClientState(guid:String)"""),
    ("GET", "permissions", """controllers.Permissions.index()"""),
    ("GET", "permissions/add", """controllers.Permissions.create()"""),
    ("POST", "permissions/add", """controllers.Permissions.save()"""),
    ("POST", "permission/$id<[^/]+>/delete", """controllers.Permissions.delete(id:Long)"""),
    ("POST", "permission/ajaxUpdate", """controllers.Permissions.ajaxUpdate(id:Long)"""),
    ("POST", "permission/permission", """controllers.Permissions.updatePermission()"""),
    ("GET", "ls-users", """controllers.LicenseServerUsers.index()"""),
    ("POST", "ls-users/$id<[^/]+>", """controllers.LicenseServerUsers.update(id:Long)"""),
    ("POST", "ls-users", """controllers.LicenseServerUsers.save()"""),
    ("GET", "ls-users/$id<[^/]+>", """controllers.LicenseServerUsers.edit(id:Long)"""),
    ("GET", "profile", """controllers.LicenseServerUsers.settings()"""),
    ("POST", "profile", """controllers.LicenseServerUsers.saveSettings()"""),
    ("GET", "analytics/usage", """controllers.Charts.usageHistory(p:String ?= "")"""),
    ("GET", "support", """controllers.Tickets.index()"""),
    ("GET", "settings/smtp", """controllers.SettingsController.smtpIndex()"""),
    ("POST", "settings/smtp", """controllers.SettingsController.smtpSave()"""),
    ("POST", "settings/smtp/test", """controllers.SettingsController.smtpTest()"""),
    ("GET", "settings/ldap", """controllers.SettingsController.ldapIndex()"""),
    ("POST", "settings/ldap", """controllers.SettingsController.ldapSave()"""),
    ("POST", "settings/ldap/$id<[^/]+>/delete", """controllers.SettingsController.ldapDelete(id:Long)"""),
    ("GET", "settings/failover", """controllers.SettingsController.failoverIndex()"""),
    ("POST", "settings/failover", """controllers.SettingsController.failoverSave()"""),
    ("POST", "settings/failover/test", """controllers.SettingsController.failoverTest()"""),
    ("POST", "settings/failover/import", """controllers.SettingsController.failoverImport()"""),
    ("GET", "settings/ip-restrictions", """controllers.SettingsController.ipRestrictionsIndex()"""),
    ("POST", "settings/ip-restrictions", """controllers.SettingsController.ipRestrictionsSave()"""),
    ("GET", "settings/misc", """controllers.SettingsController.miscIndex()"""),
    ("POST", "settings/misc", """controllers.SettingsController.miscSave()"""),
    ("GET", "settings/backup", """controllers.SettingsController.backupIndex()"""),
    ("POST", "settings/backup", """controllers.SettingsController.backupRun()"""),
    ("GET", "api/groups", """controllers.api.RestAccessTokens.list()"""),
    ("GET", "api/groups/$id<[^/]+>", """controllers.api.RestAccessTokens.getById(id:Long)"""),
    ("GET", "api/leases/status", """controllers.api.RestLeases.status()"""),
    ("GET", "api/leases/active", """controllers.api.RestLeases.listActive()"""),
    ("GET", "api/leases", """controllers.api.RestLeases.list()"""),
    ("GET", "api/leases/$id<[^/]+>", """controllers.api.RestLeases.getById(id:Long)"""),
    ("GET", "api/rebels/status", """controllers.api.RestRebels.status()"""),
    ("GET", "api/rebels", """controllers.api.RestRebels.list()"""),
    ("GET", "api/rebels/$id<[^/]+>", """controllers.api.RestRebels.getById(id:Long)"""),
    ("GET", "api/statistics", """controllers.api.RestStatistics.list()"""),
    ("GET", "api/statistics/$id<[^/]+>", """controllers.api.RestStatistics.getById(id:Long)"""),
    ("GET", "failover/test-connection", """controllers.Failover.testConnection()"""),
    ("GET", "failover/answer-primary-status-check", """controllers.Failover.answerPrimaryStatusCheck()"""),
    ("GET", "failover/export-database", """controllers.Failover.exportDatabase()"""),
    ("GET", "jrebel/leases", """controllers.Leases.all()"""),
    ("POST", "jrebel/leases", """controllers.Leases.create()"""),
    ("POST", "jrebel/leases/$id<[^/]+>", """controllers.Leases.update(id:Long)"""),
    ("DELETE", "jrebel/leases/$id<[^/]+>", """controllers.Leases.delete(id:Long)"""),
    ("POST", "jrebel/seats", """controllers.Leases.reserveManagedSeat()"""),
    ("GET", "jrebel/failover", """controllers.Leases.getFailover()"""),
    ("POST", "jrebel/statistics", """controllers.Leases.submitStatistics()"""),
    ("POST", "jrebel/validate-connection", """controllers.Leases.validateConnection()"""),
    ("POST", "jrebel/license-status", """controllers.Leases.licenseStatus()"""),
    ("GET", "jobs/server-status", """com.talnolio.ls.jobs.ServerStatusLoggerJob.exec()"""),
    ("GET", "jobs/identify", """com.talnolio.ls.jobs.IdentifyEventMessengerJob.exec()"""),
    ("GET", "jobs/version", """com.talnolio.ls.jobs.LatestVersionCheckerJob.exec()"""),
    ("GET", "jobs/statistics", """com.talnolio.ls.jobs.StatisticsEventMessengerJob.exec()"""),
    ("GET", "assets/$file<.+>", """controllers.Assets.at(path:String = "/public", file:String)""")
  ).map { case (verb, path, action) => (verb, prefix + (if (path.isEmpty || prefix.endsWith("/")) "" else "/") + path, action) }

  def routes: PartialFunction[RequestHeader, Handler] = {
    case controllers_Application_login0_route(params) => call { controllers_Application_login0_invoker.call(controllers.Application.login()) }
    case controllers_Application_authenticate1_route(params) => call { controllers_Application_authenticate1_invoker.call(controllers.Application.authenticate()) }
    case controllers_Application_logout2_route(params) => call { controllers_Application_logout2_invoker.call(controllers.Application.logout()) }
    case controllers_Application_shutdown3_route(params) => call { controllers_Application_shutdown3_invoker.call(controllers.Application.shutdown()) }
    case controllers_Dashboard_index4_route(params) => call { controllers_Dashboard_index4_invoker.call(controllers.Dashboard.index()) }
    case controllers_Activation_index5_route(params) => call { controllers_Activation_index5_invoker.call(controllers.Activation.index()) }
    case controllers_Activation_activateOnline6_route(params) => call { controllers_Activation_activateOnline6_invoker.call(controllers.Activation.activateOnline()) }
    case controllers_Activation_offline7_route(params) => call { controllers_Activation_offline7_invoker.call(controllers.Activation.offline()) }
    case controllers_Activation_activateOffline8_route(params) => call { controllers_Activation_activateOffline8_invoker.call(controllers.Activation.activateOffline()) }
    case controllers_Activation_createAdmin9_route(params) => call { controllers_Activation_createAdmin9_invoker.call(controllers.Activation.createAdmin()) }
    case controllers_Activation_saveAdmin10_route(params) => call { controllers_Activation_saveAdmin10_invoker.call(controllers.Activation.saveAdmin()) }
    case controllers_Licenses_index11_route(params) => call { controllers_Licenses_index11_invoker.call(controllers.Licenses.index()) }
    case controllers_Licenses_upload12_route(params) => call { controllers_Licenses_upload12_invoker.call(controllers.Licenses.upload()) }
    case controllers_Licenses_delete13_route(params) =>
      call(params.fromPath[Long]("id", None)) { (id) => controllers_Licenses_delete13_invoker.call(controllers.Licenses.delete(id)) }
    case controllers_RebelUsers_groups14_route(params) => call { controllers_RebelUsers_groups14_invoker.call(controllers.RebelUsers.groups()) }
    case controllers_AccessTokens_save15_route(params) => call { controllers_AccessTokens_save15_invoker.call(controllers.AccessTokens.save()) }
    case controllers_AccessTokens_sendToken16_route(params) => call { controllers_AccessTokens_sendToken16_invoker.call(controllers.AccessTokens.sendToken()) }
    case controllers_AccessTokens_delete17_route(params) =>
      call(params.fromPath[Long]("id", None)) { (id) => controllers_AccessTokens_delete17_invoker.call(controllers.AccessTokens.delete(id)) }
    case controllers_AccessTokens_deleteOldToken18_route(params) =>
      call(params.fromPath[Long]("id", None)) { (id) => controllers_AccessTokens_deleteOldToken18_invoker.call(controllers.AccessTokens.deleteOldToken(id)) }
    case controllers_AccessTokens_regenerate19_route(params) =>
      call(params.fromPath[Long]("id", None)) { (id) => controllers_AccessTokens_regenerate19_invoker.call(controllers.AccessTokens.regenerate(id)) }
    case controllers_AccessTokens_ajaxUniqueUsersPopup20_route(params) =>
      call(params.fromPath[Long]("id", None)) { (id) => controllers_AccessTokens_ajaxUniqueUsersPopup20_invoker.call(controllers.AccessTokens.ajaxUniqueUsersPopup(id)) }
    case controllers_AccessTokens_ajaxIpRestrictionsPopup21_route(params) =>
      call(params.fromPath[Long]("id", None)) { (id) => controllers_AccessTokens_ajaxIpRestrictionsPopup21_invoker.call(controllers.AccessTokens.ajaxIpRestrictionsPopup(id)) }
    case controllers_AccessTokens_ajaxUpdateSettings22_route(params) =>
      call(params.fromPath[Long]("id", None)) { (id) => controllers_AccessTokens_ajaxUpdateSettings22_invoker.call(controllers.AccessTokens.ajaxUpdateSettings(id)) }
    case controllers_AccessTokens_ajaxUpdateName23_route(params) =>
      call(params.fromPath[Long]("id", None)) { (id) => controllers_AccessTokens_ajaxUpdateName23_invoker.call(controllers.AccessTokens.ajaxUpdateName(id)) }
    case controllers_RebelUsers_users24_route(params) =>
      call(params.fromQuery[String]("id", None)) { (id) => controllers_RebelUsers_users24_invoker.call(controllers.RebelUsers.users(id)) }
    case controllers_RebelUsers_hiddenUsers25_route(params) =>
      call(params.fromQuery[String]("id", None)) { (id) => controllers_RebelUsers_hiddenUsers25_invoker.call(controllers.RebelUsers.hiddenUsers(id)) }
    case controllers_RebelUsers_blockUser26_route(params) =>
      call(params.fromPath[Long]("id", None), params.fromQuery[String]("groupId", None)) { (id, groupId) => controllers_RebelUsers_blockUser26_invoker.call(controllers.RebelUsers.blockUser(id, groupId)) }
    case controllers_RebelUsers_unBlockUser27_route(params) =>
      call(params.fromPath[Long]("id", None), params.fromQuery[String]("groupId", None)) { (id, groupId) => controllers_RebelUsers_unBlockUser27_invoker.call(controllers.RebelUsers.unBlockUser(id, groupId)) }
    case controllers_RebelUsers_hideUser28_route(params) =>
      call(params.fromPath[Long]("id", None), params.fromQuery[String]("groupId", None)) { (id, groupId) => controllers_RebelUsers_hideUser28_invoker.call(controllers.RebelUsers.hideUser(id, groupId)) }
    case controllers_RebelUsers_unHideUser29_route(params) =>
      call(params.fromPath[Long]("id", None), params.fromQuery[String]("groupId", None)) { (id, groupId) => controllers_RebelUsers_unHideUser29_invoker.call(controllers.RebelUsers.unHideUser(id, groupId)) }
    case controllers_RebelUsers_activateRebelClientById30_route(params) =>
      call(params.fromPath[Long]("id", None), params.fromQuery[String]("groupId", None)) { (id, groupId) => controllers_RebelUsers_activateRebelClientById30_invoker.call(controllers.RebelUsers.activateRebelClientById(id, groupId)) }
    case controllers_RebelUsers_activateRebelClient31_route(params) =>
      call(params.fromPath[String]("mailToken", None)) { (mailToken) => controllers_RebelUsers_activateRebelClient31_invoker.call(controllers.RebelUsers.activateRebelClient(mailToken)) }
    case controllers_RebelUsers_getRebelClientState32_route(params) =>
      call(params.fromPath[String]("guid", None)) { (guid) => controllers_RebelUsers_getRebelClientState32_invoker.call(controllers.RebelUsers.getRebelClientState(guid)) }
    case controllers_Permissions_index33_route(params) => call { controllers_Permissions_index33_invoker.call(controllers.Permissions.index()) }
    case controllers_Permissions_create34_route(params) => call { controllers_Permissions_create34_invoker.call(controllers.Permissions.create()) }
    case controllers_Permissions_save35_route(params) => call { controllers_Permissions_save35_invoker.call(controllers.Permissions.save()) }
    case controllers_Permissions_delete36_route(params) =>
      call(params.fromPath[Long]("id", None)) { (id) => controllers_Permissions_delete36_invoker.call(controllers.Permissions.delete(id)) }
    case controllers_Permissions_ajaxUpdate37_route(params) =>
      call(params.fromQuery[Long]("id", None)) { (id) => controllers_Permissions_ajaxUpdate37_invoker.call(controllers.Permissions.ajaxUpdate(id)) }
    case controllers_Permissions_updatePermission38_route(params) => call { controllers_Permissions_updatePermission38_invoker.call(controllers.Permissions.updatePermission()) }
    case controllers_LicenseServerUsers_index39_route(params) => call { controllers_LicenseServerUsers_index39_invoker.call(controllers.LicenseServerUsers.index()) }
    case controllers_LicenseServerUsers_update40_route(params) =>
      call(params.fromPath[Long]("id", None)) { (id) => controllers_LicenseServerUsers_update40_invoker.call(controllers.LicenseServerUsers.update(id)) }
    case controllers_LicenseServerUsers_save41_route(params) => call { controllers_LicenseServerUsers_save41_invoker.call(controllers.LicenseServerUsers.save()) }
    case controllers_LicenseServerUsers_edit42_route(params) =>
      call(params.fromPath[Long]("id", None)) { (id) => controllers_LicenseServerUsers_edit42_invoker.call(controllers.LicenseServerUsers.edit(id)) }
    case controllers_LicenseServerUsers_settings43_route(params) => call { controllers_LicenseServerUsers_settings43_invoker.call(controllers.LicenseServerUsers.settings()) }
    case controllers_LicenseServerUsers_saveSettings44_route(params) => call { controllers_LicenseServerUsers_saveSettings44_invoker.call(controllers.LicenseServerUsers.saveSettings()) }
    case controllers_Charts_usageHistory45_route(params) =>
      call(params.fromQuery[String]("p", Some(""))) { (p) => controllers_Charts_usageHistory45_invoker.call(controllers.Charts.usageHistory(p)) }
    case controllers_Tickets_index46_route(params) => call { controllers_Tickets_index46_invoker.call(controllers.Tickets.index()) }
    case controllers_SettingsController_smtpIndex47_route(params) => call { controllers_SettingsController_smtpIndex47_invoker.call(controllers.SettingsController.smtpIndex()) }
    case controllers_SettingsController_smtpSave48_route(params) => call { controllers_SettingsController_smtpSave48_invoker.call(controllers.SettingsController.smtpSave()) }
    case controllers_SettingsController_smtpTest49_route(params) => call { controllers_SettingsController_smtpTest49_invoker.call(controllers.SettingsController.smtpTest()) }
    case controllers_SettingsController_ldapIndex50_route(params) => call { controllers_SettingsController_ldapIndex50_invoker.call(controllers.SettingsController.ldapIndex()) }
    case controllers_SettingsController_ldapSave51_route(params) => call { controllers_SettingsController_ldapSave51_invoker.call(controllers.SettingsController.ldapSave()) }
    case controllers_SettingsController_ldapDelete52_route(params) =>
      call(params.fromPath[Long]("id", None)) { (id) => controllers_SettingsController_ldapDelete52_invoker.call(controllers.SettingsController.ldapDelete(id)) }
    case controllers_SettingsController_failoverIndex53_route(params) => call { controllers_SettingsController_failoverIndex53_invoker.call(controllers.SettingsController.failoverIndex()) }
    case controllers_SettingsController_failoverSave54_route(params) => call { controllers_SettingsController_failoverSave54_invoker.call(controllers.SettingsController.failoverSave()) }
    case controllers_SettingsController_failoverTest55_route(params) => call { controllers_SettingsController_failoverTest55_invoker.call(controllers.SettingsController.failoverTest()) }
    case controllers_SettingsController_failoverImport56_route(params) => call { controllers_SettingsController_failoverImport56_invoker.call(controllers.SettingsController.failoverImport()) }
    case controllers_SettingsController_ipRestrictionsIndex57_route(params) => call { controllers_SettingsController_ipRestrictionsIndex57_invoker.call(controllers.SettingsController.ipRestrictionsIndex()) }
    case controllers_SettingsController_ipRestrictionsSave58_route(params) => call { controllers_SettingsController_ipRestrictionsSave58_invoker.call(controllers.SettingsController.ipRestrictionsSave()) }
    case controllers_SettingsController_miscIndex59_route(params) => call { controllers_SettingsController_miscIndex59_invoker.call(controllers.SettingsController.miscIndex()) }
    case controllers_SettingsController_miscSave60_route(params) => call { controllers_SettingsController_miscSave60_invoker.call(controllers.SettingsController.miscSave()) }
    case controllers_SettingsController_backupIndex61_route(params) => call { controllers_SettingsController_backupIndex61_invoker.call(controllers.SettingsController.backupIndex()) }
    case controllers_SettingsController_backupRun62_route(params) => call { controllers_SettingsController_backupRun62_invoker.call(controllers.SettingsController.backupRun()) }
    case controllers_api_RestAccessTokens_list63_route(params) => call { controllers_api_RestAccessTokens_list63_invoker.call(controllers.api.RestAccessTokens.list()) }
    case controllers_api_RestAccessTokens_getById64_route(params) =>
      call(params.fromPath[Long]("id", None)) { (id) => controllers_api_RestAccessTokens_getById64_invoker.call(controllers.api.RestAccessTokens.getById(id)) }
    case controllers_api_RestLeases_status65_route(params) => call { controllers_api_RestLeases_status65_invoker.call(controllers.api.RestLeases.status()) }
    case controllers_api_RestLeases_listActive66_route(params) => call { controllers_api_RestLeases_listActive66_invoker.call(controllers.api.RestLeases.listActive()) }
    case controllers_api_RestLeases_list67_route(params) => call { controllers_api_RestLeases_list67_invoker.call(controllers.api.RestLeases.list()) }
    case controllers_api_RestLeases_getById68_route(params) =>
      call(params.fromPath[Long]("id", None)) { (id) => controllers_api_RestLeases_getById68_invoker.call(controllers.api.RestLeases.getById(id)) }
    case controllers_api_RestRebels_status69_route(params) => call { controllers_api_RestRebels_status69_invoker.call(controllers.api.RestRebels.status()) }
    case controllers_api_RestRebels_list70_route(params) => call { controllers_api_RestRebels_list70_invoker.call(controllers.api.RestRebels.list()) }
    case controllers_api_RestRebels_getById71_route(params) =>
      call(params.fromPath[Long]("id", None)) { (id) => controllers_api_RestRebels_getById71_invoker.call(controllers.api.RestRebels.getById(id)) }
    case controllers_api_RestStatistics_list72_route(params) => call { controllers_api_RestStatistics_list72_invoker.call(controllers.api.RestStatistics.list()) }
    case controllers_api_RestStatistics_getById73_route(params) =>
      call(params.fromPath[Long]("id", None)) { (id) => controllers_api_RestStatistics_getById73_invoker.call(controllers.api.RestStatistics.getById(id)) }
    case controllers_Failover_testConnection74_route(params) => call { controllers_Failover_testConnection74_invoker.call(controllers.Failover.testConnection()) }
    case controllers_Failover_answerPrimaryStatusCheck75_route(params) => call { controllers_Failover_answerPrimaryStatusCheck75_invoker.call(controllers.Failover.answerPrimaryStatusCheck()) }
    case controllers_Failover_exportDatabase76_route(params) => call { controllers_Failover_exportDatabase76_invoker.call(controllers.Failover.exportDatabase()) }
    case controllers_Leases_all77_route(params) => call { controllers_Leases_all77_invoker.call(controllers.Leases.all()) }
    case controllers_Leases_create78_route(params) => call { controllers_Leases_create78_invoker.call(controllers.Leases.create()) }
    case controllers_Leases_update79_route(params) =>
      call(params.fromPath[Long]("id", None)) { (id) => controllers_Leases_update79_invoker.call(controllers.Leases.update(id)) }
    case controllers_Leases_delete80_route(params) =>
      call(params.fromPath[Long]("id", None)) { (id) => controllers_Leases_delete80_invoker.call(controllers.Leases.delete(id)) }
    case controllers_Leases_reserveManagedSeat81_route(params) => call { controllers_Leases_reserveManagedSeat81_invoker.call(controllers.Leases.reserveManagedSeat()) }
    case controllers_Leases_getFailover82_route(params) => call { controllers_Leases_getFailover82_invoker.call(controllers.Leases.getFailover()) }
    case controllers_Leases_submitStatistics83_route(params) => call { controllers_Leases_submitStatistics83_invoker.call(controllers.Leases.submitStatistics()) }
    case controllers_Leases_validateConnection84_route(params) => call { controllers_Leases_validateConnection84_invoker.call(controllers.Leases.validateConnection()) }
    case controllers_Leases_licenseStatus85_route(params) => call { controllers_Leases_licenseStatus85_invoker.call(controllers.Leases.licenseStatus()) }
    case com_talnolio_ls_jobs_ServerStatusLoggerJob_exec86_route(params) => call { com_talnolio_ls_jobs_ServerStatusLoggerJob_exec86_invoker.call(com.talnolio.ls.jobs.ServerStatusLoggerJob.exec()) }
    case com_talnolio_ls_jobs_IdentifyEventMessengerJob_exec87_route(params) => call { com_talnolio_ls_jobs_IdentifyEventMessengerJob_exec87_invoker.call(com.talnolio.ls.jobs.IdentifyEventMessengerJob.exec()) }
    case com_talnolio_ls_jobs_LatestVersionCheckerJob_exec88_route(params) => call { com_talnolio_ls_jobs_LatestVersionCheckerJob_exec88_invoker.call(com.talnolio.ls.jobs.LatestVersionCheckerJob.exec()) }
    case com_talnolio_ls_jobs_StatisticsEventMessengerJob_exec89_route(params) => call { com_talnolio_ls_jobs_StatisticsEventMessengerJob_exec89_invoker.call(com.talnolio.ls.jobs.StatisticsEventMessengerJob.exec()) }
    case controllers_Assets_at90_route(params) =>
      call(Param[String]("path", Right("/public")), params.fromPath[String]("file", None)) { (path, file) => controllers_Assets_at90_invoker.call(controllers.Assets.at(path, file)) }
  }
}
