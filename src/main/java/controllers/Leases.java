/*
 * Serves the HTTP actions through which a client installation gets, renews, releases and inspects
 * licence seat leases, and also failover URL, usage statistics, connection validation and licence
 * status requests. Every action reads its client, access token, product and requested e-mail from
 * Http.Context args, which must already be filled when the action runs, and stores the resolved
 * lease id back under lease_id. create checks managed e-mail changes, seat reservations and free
 * seats, then prepares an online or offline lease and reserves a managed seat when needed. It then
 * either saves a new lease under a class-wide lock or rewrites the client's active leases with
 * SQL. Seat checks run from hasFreeSeats through canGetNewSeat, and tracking events and admin
 * mails are sent along the way.
 */
package controllers;

import com.avaje.ebean.Ebean;
import com.avaje.ebean.SqlUpdate;
import com.avaje.ebean.TxCallable;
import com.avaje.ebean.TxIsolation;
import com.avaje.ebean.TxScope;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnolio.licensing.LicenseType;
import com.talnolio.ls.Configuration;
import com.talnolio.ls.Global;
import com.talnolio.ls.commons.RebelClientState;
import com.talnolio.ls.dto.json.FailoverUrlResponse;
import com.talnolio.ls.dto.json.SimpleJsonResponse;
import com.talnolio.ls.dto.json.ValidateConnectionDto;
import com.talnolio.ls.dto.reporting.NewRebelClientConfirmedEvent;
import com.talnolio.ls.dto.reporting.OfflineSeatAcquiredEvent;
import com.talnolio.ls.dto.reporting.SeatAcquiredEvent;
import com.talnolio.ls.security.Authenticate;
import com.talnolio.ls.service.SeatsExhaustedMailService;
import com.talnolio.ls.util.CalendarUtil;
import com.talnolio.ls.util.IpUtil;
import com.talnolio.ls.util.SeatReservationUtil;
import com.talnolio.ls.util.StopWatchUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import models.AccessToken;
import models.EventType;
import models.Lease;
import models.License;
import models.Product;
import models.RebelClient;
import models.RebelUser;
import models.SeatReservation;
import models.Setting;
import models.Statistics;

import org.apache.commons.lang3.time.StopWatch;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.core.enhancers.PropertiesEnhancer;
import play.data.DynamicForm;
import play.data.Form;
import play.db.ebean.Transactional;
import play.libs.Json;
import play.mvc.Http;
import play.mvc.Result;
import play.mvc.With;

import repositories.EventRepository;

/**
 * This controller takes care of everything that concerns licence seat leases.
 */
@PropertiesEnhancer.GeneratedAccessor @PropertiesEnhancer.RewrittenAccessor
@With(Authenticate.class)
public class Leases extends JsonController {
    private final static Logger log = LoggerFactory.getLogger(Leases.class);

    /**
     * Names of form fields bound from the request; of these, only guid, clientTime, duration,
     * redeploys, randomness, offline and offlineDays are read in this class.
     */
    public static final String REQUEST_PARAM_USERNAME = "username";
    public static final String REQUEST_PARAM_INSTALLATION_GUID = "guid";
    public static final String REQUEST_PARAM_CLIENT_TIME = "clientTime";
    public static final String REQUEST_PARAM_TOKEN = "token";
    private static final String REQUEST_PARAM_REDEPLOY_TIME = "duration";
    private static final String REQUEST_PARAM_REDEPLOYS_COUNT = "redeploys";
    private static final String REQUEST_PARAM_RANDOMNESS = "randomness";
    private static final String REQUEST_PARAM_OFFLINE = "offline";
    private static final String REQUEST_PARAM_OFFLINE_DAYS = "offlineDays";
    public static final String REQUEST_PARAM_REBEL_VERSION = "rebelVersion";
    public static final String REQUEST_PARAM_DEFINED_USER_ID = "definedUserId";
    public static final String REQUEST_PARAM_SIGNATURE = "signature";
    public static final String REQUEST_PARAM_PRODUCT = "product";

    /**
     * Keys into Http.Context.current().args: rebel, token, product and definedUserId are read by
     * the private getters near the end of the class, while lease_id is written by
     * storeLeaseIdInContext.
     */
    public static final String HTTP_CONTEXT_PARAM_REBEL = "rebel";
    public static final String HTTP_CONTEXT_PARAM_TOKEN = "token";
    public static final String HTTP_CONTEXT_PARAM_LEASE_ID = "lease_id";
    public static final String HTTP_CONTEXT_PARAM_DEFINED_USER_ID = "definedUserId";
    public static final String HTTP_CONTEXT_PARAM_PRODUCT = "product";

    /**
     * Return all active leases for the rebel client.
     */
    public static Result all() {
        RebelClient rebel = getRebel();

        // Serialises whatever list of active leases the lookup returns for this client, without
        // filtering by token.
        return ok(Json.toJson(Lease.findAllActiveByRebel(rebel.getId())));
    }

