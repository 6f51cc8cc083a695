/*
 * Checks whether the server answers HTTP. It loads properties and builds a login URL from system
 * properties, falling back to defaults. It then sends one GET and prints an up or down message,
 * depending on whether any exception was thrown.
 */
package com.talnolio.ls;

import com.talnolio.ls.util.PropertiesLoader;

import java.net.HttpURLConnection;
import java.net.URL;

public class Status implements Constants {
  public static void main(String[] args) throws Exception {
    PropertiesLoader.load();
    
    String hostname = System.getProperty("http.address", "127.0.0.1");
    int port = Integer.valueOf(System.getProperty("http.port", "9000"));
    String contextPath = System.getProperty("application.context", "");

    try
    {
      URL url = new URL("http://" + hostname + ":" + port+ contextPath + "/login");
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      conn.setRequestMethod("GET");
      // The code is read only to force the request; any HTTP status, even an error one, counts as
      // up.
      conn.getResponseCode();
      System.out.println("License Server is up and running.");
    }
    catch(Exception e)
    {
      System.err.println("License Server is not running.");
    }
  }
}
