package repositories;

import java.util.Date;

import models.Event;
import models.EventType;
import models.KeyedEntity;
import models.LicenseServerUser;

import org.apache.commons.lang3.StringUtils;

import play.libs.Json;

/**
 * Writes the event history.
 */
public class EventRepository {

  /**
   * Stores an event. An entity payload is referenced by its id and described by its toString();
   * other payloads are stored as JSON.
   */
  public static void add(EventType type, LicenseServerUser user, Object payload) {
    Event event = new Event();
    event.setType(type);
    event.setUserEmail(user == null ? null : user.getEmail());
    if (payload instanceof KeyedEntity) {
      event.setReferenceId(((KeyedEntity) payload).getId());
      event.setPayload(StringUtils.left(payload.toString(), 4000));
    } else if (payload != null) {
      event.setPayload(StringUtils.left(Json.toJson(payload).toString(), 4000));
    }
    event.save();
  }

  /**
   * Stores the event unless one of the same type was stored after since.
   */
  public static void addIfPreviousOlderThan(EventType type, LicenseServerUser user, Object payload, Date since) {
    if (Event.find.where().eq("type", type).gt("createdAt", since).findRowCount() == 0) {
      add(type, user, payload);
    }
  }
}
