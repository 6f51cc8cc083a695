/*
 * Mutable holder for one sampling window, whose start and end are set after construction, or a
 * marker built by skipNextSampling.
 */
package com.talnolio.ls.dto;

import java.util.Calendar;

/**
 * The next window of the hourly redeploys sampler, or a marker to skip the next sampling.
 */
public class SamplerTimeWindowDto {

  private Calendar samplingStartTime;
  private Calendar samplingEndTime;
  private boolean skipNextSampling;

  /**
   * The marker has null start and end times, so callers should check getSkipNextSampling before
   * reading them.
   */
  public static SamplerTimeWindowDto skipNextSampling() {
    SamplerTimeWindowDto dto = new SamplerTimeWindowDto();
    dto.skipNextSampling = true;
    return dto;
  }

  public Calendar getSamplingStartTime() {
    return samplingStartTime;
  }

  public void setSamplingStartTime(Calendar samplingStartTime) {
    this.samplingStartTime = samplingStartTime;
  }

  public Calendar getSamplingEndTime() {
    return samplingEndTime;
  }

  public void setSamplingEndTime(Calendar samplingEndTime) {
    this.samplingEndTime = samplingEndTime;
  }

  public boolean getSkipNextSampling() {
    return skipNextSampling;
  }
}
