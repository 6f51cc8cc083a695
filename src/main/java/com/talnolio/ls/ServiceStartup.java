/*
 * Launches the Netty-based Play server after trying to clear a stale RUNNING_PID file. The cleanup
 * deletes the file when a JVM flag forces it, when its first line is blank, or when a Windows
 * tasklist query lists no process with that id; a live process leaves the file in place. Any
 * exception in the cleanup is printed and startup continues, with properties loaded before the
 * server's main runs.
 */
package com.talnolio.ls;

import com.talnolio.ls.util.PropertiesLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import play.core.server.NettyServer;

public class ServiceStartup {

  /* The Netty startup can fail if the execution starts twice under the same
     directory (Unable to bind to the given server port).
     The below helps to work around the issue by reading the "previous pid" from the first
     line in RUNNING_PID and then executing a native windows command.
   */

  private static final String KEY_FORCE_PIDFILE_DELETE = "rebel.ls.deletePidfile";
  /**
   * Relative path, so it resolves against the working directory the service was started from.
   */
  private static File pidFile = new File("RUNNING_PID");

  public static void main(String[] args) {
    println("=============================== EXECUTING LICENSE SERVER ===============================");
    try {
      cleanRunningPid();
    } catch (Exception e) {
      System.out.println("Exception while cleaning up the pid-file: ");
      e.printStackTrace();
    }

    System.out.println("Starting Netty server ..");
    PropertiesLoader.load();
    NettyServer.main(args);
  }

  private static void cleanRunningPid() throws Exception {
    println("Checking if pidfile needs to be cleaned.. assuming it is at " + pidFile.getAbsolutePath());
    
    if (!pidFile.exists()) {
      println("No pidfile found.. skipping");
      return;
    }

    println("Old pidfile found");

    // Any value of rebel.ls.deletePidfile, even an empty one, forces deletion without checking the
    // process.
    if (System.getProperty(KEY_FORCE_PIDFILE_DELETE) != null) {
      println("Pidfile deletion forced by JVM argument!");
      deletePidfile();
      return;
    }

    // Only the first line is used, trimmed; an empty file or a blank first line counts as invalid,
    // and the file is deleted.
    List<String> lines = FileUtils.readLines(pidFile, "UTF-8");
    String processId = lines.isEmpty() ? "" : lines.get(0);
    processId = processId.trim();
    if ("".equals(processId)) {
      println("Pidfile was empty or invalid!! Deleting it just in case.");
      deletePidfile();
      return;
    }

    println("PID value read from old pidfile is " + processId);
    println("Checking if the process is still alive...");

    boolean processAlive = isProcessAlive(processId);

    if (!processAlive) {
      println("My guess is that the process is dead .. deleting!");
      deletePidfile();
    } else {
      println("My guess is that the old process is ALIVE and I should not touch the pidfile..");
    }
  }

  private static boolean isProcessAlive(String pid) throws Exception {
    List<String> processes = new ArrayList<String>();
    String command = String.format("tasklist /NH /FI \"PID eq %s\"", pid);
    println("Executing command : " + command);
    Process p = Runtime.getRuntime().exec(command);

    boolean pidProcessAlive = false;
    BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
    String line;
    while ((line = input.readLine()) != null) {
      // The process counts as alive if any output line contains the pid text; all lines are
      // collected only so they can be echoed afterwards.
      if (line.contains(pid)) {
        pidProcessAlive = true;
      }
      processes.add(line);
    }
    input.close();

    println("------------------- OUTPUT FROM taskkill -------------------");
    for (String s : processes) {
      println(s);
    }
    println("------------------------------------------------------------");

    return pidProcessAlive;
  }

  private static void println(Object o) {
    System.out.println(o);
  }

  private static void deletePidfile() {
    boolean result = FileUtils.deleteQuietly(pidFile);
    if (!result) {
      println("Deleting pidfile somehow failed.. I guess you still have to remove it manually then");
    }
  }

}
