/*
 * Pairs two controller action calls with Play route metadata (controller, method, parameter types,
 * verb, comment and path), giving handler references.
 */
import Routes.{prefix => _prefix}

import play.api.mvc.HandlerRef
import play.core.Router.HandlerDef

package controllers.api.ref {

  // Handler references for the RestAccessTokens controller actions
  class ReverseRestAccessTokens {

    def list(): HandlerRef[_] = new HandlerRef(
      controllers.api.RestAccessTokens.list(),
      HandlerDef(this.getClass.getClassLoader, "", "controllers.api.RestAccessTokens", "list", Seq(), "GET", " REST API", _prefix + "api/groups")
    )

    /**
     * The parameter type list holds one Long to match id, and "$id" is literal text, not string
     * interpolation.
     */
    def getById(id: Long): HandlerRef[_] = new HandlerRef(
      controllers.api.RestAccessTokens.getById(id),
      HandlerDef(this.getClass.getClassLoader, "", "controllers.api.RestAccessTokens", "getById", Seq(classOf[Long]), "GET", "", _prefix + "api/groups/$id<[^/]+>")
    )

  }

}
