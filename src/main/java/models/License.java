/*
 * Persists uploaded license files as database rows and answers questions about them: whether a
 * license is valid, active or expired, and how many seats each product is licensed for. The
 * UserLicense constructor copies fields out of the parsed license data and normalizes the dates,
 * while rawLicense keeps the original bytes; isValid and getZeroIds parse those bytes again when
 * they need the signature or fields that have no column. save first removes every stored
 * evaluation row for the same product, and delete then calls
 * SeatReservationUtil.deactivateSurplusReservations. The static query methods sum seats in SQL
 * over the stored validity columns. The instance checks instead use effective dates, which widen
 * the window by one day on each side for non-evaluation licenses.
 */
package models;

import com.avaje.ebean.Ebean;
import com.avaje.ebean.SqlRow;
import com.avaje.ebean.bean.EntityBean;
import com.talnolio.licensing.LicenseFileException;
import com.talnolio.licensing.LicenseType;
import com.talnolio.licensing.UserLicense;
import com.talnolio.licensing.validation.LicenseValidator;
import com.talnolio.ls.util.DateUtil;
import com.talnolio.ls.util.SeatReservationUtil;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Lob;
import javax.persistence.Transient;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.core.enhancers.PropertiesEnhancer;
import play.data.format.Formats;
import play.db.ebean.Model;
import play.db.ebean.Transactional;
import play.libs.F;

@Entity
@PropertiesEnhancer.GeneratedAccessor
@PropertiesEnhancer.RewrittenAccessor
public class License extends KeyedEntity implements EntityBean {
  private static final Logger log = LoggerFactory.getLogger(License.class);

  /**
   * Identifier read from the license data; validateForUpload refuses the upload when a row with
   * the same value already exists.
   */
  @PropertiesEnhancer.GeneratedGetAccessor
  @PropertiesEnhancer.GeneratedSetAccessor
  public String uid;

  @PropertiesEnhancer.GeneratedGetAccessor
  @PropertiesEnhancer.GeneratedSetAccessor
  public String licensee;

  @PropertiesEnhancer.GeneratedGetAccessor
  @PropertiesEnhancer.GeneratedSetAccessor
  public String licenseeEmail;

  @PropertiesEnhancer.GeneratedGetAccessor
  @PropertiesEnhancer.GeneratedSetAccessor
  public String organization;

  /**
   * Number of seats granted; the constructor falls back to 1 when the Seats entry is not a number,
   * and the static counters sum this column.
   */
  @PropertiesEnhancer.GeneratedGetAccessor
  @PropertiesEnhancer.GeneratedSetAccessor
  public int seats;

  @PropertiesEnhancer.GeneratedGetAccessor
  @PropertiesEnhancer.GeneratedSetAccessor
  public Date uploadedAt;

  /**
   * Start of validity, which the constructor stores at 00:00:01 of its day; getEffectiveValidFrom
   * derives its value from it.
   */
  @PropertiesEnhancer.GeneratedGetAccessor
  @PropertiesEnhancer.GeneratedSetAccessor
  public Date validFrom;

  @PropertiesEnhancer.GeneratedGetAccessor
  @PropertiesEnhancer.GeneratedSetAccessor
  public Date validUntil;

  /**
   * Raw type text from the license. The seat queries treat null, floating and enterprise as
   * floating and treat evaluation and managed as managed, and getTypeAsString shows null as
   * floating.
   */
  @PropertiesEnhancer.GeneratedGetAccessor
  @PropertiesEnhancer.GeneratedSetAccessor
  public String type;

  @Enumerated(EnumType.STRING)
  @PropertiesEnhancer.GeneratedGetAccessor
  @PropertiesEnhancer.GeneratedSetAccessor
  public Product product;

  @PropertiesEnhancer.GeneratedGetAccessor
  @PropertiesEnhancer.GeneratedSetAccessor
  public boolean evaluation;

  /**
   * Original license bytes, kept so the signature and fields not mapped to columns can be read
   * again through UserLicense.loadInstance.
   */
  @Lob
  @PropertiesEnhancer.GeneratedGetAccessor
  @PropertiesEnhancer.GeneratedSetAccessor
  public byte[] rawLicense;

  @PropertiesEnhancer.GeneratedGetAccessor
  @PropertiesEnhancer.GeneratedSetAccessor
  public String orderId;

  /**
   * Message set by isValid when a check fails and returned by validateForUpload; it is not
   * persisted and stays null until isValid fails.
   */
  @Transient
  private String invalidityErrorMessage;

  /**
   * Parsed data map of the upload, set by the UserLicense constructor and exposed through
   * __getLicenseData.
   */
  @Transient
  private Map __licenseData;

  @Transient
  @PropertiesEnhancer.GeneratedGetAccessor
  @PropertiesEnhancer.GeneratedSetAccessor
  public boolean managed;
  /**
   * Caches for getEffectiveValidFrom and getEffectiveValidUntil, filled on the first call and not
   * recomputed afterwards, so the validity dates must be set before either getter is first used.
   */
  @Transient
  private Date effectiveValidFrom;
  @Transient
  private Date effectiveValidUntil;

  /**
   * Query entry point for License rows keyed by Long ids; every static lookup below starts from
   * it.
   */
  public static Model.Finder<Long, License> find = new Model.Finder<>(Long.class, License.class);

  private static String _EBEAN_MARKER = "models.License";

  public License() {
  }

