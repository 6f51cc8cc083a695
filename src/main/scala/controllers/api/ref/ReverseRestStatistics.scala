/*
 * Wraps two RestStatistics actions as Play handler references carrying route metadata, with the
 * router prefix placed before each relative path.
 */
import Routes.{prefix => _prefix}

import play.api.mvc.HandlerRef
import play.core.Router.HandlerDef

package controllers.api.ref {

  // Handler references for the RestStatistics controller actions
  class ReverseRestStatistics {

    def list(): HandlerRef[_] = new HandlerRef(
      controllers.api.RestStatistics.list(),
      HandlerDef(this.getClass.getClassLoader, "", "controllers.api.RestStatistics", "list", Seq(), "GET", "", _prefix + "api/statistics")
    )

    /**
     * Unlike list, this records one Long parameter type, and its path ends in an id segment of
     * non-slash characters.
     */
    def getById(id: Long): HandlerRef[_] = new HandlerRef(
      controllers.api.RestStatistics.getById(id),
      HandlerDef(this.getClass.getClassLoader, "", "controllers.api.RestStatistics", "getById", Seq(classOf[Long]), "GET", "", _prefix + "api/statistics/$id<[^/]+>")
    )

  }

}
