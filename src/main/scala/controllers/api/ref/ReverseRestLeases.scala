/*
 * Builds Play handler references for four RestLeases controller actions. Each method calls the
 * action and wraps it with route metadata whose path is the router prefix plus a relative path.
 */
import Routes.{prefix => _prefix}

import play.api.mvc.HandlerRef
import play.core.Router.HandlerDef

package controllers.api.ref {

  // Handler references for the RestLeases controller actions
  class ReverseRestLeases {

    def status(): HandlerRef[_] = new HandlerRef(
      controllers.api.RestLeases.status(),
      HandlerDef(this.getClass.getClassLoader, "", "controllers.api.RestLeases", "status", Seq(), "GET", "", _prefix + "api/leases/status")
    )

    def listActive(): HandlerRef[_] = new HandlerRef(
      controllers.api.RestLeases.listActive(),
      HandlerDef(this.getClass.getClassLoader, "", "controllers.api.RestLeases", "listActive", Seq(), "GET", "", _prefix + "api/leases/active")
    )

    /**
     * The prefix is joined with no slash added, so a prefix of "/" gives "/api/leases".
     */
    def list(): HandlerRef[_] = new HandlerRef(
      controllers.api.RestLeases.list(),
      HandlerDef(this.getClass.getClassLoader, "", "controllers.api.RestLeases", "list", Seq(), "GET", "", _prefix + "api/leases")
    )

    /**
     * The "[^/]+" part matches one non-empty segment without slashes, such as the "42" in
     * "api/leases/42".
     */
    def getById(id: Long): HandlerRef[_] = new HandlerRef(
      controllers.api.RestLeases.getById(id),
      HandlerDef(this.getClass.getClassLoader, "", "controllers.api.RestLeases", "getById", Seq(classOf[Long]), "GET", "", _prefix + "api/leases/$id<[^/]+>")
    )

  }

}
