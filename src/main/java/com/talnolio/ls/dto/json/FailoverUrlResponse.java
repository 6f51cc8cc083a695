/*
 * Wraps a fallback URL in a success response, so it serializes with the base status and version
 * fields plus fallbackUrl.
 */
package com.talnolio.ls.dto.json;

/**
 * DTO for returning failover url JSON message
 * 
 */
public class FailoverUrlResponse extends SimpleJsonResponse {

  public String fallbackUrl;

  public FailoverUrlResponse(String fallbackUrl) {
    super(STATUS_CODE_SUCCESS);
    setFallbackUrl(fallbackUrl);
  }

  public String getFallbackUrl() {
    return fallbackUrl;
  }

  public void setFallbackUrl(String fallbackUrl) {
    this.fallbackUrl = fallbackUrl;
  }

}
