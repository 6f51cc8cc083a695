/*
 * Handles the configuration pages, all under MANAGE_CONFIGURATION. Each section has an index that
 * renders the current values and actions that validate the posted form, store it through Setting
 * and redirect back with a flash message. Some saves also update running services: the mail
 * service is reset after mail settings change, and miscellaneous settings are copied into
 * Configuration. The mail test, primary connection test, import and backup act at once and report
 * through flash messages. The LDAP and failover index pages answer 404 when Configuration hides
 * those sections.
 */
package controllers;

import com.talnolio.ls.Configuration;
import com.talnolio.ls.Constants;
import com.talnolio.ls.enums.PrimaryConnectionTestResult;
import com.talnolio.ls.jobs.DatabaseBackupJob;
import com.talnolio.ls.jobs.FailoverImportPrimaryDataJob;
import com.talnolio.ls.security.Restrict;
import com.talnolio.ls.service.FailoverHttpClient;
import com.talnolio.ls.util.IpUtil;
import com.talnolio.ls.util.MiscUtil;
import com.talnolio.ls.util.ValidatorUtil;
import com.talnolio.ls.util.email.MailServiceFactory;
import com.talnolio.ls.util.email.SMTPMailServiceImpl;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import models.LdapDomain;
import models.Permission;
import models.Setting;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.data.DynamicForm;
import play.data.Form;
import play.mvc.Result;

import views.html.settings.backup;
import views.html.settings.failover;
import views.html.settings.ipRestrictions;
import views.html.settings.ldap;
import views.html.settings.misc;
import views.html.settings.smtp;

/**
 * The configuration sections: mail service, LDAP domains, failover, IP restrictions,
 * miscellaneous settings and database backup.
 */
@Restrict(Permission.MANAGE_CONFIGURATION)
public class SettingsController extends BaseController {

  private static final Logger log = LoggerFactory.getLogger(SettingsController.class);

  /**
   * The value performConnectionTest answers on success; any other value is shown as the error
   * text.
   */
  private static final String SUCCESS = "SUCCESS";

  // ---- mail service

  public static Result smtpIndex() {
    // The second argument tells the page whether the vendor mail service is in use.
    return ok(smtp.render(Form.form(Setting.SmtpSettings.class).fill(Setting.getSmtpSettings()), Setting.isUseZTMailService()));
  }

  public static Result smtpSave() {
    // This flag decides whether host and from are required: with the vendor service they are not
    // validated and the SMTP fields are not stored.
    boolean useVendorService = Boolean.parseBoolean(Form.form().bindFromRequest().get("useVendorService"));
    Form<Setting.SmtpSettings> form = bindSmtpSettings(!useVendorService);
    if (form.hasErrors()) {
      return badRequest(smtp.render(form, useVendorService));
    }
    // The service choice is stored even when the SMTP fields are ignored.
    Setting.set(Setting.Key.USE_ZT_MAIL_SERVICE, useVendorService);
    if (!useVendorService) {
      Setting.saveSmtpSettings(form.get());
    }
    MailServiceFactory.resetService();
    log.info("Mail service settings saved (vendor service: {}).", useVendorService);
    return saved(routes.SettingsController.smtpIndex());
  }

  /**
   * Sends a test mail with the settings in the form, without saving them.
   */
  public static Result smtpTest() {
    // Always validates host and from, and renders the page directly instead of redirecting, so the
    // typed values stay in the form.
    Form<Setting.SmtpSettings> form = bindSmtpSettings(true);
    if (!form.hasErrors()) {
      String result = SMTPMailServiceImpl.performConnectionTest(form.get());
      flash(SUCCESS.equals(result) ? "success" : "error", SUCCESS.equals(result) ? "Test mail sent." : result);
    }
    return ok(smtp.render(form, false));
  }

