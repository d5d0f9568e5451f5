/*
 * Receives the finish signal of a movement sync step and hands it to one of two RequestSync
 * handlers, together with the sync request, a JSON array and the outer listener.
 */
package app.meldatro.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestSync;

import org.json.JSONArray;

public final class SyncArrayFinisher implements Services.OnFinishHasError {

    public final int action;

    public final RequestSync sync;
    public final JSONArray array;
    public final Services.OnFinishHasError listener;

    public SyncArrayFinisher(final RequestSync sync, final JSONArray array, final Services.OnFinishHasError listener, final int action) {
        this.action = action;
        this.sync = sync;
        this.array = array;
        this.listener = listener;
    }

    @Override
    public void finished(final boolean success, final boolean hasError, final String message) {
        // Only code 0 chooses onMovementsSynced; any other value, such as 1, reaches
        // onSyncAllMovements.
        switch (action) {
            case 0: RequestSync.onMovementsSynced(sync, array, listener, success, hasError, message); break;
            default: RequestSync.onSyncAllMovements(sync, array, listener, success, hasError, message); break;
        }
    }

}
