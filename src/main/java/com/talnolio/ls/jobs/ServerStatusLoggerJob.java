/*
 * Builds a text report of the license server's current state, writes it to the log and returns it.
 * call() reads memory figures and row counts, then builds one summary string from many model count
 * queries, the database file size and the JVM uptime. At debug level it also logs a table of
 * active leases, and at trace level it dumps several database tables through log_table, which uses
 * getFormatString and getLongLine to lay out columns. run() and the HTTP action exec() both go
 * through the single shared instance returned by getInstance().
 */
package com.talnolio.ls.jobs;

import com.avaje.ebean.Ebean;
import com.avaje.ebean.SqlRow;
import com.talnolio.licensing.LicenseType;
import com.talnolio.ls.Configuration;
import com.talnolio.ls.Constants;
import com.talnolio.ls.commons.Version;
import com.talnolio.ls.dto.SeatsSampleDto;
import com.talnolio.ls.util.CalendarUtil;
import com.talnolio.ls.util.StopWatchUtil;

import controllers.PrettyController;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.text.NumberFormat;
import java.util.List;
import java.util.concurrent.Callable;

import models.AccessGroup;
import models.AccessToken;
import models.Lease;
import models.License;
import models.LicenseServerUser;
import models.Product;
import models.RebelClient;
import models.RebelUser;
import models.RedeploysSample;
import models.SeatReservation;
import models.SeatsSample;
import models.Statistics;

import org.apache.commons.lang3.time.DurationFormatUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.mvc.Result;

/**
 * Implements both Runnable and Callable so a scheduler can run it and discard the result, while
 * exec() can return the same summary text.
 */
public class ServerStatusLoggerJob implements Runnable, Callable<String>,Constants {

	private static final Logger log = LoggerFactory.getLogger(ServerStatusLoggerJob.class);
	/**
	 * Uses the default locale's grouping, so 1234567 prints as 1,234,567 under an English locale;
	 * all formatted counts and byte sizes in the report share this one instance.
	 */
	private static final NumberFormat numberFormat = NumberFormat.getNumberInstance();

	/**
	 * Created lazily on the first getInstance() call; the private constructor means this is the
	 * only instance.
	 */
	private static ServerStatusLoggerJob instance;

	/**
	 * Synchronized so that two threads making the first call at the same moment cannot each create
	 * an instance.
	 */
	public static synchronized ServerStatusLoggerJob getInstance() {
		if (instance == null) {
			instance = new ServerStatusLoggerJob();
		}
		return instance;
	}

	/**
	 * Only the Runtime handle is kept; the memory values are read fresh on every call().
	 */
	private Runtime runtime = Runtime.getRuntime();


	private ServerStatusLoggerJob() {}

	@Override
	public void run() {
		call();
	}

