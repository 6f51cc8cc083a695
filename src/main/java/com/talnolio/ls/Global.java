/*
 * Acts as the Play application's global hooks. At startup it logs the runtime; in production it
 * also guards against a second process, runs data migration and model repairs, loads default data,
 * and then registers every periodic job on one shared single-thread scheduler. Each request passes
 * an IP-subnet check for non-API paths and then an activation gate. Unmatched routes and errors
 * get custom pages, except that errors on agent and jrebel paths keep Play's default result. The
 * same scheduler also runs scheduleOnce tasks and reporting messages, and onStop shuts it down.
 */
package com.talnolio.ls;

import com.talnolio.ls.commons.ActivationStore;
import com.talnolio.ls.commons.DefaultData;
import com.talnolio.ls.commons.Version;
import com.talnolio.ls.dto.reporting.ReportMessage;
import com.talnolio.ls.jobs.DataMigratorJob;
import com.talnolio.ls.jobs.DataPurgerJob;
import com.talnolio.ls.jobs.DatabaseBackupJob;
import com.talnolio.ls.jobs.DatabaseCleanupJob;
import com.talnolio.ls.jobs.EventMessengerJob;
import com.talnolio.ls.jobs.ExpiringLicenseMailerJob;
import com.talnolio.ls.jobs.FailoverCheckPrimaryStatusJob;
import com.talnolio.ls.jobs.FailoverImportPrimaryDataJob;
import com.talnolio.ls.jobs.FailoverStatusMonitorJob;
import com.talnolio.ls.jobs.IdentifyAndStatsEventMessengerJob;
import com.talnolio.ls.jobs.IdentifyEventMessengerJob;
import com.talnolio.ls.jobs.LatestVersionCheckerJob;
import com.talnolio.ls.jobs.LeaseExpiratorJob;
import com.talnolio.ls.jobs.LicenseInvalidatorJob;
import com.talnolio.ls.jobs.MigrateTo211Job;
import com.talnolio.ls.jobs.MigrateTo3Job;
import com.talnolio.ls.jobs.RedeploysSamplerJob;
import com.talnolio.ls.jobs.SampleAggregatorJob;
import com.talnolio.ls.jobs.SeatReservationDeactivatorJob;
import com.talnolio.ls.jobs.SeatsSamplerJob;
import com.talnolio.ls.jobs.ServerStatusLoggerJob;
import com.talnolio.ls.service.FailoverManager;
import com.talnolio.ls.util.CalendarUtil;
import com.talnolio.ls.util.DateUtil;
import com.talnolio.ls.util.IpUtil;
import com.talnolio.ls.util.MockMessenger;
import com.talnolio.ls.util.NetworkUtil;
import com.talnolio.ls.util.SeatReservationUtil;
import com.talnolio.ls.util.VerboseRunnable;

import controllers.Activation;
import controllers.RebelUsers;
import controllers.routes;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import models.AccessGroup;
import models.AccessToken;
import models.Product;
import models.Setting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.Application;
import play.GlobalSettings;
import play.Play;
import play.libs.F;
import play.mvc.Action;
import play.mvc.Http;
import play.mvc.Result;
import play.mvc.Results;

import views.html.actionNotFound;
import views.html.error;
import views.html.tokens.tokenNotFound;

public class Global extends GlobalSettings implements Constants {

  private static final Logger log = LoggerFactory.getLogger(Global.class);

  /**
   * Holds the loopback socket bound by assertSingleInstance in a static field, so the port stays
   * bound while the process runs and a second process fails to bind it. It stays null when the
   * check is skipped or outside production.
   */
  private static ServerSocket securitySocket;

  /**
   * One thread runs every job registered here, so jobs never overlap: a long run delays the next
   * due job, and fixed-rate tasks that fall behind start late rather than concurrently.
   */
  private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

  public Global() {
    log.debug("Created instance of Global");
  }


