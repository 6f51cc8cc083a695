/*
 * Builds status-only JSON replies for the client. Each static factory creates a new instance for
 * one JSONStatuses code. The constructors chain down to a three-argument form that also stamps the
 * server and protocol versions. toJson hands the whole object, including any subclass fields such
 * as fallbackUrl, to Play's Json mapper. toString joins the code with msg and statusMessage when
 * those are set.
 */
package com.talnolio.ls.dto.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnolio.ls.commons.Version;

import play.libs.Json;

/**
 * JSON message that represents only a status code and a user message.
 */
public class SimpleJsonResponse implements JSONStatuses {

  public String statusCode;
  /**
   * User-facing detail; only the email factories fill it.
   */
  public String msg;
  /**
   * Explanatory text; only the group-changed factory fills it.
   */
  public String statusMessage;
  public String serverVersion;
  public String serverProtocolVersion;

  /**
   * This is the only public constructor, which leaves msg and statusMessage null; subclasses such
   * as FailoverUrlResponse go through it.
   */
  public SimpleJsonResponse(String statusCode) {
    this(statusCode, null);
  }

  private SimpleJsonResponse(String statusCode, String userMessage) {
    this(statusCode, userMessage, null);
  }

  /**
   * Every constructor path ends here, so the version fields are always filled from Version
   * regardless of status.
   */
  private SimpleJsonResponse(String statusCode, String userMessage, String statusMessage) {
    setServerVersion(Version.getVersion());
    setServerProtocolVersion(Version.getProtocolVersion());
    setStatusCode(statusCode);
    setMsg(userMessage);
    setStatusMessage(statusMessage);
  }

  /**
   * Play's Json maps the public fields and getters, so subclass fields appear in the output
   * alongside the base ones.
   */
  public JsonNode toJson() {
    return Json.toJson(this);
  }

  public static SimpleJsonResponse getSuccessResponse() {
    return new SimpleJsonResponse(SimpleJsonResponse.STATUS_CODE_SUCCESS);
  }

  public static SimpleJsonResponse getSeatsExhaustedResponse() {
    return new SimpleJsonResponse(SimpleJsonResponse.STATUS_CODE_SEATS_EXHAUSTED);
  }

  public static SimpleJsonResponse getOfflineLeaseForbiddenResponse() {
    return new SimpleJsonResponse(SimpleJsonResponse.STATUS_CODE_OFFLINE_LEASE_FORBIDDEN);
  }

  public static SimpleJsonResponse getSignatureErrorResponse() {
    return new SimpleJsonResponse(SimpleJsonResponse.STATUS_CODE_SIGNATURE_ERROR);
  }

  public static SimpleJsonResponse getInvalidCredentialsResponse() {
    return new SimpleJsonResponse(SimpleJsonResponse.STATUS_CODE_INVALID_CREDENTIALS);
  }

  public static SimpleJsonResponse getMissingCredentialsResponse() {
    return new SimpleJsonResponse(SimpleJsonResponse.STATUS_CODE_MISSING_CREDENTIALS);
  }

  public static SimpleJsonResponse getMissingProductResponse() {
    return new SimpleJsonResponse(SimpleJsonResponse.STATUS_CODE_MISSING_PRODUCT);
  }

  public static SimpleJsonResponse getEmailRequiredResponse() {
    return new SimpleJsonResponse(SimpleJsonResponse.STATUS_CODE_EMAIL_REQUIRED);
  }

  public static SimpleJsonResponse getInvalidSubnetResponse() {
    return new SimpleJsonResponse(SimpleJsonResponse.STATUS_CODE_INVALID_SUBNET);
  }

  public static SimpleJsonResponse getOptimisticLockingExceptionResponse() {
    return new SimpleJsonResponse(SimpleJsonResponse.STATUS_CODE_OPTIMISTIC_LOCKING_EXCEPTION);
  }

  public static SimpleJsonResponse getLeaseExpiredResponse() {
    return new SimpleJsonResponse(SimpleJsonResponse.STATUS_CODE_LEASE_EXPIRED);
  }

