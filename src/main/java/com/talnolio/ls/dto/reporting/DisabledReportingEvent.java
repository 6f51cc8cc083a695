/*
 * Track event recording who turned reporting off; the username given to the constructor is added
 * under "Disabled by" after the Version value.
 */
package com.talnolio.ls.dto.reporting;

public class DisabledReportingEvent extends AbstractTrackEvent {

  private String username;

  public DisabledReportingEvent(String username) {
    this.username = username;
  }

  @Override
  public String getName() {
    return "Disabled Reporting";
  }

  @Override
  protected void fillValues() {
    super.fillValues();
    addValue("Disabled by", username);
  }

}