  /**
   * Builds the model from the data of an uploaded license.
   *
   * @param uploadedData the actual data from a license
   */
  public License(UserLicense uploadedData) {
    // Each string field is a cast of its map entry, so a non-string value throws
    // ClassCastException and a missing key leaves the field null.
    this.setUid((String) uploadedData.getData().get("uid"));
    this.setLicensee((String) uploadedData.getData().get("Name"));
    this.setLicenseeEmail((String) uploadedData.getData().get("Email"));
    this.setOrganization((String) uploadedData.getData().get("Organization"));
    this.setType((String) uploadedData.getData().get("Type"));
    this.setProduct(getProduct(uploadedData));
    this.setOrderId((String) uploadedData.getData().get("OrderId"));
    this.setUploadedAt(new Date());
    this.setEvaluation(LicenseValidator.isEvaluation(uploadedData));
    this.setManaged(LicenseValidator.isManaged(uploadedData));

    // Evaluation licenses are always treated as managed, whatever the license data says.
    if (this.getEvaluation()) {
      setManaged(true);
      // A validDays entry takes precedence over fixed dates: for 30 the end becomes now plus 30
      // days, which is later moved to 23:59:59 of that day.
      Integer validDays = (Integer) uploadedData.getData().get("validDays");
      if (validDays != null) {
        Calendar tmp = Calendar.getInstance();
        tmp.add(Calendar.DATE, validDays);
        this.setValidUntil(tmp.getTime());
      }
      // Without validDays, the end falls back to validUntil and then to limitedUntil; both may be
      // absent, which leaves no end date.
      if (this.getValidUntil() == null) {
        this.setValidUntil((Date) uploadedData.getData().get("validUntil"));
        if (this.getValidUntil() == null) {
          this.setValidUntil((Date) uploadedData.getData().get("limitedUntil"));
        }
      }
    } else {
      // Non-evaluation licenses ignore validDays and take validUntil, or else limitedUntil; a null
      // end means no expiry, and the seat queries count such rows as open-ended.
      this.setValidUntil((Date) uploadedData.getData().get("validUntil"));
      if (this.getValidUntil() == null) {
        this.setValidUntil((Date) uploadedData.getData().get("limitedUntil"));
      }
    }
    // The start comes from validFrom, then limitedFrom, and finally the upload moment, so
    // validFrom is never null after construction.
    this.setValidFrom((Date) uploadedData.getData().get("validFrom"));
    if (this.getValidFrom() == null) {
      this.setValidFrom((Date) uploadedData.getData().get("limitedFrom"));
    }
    if (this.getValidFrom() == null) {
      this.setValidFrom(new Date());
    }

    // A missing or non-numeric Seats entry yields 1 seat; Integer.parseInt(null) also throws
    // NumberFormatException, so a missing key lands here as well.
    try {
      this.setSeats(Integer.parseInt((String) uploadedData.getData().get("Seats")));
    } catch (NumberFormatException e) {
      this.setSeats(1);
    }

    // Keeps the original bytes for later signature checks and field lookups.
    this.setRawLicense(uploadedData.toBytes());
    __licenseData = uploadedData.getData();

    // Start and end are moved to 00:00:01 and 23:59:59 of their days so that validity covers whole
    // calendar days in the JVM default time zone; for example, an end of 20 Mar 10:15 becomes 20
    // Mar 23:59:59.
    if (this.getValidFrom() != null) {
      this.setValidFrom(updateTime(this.getValidFrom(), 0, 0, 1));
    }
    if (this.getValidUntil() != null) {
      this.setValidUntil(updateTime(this.getValidUntil(), 23, 59, 59));
    }
  }

  /**
   * Non-evaluation licenses start counting one day early, so validFrom 10 Mar 00:00:01 gives 9 Mar
   * 00:00:01; evaluation licenses use validFrom as it is.
   */
  public Date getEffectiveValidFrom() {
    if (effectiveValidFrom == null) {
      effectiveValidFrom = addDays(this.getValidFrom(), this.getEvaluation() ? 0 : -1);
    }
    return effectiveValidFrom;
  }

  /**
   * Non-evaluation licenses get one extra day at the end, so validUntil 20 Mar 23:59:59 gives 21
   * Mar 23:59:59; a null validUntil stays null, meaning no end.
   */
  public Date getEffectiveValidUntil() {
    if (effectiveValidUntil == null) {
      effectiveValidUntil = addDays(this.getValidUntil(), this.getEvaluation() ? 0 : +1);
    }
    return effectiveValidUntil;
  }

  /**
   * Lets a missing date stay missing, since DateUtils.addDays rejects a null date with
   * IllegalArgumentException.
   */
  private Date addDays(Date date, int days) {
    if (date == null) {
      return null;
    }
    return DateUtils.addDays(date, days);
  }

  /**
   * Keeps the date and replaces hour, minute and second using the default time zone; milliseconds
   * are left as they were.
   */
  private Date updateTime(Date input, int hour, int minutes, int seconds) {
    Calendar tmp = Calendar.getInstance();
    tmp.setTime(input);
    tmp.set(Calendar.HOUR_OF_DAY, hour);
    tmp.set(Calendar.MINUTE, minutes);
    tmp.set(Calendar.SECOND, seconds);
    return tmp.getTime();
  }

  /**
   * Maps the Product entry to the enum. A missing, unknown or non-string value makes the cast or
   * valueOf throw, and the default constant is used instead.
   */
  protected static Product getProduct(UserLicense uploadedData) {
    Product product;
    try {
      product = Product.valueOf((String) uploadedData.getData().get("Product"));
    } catch (Exception e) {
      product = Product.JRebel;
    }
    return product;
  }

  /**
   * A license is active when it has started and not ended, judged by the effective dates.
   */
  public boolean isActive() {
    Date now = new Date();
    // Evaluation licenses are never held back by their start date.
    if (getEffectiveValidFrom().after(now) && !this.getEvaluation()) {
      return false;
    }
    // A null end date never ends the license.
    if (getEffectiveValidUntil() != null && getEffectiveValidUntil().before(now)) {
      return false;
    }
    return true;
  }

  /**
   * Make checks on uploaded license model.
   *
   * @return a message or null if appropriate
   */
  public String validateForUpload() {
    // A row with the same uid blocks the upload before the signature is checked; this license does
    // not have to be saved for the check.
    if (find.where().eq("uid", this.getUid()).findRowCount() > 0) {
      return "This license has already been uploaded.";
    }
    // isValid fills invalidityErrorMessage, so it must run before that message is read.
    if (!this.isValid()) {
      return this.invalidityErrorMessage;
    }

    return null;
  }