	/**
	 * Every statistic is queried again on each call, so the cost grows with the number of count
	 * queries inside the summary expression.
	 */
	public String call() {
		log.info("Running ServerStatusLoggerJob");
		StopWatch stopwatch = StopWatchUtil.createAndStartStopWatch();

		// The sample time and the seat sum both come from this one result, so the two report lines
		// describe the same hour.
		SeatsSampleDto seatsSum = SeatsSample.getSumOfNewestHourSample();

		int seatsSumInLastSeatsSample = seatsSum.getSeatsSum();

		// Total is the heap the JVM currently holds, free is the unused part of it and max is the
		// upper limit; for example, total 512 MB with free 200 MB means 312 MB in use.
		long totalMemory = runtime.totalMemory();
		long maxMemory = runtime.maxMemory();
		long freeMemory = runtime.freeMemory();

		int leases = Lease.getTotalCount();
		int statisticRows = Statistics.getTotalCount();
		int sampleRows = SeatsSample.getTotalCount();
		int redeploySamples = RedeploysSample.getTotalCount();

		// The operands are evaluated left to right as the string is built, so each count query
		// runs in the order its line appears.
		String summary = "\n" +
			"======================================================================= \n" +
			"==  Outputting info on License Server " + Version.getVersion() + " current status \n" +
			"==  \n" +
			"==  License Server version : " + Version.getVersion() + "\n" +
			"==  Number of groups : " + AccessGroup.allActive().size() + "\n" +
			"==  Number of managed groups : " + AccessToken.getActiveAccessTokensCount(LicenseType.LS_MANAGED) + "\n" +
			"==  Number of floating groups : " + AccessToken.getActiveAccessTokensCount(LicenseType.LS_FLOATING) + "\n" +
			"==  Number of registered users : " +  LicenseServerUser.getTotalCount() + "\n" +
			"==  Number of Rebel users seen : " +  RebelUser.findCount() + "\n" +
			"==  Number of distinct Rebel clients seen : " +  RebelClient.getUniqueRebelsCount() + "\n" +
			"==  Number of leases : " +  numberFormat.format(leases) + "\n" +
			"==  Number of statisticsRows : " +  numberFormat.format(statisticRows) + "\n" +
			"==  Number of seatsSamples : " +  numberFormat.format(sampleRows) + "\n" +
			"==  Number of redeploySamples : " +  numberFormat.format(redeploySamples) + "\n" +
			"==  Newest seats-sample hour-rows time : " +  CalendarUtil.toStringWithTime(seatsSum.getSampleTime()) + "\n" +
			"==  Newest seats-sample hour-rows seats sum : " +  seatsSumInLastSeatsSample + "\n" +
			"==  XRebel overall managed seats : " +  License.getTotalSeatsCount(LicenseType.LS_MANAGED, Product.XRebel) + "\n" +
			"==  XRebel active managed leases : " +  Lease.getActiveManagedLeasesCount(Product.XRebel) + "\n" +
			"==  XRebel occupied managed seats : " +  SeatReservation.getReservedSeatCount(Product.XRebel) + "\n" +
			"==  XRebel free managed seats : " +  License.getFreeSeatsCount(LicenseType.LS_MANAGED, Product.XRebel) + "\n" +
			"==  XRebel active offline leases : " +  Lease.getActiveOfflineLeasesCount(Product.XRebel) + "\n" +
			"==  JRebel overall managed seats : " +  License.getTotalSeatsCount(LicenseType.LS_MANAGED, Product.JRebel) + "\n" +
			"==  JRebel active managed leases : " +  Lease.getActiveManagedLeasesCount(Product.JRebel) + "\n" +
			"==  JRebel occupied managed seats : " +  SeatReservation.getReservedSeatCount(Product.JRebel) + "\n" +
			"==  JRebel free managed seats : " +  License.getFreeSeatsCount(LicenseType.LS_MANAGED, Product.JRebel) + "\n" +
			"==  JRebel overall floating seats : " +  License.getTotalSeatsCount(LicenseType.LS_FLOATING, Product.JRebel) + "\n" +
			"==  JRebel occupied (active) floating seats : " +  Lease.getActiveFloatingLeasesCount() + "\n" +
			"==  JRebel free floating seats : " +  License.getFreeSeatsCount(LicenseType.LS_FLOATING, Product.JRebel) + "\n" +
			"==  JRebel active offline leases : " +  Lease.getActiveOfflineLeasesCount(Product.JRebel) + "\n" +
			"==  LS database size : " +  getDatabaseSizeString() + "\n" +
			"==  LS has been running : " +  getUptime() + "\n" +
			"==  Java memory - total: " + numberFormat.format(totalMemory) + " bytes - free: " + numberFormat.format(freeMemory)
			+ " bytes - max: " + numberFormat.format(maxMemory) + " bytes\n" +
			"==  Java version : " + System.getProperty("java.version") + " " + System.getProperty("java.vendor") + "\n" +
			"======================================================================= \n";

		log.info(summary);
		// The lease table loads every active lease with its client and group, so it is built only
		// when debug logging is on.
		if (log.isDebugEnabled()) {
			logSeatsInfo();
		}
		// The full table dumps read whole tables, so they run only at trace level.
		if (log.isTraceEnabled()) {
			logDBInfo();
		}

		log.info("ServerStatusLoggerJob completed in {} ms", StopWatchUtil.stopAndGetTime(stopwatch));
		return summary;
	}

	/**
	 * Lays out one row per active lease using a fixed format; %-Ns pads short values but does not
	 * cut long ones, so an over-wide value shifts the rest of that row.
	 */
	private static void logSeatsInfo() {
		List<Lease> allActiveLeases = Lease.findAllActive();
		// Returns after one line when no lease is active, so no empty table with only headers is
		// logged.
		if (allActiveLeases.size() == 0) {
			log.info("There are currently 0 active leases.. nothing to show");
			return;
		}
		StringBuilder sb = new StringBuilder();

		sb.append("Leases currently active: \n");
		String formatString = "| %-10s| %-18s| %-22s| %-25s| %-10s| %-21s|\n";
		sb.append("-----------------------------------------------------------------------------------------------------------------------\n");
		sb.append(String.format(formatString, "lease.id", "ip", "username", "token.name", "offline", "expiresAt"));
		sb.append("-----------------------------------------------------------------------------------------------------------------------\n");

		for (Lease lease : allActiveLeases) {
			// Only offline leases get an expiry time; for other leases the column stays blank.
			String expiresAtStr = "";
			if (lease.getOffline()) {
				expiresAtStr = CalendarUtil.toStringWithTime(lease.getValidUntil());
			}

			// Each row reads the lease's client for ip and username, and its token's group for the
			// name.
			sb.append(String.format(formatString, lease.getId(), lease.getRebel().getIp(),
				lease.getRebel().getUsername(), lease.getToken().getGroup().getName(), lease.getOffline(),
				expiresAtStr));
		}

		sb.append("-----------------------------------------------------------------------------------------------------------------------\n");

		log.info("\n" + sb.toString());
	}


