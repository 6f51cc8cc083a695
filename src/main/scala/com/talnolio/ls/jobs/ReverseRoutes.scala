/*
 * Builds reverse routes for four job endpoints, each a parameterless GET under jobs/. The first
 * package returns a Play Call whose URL is _prefix, then _defaultPrefix, then the job's relative
 * path. The javascript package puts the same verb and URL into a JavascriptReverseRoute whose
 * function calls _wA. The ref package pairs each job's exec() handler with a HandlerDef that
 * describes its controller, method, verb and path. A route path appears once in each of the three
 * packages, so changing it means editing it in all three.
 */
import Routes.{prefix => _prefix, defaultPrefix => _defaultPrefix}
import play.core.Router._
import play.api.mvc._

package com.talnolio.ls.jobs {

class ReverseServerStatusLoggerJob {
  def exec(): Call = Call("GET", _prefix + { _defaultPrefix } + "jobs/server-status")
}

class ReverseIdentifyEventMessengerJob {
  def exec(): Call = Call("GET", _prefix + { _defaultPrefix } + "jobs/identify")
}

class ReverseLatestVersionCheckerJob {
  def exec(): Call = Call("GET", _prefix + { _defaultPrefix } + "jobs/version")
}

class ReverseStatisticsEventMessengerJob {
  def exec(): Call = Call("GET", _prefix + { _defaultPrefix } + "jobs/statistics")
}

}

package com.talnolio.ls.jobs.javascript {

class ReverseServerStatusLoggerJob {
  /**
   * The URL is concatenated into a JavaScript string literal when exec is evaluated, so the
   * emitted function takes no arguments and always returns the same GET URL. The first argument is
   * the fully qualified name the route is registered under.
   */
  def exec: JavascriptReverseRoute = JavascriptReverseRoute("com.talnolio.ls.jobs.ServerStatusLoggerJob.exec",
    """function() { return _wA({method:"GET", url:"""" + _prefix + { _defaultPrefix } + "jobs/server-status" + """"}) }""")
}

class ReverseIdentifyEventMessengerJob {
  def exec: JavascriptReverseRoute = JavascriptReverseRoute("com.talnolio.ls.jobs.IdentifyEventMessengerJob.exec",
    """function() { return _wA({method:"GET", url:"""" + _prefix + { _defaultPrefix } + "jobs/identify" + """"}) }""")
}

class ReverseLatestVersionCheckerJob {
  def exec: JavascriptReverseRoute = JavascriptReverseRoute("com.talnolio.ls.jobs.LatestVersionCheckerJob.exec",
    """function() { return _wA({method:"GET", url:"""" + _prefix + { _defaultPrefix } + "jobs/version" + """"}) }""")
}

class ReverseStatisticsEventMessengerJob {
  def exec: JavascriptReverseRoute = JavascriptReverseRoute("com.talnolio.ls.jobs.StatisticsEventMessengerJob.exec",
    """function() { return _wA({method:"GET", url:"""" + _prefix + { _defaultPrefix } + "jobs/statistics" + """"}) }""")
}

}

package com.talnolio.ls.jobs.ref {

class ReverseServerStatusLoggerJob {
  /**
   * The path recorded in HandlerDef is _prefix followed directly by the relative path, without
   * _defaultPrefix. The empty strings and Seq() fill HandlerDef fields that this parameterless
   * route has no value for.
   */
  def exec(): HandlerRef[_] = new HandlerRef(com.talnolio.ls.jobs.ServerStatusLoggerJob.exec(),
    HandlerDef(this.getClass.getClassLoader, "", "com.talnolio.ls.jobs.ServerStatusLoggerJob", "exec", Seq(), "GET", "", _prefix + "jobs/server-status"))
}

class ReverseIdentifyEventMessengerJob {
  def exec(): HandlerRef[_] = new HandlerRef(com.talnolio.ls.jobs.IdentifyEventMessengerJob.exec(),
    HandlerDef(this.getClass.getClassLoader, "", "com.talnolio.ls.jobs.IdentifyEventMessengerJob", "exec", Seq(), "GET", "", _prefix + "jobs/identify"))
}

class ReverseLatestVersionCheckerJob {
  def exec(): HandlerRef[_] = new HandlerRef(com.talnolio.ls.jobs.LatestVersionCheckerJob.exec(),
    HandlerDef(this.getClass.getClassLoader, "", "com.talnolio.ls.jobs.LatestVersionCheckerJob", "exec", Seq(), "GET", "", _prefix + "jobs/version"))
}

class ReverseStatisticsEventMessengerJob {
  def exec(): HandlerRef[_] = new HandlerRef(com.talnolio.ls.jobs.StatisticsEventMessengerJob.exec(),
    HandlerDef(this.getClass.getClassLoader, "", "com.talnolio.ls.jobs.StatisticsEventMessengerJob", "exec", Seq(), "GET", "", _prefix + "jobs/statistics"))
}

}