  @Override
  @Transactional
  public void save() {
    // Runs under @Transactional together with super.save(). The delete runs even when this license
    // is not an evaluation, so saving any license of a product removes that product's stored
    // evaluation licenses.
    Ebean.createUpdate(
        License.class,
        "DELETE FROM License WHERE evaluation = ? and product=?"
    )
        // this one enforce we only have one eval license per product
        .setParameter(1, true)
        .setParameter(2, this.getProduct())
        .execute();
    super.save();
  }

  /**
   * Checks the stored bytes rather than the columns, so the result depends only on rawLicense.
   */
  public boolean isValid() {
    try {
      UserLicense lic = UserLicense.loadInstance(this.getRawLicense());
      LicenseValidator validator = LicenseValidator.create(lic);
      // Any exception from loading, creating the validator or checking the signature goes to the
      // catch with a generic message; otherwise isAllowed decides, and the validator supplies its
      // own message.
      validator.validateSignature();
      if (!validator.isAllowed()) {
        this.invalidityErrorMessage = validator.getInvalidityErrorMessage();
        return false;
      }
      return true;
    } catch (Exception e) {
      this.invalidityErrorMessage = "License seems to be invalid.";
      log.info("License not valid: failed loading from rawLicense.");
      return false;
    }
  }

  /**
   * Uses the effective end, so a non-evaluation license expires one day after its validUntil day;
   * a license with no end date never expires.
   */
  public boolean isExpired() {
    if (getEffectiveValidUntil() == null) {
      return false;
    }
    Date now = new Date();
    return getEffectiveValidUntil().before(now);
  }

  /**
   * Returns true if license will expire in the next two weeks.
   */
  public boolean isExpireSoon() {
    if (getEffectiveValidUntil() == null) {
      return false;
    }
    // The window ends two weeks from now. A license already past its effective end also returns
    // true, since its end lies before this cutoff.
    Date monthFromNow = DateUtils.addWeeks(new Date(), 2);
    return getEffectiveValidUntil().before(monthFromNow);
  }

  /**
   * Unlike isActive, this also checks evaluation licenses against their start; for them the
   * effective start equals validFrom.
   */
  public boolean isNotYetActive() {
    Date now = new Date();
    return getEffectiveValidFrom().after(now);
  }

  /**
   * A null type is shown as floating, which matches the floating filter in getTotalSeatsCount.
   */
  public String getTypeAsString() {
    return this.getType() == null ? "floating" : this.getType();
  }

  @Override
  public void delete() {
    super.delete();
    log.warn(String.format("Deleted license %s.", this.getUid()));
    // Called only after super.delete() returns, so a failed delete skips it.
    SeatReservationUtil.deactivateSurplusReservations();
  }

  /**
   * Compares dates by calendar day through DateUtil.equalByDay, so two copies whose times differ
   * within the same day still match. Evaluation and non-evaluation licenses follow different
   * rules.
   */
  public boolean checkIntegrityAgainst(License mirror) {
    if (this.getEvaluation()) {
      log.debug("Checking integrity of an eval license ..");
      // For evaluation licenses, the start day and the seat count must match exactly.
      if (!DateUtil.equalByDay(this.getValidFrom(), mirror.getValidFrom()) || mirror.getSeats() != this.getSeats()) {
        log.info("Eval license failing integrity check due to validFrom or seats");
        return false;
      }
      // The mirror may end later but not earlier: with this license ending 20 Mar, a mirror ending
      // 25 Mar passes and one ending 15 Mar fails. The comparison uses exact instants, not days.
      if (mirror.getValidUntil().before(this.getValidUntil())) {
        log.info("Eval license failing integrity check due validUntil");
        return false;
      }
      return true;
    } else {
      if (!DateUtil.equalByDay(this.getValidFrom(), mirror.getValidFrom())) {
        return false;
      }
      // A mirror without an end date skips the end check; otherwise both ends must fall on the
      // same day.
      if (mirror.getValidUntil() != null &&
          !DateUtil.equalByDay(this.getValidUntil(), mirror.getValidUntil())) {
        return false;
      }
      if (mirror.getSeats() != this.getSeats()) {
        return false;
      }
      return true;
    }
  }

  @Transient
  public Map __getLicenseData() {
    return __licenseData;
  }

  @Override
  public String toString() {
    // Dates are printed as dd.MM.yyyy and missing text shows as None; calling the effective
    // getters here also fills their caches if they are empty.
    Formats.DateFormatter df = new Formats.DateFormatter("dd.MM.yyyy");
    return new ToStringBuilder(this, ToStringStyle.DEFAULT_STYLE)
        .append("licenseeEmail", StringUtils.defaultString(this.getLicenseeEmail(), "None"))
        .append("type", this.getType())
        .append("product", this.getProduct())
        .append("seats", this.getSeats())
        .append("isEvaluation", this.getEvaluation())
        .append("isManaged", this.getManaged())
        .append("organization", StringUtils.defaultString(this.getOrganization(), "None"))
        .append("validFrom", StringUtils.defaultString(df.print(this.getValidFrom(), Locale.getDefault()), "None"))
        .append("effectiveValidFrom", StringUtils.defaultString(df.print(getEffectiveValidFrom(), Locale.getDefault()), "None"))
        .append("validUntil", StringUtils.defaultString(df.print(this.getValidUntil(), Locale.getDefault()), "None"))
        .append("effectiveValidUntil", StringUtils.defaultString(df.print(getEffectiveValidUntil(), Locale.getDefault()), "None"))
        .toString();
  }

  /**
   * Sum of the managed and the floating count, each taken from its own query.
   */
  public static Integer getTotalSeatsCount(Product product) {
    return getTotalSeatsCount(LicenseType.LS_MANAGED, product) + getTotalSeatsCount(LicenseType.LS_FLOATING, product);
  }

  public static Integer getTotalFloatingSeatsCount(Product product) {
    return getTotalSeatsCount(LicenseType.LS_FLOATING, product);
  }

  public static Integer getTotalManagedSeatsCount(Product product) {
    return getTotalSeatsCount(LicenseType.LS_MANAGED, product);
  }

  /**
   * Largest managed seat count of any single product, or 0 when none has any; it is a maximum, not
   * a total across products.
   */
  public static int getMaxTotalManagedSeatsCount() {
    int answer = 0;
    for (Product prod : Product.values()) {
      Integer managedSeats = getTotalManagedSeatsCount(prod);
      if (managedSeats != null && managedSeats > answer) {
        answer = managedSeats;
      }
    }
    return answer;
  }

