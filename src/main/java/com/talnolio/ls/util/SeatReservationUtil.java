package com.talnolio.ls.util;

import com.avaje.ebean.Ebean;
import com.talnolio.licensing.LicenseType;
import com.talnolio.ls.Constants;
import com.talnolio.ls.dto.json.SimpleJsonResponse;

import java.util.Date;

import models.AccessGroup;
import models.AccessToken;
import models.Lease;
import models.License;
import models.Product;
import models.RebelClient;
import models.SeatReservation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rules of managed seats: a rebel user holds at most one active seat reservation per product.
 */
public class SeatReservationUtil {

  private static final Logger log = LoggerFactory.getLogger(SeatReservationUtil.class);

  private static final String DEACTIVATE = "UPDATE seat_reservation SET is_active = false, updated_at = :now WHERE is_active = true AND ";

  /**
   * Keeps the newest active reservation of each user and product and deactivates the others.
   *
   * @return the number of reservations deactivated
   */
  public static int removeDuplicateSeatReservations() {
    return Ebean.createSqlUpdate(DEACTIVATE + "id NOT IN (SELECT MAX(sr.id) FROM seat_reservation sr"
        + " JOIN access_token at ON at.id = sr.access_token_id WHERE sr.is_active = true GROUP BY sr.rebel_user_id, at.product)")
        .setParameter("now", new Date()).execute();
  }

  /**
   * Deactivates the least recently used reservations of each product above its managed seat total,
   * e.g. after a license was deleted or has expired.
   */
  public static void deactivateSurplusReservations() {
    for (Product product : Product.values()) {
      int surplus = SeatReservation.getReservedSeatCount(product) - License.getTotalSeatsCount(LicenseType.LS_MANAGED, product);
      if (surplus > 0) {
        int count = Ebean.createSqlUpdate(DEACTIVATE + "id IN (SELECT sr.id FROM seat_reservation sr"
            + " JOIN access_token at ON at.id = sr.access_token_id WHERE sr.is_active = true AND at.product = :product"
            + " ORDER BY sr.updated_at, sr.id LIMIT :surplus)")
            .setParameter("now", new Date()).setParameter("product", product.name()).setParameter("surplus", surplus).execute();
        log.info("Deactivated {} surplus {} seat reservations", count, product);
      }
    }
  }

  public static void deactivateReservationsOfGroup(AccessGroup group) {
    int count = Ebean.createSqlUpdate(DEACTIVATE + "access_token_id IN (SELECT id FROM access_token WHERE group_id = :groupId)")
        .setParameter("now", new Date()).setParameter("groupId", group.getId()).execute();
    log.info("Deactivated {} seat reservations of group {}", count, group.getId());
  }

  /**
   * Reserves the managed seat of the client's user on this token. A seat held by another client of
   * the same user is only reported on the first request; a later request moves it here unless it
   * was reserved less than an hour ago or the other client holds an offline lease.
   */
  public static SimpleJsonResponse prepareAndReserveSeat(boolean isFirstReserveReq, AccessToken token, RebelClient rebelClient) {
    SeatReservation current = SeatReservation.findActive(rebelClient.getRebelUser(), token.getProduct());
    Date now = new Date();
    if (current != null && rebelClient.equals(current.getRebelClient())) {
      Ebean.createSqlUpdate("UPDATE seat_reservation SET updated_at = :now WHERE id = :id")
          .setParameter("now", now).setParameter("id", current.getId()).execute();
      return SimpleJsonResponse.getSuccessResponse();
    }
    if (current == null) {
      if (License.getFreeSeatsCount(LicenseType.LS_MANAGED, token.getProduct()) <= 0 || token.countUnusedSeats() <= 0) {
        log.info("No free managed {} seat for {}", token.getProduct(), rebelClient);
        return SimpleJsonResponse.getSeatsExhaustedResponse();
      }
    } else {
      if (isFirstReserveReq) {
        return SimpleJsonResponse.getSeatReservedResponse();
      }
      Date reservedAt = current.getReservedAt();
      if (reservedAt != null && now.getTime() - reservedAt.getTime() < Constants.MINIMAL_SEAT_RESERVATION_TIME) {
        return SimpleJsonResponse.getSeatReservedLessThanHourAgoResponse();
      }
      Lease otherLease = Lease.findUniqueActiveByRebel(current.getRebelClient().getId());
      if (otherLease != null && otherLease.getOffline()) {
        return SimpleJsonResponse.getSeatReservedOfflineLeaseExistsResponse();
      }
      log.info("Moving seat reservation {} to {}", current.getId(), rebelClient);
      current.deactivate();
    }
    Ebean.createSqlUpdate("INSERT INTO seat_reservation (rebel_user_id, rebel_client_id, access_token_id, is_active, reserved_at, updated_at)"
        + " VALUES (:userId, :clientId, :tokenId, true, :reservedAt, :updatedAt)")
        .setParameter("userId", rebelClient.getRebelUser().getId()).setParameter("clientId", rebelClient.getId())
        .setParameter("tokenId", token.getId()).setParameter("reservedAt", now).setParameter("updatedAt", now).execute();
    return SimpleJsonResponse.getSuccessResponse();
  }
}
