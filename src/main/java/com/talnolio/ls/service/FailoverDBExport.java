/*
 * Moves license and access token data from the primary server to a failover server as one SQL
 * script. On the primary, getSqlToExport dumps each table with H2's SCRIPT into a temp file, keeps
 * only the INSERT statements, puts DELETEs for both tables in front, and caches the text in the
 * Play cache until clearCache is called. On the failover, executeSql writes the received script to
 * a temp file and runs it with RUNSCRIPT. FailoverManager.amIFailover guards both sides, so export
 * runs only on the primary and import only on the failover.
 */
package com.talnolio.ls.service;

import com.avaje.ebean.CallableSql;
import com.avaje.ebean.Ebean;
import com.talnolio.ls.util.StopWatchUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.cache.Cache;

public class FailoverDBExport {

  private static final Logger log = LoggerFactory.getLogger(FailoverDBExport.class);

  private static final String FAILOVER_DB_CACHE = "failover-db-cache";

  private static String runDatabaseExport() {
    if (FailoverManager.amIFailover()) {
      throw new IllegalStateException("Database export only allowed to execute only on primary server!");
    }
    log.info("Creating Database Export for failover");
    StopWatch sw = StopWatchUtil.createAndStartStopWatch();

    String licensesTableSql = doGetSqlForTable("license");
    String licensesInsertsSql = extractSqlInsertStatements(licensesTableSql);
    String accessTokensTableSql = doGetSqlForTable("access_token");
    String accessTokensInsertsSql = extractSqlInsertStatements(accessTokensTableSql);
    // Both tables are emptied before the inserts, so running the script replaces the failover's
    // rows instead of adding to them; access tokens are deleted first and inserted last.
    String sql =
        "DELETE FROM access_token; \n" +
        "DELETE FROM license; \n\n" +
        "-- ============== LICENSES TABLE DATA \n\n" + licensesInsertsSql + "\n\n"
        + "-- ============== ACCESS TOKENS TABLE DATA \n\n"
        + accessTokensInsertsSql;

    log.info("FailoverDBExport.runDatabaseExport completed in {} ms", StopWatchUtil.stopAndGetTime(sw));
    log.debug("Contents of SQL tables: " + sql.length() + " characters");
    return sql;
  }

  static void executeSql(String sqlToImport) {
    if (!FailoverManager.amIFailover()) {
      throw new IllegalStateException("SQL import only allowed to execute on FAILOVER server!");
    }
    try {
      File tempFile = File.createTempFile("imported-sql-", ".sql");
      // RUNSCRIPT reads from a file, so the received text is written to disk first.
      FileUtils.write(tempFile, sqlToImport);

      log.info(" executing database import!!");
      log.debug(" Using temporary file " + tempFile.getAbsolutePath());

      String sqlCommand = "RUNSCRIPT FROM '" + tempFile.getAbsolutePath() + "'";
      log.debug("executing sql: " + sqlCommand);
      CallableSql sqlAccessTokens = Ebean.createCallableSql(sqlCommand);
      int result = Ebean.execute(sqlAccessTokens);
      log.info("Database import finished with result code " + result);
    }
    catch (IOException e) {
      log.warn("While importing data from primary server, SQL insert failed with exceptoin: " + e.getMessage());
      // The IO error is rethrown unchecked so the import does not look successful to the caller.
      throw new RuntimeException(e);
    }
  }

  public static String getSqlToExport() {
    String cachedSql = (String) Cache.get(FAILOVER_DB_CACHE);
    // A cache miss builds a fresh export; later calls return the same text until clearCache
    // removes it, so changes made in between are not included.
    if (cachedSql == null) {
      cachedSql = runDatabaseExport();
      Cache.set(FAILOVER_DB_CACHE, cachedSql);
    }
    return cachedSql;
  }

  private static String doGetSqlForTable(String tableName) {
    try {
      // The timestamp plus the random part added by createTempFile keep dumps of the same table in
      // separate files.
      File f = File.createTempFile("sql-command-output-" + tableName + "-" + getTimeStamp(), ".sql");

      // The dump holds more than INSERTs (table definitions, for example), which
      // extractSqlInsertStatements filters out.
      String query = "SCRIPT NOSETTINGS TO '" + f.getAbsolutePath() + "' TABLE " + tableName + ";";
      CallableSql sqlQuery = Ebean.createCallableSql(query);
      Ebean.execute(sqlQuery);
      log.info("Table " + tableName + " temporarily dropped to file : " + f.getAbsolutePath());

      return FileUtils.readFileToString(f);
    }
    catch (IOException e) {
      log.info("IO EXCEPTION!!" + e.getMessage());
      throw new RuntimeException(e);
    }
  }

  private static String getTimeStamp() {
    Calendar now = Calendar.getInstance();
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    return formatter.format(now.getTime());
  }

  /**
   * An insert may span several lines: it starts at a line beginning "INSERT INTO" and ends at the
   * first line ending ");". For "INSERT INTO X VALUES", "(1, 'a');", "CREATE INDEX ..." the first
   * two lines are kept and the third dropped.
   */
  public static String extractSqlInsertStatements(String tableSql) {
    String[] lines = tableSql.split("\n");
    StringBuilder insertStatementLines = new StringBuilder();

    boolean isInsideInsert = false;

    for (String line : lines) {
      if (!isInsideInsert) {
        if (line.startsWith("INSERT INTO")) {
          insertStatementLines.append(line).append("\n");
          isInsideInsert = true;
          // A one-line insert closes at once so the following line is not swept in.
          if (line.endsWith(");")) {
            isInsideInsert = false;
          }
        }
      } else {
        insertStatementLines.append(line).append("\n");

        if (line.endsWith(");")) {
          isInsideInsert = false;
        }
      }
    }

    return insertStatementLines.toString();
  }

  public static void clearCache() {
    Cache.remove(FAILOVER_DB_CACHE);
  }
}