  /**
   * An empty password keeps the stored one, as the page never shows it.
   */
  private static Form<Setting.SmtpSettings> bindSmtpSettings(boolean validate) {
    Form<Setting.SmtpSettings> form = Form.form(Setting.SmtpSettings.class).bindFromRequest();
    if (validate) {
      for (String field : new String[] { "host", "from" }) {
        if (ValidatorUtil.isFieldEmpty(form, field)) {
          ValidatorUtil.error(form, field, "This field is required");
        }
      }
    }
    // form.get() is only called when there are no errors. An empty password is replaced by the
    // stored one, so a test or save from the loaded page uses the saved password.
    if (!form.hasErrors() && StringUtils.isEmpty(form.get().getPassword())) {
      form.get().setPassword(Setting.getSmtpSettings().getPassword());
    }
    return form;
  }

  // ---- LDAP domains

  public static Result ldapIndex() {
    // A hidden section answers 404 instead of redirecting.
    if (!Configuration.showLdap()) {
      return notFound();
    }
    return ok(ldap.render(Form.form(LdapDomain.class), LdapDomain.find.all()));
  }

  public static Result ldapSave() {
    Form<LdapDomain> form = Form.form(LdapDomain.class).bindFromRequest();
    if (form.hasErrors()) {
      return badRequest(ldap.render(form, LdapDomain.find.all()));
    }
    // Saves the bound LdapDomain; constraint errors re-render the page with the current list.
    form.get().save();
    return saved(routes.SettingsController.ldapIndex());
  }

  public static Result ldapDelete(Long id) {
    LdapDomain domain = LdapDomain.find.byId(id);
    // Deleting an unknown id is silent and still reports success.
    if (domain != null) {
      domain.delete();
    }
    return saved(routes.SettingsController.ldapIndex());
  }

  // ---- failover

  public static Result failoverIndex() {
    if (!Configuration.showFailover()) {
      return notFound();
    }
    return ok(failover.render());
  }

  /**
   * A primary URL makes this server the failover of that primary; a failover URL names this
   * primary's failover.
   */
  public static Result failoverSave() {
    DynamicForm form = Form.form().bindFromRequest();
    // Each field is trimmed and a blank one is stored as null, so clearing a field clears that
    // setting.
    Setting.set(Setting.Key.FAILOVER_URL, StringUtils.trimToNull(form.get("failoverUrl")));
    Setting.set(Setting.Key.PRIMARY_URL, StringUtils.trimToNull(form.get("primaryUrl")));
    Setting.set(Setting.Key.PRIMARY_SERVER_TOKEN, StringUtils.trimToNull(form.get("primaryServerToken")));
    Setting.set(Setting.Key.MY_URL, StringUtils.trimToNull(form.get("myUrl")));
    return saved(routes.SettingsController.failoverIndex());
  }

  public static Result failoverTest() {
    // Tests the stored primary URL and token, not the form values, so changes must be saved before
    // testing.
    PrimaryConnectionTestResult result = FailoverHttpClient.getInstance().testConnectionToPrimary(Setting.getPrimaryUrl(), Setting.getPrimaryServerToken());
    flash(result == PrimaryConnectionTestResult.OK ? "success" : "error", "Connection test to the primary server: " + result);
    return redirect(routes.SettingsController.failoverIndex());
  }

  public static Result failoverImport() {
    // Starts the import in the background and returns at once; the flash only says that it
    // started.
    FailoverImportPrimaryDataJob.runAsynchronously();
    flash("success", "Import from the primary server started.");
    return redirect(routes.SettingsController.failoverIndex());
  }

  // ---- IP restrictions

  public static Result ipRestrictionsIndex() {
    // Stored comma-separated, shown one subnet per line.
    return ok(ipRestrictions.render(StringUtils.join(Setting.getIpRestrictionSubnets(), "\n")));
  }

