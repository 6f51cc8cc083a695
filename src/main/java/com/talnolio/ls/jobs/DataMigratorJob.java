package com.talnolio.ls.jobs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.Play;
import play.api.db.evolutions.Evolutions;

/**
 * Brings the database to the schema in conf/evolutions (run synchronously at PROD start, after
 * Play's evolutions plugin has had its turn).
 */
public class DataMigratorJob implements Runnable {

  private static final Logger log = LoggerFactory.getLogger(DataMigratorJob.class);

  @Override
  public void run() {
    log.info("Running DataMigratorJob");
    Evolutions.applyFor("default", Play.application().path(), true);
    log.info("DataMigratorJob completed");
  }
}
