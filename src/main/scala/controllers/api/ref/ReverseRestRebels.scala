/*
 * Gives handler references for three RestRebels actions, each combining the action call with its
 * controller name, method name, parameter types, GET verb and prefixed path pattern.
 */
import Routes.{prefix => _prefix}

import play.api.mvc.HandlerRef
import play.core.Router.HandlerDef

package controllers.api.ref {

  // Handler references for the RestRebels controller actions
  class ReverseRestRebels {

    /**
     * This action takes no arguments, so its parameter type list is empty.
     */
    def status(): HandlerRef[_] = new HandlerRef(
      controllers.api.RestRebels.status(),
      HandlerDef(this.getClass.getClassLoader, "", "controllers.api.RestRebels", "status", Seq(), "GET", "", _prefix + "api/rebels/status")
    )

    def list(): HandlerRef[_] = new HandlerRef(
      controllers.api.RestRebels.list(),
      HandlerDef(this.getClass.getClassLoader, "", "controllers.api.RestRebels", "list", Seq(), "GET", "", _prefix + "api/rebels")
    )

    /**
     * The id segment pattern rejects paths with an extra slash, such as "api/rebels/4/2".
     */
    def getById(id: Long): HandlerRef[_] = new HandlerRef(
      controllers.api.RestRebels.getById(id),
      HandlerDef(this.getClass.getClassLoader, "", "controllers.api.RestRebels", "getById", Seq(classOf[Long]), "GET", "", _prefix + "api/rebels/$id<[^/]+>")
    )

  }

}