  /**
   * One subnet in CIDR notation (e.g. 10.0.0.0/8) per line; none means no restriction.
   */
  public static Result ipRestrictionsSave() {
    String text = StringUtils.defaultString(Form.form().bindFromRequest().get("subnets"));
    List<String> subnets = new ArrayList<String>();
    // Split treats \r and \n each as a separator and drops empty tokens, so Windows and Unix line
    // ends both work.
    for (String line : StringUtils.split(text, "\r\n")) {
      String subnet = line.trim();
      if (subnet.isEmpty()) {
        continue;
      }
      try {
        // Called only to validate the subnet, and its result is ignored: text that cannot be read
        // as CIDR raises IllegalArgumentException. The first bad line stops the save, and the
        // whole text is shown again.
        IpUtil.isIpInRange("127.0.0.1", subnet);
      } catch (IllegalArgumentException e) {
        flash("error", "Not a subnet in CIDR notation: " + subnet);
        return badRequest(ipRestrictions.render(text));
      }
      subnets.add(subnet);
    }
    // No subnets stores an empty string, which means no restriction.
    Setting.set(Setting.Key.IP_RESTRICTION_SUBNETS, StringUtils.join(subnets, ","));
    return saved(routes.SettingsController.ipRestrictionsIndex());
  }

  // ---- miscellaneous settings

  public static Result miscIndex() {
    return ok(misc.render(Form.form(Setting.MiscSettings.class).fill(Setting.getMiscSettings())));
  }

  public static Result miscSave() {
    Form<Setting.MiscSettings> form = Form.form(Setting.MiscSettings.class).bindFromRequest();
    // Checked as raw text: a non-empty value must be digits only, e.g. "1500" passes while "1.5"
    // or "-1" fail. An empty value falls back to the default below.
    String averageRedeployTime = form.field("averageRedeployTime").value();
    if (StringUtils.isNotEmpty(averageRedeployTime) && !NumberUtils.isDigits(averageRedeployTime)) {
      ValidatorUtil.error(form, "averageRedeployTime", "Must be a whole number of milliseconds");
    }
    if (form.hasErrors()) {
      return badRequest(misc.render(form));
    }
    Setting.MiscSettings settings = form.get();
    Setting.saveMiscSettings(settings);
    // The settings are stored first and then copied into Configuration's running values;
    // toPrimitive turns the boxed checkbox values into booleans.
    Configuration.updateOfflineTokensDisallowed(MiscUtil.toPrimitive(settings.getForbidOfflineTokens()));
    Configuration.updateUsageReportingAllowed(MiscUtil.toPrimitive(settings.getAllowUsageReporting()));
    Configuration.updateSendEmailWhenSeatsRunningOut(MiscUtil.toPrimitive(settings.getSendEmailWhenSeatsRunningOut()));
    Configuration.updateOverrideAverageRedeployTime(MiscUtil.toPrimitive(settings.getOverrideAverageRedeployTime()));
    // toLong answers DEFAULT_AVERAGE_REDEPLOY_TIME for null, empty or unparsable text, including
    // digits too large for a long.
    Configuration.updateAverageRedeployTime(NumberUtils.toLong(settings.getAverageRedeployTime(), Constants.DEFAULT_AVERAGE_REDEPLOY_TIME));
    return saved(routes.SettingsController.miscIndex());
  }

  // ---- database backup

  public static Result backupIndex() {
    // lastBackup is null when no backup exists.
    return ok(backup.render(lastBackup()));
  }

  /**
   * Runs the backup job now: a DatabaseBackupService backup, keeping the two newest.
   */
  public static Result backupRun() {
    // The job runs in the request thread, so the response waits until the backup finishes.
    boolean success = DatabaseBackupJob.getInstance().call();
    flash(success ? "success" : "error", success ? "Database backed up." : "Database backup failed.");
    return redirect(routes.SettingsController.backupIndex());
  }

  /**
   * The newest db-*.zip file in the backup directory, or null.
   */
  private static File lastBackup() {
    // listFiles answers null when the directory is missing or unreadable; that case is treated as
    // no backups.
    File[] files = Configuration.getBackupDir().listFiles(new FileFilter() {
      public boolean accept(File file) {
        return file.getName().startsWith("db-") && file.getName().endsWith(".zip");
      }
    });
    File last = null;
    for (File file : files == null ? new File[0] : files) {
      // Newest by modification time; on equal times the file listed first is kept.
      if (last == null || file.lastModified() > last.lastModified()) {
        last = file;
      }
    }
    return last;
  }

  /**
   * Common ending of the save actions: a success flash and a redirect to the section's index page.
   */
  private static Result saved(play.mvc.Call section) {
    flash("success", "Settings saved.");
    return redirect(section);
  }
}
