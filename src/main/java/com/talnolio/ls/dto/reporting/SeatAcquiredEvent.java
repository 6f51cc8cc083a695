/*
 * Tracking event for a seat taken by a lease, reporting the user's e-mail and the product of the
 * lease's token.
 */
package com.talnolio.ls.dto.reporting;

import models.Lease;

public class SeatAcquiredEvent extends AbstractTrackEvent {

  private final String email;
  private final String product;

  public SeatAcquiredEvent(Lease lease, String email) {
    this.email = email;
    // String.valueOf turns a null product into the text null instead of throwing.
    this.product = String.valueOf(lease.getToken().getProduct());
  }

  @Override
  public String getName() {
    return "Seat Acquired";
  }

  @Override
  protected void fillValues() {
    super.fillValues();
    addValue("Email", email);
    addValue("Product", product);
  }
}
