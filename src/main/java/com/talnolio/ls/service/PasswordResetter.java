/*
 * Command-line tool that resets a user's password directly in the H2 database file. main accepts
 * no arguments and the constructor exits when no interactive console exists; resetPassword then
 * asks for the database path, opens a JDBC connection, loops until an existing email is entered,
 * reads a non-empty password without echo and stores its BCrypt hash. End of input at any prompt
 * returns early, and closeResources runs in the finally block to close the statement and
 * connection.
 */
package com.talnolio.ls.service;

import com.talnolio.ls.util.MiscUtil;

import java.io.Console;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.jdbc.JdbcSQLException;
import org.mindrot.jbcrypt.BCrypt;

public class PasswordResetter {

  /**
   * Relative to the working directory, for example ./data/db/db on Unix.
   */
  private static final String DEFAULT_DATABASE_PATH = "." + File.separator + "data" + File.separator + "db" + File.separator + "db";
  private static final String DATABASE_USER = "admin";

  private Connection connection;
  private Statement statement = null;
  /**
   * Null when there is no interactive console, such as with redirected input; the constructor
   * checks this.
   */
  private Console console = System.console();

  public static void main(String[] args) {
    if (args.length != 0) {
      echo();
      echo("Usage: reset-password.[sh|cmd]");
      echo("Without any arguments - all info will be asked interactively.");
      echo();

      System.exit(1);
    }
    PasswordResetter resetter = new PasswordResetter();

    resetter.resetPassword();
  }

  private PasswordResetter() {
    if (console == null) {
      echo("Console not found available via call to System.console(). Are you executing in real console environment?");
      System.exit(1);
    }
  }

  private void resetPassword() {
    try {
      Class.forName("org.h2.Driver");

      echo();
      echo("Press <ENTER> to use default database location (this is probably what you want to do). ");
      echo("If you have overridden the default database location, please provide the full file system path to the database file (*.h2.db).");
      String dbUrlFromConsole;
      // readLine returns null at end of input, which ends the tool without changes.
      if ((dbUrlFromConsole = console.readLine()) == null) {
        return;
      }
      dbUrlFromConsole = dbUrlFromConsole.trim();

      String fullDbUrl;
      if (dbUrlFromConsole.length() > 0) {
        fullDbUrl = toFullDbUrl(dbUrlFromConsole);
      } else {
        fullDbUrl = toFullDbUrl(DEFAULT_DATABASE_PATH);
      }

      echo();
      echo("Using database URL '" + fullDbUrl + "'");
      echo();

      setupDatabaseConnection(fullDbUrl);
      // The plain statement serves listUsers; the email lookup and the update use prepared
      // statements.
      statement = connection.createStatement();

      String email = readEmail();
      if (email == null) {
        return;
      }

      echo();
      echo("Email found, insert new password:");

      String password;
      if ((password = readNewPassword()) == null) {
        return;
      }

      updatePassword(email, password);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeResources();
    }
  }

  private static String toFullDbUrl(String dbFileSystemPath) {
    if (dbFileSystemPath.endsWith(".h2.db")) {
      // The URL takes the path without the ".h2.db" suffix, so "/srv/ls/data/db/db.h2.db" becomes
      // "jdbc:h2:/srv/ls/data/db/db;MVCC=TRUE".
      dbFileSystemPath = dbFileSystemPath.substring(0, dbFileSystemPath.length() - ".h2.db".length());
    }
    return "jdbc:h2:" + dbFileSystemPath + ";MVCC=TRUE";
  }

  private void setupDatabaseConnection(String fullDbUrl) throws SQLException {
    try {
      connection = DriverManager.getConnection(fullDbUrl, DATABASE_USER, MiscUtil.f("7061353577307264"));
    } catch (JdbcSQLException e) {
      echo("ERROR: exception during getting connection to database - make sure that the server is shut down and you have sufficient permissions to write to the database file");
      echo();
      throw e;
    }
  }

  private String readEmail() {
    try {
      return readEmailFromConsole();
    } catch (SQLException e) {
      // A SQL error here, for example a missing user table, ends the tool by returning null.
      echo("Problem reading database - make sure you've started up the License Server at least once");
    }
    return null;
  }

  private String readEmailFromConsole() throws SQLException {
    for (;;) {
      echo();
      echo("Insert user email address or \"list\" for a list of users");
      String line = console.readLine();
      // "list" prints all emails and prompts again; any other input is looked up, and the loop
      // ends only on a match or a SQL error.
      if ("list".equals(line)) {
        listUsers();
        continue;
      }
      boolean emailAddressExists;
      if ((emailAddressExists = checkEmailExists(line))) {
        return line;
      }
      echo();
      echo("No user with email '" + line + "' found from database!");
      echo();
    }
  }

  private String readNewPassword() {
    try {
      for (;;) {
        // readPassword returns null at end of input, and new String(null) then throws
        // NullPointerException, which the catch below turns into a null result.
        String password = new String(console.readPassword());
        if (password.length() != 0) {
          return password;
        }
        echo("Password cannot be empty, insert new password:");
      }
    } catch (NullPointerException e) { // console reached end of input
      return null;
    }
  }

  private void listUsers() throws SQLException {
    String query = "SELECT email FROM license_server_user";
    ResultSet rs = statement.executeQuery(query);
    echo();
    echo("List of user emails in the system:");
    while (rs.next()) {
      echo(rs.getString(1));
    }
  }

  private boolean checkEmailExists(String line) throws SQLException {
    String query = "SELECT * FROM license_server_user WHERE email = ?";

    try (PreparedStatement preparedStatement = connection.prepareStatement(query)) {
      preparedStatement.setString(1, line);
      ResultSet rs = preparedStatement.executeQuery();
      return rs.next();
    }
  }

  private void updatePassword(String email, String password) throws SQLException {
    echo("Going to reset password ..");
    // gensalt picks a new salt on each call, so the stored hash differs even when the same
    // password is set again.
    String cryptedPassword = BCrypt.hashpw(password, BCrypt.gensalt());
    String resetPasswordQuery = "UPDATE license_server_user SET password = ? WHERE email = ?";

    int rowsUpdated;
    try (PreparedStatement preparedStatement = connection.prepareStatement(resetPasswordQuery)) {
      preparedStatement.setString(1, cryptedPassword);
      preparedStatement.setString(2, email);
      rowsUpdated = preparedStatement.executeUpdate();
    }
    // Exactly one row is expected for the email; zero or several rows are reported as a problem
    // without rolling back.
    if (rowsUpdated == 1) {
      echo();
      echo("Password was successfully updated!");
    }
    else {
      echo("Seems like there was something wrong.. number of rows updated = " + rowsUpdated);
    }
  }

  private void closeResources() {
    // The statement is only created after a connection exists, so both are closed only when the
    // connection is set.
    if (connection != null) {
      if (statement != null) {
        try {
          statement.close();
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
      try {
        connection.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  private static void echo() {
    System.out.println();
  }

  private static void echo(Object o) {
    System.out.println(o);
  }
}