  /**
   * Sums the seats of the rows that count right now, using the stored validity columns and the
   * database clock rather than the effective dates used by the instance methods.
   */
  public static Integer getTotalSeatsCount(LicenseType licenseType, Product product) {
    String typeFilter;

    // Any licenseType other than LS_MANAGED, including null, selects the floating filter.
    if (LicenseType.LS_MANAGED.equals(licenseType)) {
      typeFilter = " AND (type = 'evaluation' OR type = 'managed')";
    } else {
      typeFilter = " AND (type is null OR type = 'floating' OR type = 'enterprise')";
    }
    // Evaluation rows count while valid_until is in the future, whatever their valid_from. Other
    // rows need valid_from in the past and valid_until either null or in the future. The type
    // filter is appended after the product condition.
    String sql = "SELECT SUM(seats) as seatsCount FROM License "
        + "  "
        + "WHERE ((evaluation = 1 AND valid_until > NOW()) "
        + "  OR (valid_from < NOW() AND (valid_until IS NULL OR valid_until > NOW()))) "
        + " AND product = :product "
        + typeFilter;

    SqlRow result = Ebean.createSqlQuery(sql).setParameter("product", product).findUnique();
    // SUM over no matching rows yields SQL NULL, which is reported as 0.
    if (result.get("seatsCount") == null) {
      return 0;
    }
    return result.getInteger("seatsCount");
  }

  /**
   * Counts every non-evaluation row of the product within its validity window, whatever its type.
   */
  public static Integer getTotalEnterpriseSeatsCount(Product product) {
    String sql = "SELECT SUM(seats) as seatsCount FROM License "
        + "  "
        + "WHERE evaluation = 0 "
        + "  AND (valid_from < NOW() AND product=:product AND (valid_until IS NULL OR valid_until > NOW()))";

    SqlRow result = Ebean.createSqlQuery(sql).setParameter("product", product).findUnique();
    if (result.get("seatsCount") == null) {
      return 0;
    }
    return result.getInteger("seatsCount");
  }

  /**
   * Subtracts the seats in use from the licensed seats and clamps the result at zero: 10 licensed
   * with 12 in use gives 0, not -2.
   */
  public static int getFreeSeatsCount(LicenseType licenseType, Product product) {
    Integer totalSeats = getTotalSeatsCount(licenseType, product);
    Integer activeSeats;
    if (LicenseType.LS_MANAGED.equals(licenseType)) {
      // Managed usage comes from the seat reservations for the product; floating usage comes from
      // the active floating leases.
      activeSeats = SeatReservation.getReservedSeatCount(product);
    } else {
      activeSeats = Lease.getActiveFloatingLeasesCount();
    }

    log.debug("getFreeSeatsCount type {} prod {} total {} active {}", licenseType, product, totalSeats, activeSeats);

    // If either count is null, the method reports 0 free seats.
    if (totalSeats == null || activeSeats == null) {
      return 0;
    }

    return Math.max(0, totalSeats - activeSeats);
  }

  /**
   * Checks only whether rows of these types exist, without regard to validity dates or product.
   */
  public static boolean isFloatingLicenseUploaded() {
    return License.find.where("type is null OR type is 'enterprise' OR type is 'floating'").findRowCount() > 0;
  }

  public static boolean isManagedLicenseUploaded() {
    return License.find.where("type is 'managed' OR type is 'evaluation'").findRowCount() > 0;
  }

  /**
   * Groups the distinct product and type pairs of all rows, so each product maps to the set of its
   * types as resolved by LicenseType.fromName. A PRODUCT value with no matching enum constant
   * makes valueOf throw and aborts the whole call.
   */
  public static Map<Product, Set<LicenseType>> getProductsWithUploadedLicenses() {
    List<SqlRow> sqlRows = Ebean.createSqlQuery("select distinct PRODUCT, TYPE FROM LICENSE").findList();
    Map<Product, Set<LicenseType>> resultMap = new HashMap<>(sqlRows.size());

    for (SqlRow row : sqlRows) {
      Product product = Product.valueOf(row.getString("PRODUCT"));

      // Creates the set the first time a product is seen, so later rows for that product add to
      // it.
      if (!resultMap.containsKey(product)) {
        resultMap.put(product, new HashSet<LicenseType>());
      }

      resultMap.get(product).add(LicenseType.fromName(row.getString("TYPE")));
    }
    return resultMap;
  }

  /**
   * Returns the order id of the first license with a non-null order_id in ascending uploadedAt
   * order, or null when no license has one.
   */
  public static String getLatestLicenseOrderID() {
    List<License> licensesList = find.where().isNotNull("order_id").orderBy("uploadedAt").findList();
    log.debug("found {} licenses with OrderId", licensesList.size());
    if (licensesList.size() < 1) {
      return null; // 0 license found
    } else {
      return licensesList.get(0).getOrderId();
    }
  }

  /**
   * Sorts the product's licenses by valid_until descending and formats the first one's end with
   * DateUtil.toString; the result is null when there are no licenses or that first end date is
   * null.
   */
  public static String getOldestLicenseExpireDate(Product product) {
    List<License> licensesList = find.where().eq("product", product).orderBy("valid_until desc").findList();
    if (licensesList.size() >= 1) {
      Date validUntil = licensesList.get(0).getValidUntil();
      return (validUntil == null) ? null : DateUtil.toString(validUntil);
    }
    return null;
  }

  public static List<String> getZeroIds() {
    return getZeroIds(null);
  }

