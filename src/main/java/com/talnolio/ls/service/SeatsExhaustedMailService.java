/*
 * Queues seat-shortage emails for a product so the caller does not wait for the sending. Both
 * entry points first check the sendEmailWhenSeatsRunningOut configuration flag and return early
 * when it is off. The "soon" path also adjusts the free-seat count for the lease just taken and
 * compares it with a threshold. Tasks from both methods go to one shared static executor.
 */
package com.talnolio.ls.service;

import com.talnolio.ls.Configuration;
import com.talnolio.ls.service.seats.SendAllSeatsExhaustedNotification;
import com.talnolio.ls.service.seats.SendSeatsExhaustedSoonNotification;
import com.talnolio.ls.util.NonBlockingBoundedQueueExecutor;

import java.util.concurrent.Executors;

import models.Product;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeatsExhaustedMailService {
    private static final Logger log = LoggerFactory.getLogger(SeatsExhaustedMailService.class);

    /**
     * Every notification passes through the single worker thread of
     * Executors.newSingleThreadExecutor, wrapped in NonBlockingBoundedQueueExecutor with a bound
     * of 1, so sending runs off the caller's thread.
     */
    private static final NonBlockingBoundedQueueExecutor executor = new NonBlockingBoundedQueueExecutor(Executors.newSingleThreadExecutor(), 1);

    public static void sendAllSeatsExhaustedNotification(final Product product) {

        if (!Configuration.isSendEmailWhenSeatsRunningOutEnabled()) {
            log.debug("SeatsExhaustedMailService: Config setting 'sendEmailWhenSeatsRunningOut' is disabled");
            return;
        }

        executor.submit(new SendAllSeatsExhaustedNotification(product));
    }

    public static void sendSeatsExhaustedSoonNotification(final Product product, final int freeSeatsCountBeforeAcquiringLease,
                                                          final int totalSeatsCount) {

        if (log.isDebugEnabled()) {
            log.debug("sendSeatsExhaustedSoonNotification: freeSeatsCountBeforeAcquiringLease=" + freeSeatsCountBeforeAcquiringLease
                    + ", totalSeatsCount=" + totalSeatsCount);
        }

        if (!Configuration.isSendEmailWhenSeatsRunningOutEnabled()) {
            log.debug("SeatsExhaustedMailService: Config setting 'sendEmailWhenSeatsRunningOut' is disabled");
            return;
        }

        // Example: 5 free seats before the lease gives 4, and 0 before gives 0 rather than -1
        // because of Math.max.
        final int freeSeats = Math.max(0, freeSeatsCountBeforeAcquiringLease - 1); // By the time mailservice is reached, a lease is already taken up
        if (!areSeatsExhaustedSoon(freeSeats, totalSeatsCount)) {
            return;
        }

        executor.submit(new SendSeatsExhaustedSoonNotification(product, freeSeats));
    }

    private static boolean areSeatsExhaustedSoon(int freeSeatsCount, int totalSeatsCount) {
        // Intended logic path:
        // totalSeatsCount = 9; freeSeatsCount = freeSeatsCountBeforeAcquiringLeaseAfterRelease - 1; freeSeatsCountLeftThreshold = 1
        // totalSeatsCount = 13; freeSeatsCount = freeSeatsCountBeforeAcquiringLeaseAfterRelease - 2; freeSeatsCountLeftThreshold = 2
        // totalSeatsCount = 41; freeSeatsCount = freeSeatsCountBeforeAcquiringLeaseAfterRelease - 5; freeSeatsCountLeftThreshold = 5

        if (totalSeatsCount >= 10) { // When running out of allowed seats
            // The int cast truncates the float product. For 41 seats that gives 41 - 36 = 5, for
            // 13 seats 13 - 11 = 2, and for 10 seats 10 - 9 = 1.
            final int freeSeatsCountLeftThreshold = totalSeatsCount - (int) (0.9f * totalSeatsCount);

            // The test is equality, not <=, so it is true only at that exact free-seat count and
            // not at every count below it.
            return (freeSeatsCount == freeSeatsCountLeftThreshold);

        } else { // If there is only 1 free seat left
            // Below 10 seats the threshold is fixed at one free seat; for example, 9 seats with 1
            // free returns true, and 2 or 0 free return false.
            return (freeSeatsCount == 1);
        }
    }
}
