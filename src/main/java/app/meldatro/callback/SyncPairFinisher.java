/*
 * Resumes a project sync step once it finishes, passing the sync request, two JSON arrays, the
 * outer listener and the finish result to a static RequestSync handler.
 */
package app.meldatro.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestSync;

import org.json.JSONArray;

public final class SyncPairFinisher implements Services.OnFinishHasError {

    public final int action;

    public final RequestSync sync;
    public final JSONArray array;
    public final Services.OnFinishHasError listener;
    public final JSONArray array1;

    public SyncPairFinisher(final RequestSync sync, final JSONArray array, final Services.OnFinishHasError listener,
                            final JSONArray array1, final int action) {
        this.action = action;
        this.sync = sync;
        this.array = array;
        this.listener = listener;
        this.array1 = array1;
    }

    @Override
    public void finished(final boolean success, final boolean hasError, final String message) {
        // Here 0 selects the full-sync path, onSyncAllProjects, and any other value selects
        // onProjectsSynced; the arrays take the same positions in both calls.
        switch (action) {
            case 0: RequestSync.onSyncAllProjects(sync, array, listener, array1, success, hasError, message); break;
            default: RequestSync.onProjectsSynced(sync, array, listener, array1, success, hasError, message); break;
        }
    }

}