  /**
   * Collects ZeroId entries from licenses that pass isValid, have not expired and have already
   * started; a null product means every product.
   */
  public static List<String> getZeroIds(Product product) {
    // The insertion-ordered set drops ids shared by several licenses, and the list is sorted
    // afterwards, so the final order is alphabetical.
    Set<String> zeroIds = new LinkedHashSet<>();
    UserLicense realLicense;
    for (License license : getAllLicenses()) {
      if (license.isValid() && !license.isExpired() && !license.isNotYetActive()) {
        // Licenses of another product are skipped; the comparison uses equals, so a license with a
        // null product never matches a non-null filter.
        if (product != null && !product.equals(license.getProduct())) { // no zero id for different product
          continue;
        }
        try {
          // Parses the raw bytes a second time because ZeroId has no column; a
          // LicenseFileException is logged, and that license adds nothing.
          realLicense = UserLicense.loadInstance(license.getRawLicense());
          String zeroId = (String) realLicense.getData().get("ZeroId");
          if (zeroId != null) {
            zeroIds.add(zeroId);
          }
        } catch (LicenseFileException e) {
          log.error("error reading license from raw data: ", e);
        }
      }
    }
    List<String> result = new ArrayList<>(zeroIds);
    Collections.sort(result);
    return result;
  }

  private static List<License> getAllLicenses() {
    List<License> result = License.find.findList();
    log.debug("Got {} licenses: {}", result.size(), result);
    return result;
  }

  /**
   * Matches any row of the product, regardless of validity or type.
   */
  public static boolean hasAnyLicense(Product product) {
    if (License.find.where().eq("Product", product).findRowCount() > 0) {
      return true;
    }
    return false;
  }

  // ==== getters and setters
  @PropertiesEnhancer.GeneratedAccessor
  public String getUid() {
    return this._ebean_get_uid();
  }
  @PropertiesEnhancer.GeneratedAccessor
  public void setUid(String tuid) {
    this._ebean_set_uid(tuid);
  }

  @PropertiesEnhancer.GeneratedAccessor
  public String getLicensee() {
    return this._ebean_get_licensee();
  }
  @PropertiesEnhancer.GeneratedAccessor
  public void setLicensee(String tlicensee) {
    this._ebean_set_licensee(tlicensee);
  }

  @PropertiesEnhancer.GeneratedAccessor
  public String getLicenseeEmail() {
    return this._ebean_get_licenseeEmail();
  }
  @PropertiesEnhancer.GeneratedAccessor
  public void setLicenseeEmail(String tlicenseeEmail) {
    this._ebean_set_licenseeEmail(tlicenseeEmail);
  }

  @PropertiesEnhancer.GeneratedAccessor
  public String getOrganization() {
    return this._ebean_get_organization();
  }
  @PropertiesEnhancer.GeneratedAccessor
  public void setOrganization(String torganization) {
    this._ebean_set_organization(torganization);
  }

  @PropertiesEnhancer.GeneratedAccessor
  public int getSeats() {
    return this._ebean_get_seats();
  }
  @PropertiesEnhancer.GeneratedAccessor
  public void setSeats(int tseats) {
    this._ebean_set_seats(tseats);
  }

  @PropertiesEnhancer.GeneratedAccessor
  public Date getUploadedAt() {
    return this._ebean_get_uploadedAt();
  }
  @PropertiesEnhancer.GeneratedAccessor
  public void setUploadedAt(Date tuploadedAt) {
    this._ebean_set_uploadedAt(tuploadedAt);
  }

  @PropertiesEnhancer.GeneratedAccessor
  public Date getValidFrom() {
    return this._ebean_get_validFrom();
  }
  @PropertiesEnhancer.GeneratedAccessor
  public void setValidFrom(Date tvalidFrom) {
    this._ebean_set_validFrom(tvalidFrom);
  }

  @PropertiesEnhancer.GeneratedAccessor
  public Date getValidUntil() {
    return this._ebean_get_validUntil();
  }
  @PropertiesEnhancer.GeneratedAccessor
  public void setValidUntil(Date tvalidUntil) {
    this._ebean_set_validUntil(tvalidUntil);
  }

  @PropertiesEnhancer.GeneratedAccessor
  public String getType() {
    return this._ebean_get_type();
  }
  @PropertiesEnhancer.GeneratedAccessor
  public void setType(String ttype) {
    this._ebean_set_type(ttype);
  }

  @PropertiesEnhancer.GeneratedAccessor
  public Product getProduct() {
    return this._ebean_get_product();
  }
  @PropertiesEnhancer.GeneratedAccessor
  public void setProduct(Product tproduct) {
    this._ebean_set_product(tproduct);
  }

  @PropertiesEnhancer.GeneratedAccessor
  public boolean getEvaluation() {
    return this._ebean_get_evaluation();
  }
  @PropertiesEnhancer.GeneratedAccessor
  public void setEvaluation(boolean tevaluation) {
    this._ebean_set_evaluation(tevaluation);
  }

  @PropertiesEnhancer.GeneratedAccessor
  public byte[] getRawLicense() {
    return this._ebean_get_rawLicense();
  }
  @PropertiesEnhancer.GeneratedAccessor
  public void setRawLicense(byte[] trawLicense) {
    this._ebean_set_rawLicense(trawLicense);
  }

  @PropertiesEnhancer.GeneratedAccessor
  public String getOrderId() {
    return this._ebean_get_orderId();
  }
  @PropertiesEnhancer.GeneratedAccessor
  public void setOrderId(String torderId) {
    this._ebean_set_orderId(torderId);
  }

  /**
   * managed is transient, so these accessors read and write the field directly, without the
   * interception the persisted properties use.
   */
  @PropertiesEnhancer.GeneratedAccessor
  public boolean getManaged() { return managed; }
  @PropertiesEnhancer.GeneratedAccessor
  public void setManaged(boolean val) { managed = val; }

  // ==== Ebean entity bean support
  @Override
  public String _ebean_getMarker() {
    return _EBEAN_MARKER;
  }

  /**
   * An intercepted getter: preGetter is told about the read before the field is returned, which
   * lets the persistence layer load the property first if needed.
   */
  protected String _ebean_get_uid() {
    _ebean_intercept.preGetter("uid");
    return uid;
  }

  /**
   * An intercepted setter: preSetter receives the old value, read through the intercepted getter,
   * and the new one; the field is assigned, and then postSetter completes the change record. Each
   * persisted property below follows this pattern.
   */
  protected void _ebean_set_uid(String newValue) {
    PropertyChangeEvent evt = _ebean_intercept.preSetter(true, "uid", _ebean_get_uid(), newValue);
    uid = newValue;
    _ebean_intercept.postSetter(evt);
  }

