/*
 * Fetches a plain-text file naming the latest stable version over HTTP with Play WS and stores the
 * trimmed text in Version.latestVersion. The request is asynchronous: run only registers callbacks
 * and returns, so the logged duration covers issuing the request, not the download. I/O errors and
 * timeouts become a null response and leave the stored version unchanged.
 */
package com.talnolio.ls.jobs;

import com.talnolio.ls.commons.Version;
import com.talnolio.ls.util.StopWatchUtil;

import controllers.PrettyController;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.libs.F;
import play.libs.ws.WS;
import play.libs.ws.WSRequestHolder;
import play.libs.ws.WSResponse;
import play.mvc.Result;

/**
 * Downloads the latest available stable version.
 */
public class LatestVersionCheckerJob implements Runnable {
  private static final Logger log = LoggerFactory.getLogger(LatestVersionCheckerJob.class);

  @Override
  public void run() {
    log.info("Running LatestVersionCheckerJob");
    StopWatch stopwatch = StopWatchUtil.createAndStartStopWatch();

    WSRequestHolder requestHolder = WS.url("http://downloads.example/license-server/license-server-stable-version.txt");
    // recover maps IOException and TimeoutException to a null response; any other throwable is
    // rethrown and fails the promise, so the map callback below never runs.
    F.Promise<WSResponse> response = requestHolder.get().recover(new F.Function<Throwable, WSResponse>() {
      @Override
      public WSResponse apply(Throwable t) throws Throwable {
        // IOException and TimeoutException are explicitely handled here, anything else is rethrown.
        if (t instanceof IOException || t instanceof TimeoutException) {
          return null;
        } else {
          throw t;
        }
      }
    });

    response.map(new F.Function<WSResponse, Void>() {
      public Void apply(WSResponse response) throws Throwable {
        // no response when the download failed with an I/O error or timeout
        if (response == null) {
          return null;
        }
        String latestVersion = response.getBody();

        // sometimes latest version could have trailing new line (\n)
        latestVersion = latestVersion.replaceAll("\\n", "");
        // After every newline is removed above, strip trims any remaining leading and trailing
        // whitespace, such as a carriage return.
        latestVersion = StringUtils.strip(latestVersion);

        log.debug("Downloaded information about latest available License Server version. It is '" + latestVersion + "'");
        // Static field read through Version; it is written only when a response body arrived.
        Version.latestVersion = latestVersion;

        return null;
      }
    });

    log.info("LatestVersionCheckerJob completed in {} ms", StopWatchUtil.stopAndGetTime(stopwatch));
  }
  
  /**
   * Returns Version.getVersion() and does not start a new download.
   */
  public static Result exec() {
    return PrettyController.ok(Version.getVersion());
  }
}
