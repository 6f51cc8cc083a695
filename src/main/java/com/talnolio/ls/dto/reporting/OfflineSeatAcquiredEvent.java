/*
 * Seat-acquired tracking event for an offline lease, reporting what SeatAcquiredEvent reports plus
 * the number of offline days.
 */
package com.talnolio.ls.dto.reporting;

import models.Lease;

public class OfflineSeatAcquiredEvent extends SeatAcquiredEvent {

  private final int offlineDays;

  public OfflineSeatAcquiredEvent(Lease lease, int offlineDays, String email) {
    super(lease, email);
    this.offlineDays = offlineDays;
  }

  @Override
  public String getName() {
    return "Offline Seat Acquired";
  }

  @Override
  protected void fillValues() {
    // Calling super first keeps the e-mail and product properties.
    super.fillValues();
    addValue("Offline Days", offlineDays);
  }
}
