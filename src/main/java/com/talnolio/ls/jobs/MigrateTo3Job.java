/*
 * Runs the 3.0.0 migration once, and only after the 2.1.1 migration is marked complete. It backs
 * up the database, gives each rebel client that has no user a new active user, and then stores the
 * completion flag.
 */
package com.talnolio.ls.jobs;

import com.talnolio.ls.Configuration;

import java.util.Date;
import java.util.List;

import models.RebelClient;
import models.RebelUser;

public class MigrateTo3Job extends AbstractMigrateJob {

    private static final MigrateTo3Job instance = new MigrateTo3Job();
    @SuppressWarnings("unused")
    private static final String VERSION = "3.0.0";

    private MigrateTo3Job() {
    }

    public static MigrateTo3Job getInstance() {
        return instance;
    }

    @Override
    public void run() {
        if (!Configuration.isVersion211MigrationsComplete() ||
                Configuration.isVersion3MigrationsComplete()) {
            return;
        }

        if (startRunning()) {
            return;
        }

        try {
            startMigrationTo3();
        } finally {
            stopRunning();
        }
    }

    /**
     * The startup for migration 3.0.0:
     * <ul>
     * <li>- save a database backup
     * <li>- create rebel users for floating rebel clients
     * </ul>
     */
    private void startMigrationTo3() {

        printStartBanner("3.0.0", true);
        performDbBackup();
        createRebelUsersForFloatingClients();

        // The flag is set only after every client has been handled, so a failure leaves the whole
        // step, backup included, to run again on the next run.
        Configuration.setVersion3MigrationsComplete();
        printStopBanner("3.0.0");
    }

    /**
     * Creates a rebel user for every client that has none.
     */
    private void createRebelUsersForFloatingClients() {
        List<RebelClient> rebelClientList = RebelClient.find.where()
                .isNull("rebelUser")
                .findList();

        for (RebelClient rebelClient : rebelClientList) {
            RebelUser user = new RebelUser();
            user.setIsActive(true);
            user.setCreatedAt(new Date());
            // The user is saved before it is attached, so the client refers to a stored row.
            user.save();
            rebelClient.setRebelUser(user);
            rebelClient.save();
        }
    }

}
