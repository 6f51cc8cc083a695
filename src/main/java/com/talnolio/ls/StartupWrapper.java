/*
 * Delegates straight to ServiceStartup.main, passing the same arguments.
 */
package com.talnolio.ls;

public class StartupWrapper  {

  public static void main(String[] args) {
    ServiceStartup.main(args);
  }
  
}