    /**
     * Creates a new lease if there are any available licenses in the AccessToken.
     * Give out an offline lease if the offline parameter is used.
     */
    @Transactional
    public static Result create() {
        // Times the whole request; the elapsed milliseconds appear only in the info log lines at
        // the end.
        StopWatch stopwatch = new StopWatch();
        stopwatch.start();

        // The client IP is worked out through IpUtil from the remote address and is used only in
        // log messages.
        final String remoteAddress = IpUtil.clientIpFromXff(request().remoteAddress());
        log.debug("Incoming request for lease create from " + remoteAddress);

        RebelClient rebel = getRebel();
        // Reloads the client from the database so its state, user and id reflect rows written by
        // other requests rather than the copy held in the context.
        rebel.refresh();

        // All active leases of the client are read up front because the loop further down deletes
        // every one of them except the lease matched to this token.
        List<Lease> allRebelsLeases = Lease.findAllActiveByRebel(rebel.getId());
        AccessToken token = getToken();
        // Null on the first request for this client and token pair; this value decides between
        // creating a new lease and renewing the existing one.
        Lease lease = Lease.findUniqueActiveByRebelClientAndAccessToken(rebel.getId(), token.getId());
        LicenseType licenseType = LicenseType.fromCode(token.getGroup().getLicenseType());
        String requestEmail = getRequestEmail();
        // Returns a response only for managed licences where the request e-mail differs from the
        // stored one and the stored user holds an active reservation; otherwise null lets the
        // request go on.
        SimpleJsonResponse resp = checkForManagedEmailChange(rebel, requestEmail, licenseType);
        if (resp != null) {
            return ok(resp.toJson());
        }

        // Default offline period, kept when offlineDays is missing or not a number.
        int offlineDays = 1;
        SeatReservation activeSeatReservation = null;
        Lease activeManagedSeatLease = null;
        RebelUser rebelUser = rebel.getRebelUser();
        // activeManagedSeatLease is the active lease of whichever client holds the user's
        // reservation, which may be another installation of the same user; it is deleted further
        // down once this client has reserved the managed seat.
        if (rebelUser != null) {
            activeSeatReservation = SeatReservation.findActive(rebelUser, token.getProduct());
            if (activeSeatReservation != null) {
                log.debug("Seat reservation exists for {} ", rebelUser.getEmail());
                activeManagedSeatLease = Lease.findUniqueActiveByRebel(activeSeatReservation.getRebelClient().getId());
            }
        }
        // Stored before any early return so the lease id is in the context for every outcome;
        // nothing is stored when no lease exists yet.
        storeLeaseIdInContext(lease);

        // A floating token is refused while the client's user is active and already holds a
        // managed seat reservation for the product; a blocked user passes.
        if (shouldPreventUsingFloatingToken(rebel, activeSeatReservation, licenseType)) { // floating, has seat reservation, user is not blocked
            log.info("Create lease failed: rebel user emails dont match: {}", rebel.toString());
            return ok(SimpleJsonResponse.getRebelUserEmailsDontMatchResponse("").toJson());
        }

        // The reservation points at a different token, so the client is sent that token's access
        // URL instead of a lease.
        if (LicenseType.LS_MANAGED.equals(licenseType) && isUsingAnotherToken(token, activeSeatReservation)) {
            log.info("is using another token while creating lease");
            return ok(SimpleJsonResponse.getRebelUserGroupChangedResponse(activeSeatReservation.getAccessToken().getAccessUrl()).toJson());
        }

        // Keeps at most one active lease per client: every lease other than the one matched to
        // this token is deleted, including leases on other tokens, and when lease is null all of
        // them are deleted.
        for (Lease l : allRebelsLeases) {
            if (!l.equals(lease)) {
                log.debug("Will delete a non-unique active lease discovered by Leases#create (id = {})", l.getId());
                Lease.deleteLease(l);
            }
        }

        // true means renewal; this flag later selects between saving a new lease under the lock
        // and rewriting existing rows with SQL.
        boolean update = (lease != null);
        DynamicForm data = Form.form().bindFromRequest();

        if (!update) {

            // Free seats are counted only for new leases; renewals go through
            // hasValidLicenseForLeaseUpdate instead.
            if (!hasFreeSeats(rebel, token, licenseType, activeSeatReservation)) {
                log.info("Refusing to give out new lease - no free seats! (email = {}; os_username = {}; ip = {};)", new Object[] { rebelUser.getEmail(), rebel.getUsername(), remoteAddress });
                return ok(SimpleJsonResponse.getSeatsExhaustedResponse().toJson());
            }

            lease = new Lease();
            // Offset between client and server clocks: clientTime 1,000,500 against a server time
            // of 1,000,000 gives +500 ms, meaning the client clock is ahead.
            long clientTimeLong = Long.parseLong( data.get(REQUEST_PARAM_CLIENT_TIME));
            lease.setTimeDifference(clientTimeLong - System.currentTimeMillis());

            lease.setRebel(rebel);
            lease.setToken(token);
            lease.setLicenseType(licenseType.getCode());
        } else { // renewing a lease
            // Refused when active leases outnumber total seats; in that case the helper has
            // already deleted this lease.
            if (!hasValidLicenseForLeaseUpdate(lease)) {
                return ok(SimpleJsonResponse.getSeatsExhaustedResponse().toJson());
            }
            log.debug("Re-using existing lease (id = {})", lease.getId());
        }

        // The request counts as offline whenever the parameter is present, whatever its value, so
        // offline=false still asks for an offline lease.
        boolean isOfflineRequest = false;
        String offlineParam = data.get(REQUEST_PARAM_OFFLINE);
        if (offlineParam != null) {
            isOfflineRequest = true;
        }
        // The same instant is used for the lease's updatedAt and the client's last_active_at.
        Calendar now = Calendar.getInstance();
        lease.setUpdatedAt(now);
        // last_active_at is written directly with SQL before the offline-forbidden check, so a
        // refused offline request still marks the client as active.
        SqlUpdate update1 = Ebean.createSqlUpdate("UPDATE rebel_client SET last_active_at = :lastActiveAt WHERE id = :rebelId")
                .setParameter("lastActiveAt", now.getTime());
        update1.setParameter("rebelId", rebel.getId()).execute();

        if (isOfflineRequest) {
            // Checked before the lease is saved or any lease row is rewritten, so a refusal stores
            // no lease changes.
            if (Configuration.isOfflineTokensForbidden()) {
                log.info("Refusing to give out an offline lease - offline leases are forbidden for this server!");
                return ok(SimpleJsonResponse.getOfflineLeaseForbiddenResponse().toJson());
            }

            String daysOfflineParam = data.get(REQUEST_PARAM_OFFLINE_DAYS);
            if (daysOfflineParam != null) {
                try {
                    // A non-numeric value is ignored and offlineDays stays at 1.
                    offlineDays = Integer.valueOf(daysOfflineParam);
                } catch (NumberFormatException ignore) {
                }
            }
            // The same offlineDays value is later reported in OfflineSeatAcquiredEvent when a new
            // offline lease is saved.
            lease.prepareOfflineLease(offlineDays);
        } else {
            lease.prepareOnlineLease();
        }

        if (LicenseType.LS_MANAGED.equals(licenseType)) {
            // Passing true marks this as the first reservation request; any status other than
            // SUCCESS is returned to the client as is, and this happens before a new lease is
            // saved, so no lease is stored.
            SimpleJsonResponse reserveSeatResp = reserveManagedSeat(true);
            if (!reserveSeatResp.getStatusCode().equals("SUCCESS")) {
                return ok(reserveSeatResp.toJson());
            }
            // Once this client holds the reserved seat, the lease of the installation that held it
            // before is dropped, unless it is this same lease.
            if (activeManagedSeatLease != null && !activeManagedSeatLease.equals(lease)) {
                Lease.deleteLease(activeManagedSeatLease);
            }
        }

        // At this point we are giving out a lease
        if (needsSendingExtraClientRegisteredEvent(rebel)) {
            Global.sendTrackingMessage(new NewRebelClientConfirmedEvent(rebelUser.getEmail(), rebel));
        }
        rebel.updateState(RebelClientState.CONFIRMED);

        Lease leaseDiscardedDueToConcurrentRequest = null;
        if (!update) {
            // The class lock serialises new-lease creation among request threads of this server
            // process, so the lookup below and the save that follows happen as one step for each
            // such thread.
            synchronized (Leases.class) { // process lease (creation) requests one by one
                final Long rebelClientId = rebel.getId();
                final Long tokenId = token.getId();

                // READ_UNCOMMITTED lets the lookup see a lease that another request has saved
                // inside its own @Transactional transaction but not yet committed.
                TxScope txScope = TxScope.supports().setIsolation(TxIsolation.READ_UNCOMMITTED);
                Lease concurrentLeaseRequestByTheSameGuy = Ebean.execute(txScope, new TxCallable<Lease>() {
                    @Override
                    public Lease call() {
                        // Check for concurrent lease requests by the same guy -> discard the current request.
                        // Detecting this requires using the READ_UNCOMMITTED isolation level.
                        return Lease.findUniqueActiveByRebelClientAndAccessToken(rebelClientId, tokenId);
                    }
                });

                // The other request's lease wins: this request's unsaved lease is kept only for
                // logging and the final log choice, and the existing lease is what the response
                // describes.
                if (concurrentLeaseRequestByTheSameGuy != null) {
                    logConcurrentLeaseRequest(rebel, token, lease, concurrentLeaseRequestByTheSameGuy);

                    // disregard this request as the other already might have acquired the single seat that was left on the token
                    leaseDiscardedDueToConcurrentRequest = lease;
                    lease = concurrentLeaseRequestByTheSameGuy;
                } else {
                    lease.save();
                    // MERGE with KEY on both ids links the token and client, so repeated calls for
                    // the same pair leave a single row.
                    SqlUpdate update2 = Ebean.createSqlUpdate("MERGE INTO access_token_rebel_client(access_token_id, rebel_client_id) KEY(access_token_id, rebel_client_id)   VALUES(:tokenId, :rebelId)");
                    update2.setParameter("tokenId", token.getId()).setParameter("rebelId", rebel.getId()).execute();

                    // The offline event comes first; an online lease reports SeatAcquiredEvent
                    // only when the token's own licence type is floating, so online managed leases
                    // send no event here.
                    if (isOfflineRequest) {
                        Global.sendTrackingMessage(new OfflineSeatAcquiredEvent(lease, offlineDays, rebelUser.getEmail()));
                    } else if (LicenseType.LS_FLOATING.equals(token.getLicenseType())) {
                        Global.sendTrackingMessage(new SeatAcquiredEvent(lease, rebelUser.getEmail()));
                    }
                }
            }
        } else { // update existing lease
            // Renewal writes the freshly prepared validity window with SQL to every unexpired
            // lease of this client rather than by lease id; the deletion loop above normally
            // leaves only this lease.
            SqlUpdate update2 = Ebean.createSqlUpdate(
                    "UPDATE lease " +
                            "  SET updated_at = :updatedAt, offline = :offline, valid_from = :validFrom, valid_until = :validUntil " +
                            "  WHERE expired = 0 AND rebel_id = :rebelId")
                    .setParameter("updatedAt", CalendarUtil.toDate(lease.getUpdatedAt()))
                    .setParameter("offline", lease.getOffline())
                    .setParameter("validFrom", CalendarUtil.toDate(lease.getValidFrom()))
                    .setParameter("validUntil", CalendarUtil.toDate(lease.getValidUntil()));
            update2.setParameter("rebelId", rebel.getId()).execute();
        }

        // May be null when the client sends no randomness; it is handed unchanged to
        // toLeaseCreateJson.
        String clientRandomness = data.get(REQUEST_PARAM_RANDOMNESS);
        JsonNode jsonResponse = lease.toLeaseCreateJson(clientRandomness);

        stopwatch.stop();
        // The three messages separate a renewal, a request that lost the race to a concurrent one,
        // and a newly saved lease.
        if (update) {
            log.info("Leases#create is re-using an existing lease for {} (id = {}; email = {}; os_username = {}; ip = {}; offline = {}; time spent = {} ms)",
                    new Object[] { getProduct(), lease.getId(), rebelUser.getEmail(), rebel.getUsername(), remoteAddress, isOfflineRequest, stopwatch.getTime() });
        } else if (leaseDiscardedDueToConcurrentRequest != null) {
            log.info("Leases#create is re-using an existing lease (concurrent request) for {} (id = {}; email = {}; os_username = {}; ip = {}; offline = {}; time spent = {} ms)",
                    new Object[] { getProduct(), lease.getId(), rebelUser.getEmail(), rebel.getUsername(), remoteAddress, isOfflineRequest, stopwatch.getTime() });
        } else {
            log.info("Giving out a new lease for {} (id = {}; email = {}; os_username = {}; ip = {}; offline = {}; time spent = {} ms)",
                    new Object[] { getProduct(), lease.getId(), rebelUser.getEmail(), rebel.getUsername(), remoteAddress, isOfflineRequest, stopwatch.getTime() });
        }

        return ok(jsonResponse);
    }

