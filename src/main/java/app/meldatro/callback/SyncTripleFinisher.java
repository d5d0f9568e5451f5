/*
 * Resumes a category sync step after it finishes, handing the sync request, three JSON arrays, the
 * outer listener and the finish result to a static RequestSync method.
 */
package app.meldatro.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestSync;

import org.json.JSONArray;

public final class SyncTripleFinisher implements Services.OnFinishHasError {

    public final int action;

    public final RequestSync sync;
    public final JSONArray array;
    public final Services.OnFinishHasError listener;
    public final JSONArray array1;
    public final JSONArray array2;

    public SyncTripleFinisher(final RequestSync sync, final JSONArray array, final Services.OnFinishHasError listener,
                              final JSONArray array1, final JSONArray array2, final int action) {
        this.action = action;
        this.sync = sync;
        this.array = array;
        this.listener = listener;
        this.array1 = array1;
        this.array2 = array2;
    }

    @Override
    public void finished(final boolean success, final boolean hasError, final String message) {
        // Code 0 runs the full-sync handler onSyncAllCategories; 1 or any other value runs
        // onCategoriesSynced, with the arguments in the same order.
        switch (action) {
            case 0: RequestSync.onSyncAllCategories(sync, array, listener, array1, array2, success, hasError, message); break;
            default: RequestSync.onCategoriesSynced(sync, array, listener, array1, array2, success, hasError, message); break;
        }
    }

}