  @Override
  public void beforeStart(Application application) {
    // Startup diagnostics are skipped in test mode; the data directory and database URL come
    // straight from the application configuration.
    if (!Play.application().isTest()) {
      log.info("Data directory = " + application.configuration().getString("rebel.ls.dataDir"));
      log.info("Database full url = " + application.configuration().getString("db.default.url"));
      log.info("NB! If this is the first execution of a new License Server version, please give Liquibase some time to upgrade the schema!");
    }
  }

  @Override
  public void onStart(Application application) {
    log.info("Starting License Server {} application in {} mode (LS GUID {}).", Version.getVersion(), getApplicationModeString(), Setting.getLsGuid());
    if (Play.application().isProd()) {
      log.info("os.name = {}", System.getProperty("os.name"));
      log.info("java.version = {}", System.getProperty("java.version"));
      log.info("java.vendor = {}", System.getProperty("java.vendor"));
      log.info("java.specification.version = {}", System.getProperty("java.specification.version"));

      // In production the single-instance check runs first, so a second process exits with status
      // 1 before the migrator or the model repairs touch the database.
      assertSingleInstance();

      // The migrator runs synchronously on the startup thread, not on the scheduler, so it has
      // finished before fixModels runs and before any periodic job is scheduled.
      new DataMigratorJob().run();
      fixModels();
    }
    // Default data loads in development, in production, or whenever the ls.headless system
    // property is "true" (case-insensitive); plain test mode skips it.
    if(Play.application().isDev() || Boolean.valueOf(System.getProperty("ls.headless")) || Play.application().isProd()) {
      DefaultData.loadProduction();
    }
    // Repeated tasks such as checking licenses for expiry run continuously
    if (!Play.application().isTest()) {
      // Tests start no background jobs, which keeps the static scheduler idle for them.
      scheduleJobs();
    }
  }

  /**
   * Production-only repairs run in a fixed order after migration: AccessToken model correction,
   * then removal of duplicate seat reservations, then amending blocked users. The counts returned
   * by the last two are only logged.
   */
  private void fixModels() {
    log.debug("Correcting models");
    AccessToken.fixModel();
    log.debug("Correcting models finished");

    log.debug("Removing duplicate seatreservation entries");
    int nrRemoved = SeatReservationUtil.removeDuplicateSeatReservations();
    log.debug("Removing duplicate entries finished, nr removed: "+nrRemoved);

    log.debug("Amended blocked users");
    int nrAmended = RebelUsers.amendBlockedUsers();
    log.debug("Amending finished, nr amended: "+nrAmended);
  }