    /**
     * During creating a lease request we might find out there is already a lease with the same token and the same rebel client associated.
     * This should normally not happen.
     */
    private static void logConcurrentLeaseRequest(RebelClient rebel, AccessToken token, Lease lease, Lease concurrentLeaseRequestByTheSameGuy) {
        // The warning carries only ids and the absolute gap between the two creation times, for
        // example 1,200 ms and 1,450 ms give 250.
        if (log.isWarnEnabled()) {
            final StringBuilder msg = new StringBuilder(512);
            msg.append("Concurrent lease request by rebel.id=").append(rebel.getId()).append(", token.id=").append(token.getId());
            long timeDiff = Math.abs(concurrentLeaseRequestByTheSameGuy.getCreatedAt().getTimeInMillis() - lease.getCreatedAt().getTimeInMillis());
            msg.append(
            "; Lease creation time difference (abs ms)=").append(timeDiff);
            log.warn(msg.toString());
        }
        // Debug output adds the full string form of both leases.
        if (log.isDebugEnabled()) {
            final String msg = new StringBuilder(512)
                .append("Concurrent lease request:")
                .append("\nthis lease:").append(lease)
                .append("\nthe other lease: ").append(concurrentLeaseRequestByTheSameGuy)
                .toString();
            log.debug(msg);
        }
    }

