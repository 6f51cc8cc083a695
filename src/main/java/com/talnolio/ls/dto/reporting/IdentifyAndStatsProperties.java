/*
 * Builds a one-shot snapshot of licensing, usage and environment statistics for reporting: the
 * constructor runs every query at once and stores the results in a key-to-value map. Counts come
 * per product from the model classes, and most of them are also divided by a total seat count to
 * give a ratio. OS and JVM details come from system properties. getValues hands out the live map,
 * which AbstractStatsEvent copies into each event's properties.
 */
package com.talnolio.ls.dto.reporting;

import com.talnolio.licensing.LicenseType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.AccessGroup;
import models.Lease;
import models.License;
import models.LicenseServerUser;
import models.Product;
import models.RedeploysSample;
import models.SeatsSample;
import models.Setting;
import models.Statistics;

public final class IdentifyAndStatsProperties {

  /**
   * Keys are the report property names; values mix numbers, strings and a list.
   */
  private final Map<String, Object> values = new HashMap<String, Object>();

  public IdentifyAndStatsProperties() {
    fillValues();
  }

  public Map<String, Object> getValues() {
    return values;
  }

  private void fillValues() {
    // Seat totals are read first because the ratio values below divide by them.
    final Integer seatsJRebel = License.getTotalSeatsCount(Product.JRebel);
    final Integer seatsXRebel = License.getTotalSeatsCount(Product.XRebel);

    addValue("Seats JRebel", seatsJRebel);
    addValue("Seats XRebel", seatsXRebel);
    addValue("Seats JRebel Floating", License.getTotalSeatsCount(LicenseType.LS_FLOATING, Product.JRebel));
    addValue("Seats JRebel Managed", License.getTotalSeatsCount(LicenseType.LS_MANAGED, Product.JRebel));
    addValue("Seats XRebel Managed", License.getTotalSeatsCount(LicenseType.LS_MANAGED, Product.XRebel));
    addValue("Groups", AccessGroup.allActive().size());
    final Integer activeOfflineLeasesJRebel = Lease.getActiveOfflineLeasesCount(Product.JRebel);
    final Integer activeOfflineLeasesXRebel = Lease.getActiveOfflineLeasesCount(Product.XRebel);

    addValue("Offline Seats JRebel", activeOfflineLeasesJRebel);
    addValue("Offline Seats XRebel", activeOfflineLeasesXRebel);
    // The numerator is a double, so this is floating-point division: 3 offline leases over 10
    // seats give 0.3, and 0 seats give Infinity or NaN instead of an exception.
    addValue("Offline Seats / Total Seats JRebel", activeOfflineLeasesJRebel.doubleValue() / seatsJRebel.intValue());
    addValue("Offline Seats / Total Seats XRebel", activeOfflineLeasesXRebel.doubleValue() / seatsXRebel.intValue());

    final Integer weeklyActiveUsersJRebel = Lease.getUniqueActiveUsersLastWeek(Product.JRebel);
    final Integer weeklyActiveUsersXRebel = Lease.getUniqueActiveUsersLastWeek(Product.XRebel);

    addValue("Weekly Active Users JRebel", weeklyActiveUsersJRebel);
    addValue("Weekly Active Users XRebel", weeklyActiveUsersXRebel);
    addValue("WAU / Seats JRebel", weeklyActiveUsersJRebel.doubleValue() / seatsJRebel.intValue());
    addValue("WAU / Seats XRebel", weeklyActiveUsersXRebel.doubleValue() / seatsXRebel.intValue());

    final Integer maxSeatsUsedLastWeekJRebel = SeatsSample.getMaxSeatsUsedLastWeek(Product.JRebel);
    final Integer maxSeatsUsedLastWeekXRebel = SeatsSample.getMaxSeatsUsedLastWeek(Product.XRebel);

    addValue("Weekly Max Users JRebel", maxSeatsUsedLastWeekJRebel);
    addValue("Weekly Max Users XRebel", maxSeatsUsedLastWeekXRebel);
    addValue("Weekly Max Users / Seats JRebel", maxSeatsUsedLastWeekJRebel.doubleValue() / seatsJRebel.intValue());
    addValue("Weekly Max Users / Seats XRebel", maxSeatsUsedLastWeekXRebel.doubleValue() / seatsXRebel.intValue());

    // This Long is turned into a double only for the per-seat ratio.
    final Long redeploysSavedLastWeek = Statistics.getRedeploysLastWeek();

    addValue("Redeploys Saved Weekly", redeploysSavedLastWeek);
    // The redeploy and time-saved ratios divide by JRebel seats only, as does the monthly
    // reloading users ratio below.
    addValue("Redeploys Saved Weekly / Seats", redeploysSavedLastWeek.doubleValue() / seatsJRebel.intValue());

    final double timeSavedLastWeek = Statistics.getTimeSavedLastWeek();

    addValue("Time Saved Total (h)", RedeploysSample.getTimeSavedTotal());
    addValue("Time Saved Weekly (h)", timeSavedLastWeek);
    addValue("Time Saved Weekly (h) / Seats", timeSavedLastWeek / seatsJRebel.intValue());

    String jvmOsName = System.getProperty("os.name");
    final String jvmOsVersion = System.getProperty("os.version");

    final String osType = AbstractStatsEvent.getOsType(jvmOsName);
    addValue("OS Type", osType);
    // Only macOS gets the version appended, so "Mac OS X" with version "10.15" becomes "Mac OS X
    // 10.15"; other systems keep the bare name.
    addValue("OS Name", "MacOS".equals(osType) ? jvmOsName + " " + jvmOsVersion : jvmOsName);
    addValue("JVM Generation", System.getProperty("java.specification.version"));
    addValue("JVM Version", System.getProperty("java.version"));
    final List<String> zeroIds = License.getZeroIds();
    // The key is left out entirely when there are no zero IDs; otherwise the list itself is the
    // value.
    if (!zeroIds.isEmpty()) {
      addValue("Zero ID", zeroIds);
    }

    final Integer redeployersLastMonth = Statistics.getNumberOfRedeployersLastMonth();
    addValue("Monthly Reloading Users JRebel", redeployersLastMonth);
    addValue("Monthly Reloading Users JRebel / Seats JRebel", redeployersLastMonth.doubleValue() / seatsJRebel.intValue());

    final Integer maxSeatsUsedLastMonthJRebel = SeatsSample.getMaxSeatsUsedLastMonth(Product.JRebel);
    final Integer maxSeatsUsedLastMonthXRebel = SeatsSample.getMaxSeatsUsedLastMonth(Product.XRebel);

    addValue("Monthly Max Users JRebel", maxSeatsUsedLastMonthJRebel);
    addValue("Monthly Max Users / Seats JRebel", maxSeatsUsedLastMonthJRebel.doubleValue() / seatsJRebel.intValue());
    addValue("Monthly Max Users XRebel", maxSeatsUsedLastMonthXRebel);
    addValue("Monthly Max Users / Seats XRebel", maxSeatsUsedLastMonthXRebel.doubleValue() / seatsXRebel.intValue());

    String firstActivationTime = Setting.getFirstActivationTimeAsMixpanelTimestamp();
    // Activation Time is omitted, not stored as null, when no activation time is set.
    if (firstActivationTime != null) {
      addValue("Activation Time", firstActivationTime);
    }

    addValue("UI Users", LicenseServerUser.getTotalCount());
  }

  /**
   * This is a plain put, so adding a key twice keeps the last value.
   */
  private void addValue(String key, Object value) {
    this.values.put(key, value);
  }
}
