/*
 * Carries a successful lease-creation reply to the client. The constructor stamps in the server's
 * protocol version, build version and GUID from Version and Setting. It turns the raw signature
 * bytes and the two Calendar bounds into serializable text and numbers. Every field is public and
 * also has a getter and setter, so a JSON mapper picks them up directly.
 */
package com.talnolio.ls.dto.json;

import com.talnolio.ls.commons.Version;
import com.talnolio.ls.util.ByteUtil;
import com.talnolio.ls.util.CalendarUtil;

import java.util.Calendar;
import java.util.List;

import models.Setting;

/**
 * JSON DTO for returning lease creation response message.
 */
public class LeaseCreateDto implements JSONStatuses {

  public String statusCode;
  public Long id;
  public Integer licenseType;
  public String company;
  public String signature;
  public String serverRandomness;
  public boolean offline;
  public String serverProtocolVersion;
  public String serverVersion;
  public String serverGuid;
  public Long validFrom;
  public Long validUntil;
  public String orderId;
  /**
   * Holds the caller's list itself: the setter assigns the reference, so later changes to that
   * list show up here.
   */
  public List<String> zeroIds;

  /**
   * Public constructor.
   *
   * @param orderId order id carried along with the zeroIds
   * @param zeroIds list of zeroIds included in the DTO
   */
  public LeaseCreateDto(Long id, String serverRandomness, byte[] signature,
      boolean offline, Calendar validFrom, Calendar validUntil, String company, Integer licenseType, String orderId,
      List<String> zeroIds) {
    // The server identity fields come from shared sources, not from the arguments, so every reply
    // reports the running server's values.
    setServerProtocolVersion(Version.getProtocolVersion());
    setServerVersion(Version.getVersion());
    setServerGuid(Setting.getLsGuid());
    // statusCode always starts as SUCCESS; a failure reply uses SimpleJsonResponse instead of this
    // DTO.
    setStatusCode(STATUS_CODE_SUCCESS);
    setId(id);
    setServerRandomness(serverRandomness);
    // The signature travels as text, so the byte array is encoded through ByteUtil.bytesToBase64
    // before storage.
    setSignature(ByteUtil.bytesToBase64(signature));
    setOffline(offline);
    // Both validity bounds become Long via CalendarUtil.toLong, which is what the client reads,
    // not a Calendar object.
    setValidFrom(CalendarUtil.toLong(validFrom));
    setValidUntil(CalendarUtil.toLong(validUntil));
    setCompany(company);
    setLicenseType(licenseType);
    setOrderId(orderId);
    // orderId and zeroIds are stored as given, with no check for null or empty values.
    setZeroIds(zeroIds);
  }

  public String getStatusCode() {
    return statusCode;
  }

  public void setStatusCode(String statusCode) {
    this.statusCode = statusCode;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public Integer getLicenseType() {
    return licenseType;
  }

  public void setLicenseType(Integer licenseType) {
    this.licenseType = licenseType;
  }

  public String getSignature() {
    return signature;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }

  public String getServerRandomness() {
    return serverRandomness;
  }

  public void setServerRandomness(String serverRandomness) {
    this.serverRandomness = serverRandomness;
  }

  public boolean getOffline() {
    return offline;
  }

  public void setOffline(boolean offline) {
    this.offline = offline;
  }

  public Long getValidFrom() {
    return validFrom;
  }

  public void setValidFrom(Long validFrom) {
    this.validFrom = validFrom;
  }

  public Long getValidUntil() {
    return validUntil;
  }

  public void setValidUntil(Long validUntil) {
    this.validUntil = validUntil;
  }

  public String getCompany() {
    return company;
  }

  public void setCompany(String company) {
    this.company = company;
  }

  public String getServerProtocolVersion() {
    return serverProtocolVersion;
  }

  public void setServerProtocolVersion(String serverProtocolVersion) {
    this.serverProtocolVersion = serverProtocolVersion;
  }

  public String getServerVersion() {
    return serverVersion;
  }

  public void setServerVersion(String serverVersion) {
    this.serverVersion = serverVersion;
  }

  public String getServerGuid() {
    return serverGuid;
  }

  public void setServerGuid(String serverGuid) {
    this.serverGuid = serverGuid;
  }

  public String getOrderId() {
    return orderId;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public List<String> getZeroIds() {
    return zeroIds;
  }

  public void setZeroIds(List<String> zeroIds) {
    this.zeroIds = zeroIds;
  }
}
