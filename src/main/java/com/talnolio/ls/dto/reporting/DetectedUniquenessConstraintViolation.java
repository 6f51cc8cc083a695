/*
 * Flags shared across all callers, one per enum constant, recording which uniqueness violations
 * were seen; set() marks one, and addSetValuesToEvent writes each marked name with the value
 * "true" into an identify event.
 */
package com.talnolio.ls.dto.reporting;

import java.util.concurrent.atomic.AtomicBoolean;

public enum DetectedUniquenessConstraintViolation {
    REBEL_USER("Uniqueness Violation RebelUser"),
    SEAT_RESERVATION("Uniqueness Violation SeatReservation"),
    LEASE("Uniqueness Violation Lease") ;

    private final String reportValueName;
    /**
     * AtomicBoolean lets threads set and read the flag without locking; it stays true until
     * reset() is called, because adding it to an event does not clear it.
     */
    private final AtomicBoolean flag = new AtomicBoolean();

    private DetectedUniquenessConstraintViolation(String reportValueName) {
        this.reportValueName = reportValueName;
    }

    public static void addSetValuesToEvent(IdentifyEvent event) {
        for (DetectedUniquenessConstraintViolation v : DetectedUniquenessConstraintViolation.values()) {
            v.addIfSet(event);
        }
    }

    public void addIfSet(IdentifyEvent event) {
        if (flag.get()) {
            event.addValue(reportValueName, Boolean.TRUE.toString());
        }
    }

    public void set() {
        flag.set(true);
    }

    public void reset() {
        flag.set(false);
    }

    public boolean get() {
        return flag.get();
    }

    public String getValueName() {
        return reportValueName;
    }
}
