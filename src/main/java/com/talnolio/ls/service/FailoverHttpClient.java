/*
 * HTTP side of failover, run from the failover server against the primary. testConnectionToPrimary
 * and checkPrimaryStatus send a GET with the token to fixed paths on the primary's base URL and
 * map the status code to a result, while importDataFromPrimary downloads the primary's SQL export
 * and hands it to FailoverDBExport.executeSql. All calls share one LiberalHttpClient held by a
 * lazily created singleton, and responses read directly are consumed in a finally block so the
 * connection can be reused.
 */
package com.talnolio.ls.service;

import com.talnolio.ls.enums.PrimaryConnectionTestResult;
import com.talnolio.ls.enums.ServerStatus;

import java.io.IOException;
import java.net.URI;

import models.Setting;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FailoverHttpClient {

  private static final Logger log = LoggerFactory.getLogger(FailoverHttpClient.class);

  private static final String PATH_PRIMARY_STATUS_CHECK = "/failover/answer-primary-status-check";
  private static final String PATH_TEST_CONNECTION = "/failover/test-connection";
  private static final String PATH_PRIMARY_EXPORT_DATABASE = "/failover/export-database";

  /**
   * Created on the first getInstance call; the synchronized getter keeps it to one instance.
   */
  private static FailoverHttpClient instance;

  private HttpClient httpclient = new LiberalHttpClient();

  private FailoverHttpClient() {
  }

  public PrimaryConnectionTestResult testConnectionToPrimary(String url, String token) {
    HttpResponse response = null;
    try {
      URI uri = new URI(url);
      URIBuilder builder = new URIBuilder(uri);
      builder.setPath(PATH_TEST_CONNECTION);
      builder.setParameter("token", token);
      URI finalUri = builder.build();
      log.debug("Testing connection to primary server! Sending request: " + uri);
      HttpGet httpget = new HttpGet(finalUri);
      response = httpclient.execute(httpget);

      int statusCode = response.getStatusLine().getStatusCode();
      // 200 means reachable with the token accepted and 403 means the token was rejected; any
      // other code or an exception (bad URL, refused connection) gives FAILED.
      if (statusCode == 200) {
        log.debug("OK - primary server answered");
        return PrimaryConnectionTestResult.OK;
      } else if (statusCode == 403) {
        log.info("Request not authorized! Check the validness of your token! Does your user have the corresponding permissions set on the primary server?");
        return PrimaryConnectionTestResult.UNAUTHORIZED;
      } else {
        log.debug("status check failed. request status code was: " + statusCode);
        return PrimaryConnectionTestResult.FAILED;
      }
    } catch(Exception e) {
      log.debug("Test connection failed. Exception(" + e.getClass().getCanonicalName() + "): " + e.getMessage());
      return PrimaryConnectionTestResult.FAILED;
    }
    finally {
      closeConnection(response);
    }
  }

  public void importDataFromPrimary(String primaryAddress) {
    try {
      log.debug("Importing database from primary");
      String token = Setting.getPrimaryServerToken();
      URI uri = new URI(primaryAddress);
      URIBuilder builder = new URIBuilder(uri);
      builder.setPath(PATH_PRIMARY_EXPORT_DATABASE);
      builder.setParameter("token", token);
      URI finalUri = builder.build();

      HttpGet httpget = new HttpGet(finalUri);
      // The handler returns the body only on 200 and throws otherwise, so executeSql runs only
      // with a successful export.
      String sqlFromPrimary = httpclient.execute(httpget, new SqlImportResponseHandler());

      FailoverDBExport.executeSql(sqlFromPrimary);
    } catch (Exception e) {
      log.debug("Connection to primary server failed! Exception: " + e.getMessage());
    }
  }

  public ServerStatus checkPrimaryStatus(String primaryAddress) {
    HttpResponse response = null;
    try {
      String myUrl = Setting.getMyUrl();

      String token = Setting.getPrimaryServerToken();

      URIBuilder builder = new URIBuilder(primaryAddress);
      builder.setPath(PATH_PRIMARY_STATUS_CHECK);
      builder.setParameter("token", token);
      // Passes this server's URL from settings as the failoverUrl parameter next to the token.
      builder.setParameter("failoverUrl", myUrl);
      URI finalUri = builder.build();
      log.debug("checking if primary server is up.. sending request to " + primaryAddress);

      HttpGet httpget = new HttpGet(finalUri);
      response = httpclient.execute(httpget);

      int statusCode = response.getStatusLine().getStatusCode();
      if (statusCode == 200) {
        log.debug("OK - primary server answered");
        return ServerStatus.UP;
      } else if (statusCode == 403){
        log.info("Request not authorized! Check the validness of your token! Does your user have the corresponding permissions set on the primary server?");
      } else {
        log.info("Check primary status failed with status code " + statusCode);
      }
    } catch (Exception e) {
      log.debug("Connection to primary server failed! Exception: " + e.getMessage());
    }
    finally {
      closeConnection(response);
    }

    // Reached for 403, for any other non-200 code and after exceptions, so DOWN covers both an
    // unreachable primary and a rejected token.
    return ServerStatus.DOWN;
  }

  private static void closeConnection(HttpResponse response) {
    if (response != null) {
      try {
        // Reading the rest of the body releases the connection; an IO error here is rethrown
        // unchecked, also from the finally blocks that call this.
        EntityUtils.consume(response.getEntity());
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Returns the body as text through BasicResponseHandler when the status is 200.
   */
  class SqlImportResponseHandler extends BasicResponseHandler {

    @Override
    public String handleResponse(HttpResponse httpResponse) throws IOException {
      int statusCode = httpResponse.getStatusLine().getStatusCode();
      if (statusCode == 200) {
        String sql = super.handleResponse(httpResponse);
        String[] lines = sql.split("\n");
        log.debug("Received " + lines.length + " lines of SQL from the primary server ..");
        return sql;
      } else if (statusCode == 403){
        log.info("Request not authorized! Check the validness of your token! Does your user have the corresponding permissions set on the primary server?");
      }
      // A 403 falls through here after logging, so every non-200 code throws.
      throw new IOException("illegal response from server.. SQL import failed!");
    }
  }

  public static synchronized FailoverHttpClient getInstance() {
    if (instance == null) {
      instance = new FailoverHttpClient();
    }
    return instance;
  }
}