    /**
     * Checks whether the token is active and a new seat can be taken, both from all licenses of the product and from the token itself.
     * Notifies the LS admin when seats are running out and records a no-more-seats event when refusing.
     */
    private static boolean hasFreeSeats(RebelClient rebel, AccessToken token, LicenseType licenseType, SeatReservation activeSeatReservation) {
        // A disabled token is refused before any seat is counted, and no no-more-seats event is
        // recorded for it.
        if (!token.getIsActive()) {
            log.info("Refused {} lease acquire request: Disabled access for product (token disabled)! (requester ip = {}, os-username = {})",
                    new Object[]{token.getProduct(), rebel.getIp(), rebel.getUsername()});
            return false;
        }

        boolean hasSeatReservation = activeSeatReservation != null;

        // Counted for the licence type and product across all licences, before this request's
        // lease exists.
        int freeSeatsCountBeforeAcquiringLease = License.getFreeSeatsCount(licenseType, token.getProduct());

        StopWatch sw = StopWatchUtil.createAndStartStopWatch();
        // Users with a reservation already own a seat, so seat mails are sent only for requests
        // without one.
        if (!hasSeatReservation) {
            maybeSendSeatsExhaustedNotificationToLsAdmin(licenseType, freeSeatsCountBeforeAcquiringLease, token.getProduct());
        }
        // Logged only when the notification step took 20 ms or more.
        logIfTimeExceeds(20, sw, "maybeSendSeatsExhaustedNotification took {} ms");

        // Product-wide check first; with a reservation, managed licences accept zero free seats
        // because the reserved seat is already counted.
        if (!canGetNewSeat(licenseType, hasSeatReservation, freeSeatsCountBeforeAcquiringLease)) {
            log.info("Refused {} lease acquire request: seats exhausted! (requester ip = {}, os-username = {})",
                    new Object[]{token.getProduct(), rebel.getIp(), rebel.getUsername()});
            addNoMoreSeatsEvent(licenseType, token.getProduct());
            return false;
        }

        // Second check at token level: the product may have 5 free seats while this token's group
        // has 0 unused, which still refuses the request.
        if(!canGetNewSeat(licenseType, hasSeatReservation, token.countUnusedSeats())) {
            log.info("Refused {} lease acquire request: seats for token {} exhausted!  (requester ip = {}, os-username = {})", new Object[]{token.getProduct(), token.getGroup().getName(), rebel.getIp(), rebel.getUsername()});
            addNoMoreSeatsEvent(licenseType, token.getProduct());
            return false;
        }

        return true;
    }

