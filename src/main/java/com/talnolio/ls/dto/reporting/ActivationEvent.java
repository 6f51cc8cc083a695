/*
 * Track event named Activation that adds the first activation time to the inherited Version value.
 */
package com.talnolio.ls.dto.reporting;

import models.Setting;

public class ActivationEvent extends AbstractTrackEvent {

  @Override
  public String getName() {
    return "Activation";
  }

  @Override
  protected void fillValues() {
    super.fillValues();

    // Activation Time is left out when no activation time is stored.
    String firstActivationTime = Setting.getFirstActivationTimeAsMixpanelTimestamp();
    if (firstActivationTime != null) {
      addValue("Activation Time", firstActivationTime);
    }

  }

}