  /**
   * Methods with getni or setni in their names touch the field directly, without calling the
   * interceptor.
   */
  protected String _ebean_getni_uid() {
    return uid;
  }

  protected void _ebean_setni_uid(String _newValue) {
    uid = _newValue;
  }

  protected String _ebean_get_licensee() {
    _ebean_intercept.preGetter("licensee");
    return licensee;
  }

  protected void _ebean_set_licensee(String newValue) {
    PropertyChangeEvent evt = _ebean_intercept.preSetter(true, "licensee", _ebean_get_licensee(), newValue);
    licensee = newValue;
    _ebean_intercept.postSetter(evt);
  }

  protected String _ebean_getni_licensee() {
    return licensee;
  }

  protected void _ebean_setni_licensee(String _newValue) {
    licensee = _newValue;
  }

  protected String _ebean_get_licenseeEmail() {
    _ebean_intercept.preGetter("licenseeEmail");
    return licenseeEmail;
  }

  protected void _ebean_set_licenseeEmail(String newValue) {
    PropertyChangeEvent evt = _ebean_intercept.preSetter(true, "licenseeEmail", _ebean_get_licenseeEmail(),
        newValue);
    licenseeEmail = newValue;
    _ebean_intercept.postSetter(evt);
  }

  protected String _ebean_getni_licenseeEmail() {
    return licenseeEmail;
  }

  protected void _ebean_setni_licenseeEmail(String _newValue) {
    licenseeEmail = _newValue;
  }

  protected String _ebean_get_organization() {
    _ebean_intercept.preGetter("organization");
    return organization;
  }

  protected void _ebean_set_organization(String newValue) {
    PropertyChangeEvent evt = _ebean_intercept.preSetter(true, "organization", _ebean_get_organization(), newValue);
    organization = newValue;
    _ebean_intercept.postSetter(evt);
  }

  protected String _ebean_getni_organization() {
    return organization;
  }

  protected void _ebean_setni_organization(String _newValue) {
    organization = _newValue;
  }

  protected int _ebean_get_seats() {
    _ebean_intercept.preGetter("seats");
    return seats;
  }

  protected void _ebean_set_seats(int newValue) {
    PropertyChangeEvent evt = _ebean_intercept.preSetter(true, "seats", _ebean_get_seats(), newValue);
    seats = newValue;
    _ebean_intercept.postSetter(evt);
  }

  protected int _ebean_getni_seats() {
    return seats;
  }

  protected void _ebean_setni_seats(int _newValue) {
    seats = _newValue;
  }

  protected Date _ebean_get_uploadedAt() {
    _ebean_intercept.preGetter("uploadedAt");
    return uploadedAt;
  }

  protected void _ebean_set_uploadedAt(Date newValue) {
    PropertyChangeEvent evt = _ebean_intercept.preSetter(true, "uploadedAt", _ebean_get_uploadedAt(), newValue);
    uploadedAt = newValue;
    _ebean_intercept.postSetter(evt);
  }

  protected Date _ebean_getni_uploadedAt() {
    return uploadedAt;
  }

  protected void _ebean_setni_uploadedAt(Date _newValue) {
    uploadedAt = _newValue;
  }

  protected Date _ebean_get_validFrom() {
    _ebean_intercept.preGetter("validFrom");
    return validFrom;
  }

  protected void _ebean_set_validFrom(Date newValue) {
    PropertyChangeEvent evt = _ebean_intercept.preSetter(true, "validFrom", _ebean_get_validFrom(), newValue);
    validFrom = newValue;
    _ebean_intercept.postSetter(evt);
  }

  protected Date _ebean_getni_validFrom() {
    return validFrom;
  }

  protected void _ebean_setni_validFrom(Date _newValue) {
    validFrom = _newValue;
  }

  protected Date _ebean_get_validUntil() {
    _ebean_intercept.preGetter("validUntil");
    return validUntil;
  }

  protected void _ebean_set_validUntil(Date newValue) {
    PropertyChangeEvent evt = _ebean_intercept.preSetter(true, "validUntil", _ebean_get_validUntil(), newValue);
    validUntil = newValue;
    _ebean_intercept.postSetter(evt);
  }

  protected Date _ebean_getni_validUntil() {
    return validUntil;
  }

  protected void _ebean_setni_validUntil(Date _newValue) {
    validUntil = _newValue;
  }

  protected String _ebean_get_type() {
    _ebean_intercept.preGetter("type");
    return type;
  }

  protected void _ebean_set_type(String newValue) {
    PropertyChangeEvent evt = _ebean_intercept.preSetter(true, "type", _ebean_get_type(), newValue);
    type = newValue;
    _ebean_intercept.postSetter(evt);
  }

  protected String _ebean_getni_type() {
    return type;
  }

  protected void _ebean_setni_type(String _newValue) {
    type = _newValue;
  }

  protected Product _ebean_get_product() {
    _ebean_intercept.preGetter("product");
    return product;
  }

  protected void _ebean_set_product(Product newValue) {
    PropertyChangeEvent evt = _ebean_intercept.preSetter(true, "product", _ebean_get_product(), newValue);
    product = newValue;
    _ebean_intercept.postSetter(evt);
  }

  protected Product _ebean_getni_product() {
    return product;
  }

  protected void _ebean_setni_product(Product _newValue) {
    product = _newValue;
  }

  protected boolean _ebean_get_evaluation() {
    _ebean_intercept.preGetter("evaluation");
    return evaluation;
  }

  protected void _ebean_set_evaluation(boolean newValue) {
    PropertyChangeEvent evt = _ebean_intercept.preSetter(true, "evaluation", _ebean_get_evaluation(), newValue);
    evaluation = newValue;
    _ebean_intercept.postSetter(evt);
  }

  protected boolean _ebean_getni_evaluation() {
    return evaluation;
  }

  protected void _ebean_setni_evaluation(boolean _newValue) {
    evaluation = _newValue;
  }

  protected byte[] _ebean_get_rawLicense() {
    _ebean_intercept.preGetter("rawLicense");
    return rawLicense;
  }

