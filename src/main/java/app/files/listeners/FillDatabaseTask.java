/*
 * Runnable that runs one of two static FillDatabase steps on the stored instance, picked by a
 * fixed integer.
 */
package app.files.listeners;

import mic.app.gastosdecompras.files.FillDatabase;

public final class FillDatabaseTask implements Runnable {
    public final int type;
    public final FillDatabase database;

    public FillDatabaseTask(FillDatabase database, int type) {
        this.type = type;
        this.database = database;
    }

    @Override
    public final void run() {
        // Type 0 shows the toast and dismisses. Any other value fills the database only if it is
        // empty.
        switch (type) {
            case 0:
                FillDatabase.toastAndDismiss(database);
                return;
            default:
                FillDatabase.fillIfEmpty(database);
                return;
        }
    }

}
