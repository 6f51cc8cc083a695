package com.talnolio.ls.dto;

import java.util.Calendar;

/**
 * Sum of the seats in use over one sample time.
 */
public class SeatsSampleDto {
  private final Calendar sampleTime;
  private final int seatsSum;

  public SeatsSampleDto(Calendar sampleTime, int seatsSum) {
    this.sampleTime = sampleTime;
    this.seatsSum = seatsSum;
  }

  public Calendar getSampleTime() {
    return sampleTime;
  }

  public int getSeatsSum() {
    return seatsSum;
  }
}
