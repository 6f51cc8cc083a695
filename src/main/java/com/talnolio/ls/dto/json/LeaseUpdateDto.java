/*
 * Carries a successful lease-renewal reply. The constructor fills the server protocol version,
 * build version and GUID the same way LeaseCreateDto does. It stores the id, randomness, license
 * type and the encoded signature, with SUCCESS as the status.
 */
package com.talnolio.ls.dto.json;

import com.talnolio.ls.commons.Version;
import com.talnolio.ls.util.ByteUtil;

import models.Setting;

/**
 * Holds a subset of LeaseCreateDto's fields: there are no validity bounds, offline flag, company,
 * orderId or zeroIds.
 */
public class LeaseUpdateDto implements JSONStatuses {

  public String statusCode;
  public Long id;
  public Integer licenseType;
  public String signature;
  public String serverRandomness;
  public String serverProtocolVersion;
  public String serverVersion;
  public String serverGuid;

  /**
   * Public constructor.
   */
  public LeaseUpdateDto(Long id, String serverRandomness, byte[] signature, Integer licenseType) {
    setServerProtocolVersion(Version.getProtocolVersion());
    setServerVersion(Version.getVersion());
    // The GUID is read from Setting on every construction, so it reflects the setting at reply
    // time.
    setServerGuid(Setting.getLsGuid());
    setStatusCode(STATUS_CODE_SUCCESS);
    setId(id);
    setServerRandomness(serverRandomness);
    // The signature bytes are turned into text with ByteUtil.bytesToBase64, because JSON carries
    // strings, not raw bytes.
    setSignature(ByteUtil.bytesToBase64(signature));
    setLicenseType(licenseType);
  }

  // Getters and setters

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
}
