/*
 * Thins out hour-interval seats samples when there are too many of them. run calls a single
 * cleanup step. That step first logs the hour and minute sample counts and does nothing below
 * 100000 hour samples. Above that, it finds each created_at whose hour-sample count is more than
 * ten times the number of access tokens, then deletes that timestamp's hour rows in batches of
 * 1000. Each timestamp is bounded by a batch count and a 30-second budget.
 */
package com.talnolio.ls.jobs;

import com.avaje.ebean.Ebean;
import com.avaje.ebean.SqlRow;
import com.talnolio.ls.util.StopWatchUtil;

import java.util.Calendar;
import java.util.List;

import models.SeatsSample;

import org.apache.commons.lang3.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseCleanupJob implements Runnable {

  private static final Logger log = LoggerFactory.getLogger(DatabaseCleanupJob.class);
	
  private static DatabaseCleanupJob instance;
	
  private DatabaseCleanupJob() { }
  
  public synchronized static DatabaseCleanupJob getInstance() {
    if (instance == null) {
      instance = new DatabaseCleanupJob();
    }
    
    return instance;
  }

  @Override
  public void run() {
    log.info("Running DatabaseCleanupJob");
    final StopWatch stopwatch = StopWatchUtil.createAndStartStopWatch();
    
    // delete hour samples
    cleanExcessiveSeatsSampleHourSamples();
    
    log.info("DatabaseCleanupJob completed in {} ms", StopWatchUtil.stopAndGetTime(stopwatch));
  }

  private void cleanExcessiveSeatsSampleHourSamples() {
    // sanity check; interval 11 = hour samples, 12 = minute samples
    int hourSamples = SeatsSample.find
      .where().eq("interval", 11)
      .findRowCount();
    
    log.info("number of hour samples: {}", hourSamples);
    log.info("number of minute samples: {}", 
      SeatsSample.find
      .where().eq("interval", 12)
      .findRowCount());
    
    // Threshold on the total hour-sample count; below it the grouping query below is never run.
    if (hourSamples < 100000) {
      return;
    }
    
    // For example, with 5 access tokens, only timestamps holding more than 50 hour-interval rows
    // are returned, smallest groups first.
    final List<SqlRow> rows = Ebean.createSqlQuery(
     "SELECT created_at, val FROM " +
     "(SELECT created_at, count(*) AS val FROM SEATS_SAMPLE where interval = :interval group by created_at) " +
     "WHERE val > 10 * (SELECT count(*) as number_of_tokens FROM ACCESS_TOKEN) " +
     "order by val")
     .setParameter("interval", 11)
     .findList();
    
    if (rows.size() > 0) {
      for (final SqlRow row : rows) {
        // The logged position is a zero-based index found by searching the list.
        log.info("Processing row {} of {}", rows.indexOf(row), rows.size());
        Calendar sampleTime = Calendar.getInstance();
        sampleTime.setTime(row.getDate("created_at"));
        deleteSeatsSamplesCreatedAt(sampleTime);
      }
    } else {
      log.info("didn't find any rows matching criteria.");
    }
  }

  private void deleteSeatsSamplesCreatedAt(final Calendar date) {
    log.info("Deleting duplicate seats samples for date = {}", date.getTime().toString());
    final StopWatch totalWatch = StopWatchUtil.createAndStartStopWatch();
        
    int totalRowsDeleted = 0;
    // Upper bound of 300 batches of 1000, so at most 300000 rows per timestamp per run.
    for (int i = 0; i < 300;  i++) {
      final StopWatch sw = StopWatchUtil.createAndStartStopWatch();
      
      final int rowsDeleted = Ebean
        .createSqlUpdate("DELETE FROM SEATS_SAMPLE where created_at = :created_at AND interval = :interval LIMIT 1000")
        .setParameter("created_at", date.getTime())
        .setParameter("interval", 11)
        .execute();
      
      log.info("deleted {} duplicate rows in {} ms", rowsDeleted, StopWatchUtil.stopAndGetTime(sw));
      
      totalRowsDeleted += rowsDeleted;
      // A batch that deletes nothing means no rows remain for this timestamp.
      if (rowsDeleted == 0) {
        break;
      }
      
      // check elapsed time only after at least one delete-operation has run
      totalWatch.split();
      final long totalTime = totalWatch.getTime();
      totalWatch.unsplit();

      // The 30-second budget is checked only after a batch, so one slow batch can overrun it.
      if (totalTime > 30 * 1000) {
        log.info("total threshold exceeded");
        break;
      }			
    }
    
    log.info("complete cycle deleted {} rows in {} ms", totalRowsDeleted, StopWatchUtil.stopAndGetTime(totalWatch));
  }
}
