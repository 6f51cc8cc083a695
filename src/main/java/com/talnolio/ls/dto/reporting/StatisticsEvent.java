/*
 * Track event named Statistics that adds nothing beyond the inherited Version and the statistics
 * snapshot copied in at construction.
 */
package com.talnolio.ls.dto.reporting;

public class StatisticsEvent extends AbstractStatsEvent {

  public StatisticsEvent() {
    super();
  }

  public StatisticsEvent(IdentifyAndStatsProperties props) {
    super(props);
  }

  @Override
  public String getName() {
    return "Statistics";
  }

}
