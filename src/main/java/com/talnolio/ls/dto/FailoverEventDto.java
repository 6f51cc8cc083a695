/*
 * Holds a failover server URL in a public field, which the constructor sets through its setter.
 */
package com.talnolio.ls.dto;

import play.core.enhancers.PropertiesEnhancer;

/**
 * Contains the URL of a failover server.
 */
public class FailoverEventDto {

  public String url;

  public FailoverEventDto(String url) {
    this.setUrl(url);
  }

  @PropertiesEnhancer.GeneratedAccessor
  public String getUrl() {
    return url;
  }

  @PropertiesEnhancer.GeneratedAccessor
  public void setUrl(String url) {
    this.url = url;
  }
}
