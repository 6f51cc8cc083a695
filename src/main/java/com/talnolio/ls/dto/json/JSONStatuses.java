/*
 * Defines the fixed status strings that the response DTOs put into their statusCode field.
 * SimpleJsonResponse, LeaseCreateDto and LeaseUpdateDto implement this interface so they can use
 * the constants unqualified. The string values, not the constant names, are what reach the client
 * in the JSON. Renaming a constant is therefore internal, but editing a value changes what callers
 * receive.
 */
package com.talnolio.ls.dto.json;

/**
 * Status codes for JSON responses from LS
 *
 */
public interface JSONStatuses {

  public static final String STATUS_CODE_SUCCESS                         = "SUCCESS";
  public static final String STATUS_CODE_SEATS_EXHAUSTED                 = "SEATS_EXHAUSTED";
  public static final String STATUS_CODE_OFFLINE_LEASE_FORBIDDEN         = "OFFLINE_LEASES_FORBIDDEN";
  public static final String STATUS_CODE_SIGNATURE_ERROR                 = "SIGNATURE_ERROR";
  public static final String STATUS_CODE_INVALID_CREDENTIALS             = "INVALID_CREDENTIALS";
  public static final String STATUS_CODE_MISSING_CREDENTIALS             = "MISSING_CREDENTIALS";
  public static final String STATUS_CODE_MISSING_PRODUCT                 = "MISSING_PRODUCT";
  public static final String STATUS_CODE_EMAIL_REQUIRED                  = "EMAIL_REQUIRED";
  public static final String STATUS_CODE_INVALID_SUBNET                  = "INVALID_SUBNET";
  public static final String STATUS_CODE_OPTIMISTIC_LOCKING_EXCEPTION    = "OPTIMISTIC_LOCKING_EXCEPTION";
  public static final String STATUS_CODE_LEASE_EXPIRED                   = "LEASE_EXPIRED";
  public static final String STATUS_CODE_FAILOVER_NOT_CONFIGURED         = "FAILOVER_NOT_CONFIGURED";
  public static final String STATUS_CODE_FAILOVER_UNALLOWED              = "FAILOVER_UNALLOWED";
  public static final String STATUS_CODE_INVALID_EMAIL                   = "INVALID_EMAIL";
  public static final String STATUS_CODE_SEAT_RESERVED                   = "SEAT_RESERVED";
  /**
   * The value text differs from the constant name, and clients match on the value.
   */
  public static final String STATUS_CODE_SEAT_RESERVED_LESS_THAN_HOUR_AGO= "SEAT_RESERVED_LESS_THAN_A_HOUR_AGO";
  public static final String STATUS_CODE_SEAT_RESERVED_OFFLINE_LEASE_EXISTS = "SEAT_RESERVED_OFFLINE_LEASE_EXISTS";

  /**
   * This code and the next one are sent with the affected email in msg; see the factories in
   * SimpleJsonResponse.
   */
  public static final String STATUS_CODE_REBEL_USER_EMAILS_DONT_MACH     = "EMAILS_DONT_MATCH";
  public static final String STATUS_CODE_REBEL_USER_BLOCKED              = "REBEL_USER_BLOCKED";
  public static final String STATUS_CODE_REBEL_CLIENT_CONFIRMED          = "REBEL_CLIENT_CONFIRMED";
  /**
   * Unlike the others, this value carries the STATUS_CODE_ prefix, and it is sent verbatim.
   */
  public static final String STATUS_CODE_REBEL_USER_GROUP_CHANGED        = "STATUS_CODE_REBEL_USER_GROUP_CHANGED";

}
