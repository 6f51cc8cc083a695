package com.talnolio.ls.enums;

/**
 * Charts and the sample tables they are drawn from.
 */
public enum ChartType {
  SEATS_CHART("seats_sample"),
  REDEPLOYS_CHART("redeploys_sample");

  private final String tableName;

  ChartType(String tableName) {
    this.tableName = tableName;
  }

  public String getTableName() {
    return tableName;
  }
}
