/*
 * Serializes a ReportMessage to JSON and posts it asynchronously to a remote reporting API. The
 * post only happens when usage reporting is allowed, the app runs in prod mode and a message is
 * given. run and call send the message passed to the constructor. The response is only logged, and
 * callers get back the JSON string straight away.
 */
package com.talnolio.ls.jobs;

import com.talnolio.ls.Configuration;
import com.talnolio.ls.Global;
import com.talnolio.ls.dto.reporting.ReportMessage;
import com.talnolio.ls.util.StopWatchUtil;

import java.util.Collection;
import java.util.Date;

import org.apache.commons.lang3.time.StopWatch;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.Play;
import play.libs.F;
import play.libs.ws.WS;
import play.libs.ws.WSResponse;

public class EventMessengerJob implements Runnable {

  private static final String SECRET;
  private static final String URL = "https://api.segment.io/v1/";
  
  private static final Logger log = LoggerFactory.getLogger(EventMessengerJob.class);
  private static final Logger perfLog = Global.getPerformanceLogger();
  
  private ReportMessage message; 
  
  static {
    // Chosen once when the class loads, based on whether test storage is in use.
    SECRET = Global.useTestStorage() ? "YOUR_TEST_SEGMENT_SECRET" : "YOUR_SEGMENT_SECRET";
  }
  
  protected EventMessengerJob() {}
  
  public EventMessengerJob(final ReportMessage message) {
    this.message = message;
  }
  
  public void run() {
    call();
  }
  
  public String call() {
    return sendMessage(message);
  }
  
  public String sendMessage(final ReportMessage message) {
    // All three conditions must hold; otherwise nothing is sent and the else-branch result below
    // is returned.
    if (Configuration.isUsageReportingAllowed() && Play.isProd() && message != null) {
      String jsonString = marshal(message);
      // the payload carries the secret, so only the properties are logged
      perfLog.debug("EventMessengerJob transmitting {} : {}", message.getName(), message.getProperties());

      final StopWatch sw = StopWatchUtil.createAndStartStopWatch();

      // The path suffix comes from the message's method, so TRACK and other methods go to
      // different endpoints.
      F.Promise<WSResponse> result = WS.url(URL + message.getMethod().getMethod())
        .setContentType("application/json")
        .post(jsonString);

      // The callback runs when the response arrives; the method returns before that and does not
      // wait for or report the outcome.
      result.map(
        new F.Function<WSResponse, Void>() {
          @Override
          public Void apply(final WSResponse response) throws Throwable {
            if (response.getStatus() != 200) {
              log.error("EventMessengerJob transmitted {} and {} responded {}-{} in {} ms",
                  message.getName(), URL + message.getMethod(),
                    response.getStatus(), response.getStatusText(),
                    StopWatchUtil.stopAndGetTime(sw));
            } else {
              perfLog.debug("EventMessengerJob transmitted {} in {} ms", message.getName(), StopWatchUtil.stopAndGetTime(sw));
            }
            return null;
          }
        });

      return jsonString;
    }
    
    // Outside prod, dev mode still returns the marshalled JSON, while any other mode returns an
    // empty string.
    return Play.isDev() ? marshal(message) : "";
  }
  
  public static String marshal(final ReportMessage message) {
    final JSONObject obj = new JSONObject();
    
    obj.put("secret", SECRET);
    // The message id becomes userId; the name goes in as event only for TRACK.
    obj.put("userId", message.getId() );
    
    if (message.getMethod() == ReportMessage.METHOD.TRACK) {
      obj.put("event", message.getName());
    }
    final JSONObject props = new JSONObject();
    for(final String key : message.getProperties().keySet()) {
      final Object value = message.getProperties().get( key );
      // Any Collection value is copied into a JSONArray; all other values are put as they are.
      if (value instanceof Collection) {
        final JSONArray arr = new JSONArray();
        arr.addAll( (Collection) value );
        props.put( key, arr );
      } else {
        props.put( key, value );
      }
    }
    // TRACK messages carry the map as properties, and every other method carries it as traits.
    if (message.getMethod() == ReportMessage.METHOD.TRACK) {
      obj.put("properties", props);
    } else {
      obj.put("traits", props);
    }
    // The timestamp is taken when marshal runs, not from the message.
    obj.put( "timestamp", ReportMessage.toMixpanelTimestamp( new Date() ) );
    return obj.toJSONString();
  }
}
