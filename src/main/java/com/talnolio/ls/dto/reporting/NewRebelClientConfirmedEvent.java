/*
 * Tracking event sent when a client installation is confirmed, carrying the e-mail and the number
 * of installations its user has.
 */
package com.talnolio.ls.dto.reporting;

import models.RebelClient;

public class NewRebelClientConfirmedEvent extends AbstractTrackEvent {

  private final String email;
  private final int clientCount;

  public NewRebelClientConfirmedEvent(String email, RebelClient rebel) {
    this.email = email;
    // Counted at construction, so clients added to the user later do not change the reported
    // value.
    this.clientCount = rebel.getRebelUser().getRebelClients().size();
  }

  @Override
  public String getName() {
    return "New Rebel Client Confirmed";
  }

  @Override
  protected void fillValues() {
    super.fillValues();
    addValue("Email", email);
    addValue("Rebel Clients", clientCount);
  }
}
