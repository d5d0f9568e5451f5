/*
 * Runnable that runs one of two static ResetDatabase steps on the stored instance, picked by a
 * fixed integer.
 */
package app.files.listeners;

import mic.app.gastosdecompras.files.ResetDatabase;

public final class ResetDatabaseTask implements Runnable {
    public final int type;
    public final ResetDatabase database;

    public ResetDatabaseTask(ResetDatabase database, int type) {
        this.type = type;
        this.database = database;
    }

    @Override
    public final void run() {
        // Type 0 resets and notifies. Every other value runs the finishing step.
        switch (type) {
            case 0:
                ResetDatabase.resetAndNotify(database);
                return;
            default:
                ResetDatabase.finishReset(database);
                return;
        }
    }

}