  protected void _ebean_set_rawLicense(byte[] newValue) {
    PropertyChangeEvent evt = _ebean_intercept.preSetter(true, "rawLicense", _ebean_get_rawLicense(), newValue);
    rawLicense = newValue;
    _ebean_intercept.postSetter(evt);
  }

  protected byte[] _ebean_getni_rawLicense() {
    return rawLicense;
  }

  protected void _ebean_setni_rawLicense(byte[] _newValue) {
    rawLicense = _newValue;
  }

  protected String _ebean_get_orderId() {
    _ebean_intercept.preGetter("orderId");
    return orderId;
  }

  protected void _ebean_set_orderId(String newValue) {
    PropertyChangeEvent evt = _ebean_intercept.preSetter(true, "orderId", _ebean_get_orderId(), newValue);
    orderId = newValue;
    _ebean_intercept.postSetter(evt);
  }

  protected String _ebean_getni_orderId() {
    return orderId;
  }

  protected void _ebean_setni_orderId(String _newValue) {
    orderId = _newValue;
  }

  /**
   * Transient properties have getters without preGetter, and their setters pass false as the first
   * preSetter argument where the persisted properties pass true.
   */
  protected String _ebean_get_invalidityErrorMessage() {
    return invalidityErrorMessage;
  }

  protected void _ebean_set_invalidityErrorMessage(String newValue) {
    PropertyChangeEvent evt = _ebean_intercept.preSetter(false, "invalidityErrorMessage",
        _ebean_get_invalidityErrorMessage(), newValue);
    invalidityErrorMessage = newValue;
    _ebean_intercept.postSetter(evt);
  }

  protected String _ebean_getni_invalidityErrorMessage() {
    return invalidityErrorMessage;
  }

  protected void _ebean_setni_invalidityErrorMessage(String _newValue) {
    invalidityErrorMessage = _newValue;
  }

  protected Map _ebean_get___licenseData() {
    return __licenseData;
  }

  protected void _ebean_set___licenseData(Map newValue) {
    PropertyChangeEvent evt = _ebean_intercept.preSetter(false, "__licenseData", _ebean_get___licenseData(),
        newValue);
    __licenseData = newValue;
    _ebean_intercept.postSetter(evt);
  }

  protected Map _ebean_getni___licenseData() {
    return __licenseData;
  }

  protected void _ebean_setni___licenseData(Map _newValue) {
    __licenseData = _newValue;
  }

  protected boolean _ebean_get_managed() {
    return managed;
  }

  protected void _ebean_set_managed(boolean newValue) {
    PropertyChangeEvent evt = _ebean_intercept.preSetter(false, "managed", _ebean_get_managed(), newValue);
    managed = newValue;
    _ebean_intercept.postSetter(evt);
  }

  protected boolean _ebean_getni_managed() {
    return managed;
  }

  protected void _ebean_setni_managed(boolean _newValue) {
    managed = _newValue;
  }

  protected Date _ebean_get_effectiveValidFrom() {
    return effectiveValidFrom;
  }

  protected void _ebean_set_effectiveValidFrom(Date newValue) {
    PropertyChangeEvent evt = _ebean_intercept.preSetter(false, "effectiveValidFrom",
        _ebean_get_effectiveValidFrom(), newValue);
    effectiveValidFrom = newValue;
    _ebean_intercept.postSetter(evt);
  }

  protected Date _ebean_getni_effectiveValidFrom() {
    return effectiveValidFrom;
  }

  protected void _ebean_setni_effectiveValidFrom(Date _newValue) {
    effectiveValidFrom = _newValue;
  }

  protected Date _ebean_get_effectiveValidUntil() {
    return effectiveValidUntil;
  }

  protected void _ebean_set_effectiveValidUntil(Date newValue) {
    PropertyChangeEvent evt = _ebean_intercept.preSetter(false, "effectiveValidUntil",
        _ebean_get_effectiveValidUntil(), newValue);
    effectiveValidUntil = newValue;
    _ebean_intercept.postSetter(evt);
  }

  protected Date _ebean_getni_effectiveValidUntil() {
    return effectiveValidUntil;
  }

  protected void _ebean_setni_effectiveValidUntil(Date _newValue) {
    effectiveValidUntil = _newValue;
  }

  /**
   * Copies the id and the persisted fields into a fresh instance; the transient fields are not
   * copied.
   */
  @Override
  public Object _ebean_createCopy() {
    License p = new License();
    p._ebean_setni_id(_ebean_getni_id());
    p.uid = uid;
    p.licensee = licensee;
    p.licenseeEmail = licenseeEmail;
    p.organization = organization;
    p.seats = seats;
    p.uploadedAt = uploadedAt;
    p.validFrom = validFrom;
    p.validUntil = validUntil;
    p.type = type;
    p.product = product;
    p.evaluation = evaluation;
    p.rawLicense = rawLicense;
    p.orderId = orderId;
    return p;
  }

  /**
   * Reads a property by position without interception. Index 0 is _idGetSet and index 1 is id;
   * indexes 2 to 19 follow _ebean_getFieldNames, so this switch, that array and the other three
   * switches must keep the same order. Any other index throws.
   */
  @Override
  public Object _ebean_getField(int index, Object o) {
    License p = (License) o;
    switch (index) {
      case 0:
        return p._ebean_getni__idGetSet();
      case 1:
        return p._ebean_getni_id();
      case 2:
        return p.uid;
      case 3:
        return p.licensee;
      case 4:
        return p.licenseeEmail;
      case 5:
        return p.organization;
      case 6:
        return p.seats;
      case 7:
        return p.uploadedAt;
      case 8:
        return p.validFrom;
      case 9:
        return p.validUntil;
      case 10:
        return p.type;
      case 11:
        return p.product;
      case 12:
        return p.evaluation;
      case 13:
        return p.rawLicense;
      case 14:
        return p.orderId;
      case 15:
        return p.invalidityErrorMessage;
      case 16:
        return p.__licenseData;
      case 17:
        return p.managed;
      case 18:
        return p.effectiveValidFrom;
      case 19:
        return p.effectiveValidUntil;
      default:
        throw new RuntimeException("Invalid index " + index);
    }
  }

