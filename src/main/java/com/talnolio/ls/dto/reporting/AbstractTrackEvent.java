/*
 * Common base for tracked events: they report the server GUID as id, use the TRACK method and add
 * the Version value.
 */
package com.talnolio.ls.dto.reporting;

import com.talnolio.ls.commons.Version;

import models.Setting;

abstract class AbstractTrackEvent extends ReportMessage {

  @Override
  public String getId() {
    return Setting.getLsGuid();
  }

  @Override
  public METHOD getMethod() {
    return METHOD.TRACK;
  }

  @Override
  protected void fillValues() {
    addValue("Version", Version.getVersion());
  }
}