  @Override
  public void onStop(Application app) {
    if (!Play.application().isTest()) {
      log.warn("License Server application is shutting down ..");
    }
    // In test mode only the activation state is reset, so the next test application starts
    // unactivated. The scheduler is left alone because scheduleJobs is not called in test mode.
    if (Play.application().isTest()) {
      ActivationStore.reset();
    } else {
      // shutdownNow interrupts the running job and discards all queued ones, and the hook then
      // waits up to 60 seconds for the thread to finish. If the wait is interrupted, the interrupt
      // flag is restored rather than swallowed.
      scheduler.shutdownNow();
      try {
        scheduler.awaitTermination(60, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      log.warn("Play! shutdown actions are complete. HOLD ON FOR A COUPLE OF SECONDS WHILE THE DATABASE IS BEING COMPACTED!");
    }
  }

  /**
   * Runs before every routed action and may replace it: first the IP restriction, then the
   * activation gate, otherwise the default action. The order means a client outside the allowed
   * subnets gets 403 even while the server is not yet activated.
   */
  @Override
  public Action onRequest(Http.Request request, Method action) {
    log.debug("onRequest [" + request + "] from IP {}", request.remoteAddress());

    String remoteAddress = IpUtil.clientIpFromXff(request.remoteAddress());
    List<String> subnetMasks = Setting.getIpRestrictionSubnets();

    // User interface (urls not starting with /api)
    if (!NetworkUtil.isLocalhost(remoteAddress) && !subnetMasks.isEmpty() && !request.uri().startsWith("/api/") && !request.uri().startsWith("/jrebel/")) {
      if (!IpUtil.isIpInRanges(remoteAddress, subnetMasks)) {
        // The returned action answers 403 and never invokes the requested controller.
        return new play.mvc.Action.Simple() {
          @Override
          public F.Promise<Result> call(Http.Context ctx) throws Throwable {
            Http.Request request = ctx.request();
            log.info("Forbidden GUI request from remote address " + request.remoteAddress() + " to path " + request.path());
            return F.Promise.pure((Result)Results.forbidden("Unaccepted IP address"));
          }
        };
      }
    }

    // Paths containing "shutdown" and every action of the Activation controller bypass the gate,
    // so the server can still be activated, and stopped through the /shutdown request that
    // Shutdown sends. All other requests redirect to the activation page until
    // ActivationStore.isValid holds, unless activation is disabled for tests.
    if (!request.path().contains("shutdown") && !action.getDeclaringClass().equals(Activation.class)) {
      if (!ActivationStore.isValid() && !ActivationStore.isDisabledForTest()) {
        return new play.mvc.Action.Simple() {
          @Override
          public F.Promise<Result> call(Http.Context ctx) throws Throwable {
            return F.Promise.pure((Result)Results.redirect(routes.Activation.index()));
          }
        };
      }
    }

    return super.onRequest(request, action);
  }

  @Override
  public F.Promise<Result> onHandlerNotFound(Http.RequestHeader request) {
    // check if token exists
    String path = request.path();
    // An unmatched path for which AccessGroup.findByToken finds a group, after the application
    // context is stripped, gets the tokenNotFound page with status 200. Any other path gets
    // actionNotFound with 404.
    AccessGroup group = AccessGroup.findByToken(removeContext(path));
    if (group != null) {
      return F.Promise.pure((Result)Results.ok(tokenNotFound.render(request)));
    }
    return F.Promise.pure((Result)Results.notFound(actionNotFound.render(request)));
  }

  @Override
  public F.Promise<Result> onError(Http.RequestHeader request, Throwable t) {
    // if error occurs in some REST api call, present it differently
    String path = removeContext(request.path());
    // After removeContext, paths have no leading slash (for example "/agent/x" becomes "agent/x"),
    // so these prefixes catch agent and jrebel API calls. Those calls get Play's default error
    // result instead of the HTML error page.
    if (path != null && (path.startsWith("agent") || path.startsWith("jrebel"))) {
      return super.onError(request, t);
    }

    return F.Promise.pure((Result) Results.internalServerError(error.render(request, t)));
  }


  public static Logger getPerformanceLogger() {
    return LoggerFactory.getLogger("rebel.ls2.performance");
  }

  private void assertSingleInstance() {
    // Setting the rebel.ls.ignoreDuplicate system property to "true" skips the check entirely.
    boolean ignoreDuplicate = Boolean.valueOf(System.getProperty("rebel.ls.ignoreDuplicate"));
    if (ignoreDuplicate) {
      log.debug("Skipping duplicate instance check");
      // nothing to do
      return;
    }
    try {
      securitySocket = new ServerSocket(15359, 0, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
    } catch (BindException e) {
      log.error("Another instance of the application is already running.");
      System.exit(1);
    } catch (IOException e) {
      log.error("Startup failed: {}", e.getMessage());
      System.exit(1);
    }
  }

  /**
   * Schedule all the background jobs that are run with some specific frequency.
   */
  private void scheduleJobs() {

    // check licenses for expiration date as well as the activation for the License Server
    scheduler.scheduleWithFixedDelay(
      new VerboseRunnable(LicenseInvalidatorJob.getInstance()),
      0, 30, TimeUnit.MINUTES
    );

    // check the server usages that have become stale and should be marked done
    scheduler.scheduleWithFixedDelay(
      new VerboseRunnable(LeaseExpiratorJob.getInstance()),
      0, 1, TimeUnit.MINUTES
    );

    // The three chart jobs run hourly at fixed offsets past chartJobTime: seats sampler at +3 min,
    // redeploys sampler at +5 min, aggregator at +10 min. This keeps them in that order within
    // each hour.
    if (!Configuration.isDisableChartsJobs()) {
      Calendar chartJobTime = CalendarUtil.truncateToHours(CalendarUtil.getNowPlusTimeInterval(Calendar.HOUR_OF_DAY, 1));
      // Delay in milliseconds from now to chartJobTime. Example: if chartJobTime is 11:00 and now
      // is 10:42, chartJobDelay is 18 min, so the fixed-rate runs start at 11:03, 11:05 and 11:10
      // and repeat every hour.
      long chartJobDelay = chartJobTime.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
      long minutes3 = TimeUnit.MINUTES.toMillis(3);
      long minutes5 = TimeUnit.MINUTES.toMillis(5);
      long minutes10 = TimeUnit.MINUTES.toMillis(10);

      long initDelaySeats = chartJobDelay + minutes3;
      long initDelayRedeploys = chartJobDelay + minutes5;
      long initDelayAggregator = chartJobDelay + minutes10;
      long oneHour = TimeUnit.HOURS.toMillis(1);

      // just logging the next exe time of SeatsSamplerJob
      Calendar ssjExecTime = Calendar.getInstance();
      // These three calendars only feed the log lines below and do not affect scheduling.
      ssjExecTime.add(Calendar.MILLISECOND, (int) initDelaySeats);
      log.info("ChartsJobs ( next fixed rate SeatsSamplerJob execution start = {}, delay millis = {})", CalendarUtil.toStringWithTime(ssjExecTime), initDelaySeats);

      // just logging the next exe time of RedeploysSamplerJob
      Calendar rsjExecTime = Calendar.getInstance();
      rsjExecTime.add(Calendar.MILLISECOND, (int) initDelayRedeploys);
      log.info("ChartsJobs ( next fixed rate RedeploysSamplerJob execution start = {}, delay millis = {})", CalendarUtil.toStringWithTime(rsjExecTime), initDelayRedeploys);

      // just logging the next exe time of SampleAggregatorJob
      Calendar sajExecTime = Calendar.getInstance();
      sajExecTime.add(Calendar.MILLISECOND, (int) initDelayAggregator);
      log.info("ChartsJobs ( next fixed rate SampleAggregatorJob execution start = {}, delay millis = {})", CalendarUtil.toStringWithTime(sajExecTime), initDelayAggregator);

      // gathers the number of active seats in the system
      VerboseRunnable runnableSeats = new VerboseRunnable(SeatsSamplerJob.getInstance());
      // scheduleAtFixedRate keeps the hourly cadence anchored to the first start time. A late run
      // on the single thread may push later runs back, but never makes them run in parallel.
      scheduler.scheduleAtFixedRate(runnableSeats, initDelaySeats, oneHour, TimeUnit.MILLISECONDS);

      // gathers the number of Product usages during the past hour
      VerboseRunnable runnableRedeploys = new VerboseRunnable(RedeploysSamplerJob.getInstance());
      scheduler.scheduleAtFixedRate(runnableRedeploys, initDelayRedeploys, oneHour, TimeUnit.MILLISECONDS);

      // summarizes the past hour and the finished days.
      VerboseRunnable runnableAggregator = new VerboseRunnable(SampleAggregatorJob.getInstance());
      scheduler.scheduleAtFixedRate(runnableAggregator, initDelayAggregator, oneHour, TimeUnit.MILLISECONDS);

      // for the sake of consistency we have to schedule the first seats sampler with truncated delays
      if (chartJobDelay > minutes3) {
        Calendar execTime = Calendar.getInstance();
        execTime.add(Calendar.MILLISECOND, (int) minutes3);
        log.info("ChartsJobs ( next SeatsSamplerJob execution start = {}, delay millis = {})", CalendarUtil.toStringWithTime(execTime), minutes3);
        scheduler.schedule(runnableSeats, minutes3, TimeUnit.MILLISECONDS);
      }

      if (chartJobDelay > minutes5) {
        Calendar execTime = Calendar.getInstance();
        execTime.add(Calendar.MILLISECOND, (int) minutes5);
        log.info("ChartsJobs ( next RedeploysSamplerJob execution start = {}, delay millis = {})", CalendarUtil.toStringWithTime(execTime), minutes5);
        scheduler.schedule(runnableRedeploys, minutes5, TimeUnit.MILLISECONDS);
      }

      if (chartJobDelay > minutes10) {
        Calendar execTime = Calendar.getInstance();
        execTime.add(Calendar.MILLISECOND, (int) minutes10);
        log.info("ChartsJobs ( next SampleAggregatorJob execution start = {}, delay millis = {})", CalendarUtil.toStringWithTime(execTime), minutes10);
        scheduler.schedule(runnableAggregator, minutes10, TimeUnit.MILLISECONDS);
      }

    } else {
      log.warn("WARNING!! You are running with the background jobs preparing data for statistics charts DISABLED! Charts will not be able to show you the new usage data!");
    }

    // purge deleted data
    scheduler.scheduleWithFixedDelay(
      new VerboseRunnable(DataPurgerJob.getInstance()),
      5, 15, TimeUnit.MINUTES
    );

    // database cleanup
    scheduler.scheduleAtFixedRate(
      new VerboseRunnable(DatabaseCleanupJob.getInstance()),
      1, 72 * 60, TimeUnit.MINUTES
    );

    // perform latest version checks
    scheduler.scheduleAtFixedRate(
      new VerboseRunnable(new LatestVersionCheckerJob()),
      0, 1440, TimeUnit.MINUTES
    );

    // check the status of the failover server
    if (FailoverManager.isFailoverEnabled()) {
      // monitor the status of the primary
      scheduler.scheduleWithFixedDelay(
        new VerboseRunnable(FailoverCheckPrimaryStatusJob.getInstance()),
        30, 60, TimeUnit.SECONDS
      );
      // import data from the primary server
      scheduler.scheduleAtFixedRate(
        new VerboseRunnable(FailoverImportPrimaryDataJob.getInstance()),
        5, 60, TimeUnit.MINUTES
      );

      // record the changes in the availability of primary server
      scheduler.scheduleWithFixedDelay(
        new VerboseRunnable(FailoverStatusMonitorJob.getInstance()),
        90, 15, TimeUnit.SECONDS
      );
    }

    // logs the server status
    // log every hour in prod, every 5 minutes in development
    int executionIntervalInSeconds;
    // Server status is logged every 5 minutes in development and every hour otherwise, with the
    // first log 85 seconds after startup.
    if (Play.application().isDev()) {
      executionIntervalInSeconds = 5*60;
    } else {
      executionIntervalInSeconds = 60*60;
    }
    scheduler.scheduleAtFixedRate(
      new VerboseRunnable(ServerStatusLoggerJob.getInstance()),
      85, executionIntervalInSeconds, TimeUnit.SECONDS
    );

    // check license expiry dates
    for (Product prod : Product.values()) {
      // Schedules one mailer job per Product value, each starting after 1 minute and repeating
      // every 4 hours; adding a Product value adds a job.
      scheduler.scheduleAtFixedRate(
        new VerboseRunnable(new ExpiringLicenseMailerJob(prod)),
        1, 4 * 60, TimeUnit.MINUTES
      );
    }

    // LS stats
    scheduler.scheduleAtFixedRate(
      new VerboseRunnable(IdentifyAndStatsEventMessengerJob.getInstance()),
      30, 24 * 60, TimeUnit.MINUTES
    );

    // periodically clean up the old and abandoned seats
    if (SeatReservationDeactivatorJob.isEnabledByKey()) {
      // The old-seat deactivator is scheduled daily, first run immediately, only when
      // SeatReservationDeactivatorJob.isEnabledByKey returns true.
      log.info("Found valid seats-cleanup.key in the License Server root, enabling the automatic old-seat-deactivator job!");
      scheduler.scheduleAtFixedRate(
        new VerboseRunnable(SeatReservationDeactivatorJob.getInstance()),
        0, 24 * 60, TimeUnit.MINUTES
      );
    }

    // note that migration jobs are long-running and will wait for each other as they are supposed to run one after another
    scheduler.scheduleAtFixedRate(
      new VerboseRunnable(MigrateTo211Job.getInstance()),
      10, 60, TimeUnit.SECONDS
    );

    // The version 3 migration starts 10 seconds after the 2.1.1 one and repeats each minute, but
    // is scheduled only while the configuration reports it incomplete. Both share the single
    // thread, so they never run at the same time.
    if (!Configuration.isVersion3MigrationsComplete()) {
      scheduler.scheduleAtFixedRate(
        new VerboseRunnable(MigrateTo3Job.getInstance()),
        20, 60, TimeUnit.SECONDS
      );
    }

    // The first backup waits DateUtil.minutesUntilNextSunday3Am() minutes, then repeats every
    // 10080 minutes (7 × 24 × 60). It is scheduled only if backups are enabled when the jobs are
    // registered.
    if (Configuration.isBackupEnabled()) {
      // Create first backup on the next Sunday at 3 AM and then every week
      scheduler.scheduleAtFixedRate(
        new VerboseRunnable(DatabaseBackupJob.getInstance()),
        DateUtil.minutesUntilNextSunday3Am(),
        7 * 24 * 60,
        TimeUnit.MINUTES
      );
    }

  }

  /**
   * Returns at once unless usage reporting is allowed. In production the identify job is queued on
   * the scheduler to run 100 ms later, so the caller does not run the send itself. In other modes
   * the message goes to MockMessenger on the calling thread.
   */
  public static void sendIdentifyMessage() {
    if (!Configuration.isUsageReportingAllowed()) {
      return;
    }
    if (Play.application().isProd()) {
      scheduler.schedule(
        new VerboseRunnable(IdentifyEventMessengerJob.getInstance()),
        100,
        TimeUnit.MILLISECONDS
      );
    } else {
      MockMessenger.getInstance().sendIdentifyMessage();
    }
  }

  /**
   * Same gating and hand-off as sendIdentifyMessage, with a new EventMessengerJob for each
   * message. Because the job shares the single scheduler thread, a slow periodic job delays the
   * send.
   */
  public static void sendTrackingMessage(ReportMessage message) {
    if (!Configuration.isUsageReportingAllowed()) {
      return;
    }
    if (Play.application().isProd()) {
      scheduler.schedule(
        new VerboseRunnable(new EventMessengerJob(message)),
        100,
        TimeUnit.MILLISECONDS
      );
    } else {
      MockMessenger.getInstance().sendEventMessage(message);
    }
  }

  private static String getApplicationModeString() {
    if (Play.application().isProd()) {
      return "production";
    } else if (Play.application().isTest()) {
      return "test";
    } else {
      return "development";
    }
  }
  
  /**
   * Strips the application.context system property plus a trailing slash from the front of the
   * path. With context "/ls", "/ls/agent/x" becomes "agent/x"; with no context the prefix is "/",
   * so "/agent/x" becomes "agent/x". A path without the prefix is returned unchanged, and null
   * stays null.
   */
  static String removeContext(String input) {
    if (input == null) {
      return null;
    }
    String context = System.getProperty("application.context", "") + "/";
    if (input.startsWith(context)) {
      return (String) input.subSequence(context.length(), input.length());
    }
    return input;
  }

  /**
   * Schedule passed Runnable to run once after some delay
   */
  public static void scheduleOnce(Runnable runnable, long afterDelay, TimeUnit timeUnit) {
    // Runs on the same single thread as every periodic job, so the task waits behind whatever job
    // is running. Once onStop has shut the scheduler down, the executor rejects the call.
    scheduler.schedule(runnable, afterDelay, timeUnit);
  }

  /**
   * True when the system property rebel.ls.metrics.use_test_storage is "true" (read through
   * Boolean.getBoolean). Otherwise true when the REBEL_LS_METRICS_USE_TEST_STORAGE environment
   * variable is "true" ignoring case; an unset variable yields false.
   */
  public static boolean useTestStorage() {

    if (Boolean.getBoolean("rebel.ls.metrics.use_test_storage")){
      return true;      
    } else {
      String envTestProperty = System.getenv("REBEL_LS_METRICS_USE_TEST_STORAGE");
      if (Boolean.valueOf(envTestProperty)) {
        return true;
      } else {
        return false;
      }
    }
  }
}