    private static void maybeSendSeatsExhaustedNotificationToLsAdmin(LicenseType licenseType, int freeSeatsCountBeforeAcquiringLease, Product product) {
        // notify when seats are running low
        SeatsExhaustedMailService.sendSeatsExhaustedSoonNotification(product, freeSeatsCountBeforeAcquiringLease, License.getTotalSeatsCount(licenseType, product));

        // At 1 free seat this request takes the last one, so the all-exhausted mail goes out then
        // as well as at 0 or fewer; the running-low call above is made every time with the free
        // and total counts.
        if (freeSeatsCountBeforeAcquiringLease <= 1) {
            SeatsExhaustedMailService.sendAllSeatsExhaustedNotification(product);
        }
    }

    private static void addNoMoreSeatsEvent(LicenseType licenseType, Product product) {
        StopWatch sw = StopWatchUtil.createAndStartStopWatch();
        // Records the event against the current user with the total seat count, passing a cutoff
        // one hour before now to addIfPreviousOlderThan.
        EventRepository.addIfPreviousOlderThan(EventType.NO_MORE_SEATS, getCurrentUser(), License.getTotalSeatsCount(licenseType, product), DateTime.now().minusHours(1).toDate());
        logIfTimeExceeds(20, sw, "addNoMoreSeatsEvent took {} ms");
    }

    @Transactional
    public static Result reserveManagedSeat() {
         // The public endpoint passes false, marking a later reservation request rather than the
         // first one made from create or validateConnection.
         return ok(reserveManagedSeat(false).toJson());
    }

    /**
     * @param isFirstReserveReq if it's the first reserve seat request then set it to true. Else set it to false.
     *
     * @return seatReservation response request.
     */
    private static SimpleJsonResponse reserveManagedSeat(boolean isFirstReserveReq) {
        log.debug("Incoming request for reserve seat. should reserve? = {}", isFirstReserveReq);

        // Token and client come from the request context rather than parameters, so create and
        // validateConnection reuse the values of the request that called them.
        AccessToken accessToken = getToken();
        RebelClient rebelClient = getRebel();

        // Reloaded so SeatReservationUtil sees the client's current user and state.
        rebelClient.refresh();

        return SeatReservationUtil.prepareAndReserveSeat(isFirstReserveReq, accessToken, rebelClient);
    }

    private static boolean canGetNewSeat(LicenseType licenseType, boolean hasSeatReservation, int freeSeatCount) {
        // Floating: 1 free seat grants, 0 refuses. Managed with a reservation: 0 grants because
        // the reservation is already counted, -1 refuses. Managed without one: same as floating.
        // Any other type refuses.
        switch (licenseType) {
            case LS_FLOATING:
                return freeSeatCount > 0; // check floating-based licensing for seats.
            case LS_MANAGED:
                if (hasSeatReservation) { // already counted in #activeSeats
                    return freeSeatCount >= 0;
                } else {
                    return freeSeatCount > 0;
                }
            default:
                return false;
        }
    }

