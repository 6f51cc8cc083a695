package com.talnolio.ls;

import com.talnolio.ls.util.PropertiesLoader;

import play.core.server.NettyServer;

public class Startup {
  
  public static void main(String... args) {
    // load properties before we start the Netty Server
    PropertiesLoader.load();
    // Properties must load first; unlike ServiceStartup, no pidfile cleanup happens.
    NettyServer.main(args);
  }
  
}