	/**
	 * Each column name must match a column the SQL query returns, and each width array must have
	 * the same length and order as its name array; log_table checks the lengths.
	 */
	private static void logDBInfo() {
		log_table("LICENSE_SERVER_USER", new String[]{"id", "email", "createdAt", "role_id", "last_Notified_At"},
			new int[]{4, 18, 32, 10, 32});
		log_table("REBEL_USER",
			new String[]{"id", "email", "is_Active", "created_At", "deleted_At"},
			new int[]{4, 33, 9, 25, 32});
		log_table("REBEL_CLIENT",
			new String[]{"id", "username", "rebel_User_id", "ip", "version", "INSTALLATION_GUID", "state", "LAST_ACTIVE_AT"},
			new int[]{3, 10, 15, 15, 15, 45, 8, 25});
		log_table("SEAT_RESERVATION",
			new String[]{"id", "rebel_User_id", "rebel_Client_id", "access_token_id", "is_active", "reserved_at", "updated_at"},
			new int[]{4, 15, 15, 15, 10, 32, 32});
		log_table("ACCESS_GROUP", new String[]{"id", "name", "auth_Token", "is_active", "is_deleted", "license_Type"},
			new int[]{3, 20, 50, 10, 10, 12});
		log_table("ACCESS_TOKEN", new String[]{"id", "group_id", "product", "is_active", "max_users", "created_at"},
			new int[]{3, 9, 8, 10, 10, 25});
		log_table("ACCESS_TOKEN_REBEL_CLIENT", new String[]{"id", "ACCESS_TOKEN_ID", "REBEL_CLIENT_ID"},
			new int[]{3, 16, 16});
	}

	/**
	 * HTTP action that runs the same report as the scheduled job and sends the summary text as the
	 * response body.
	 */
	public static Result exec() {
		return PrettyController.ok(getInstance().call());
	}

	/**
	 * Logs every row of a table as a fixed-width text grid, with a separator line above the
	 * header, below it and after the last row.
	 */
	private static void log_table(String tableName, String[] columnNames, int[] columnWidths) {
		// On a length mismatch it logs a warning and the table is skipped instead of being
		// formatted with the wrong number of cells.
		if (columnNames.length != columnWidths.length) {
			log.warn("Header count is not equal to table column count");
			return;
		}

		StringBuilder sb = new StringBuilder();
		sb.append(tableName).append("\n");

		String formatString = getFormatString(columnWidths);
		String longline = getLongLine(columnWidths);
		sb.append(longline);
		sb.append(String.format(formatString, (Object[])columnNames));
		sb.append(longline);

		// The table name is joined straight into the SQL; the only caller passes fixed literal
		// names.
		List<SqlRow> list = Ebean.createSqlQuery("Select * from " + tableName).findList();

		for (SqlRow sqlRow : list) {
			String[] values = new String[columnNames.length];
			for (int i = 0; i < values.length; i++) {
				// Each cell is read by column name, so a value is taken from the row only for the
				// columns listed in columnNames.
				values[i] = sqlRow.getString(columnNames[i]);
			}
			sb.append(String.format(formatString, (Object[])values));
		}
		sb.append(longline);
		log.info("\n" + sb.toString());
	}

	/**
	 * Builds one cell pattern per width; for widths {3, 16} the result is "| %-3s| %-16s|\n".
	 */
	private static String getFormatString(int[] widths) {
		StringBuilder sb = new StringBuilder();
		for (int i : widths) {
			sb.append("| %-").append(i).append("s");
		}
		sb.append("|\n");
		return sb.toString();
	}

	private static String getLongLine(int[] widths) {
		int columnWidthSum = 0;
		for (int i : widths) {
			columnWidthSum = columnWidthSum + i;
		}
		// Each cell takes its width plus two characters for "| ", and the row ends with one "|";
		// for widths {3, 16, 16} that gives 35 + 1 + 6 = 42.
		columnWidthSum = columnWidthSum + 1 + widths.length * 2;
		String tmp =
			"-----------------------------------------------------------------------------------------------------------------------" +
				"-----------------------------------------------------------------------------------------------------------------------";
		// The computed width must not exceed the combined length of the two dash literals, or
		// substring throws; the widest table here, REBEL_CLIENT, needs 136 + 1 + 16 = 153.
		return tmp.substring(0, columnWidthSum) + "\n";
	}

	private static String getDatabaseSizeString() {
		Long size = getDatabaseSize();
		// Prints "?" when there is no database file at the configured path, instead of a size.
		if (size == null) {
			return "?";
		} else {
			return numberFormat.format(size) + " bytes";
		}

	}

	private static Long getDatabaseSize() {
		File databaseFile = new File(Configuration.getDatabaseFilePath());
		if (databaseFile.exists()) {
			// This is the size of the file on disk in bytes, as reported by File.length().
			return databaseFile.length();
		} else {
			return null;
		}
	}

	private static String getUptime() {
		// Uptime is in milliseconds since the JVM started; with no zero suppression, 9,000,000 ms
		// prints as "0 days 2 hours 30 minutes 0 seconds".
		long uptime = ManagementFactory.getRuntimeMXBean().getUptime();
		return DurationFormatUtils.formatDurationWords(uptime, false, false);
	}

}