    public static Result update(Long id) {
        StopWatch stopwatch = new StopWatch();
        stopwatch.start();

        final String remoteAddress = IpUtil.clientIpFromXff(request().remoteAddress());
        log.debug("Incoming request for lease update " + remoteAddress);

        RebelClient rebel = getRebel();
        rebel.refresh();

        // The lease must be active and belong to this client; otherwise the client gets a
        // lease-expired response with HTTP 200.
        Lease lease = Lease.findActiveByIdAndRebel(id, rebel.getId());

        if (lease == null) {
            log.info("Unable to update, lease expired (leaseId = {}; ip =  {})", id, remoteAddress);
            return ok(SimpleJsonResponse.getLeaseExpiredResponse().toJson());
        } else {
            // The seat check may delete this lease before answering with seats exhausted.
            if (!hasValidLicenseForLeaseUpdate(lease)) {
                return ok(SimpleJsonResponse.getSeatsExhaustedResponse().toJson());
            }
        }
        storeLeaseIdInContext(lease);

        DynamicForm data = Form.form().bindFromRequest();

        Date now = new Date();

        // Boolean.valueOf gives true only for "true" in any letter case; any other present value
        // writes false, and validity dates are left unchanged here, unlike a renewal through
        // create.
        String offline = data.get(REQUEST_PARAM_OFFLINE);
        if (offline != null) {
            // update lease.offline boolean
            SqlUpdate update1 = Ebean.createSqlUpdate("UPDATE lease SET updated_at = :updatedAt, offline = :offline WHERE expired = 0 AND rebel_id = :rebelId")
                    .setParameter("updatedAt", now)
                    .setParameter("offline", Boolean.valueOf(offline));
            // Like the renewal in create, this touches every unexpired lease of the client, not
            // only the lease with this id.
            update1.setParameter("rebelId", rebel.getId()).execute();
        } else {
            SqlUpdate update1 = Ebean.createSqlUpdate("UPDATE lease SET updated_at = :updatedAt WHERE expired = 0 AND rebel_id = :rebelId")
                    .setParameter("updatedAt", now);
            update1.setParameter("rebelId", rebel.getId()).execute();
        }
        JsonNode jsonResponse = lease.toLeaseUpdateJson();

        stopwatch.stop();
        log.debug("Updated a lease (lease.id = {}; ip = {}; time spent = {} ms)", id, remoteAddress, stopwatch.getTime());

        return ok(jsonResponse);
    }

    /**
     * Looks up the lease and deletes it
     *
     * @return success response
     */
    public static Result delete(Long id) {
        final String remoteAddress = IpUtil.clientIpFromXff(request().remoteAddress());
        log.debug("Incoming request for deleting lease (id={}) from address {}", id, remoteAddress);

        RebelClient rebel = getRebel();
        rebel.refresh();

        Lease lease = Lease.findActiveByIdAndRebel(id, rebel.getId());
        // Safe with null: nothing is stored when the lease was not found.
        storeLeaseIdInContext(lease);

        // Unlike update, a missing lease here is an HTTP 404 error rather than a 200 response.
        if (null == lease) {
            log.info("Unable to delete, lease expired (leaseId = {}; ip =  {})", id, remoteAddress);
            return error(404, "License lease expired.", "Lease not found. It might have expired.");
        }

        Lease.deleteLease(lease);

        return ok(SimpleJsonResponse.getSuccessResponse().toJson());
    }

    /**
     * Returns user-defined failover URL if available, otherwise a failover-not-configured response.
     */
    public static Result getFailover() {
        log.debug("Incoming request for failover URL from " + IpUtil.clientIpFromXff(Http.Context.current().request().remoteAddress()));

        String failoverUrl = Setting.getFailoverUrl();
        // Both null and an empty setting count as not configured.
        if (failoverUrl != null && !"".equals(failoverUrl)) {
            FailoverUrlResponse response = new FailoverUrlResponse(failoverUrl);
            return ok(Json.toJson(response));
        } else {
            return ok(SimpleJsonResponse.getFailoverNotConfiguredResponse().toJson());
        }
    }

    public static Result submitStatistics() {
        final String remoteAddress = IpUtil.clientIpFromXff(request().remoteAddress());
        log.info("Incoming usage statistics from " + remoteAddress);

        RebelClient rebel = getRebel();
        rebel.refresh();

        // The lease is matched on both client and token; without one the request fails with HTTP
        // 409.
        Lease lease = Lease.findUniqueActiveByRebelClientAndAccessToken(rebel.getId(), getToken().getId());

        if (lease == null) {
            log.info("Unable to submit statistics, lease expired (Rebel = {}; ip =  {})", rebel.toString(), remoteAddress);
            return error(409, "License lease expired.", "No active leases.");
        }
        storeLeaseIdInContext(lease);

        Date now = new Date();
        // redeployed_at is written before the form is parsed, so a request later rejected as
        // malformed still updates it.
        SqlUpdate update1 = Ebean.createSqlUpdate("UPDATE lease SET redeployed_at = ? WHERE id = ?")
                .setParameter(1, now);
        update1.setParameter(2, lease.getId()).execute();
        DynamicForm data = Form.form().bindFromRequest();
        Statistics stats = new Statistics();
        try {
            // Long.valueOf throws NumberFormatException for a missing field as well as a
            // non-numeric one, so either case gives HTTP 400.
            stats.setRedeploys(Long.valueOf(data.get(REQUEST_PARAM_REDEPLOYS_COUNT)));
            stats.setDuration(calculateDuration(Long.valueOf(data.get(REQUEST_PARAM_REDEPLOY_TIME))));
        } catch (NumberFormatException e) {
            log.info("Unable to submit statistics, Malformed redeploys or duration (Rebel = {}; ip =  {})", rebel.toString(), remoteAddress);
            return error(400, "Statistics not updated.", "Malformed redeploys or duration.");
        }
        stats.setRebel(rebel);
        // The statistics row records the token of the current request alongside the client.
        stats.setToken(getToken());
        stats.save();

        return ok(SimpleJsonResponse.getSuccessResponse().toJson());
    }

