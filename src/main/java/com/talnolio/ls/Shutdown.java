package com.talnolio.ls;

import com.talnolio.ls.util.PropertiesLoader;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Shutdown implements Constants {
  
  public static void main(String[] args) throws Exception {
    PropertiesLoader.load();
    String hostname = System.getProperty("http.address", "127.0.0.1");
    int port = Integer.valueOf(System.getProperty("http.port", "9000"));
    String contextPath = System.getProperty("application.context", "");
    try {
      URL url = new URL("http://" + hostname + ":" + port + contextPath + "/login");
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      conn.setRequestMethod("GET");
      // getResponseCode is what actually sends each request and waits for the reply; the response
      // itself is ignored.
      conn.getResponseCode();
      url = new URL("http://" + hostname + ":" + port + contextPath + "/shutdown");
      conn = (HttpURLConnection) url.openConnection();
      conn.setRequestMethod("GET");
      conn.getResponseCode();
    } catch (ConnectException e) {
      System.err.printf(
          "License Server instance not found at \"http://localhost:%d\". Maybe it is already stopped or runs on a different port? %n", port);
      System.err.println("You can set the port explicitly for the stop command by adding the -Dhttp.port=<port> argument.");
    } catch (Exception ignore) {
      // ignored
    }
  }

}
