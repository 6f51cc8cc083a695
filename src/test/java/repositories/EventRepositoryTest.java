/*
 * Tests that EventRepository adds an event only when the latest event of the same type is older
 * than a cutoff, by backdating the stored row with plain SQL.
 */
package repositories;

import static org.junit.Assert.*;

import com.avaje.ebean.Ebean;

import java.util.Date;

import models.Event;
import models.EventType;

import org.junit.Test;

import support.AppTest;

public class EventRepositoryTest extends AppTest {

  private static int count(EventType type) {
    return Event.find.where().eq("type", type).findRowCount();
  }

  /** An event is skipped while one of its type is newer than the given time; other types are not affected. */
  @Test
  public void addIfPreviousOlderThanSkipsRecentEventOfSameType() {
    Date hourAgo = new Date(System.currentTimeMillis() - 3600000L);
    EventRepository.addIfPreviousOlderThan(EventType.NO_MORE_SEATS, null, 5, hourAgo);
    // The first event is newer than an hour ago, so this second one is skipped.
    EventRepository.addIfPreviousOlderThan(EventType.NO_MORE_SEATS, null, 5, hourAgo);
    EventRepository.addIfPreviousOlderThan(EventType.LICENSE_EXPIRE, null, 5, hourAgo);
    assertEquals(1, count(EventType.NO_MORE_SEATS));
    assertEquals(1, count(EventType.LICENSE_EXPIRE));

    // Moving the stored event to two hours ago puts it before the one-hour cutoff, so the next
    // call adds a second event.
    Ebean.createSqlUpdate("UPDATE event SET created_at = :at WHERE type = 'NO_MORE_SEATS'")
        .setParameter("at", new Date(System.currentTimeMillis() - 7200000L)).execute();
    EventRepository.addIfPreviousOlderThan(EventType.NO_MORE_SEATS, null, 5, hourAgo);
    assertEquals(2, count(EventType.NO_MORE_SEATS));
  }
}