    /**
     * Checks the client's connection with its token: switches the rebel user if the request e-mail differs,
     * reserves a managed seat if needed and moves an existing seat reservation to the requested token.
     */
    public static Result validateConnection() {
        log.debug("Connection validation request from " + Http.Context.current().request().remoteAddress());

        AccessToken token = getToken();
        RebelClient rebel = getRebel();
        String requestEmail = getRequestEmail();
        log.debug("rebel user is blocked? " + !rebel.getRebelUser().getIsActive());

        String rebelUserEmail = rebel.getRebelUser().getEmail();

        // A non-null request e-mail that differs from the stored one creates a new active user and
        // moves this client to it.
        if (requestEmail != null && !requestEmail.equals(rebelUserEmail)) {
            log.debug("different email");
            RebelUser newUser = new RebelUser();
            newUser.setEmail(requestEmail);
            newUser.setCreatedAt(new Date());
            newUser.setIsActive(true);
            newUser.save();
            // When the old user has at most one client, its reservation for the product is
            // deactivated, freeing the seat; with more clients the reservation stays for the
            // others.
            if (rebel.getRebelUser().getRebelClients().size() <= 1) {
                log.info("Freeing up seat taken by {} as there is only one client", rebel.getRebelUser());
                SeatReservation sr = SeatReservation.findActive(rebel.getRebelUser(), token.getProduct());
                if (sr != null) {
                    sr.deactivate();
                }
            }
            rebel.setRebelUser(newUser);
            rebel.save();
        }

        // Looked up for the user the client has now, which after a switch is the newly created
        // one.
        SeatReservation activeSeatReservation = SeatReservation.findActive(rebel.getRebelUser(),
                token.getProduct());
        LicenseType licenseType = LicenseType.fromCode(token.getGroup().getLicenseType());

        if (LicenseType.LS_MANAGED.equals(licenseType)) {
            // Uses the reservation found before reserving, so an existing reservation lets a
            // managed seat be taken with zero free seats.
            if (!hasFreeSeats(rebel, token, licenseType, activeSeatReservation)) {
                log.info("won't reserve a seat: no seats available");
                return ok(SimpleJsonResponse.getSeatsExhaustedResponse().toJson());
            }
            SimpleJsonResponse reserveSeatResp = reserveManagedSeat(true);
            if (!reserveSeatResp.getStatusCode().equals("SUCCESS")) {
                return ok(reserveSeatResp.toJson());
            }
        }

        if (shouldPreventUsingFloatingToken(rebel, activeSeatReservation, licenseType)) { // floating, has seat reservation, user is not blocked
            log.info("Validate connection Failed: Rebel User Emails Dont Match: {}", rebel);
            return ok(SimpleJsonResponse.getRebelUserEmailsDontMatchResponse("").toJson());
        }

        // Here the reservation is moved to the requested token, whereas create and licenseStatus
        // answer with a group-changed response instead.
        if (isUsingAnotherToken(token, activeSeatReservation)) {
            log.info("is using another token while activating");
            Integer count = SeatReservation.updateAccessToken(activeSeatReservation, token);
            log.debug("updated {} rows", count);
        }

        // An empty ValidateConnectionDto marks a successful validation.
        ValidateConnectionDto dto =  new ValidateConnectionDto();
        return ok(Json.toJson(dto));
    }

    public static Result licenseStatus() {
        log.debug("License status request from " + Http.Context.current().request().remoteAddress());

        DynamicForm data = Form.form().bindFromRequest();
        String guid = data.get(REQUEST_PARAM_INSTALLATION_GUID);
        log.debug("guid " + guid);

        // The guid only gates the check; the reservation is then looked up for the client in the
        // request context, not for the client found by guid.
        RebelClient rc = RebelClient.findByGUID(guid);
        if (rc != null) {
            SeatReservation tempSeatReserv = SeatReservation.findActive(getRebel().getRebelUser(), getToken().getProduct());
            if (isUsingAnotherToken(getToken(), tempSeatReserv)) {
                log.info("is using another token while checking license status");

                // Tells the client the reservation belongs to another token and gives that token's
                // access URL.
                return ok(SimpleJsonResponse.getRebelUserGroupChangedResponse(tempSeatReserv.getAccessToken().getAccessUrl()).toJson());
            }
        } else {
            log.debug("Rebel client is not found.");
        }
        ValidateConnectionDto dto =  new ValidateConnectionDto();
        return ok(Json.toJson(dto));
    }

    private static RebelClient getRebel() {
        // Returns null when the key is absent; the cast fails if another type was stored under it.
        return (RebelClient)Http.Context.current().args.get(HTTP_CONTEXT_PARAM_REBEL);
    }