  public static SimpleJsonResponse getFailoverNotConfiguredResponse() {
    return new SimpleJsonResponse(SimpleJsonResponse.STATUS_CODE_FAILOVER_NOT_CONFIGURED);
  }

  public static SimpleJsonResponse getFailoverNotAllowedResponse() {
    return new SimpleJsonResponse(SimpleJsonResponse.STATUS_CODE_FAILOVER_UNALLOWED);
  }

  public static SimpleJsonResponse getInvalidEmailResponse() {
    return new SimpleJsonResponse(SimpleJsonResponse.STATUS_CODE_INVALID_EMAIL);
  }

  public static SimpleJsonResponse getSeatReservedResponse() {
    return new SimpleJsonResponse(SimpleJsonResponse.STATUS_CODE_SEAT_RESERVED);
  }

  public static SimpleJsonResponse getSeatReservedLessThanHourAgoResponse() {
    return new SimpleJsonResponse(SimpleJsonResponse.STATUS_CODE_SEAT_RESERVED_LESS_THAN_HOUR_AGO);
  }

  public static SimpleJsonResponse getSeatReservedOfflineLeaseExistsResponse() {
    return new SimpleJsonResponse(SimpleJsonResponse.STATUS_CODE_SEAT_RESERVED_OFFLINE_LEASE_EXISTS);
  }

  /**
   * The email goes into msg, so toString for a value x yields "EMAILS_DONT_MATCH - x".
   */
  public static SimpleJsonResponse getRebelUserEmailsDontMatchResponse(String emailValue) {
    return new SimpleJsonResponse(SimpleJsonResponse.STATUS_CODE_REBEL_USER_EMAILS_DONT_MACH, emailValue);
  }

  /**
   * Same shape as the mismatch reply: the email rides in msg with no statusMessage.
   */
  public static SimpleJsonResponse getRebelUserBlockedResponse(String emailValue) {
    return new SimpleJsonResponse(SimpleJsonResponse.STATUS_CODE_REBEL_USER_BLOCKED, emailValue);
  }

  public static SimpleJsonResponse getRebelClientConfirmedResponse() {
    return new SimpleJsonResponse(SimpleJsonResponse.STATUS_CODE_REBEL_CLIENT_CONFIRMED);
  }
  
  /**
   * Sets statusMessage, not msg; a null group is concatenated as the text "null".
   */
  public static SimpleJsonResponse getRebelUserGroupChangedResponse(String group) {
    return new SimpleJsonResponse(SimpleJsonResponse.STATUS_CODE_REBEL_USER_GROUP_CHANGED, null,
        "Your seat has been moved into group " + group + " . Please re-activate with the new Group URL.");
  }

  @Override
  public String toString() {
    // StringBuilder needs a non-null status code, so a response built with a null code throws
    // here; each factory passes a constant.
    StringBuilder text = new StringBuilder(this.getStatusCode());
    if (this.getMsg() != null) {
      text.append(" - ").append(this.getMsg());
    }
    // With group G1, the result is the status code, " - ", then the group-changed sentence naming
    // G1.
    if (this.getStatusMessage() != null) {
      text.append(" - ").append(this.getStatusMessage());
    }
    return text.toString();
  }

  // Getters and setters

  public String getStatusCode() {
    return statusCode;
  }

  public void setStatusCode(String statusCode) {
    this.statusCode = statusCode;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public String getStatusMessage() {
    return statusMessage;
  }

  public void setStatusMessage(String statusMessage) {
    this.statusMessage = statusMessage;
  }

  public String getServerVersion() {
    return serverVersion;
  }

  public void setServerVersion(String serverVersion) {
    this.serverVersion = serverVersion;
  }

  public String getServerProtocolVersion() {
    return serverProtocolVersion;
  }

  public void setServerProtocolVersion(String serverProtocolVersion) {
    this.serverProtocolVersion = serverProtocolVersion;
  }

}
