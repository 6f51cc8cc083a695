package com.talnolio.ls.dto;

import java.util.Calendar;

/**
 * Time range of statistics rows not yet sampled; both ends are null when there are none.
 */
public class UnsampledDataTimeWindowDto {

  private final Calendar unsampledDataStart;
  private final Calendar unsampledDataEnd;

  public UnsampledDataTimeWindowDto(Calendar unsampledDataStart, Calendar unsampledDataEnd) {
    this.unsampledDataStart = unsampledDataStart;
    this.unsampledDataEnd = unsampledDataEnd;
  }

  public Calendar getUnsampledDataStart() {
    return unsampledDataStart;
  }

  public Calendar getUnsampledDataEnd() {
    return unsampledDataEnd;
  }
}