  /**
   * Uses the same positions as _ebean_getField but goes through the intercepted getters, so the
   * reads are reported.
   */
  @Override
  public Object _ebean_getFieldIntercept(int index, Object o) {
    License p = (License) o;
    switch (index) {
      case 0:
        return p._ebean_get__idGetSet();
      case 1:
        return p._ebean_get_id();
      case 2:
        return p._ebean_get_uid();
      case 3:
        return p._ebean_get_licensee();
      case 4:
        return p._ebean_get_licenseeEmail();
      case 5:
        return p._ebean_get_organization();
      case 6:
        return p._ebean_get_seats();
      case 7:
        return p._ebean_get_uploadedAt();
      case 8:
        return p._ebean_get_validFrom();
      case 9:
        return p._ebean_get_validUntil();
      case 10:
        return p._ebean_get_type();
      case 11:
        return p._ebean_get_product();
      case 12:
        return p._ebean_get_evaluation();
      case 13:
        return p._ebean_get_rawLicense();
      case 14:
        return p._ebean_get_orderId();
      case 15:
        return p._ebean_get_invalidityErrorMessage();
      case 16:
        return p._ebean_get___licenseData();
      case 17:
        return p._ebean_get_managed();
      case 18:
        return p._ebean_get_effectiveValidFrom();
      case 19:
        return p._ebean_get_effectiveValidUntil();
      default:
        throw new RuntimeException("Invalid index " + index);
    }
  }

  /**
   * Writes a property by position without interception; arg must already have the property's type,
   * and the boxed values for primitive fields are unboxed here.
   */
  @Override
  public void _ebean_setField(int index, Object o, Object arg) {
    License p = (License) o;
    switch (index) {
      case 0:
        p._ebean_setni__idGetSet((F.Tuple) arg);
        return;
      case 1:
        p._ebean_setni_id((Long) arg);
        return;
      case 2:
        p.uid = (String) arg;
        return;
      case 3:
        p.licensee = (String) arg;
        return;
      case 4:
        p.licenseeEmail = (String) arg;
        return;
      case 5:
        p.organization = (String) arg;
        return;
      case 6:
        p.seats = (Integer) arg;
        return;
      case 7:
        p.uploadedAt = (Date) arg;
        return;
      case 8:
        p.validFrom = (Date) arg;
        return;
      case 9:
        p.validUntil = (Date) arg;
        return;
      case 10:
        p.type = (String) arg;
        return;
      case 11:
        p.product = (Product) arg;
        return;
      case 12:
        p.evaluation = (Boolean) arg;
        return;
      case 13:
        p.rawLicense = (byte[]) arg;
        return;
      case 14:
        p.orderId = (String) arg;
        return;
      case 15:
        p.invalidityErrorMessage = (String) arg;
        return;
      case 16:
        p.__licenseData = (Map) arg;
        return;
      case 17:
        p.managed = (Boolean) arg;
        return;
      case 18:
        p.effectiveValidFrom = (Date) arg;
        return;
      case 19:
        p.effectiveValidUntil = (Date) arg;
        return;
      default:
        throw new RuntimeException("Invalid index " + index);
    }
  }

  /**
   * Uses the same positions as _ebean_setField but goes through the intercepted setters, so the
   * changes are tracked.
   */
  @Override
  public void _ebean_setFieldIntercept(int index, Object o, Object arg) {
    License p = (License) o;
    switch (index) {
      case 0:
        p._ebean_set__idGetSet((F.Tuple) arg);
        return;
      case 1:
        p._ebean_set_id((Long) arg);
        return;
      case 2:
        p._ebean_set_uid((String) arg);
        return;
      case 3:
        p._ebean_set_licensee((String) arg);
        return;
      case 4:
        p._ebean_set_licenseeEmail((String) arg);
        return;
      case 5:
        p._ebean_set_organization((String) arg);
        return;
      case 6:
        p._ebean_set_seats((Integer) arg);
        return;
      case 7:
        p._ebean_set_uploadedAt((Date) arg);
        return;
      case 8:
        p._ebean_set_validFrom((Date) arg);
        return;
      case 9:
        p._ebean_set_validUntil((Date) arg);
        return;
      case 10:
        p._ebean_set_type((String) arg);
        return;
      case 11:
        p._ebean_set_product((Product) arg);
        return;
      case 12:
        p._ebean_set_evaluation((Boolean) arg);
        return;
      case 13:
        p._ebean_set_rawLicense((byte[]) arg);
        return;
      case 14:
        p._ebean_set_orderId((String) arg);
        return;
      case 15:
        p._ebean_set_invalidityErrorMessage((String) arg);
        return;
      case 16:
        p._ebean_set___licenseData((Map) arg);
        return;
      case 17:
        p._ebean_set_managed((Boolean) arg);
        return;
      case 18:
        p._ebean_set_effectiveValidFrom((Date) arg);
        return;
      case 19:
        p._ebean_set_effectiveValidUntil((Date) arg);
        return;
      default:
        throw new RuntimeException("Invalid index " + index);
    }
  }

  /**
   * Property names in index order; a new property has to be added here and in all four switches at
   * the same position.
   */
  @Override
  public String[] _ebean_getFieldNames() {
    return new String[]{"_idGetSet", "id", "uid", "licensee", "licenseeEmail", "organization", "seats",
        "uploadedAt", "validFrom", "validUntil", "type", "product", "evaluation", "rawLicense", "orderId",
        "invalidityErrorMessage", "__licenseData", "managed", "effectiveValidFrom", "effectiveValidUntil"};
  }

  /**
   * There are no embedded properties, so there is nothing to mark as loaded, and the next method
   * never reports a new or dirty embedded bean.
   */
  @Override
  public void _ebean_setEmbeddedLoaded() {
  }

  @Override
  public boolean _ebean_isEmbeddedNewOrDirty() {
    return false;
  }

  /**
   * Creates a fresh instance through the no-argument constructor, with every field at its default.
   */
  @Override
  public Object _ebean_newInstance() {
    return new License();
  }
}