    private static AccessToken getToken() {
        return (AccessToken)Http.Context.current().args.get(HTTP_CONTEXT_PARAM_TOKEN);
    }

    private static Product getProduct() {
        return (Product)Http.Context.current().args.get(HTTP_CONTEXT_PARAM_PRODUCT);
    }

    private static String getRequestEmail() {
        String email = (String)Http.Context.current().args.get(HTTP_CONTEXT_PARAM_DEFINED_USER_ID);
        if (email != null) {
            return email.trim();
        }
        return null;
    }

    private static void storeLeaseIdInContext(Lease lease) {
        // With a null lease the context is left as it was, so any earlier lease_id stays.
        if (lease != null) {
            Http.Context.current().args.put(HTTP_CONTEXT_PARAM_LEASE_ID, lease.getId());
        }
    }

    private static boolean hasValidLicenseForLeaseUpdate(Lease lease) {
        // Compares active leases of this licence type and product, this lease included, with the
        // total seats: total 10 with 10 active passes, 11 active fails.
        long totalSeatsCount = License.getTotalSeatsCount(lease.getLicenseType(), lease.getToken().getProduct());
        int activeSeats = Lease.getActiveLeasesCount(lease.getLicenseType(), lease.getToken().getProduct());
        log.debug("totalSeatsCount={}, activeSeats={}", totalSeatsCount, activeSeats);
        boolean canUpdate = activeSeats <= totalSeatsCount;
        if (!canUpdate) {
            log.info("can't update lease - totalSeatsCount={}, activeSeats={}", totalSeatsCount, activeSeats);
            // Deleting on refusal frees the seat, so the caller must not use this lease again.
            Lease.deleteLease(lease);
        }

        return canUpdate;
    }

    private static boolean shouldPreventUsingFloatingToken(RebelClient rebel, SeatReservation activeSeatReservation, LicenseType licenseType) {
        if (LicenseType.LS_FLOATING.equals(licenseType)) {
            log.debug("type=LS_FLOATING, activeSeatReservation={}, blocked={}", activeSeatReservation, !rebel.getRebelUser().getIsActive());
            // A blocked user, one whose isActive is false, may use a floating token even while
            // holding a reservation.
            if (activeSeatReservation != null && rebel.getRebelUser().getIsActive()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isUsingAnotherToken(AccessToken tokenFromRequest, SeatReservation activeSeatReservation) {
        // False when there is no reservation; otherwise compares the request token with the
        // reserved one by equals.
        if (activeSeatReservation != null && !tokenFromRequest.equals(activeSeatReservation.getAccessToken())) {
            log.info("request token {}, current token  {}", tokenFromRequest.getId(),
                    activeSeatReservation.getAccessToken());
            log.info("current token {}", activeSeatReservation.getAccessToken().getId());
            return true;
        }
        return false;
    }

    /**
     * Null means the request may go on; a response carries the stored e-mail, not the requested
     * one.
     */
    private static SimpleJsonResponse checkForManagedEmailChange(RebelClient rebel, String requestEmail, LicenseType licenseType) {
        String rebelUserEmail = rebel.getRebelUser().getEmail();
        log.debug("rebel user is blocked={}", !rebel.getRebelUser().getIsActive());
        // Non-managed licences return before the e-mail comparison.
        if (!LicenseType.LS_MANAGED.equals(licenseType)) {
            log.debug("is not managed");
            return null;
        }

        if (requestEmail != null && !requestEmail.equals(rebelUserEmail)) {
            log.info("emails don't match");
            SeatReservation activeSeatReservation = SeatReservation.findActive(rebel.getRebelUser(), getToken().getProduct());
            log.debug("activeSeatReservation " + activeSeatReservation);
            // A differing e-mail without an active reservation is allowed through; only a held
            // seat blocks the change here.
            if (activeSeatReservation == null) {
                return null;
            }

            return SimpleJsonResponse.getRebelUserEmailsDontMatchResponse(rebelUserEmail);
        }
        return null;
    }

    private static void logIfTimeExceeds(long threshold, StopWatch sw, String message) {
        // Stops the watch, so each watch is used for one measurement only.
        long time = StopWatchUtil.stopAndGetTime(sw);
        if (time >= threshold) {
            log.info(message, time);
        }
    }

    private static boolean needsSendingExtraClientRegisteredEvent(RebelClient rc) {
        // Both parts are required: a client already CONFIRMED, or a user with only one client,
        // sends no extra event.
        return !RebelClientState.CONFIRMED.equals(rc.getState()) && (rc.getRebelUser().getRebelClients().size() > 1);
    }

    public static long calculateDuration(Long durationFromRequest) {
        long duration;
        // A null duration becomes 146 and 500 stays 500; when the override setting is on, any
        // duration equal to 146, defaulted or sent, is replaced by the configured average redeploy
        // time.
        if (durationFromRequest != null) {
            duration = durationFromRequest;
        }
        else {
            duration = 146L;
        }

        if (Configuration.isOverrideAverageRedeployTime() && duration == 146L) {
            duration = Configuration.getAverageRedeployTime();
        }

        return duration;
    }
}
