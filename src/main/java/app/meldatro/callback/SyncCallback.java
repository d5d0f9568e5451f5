/*
 * Handles a sync request's response, timeout and exception, and also serves as a finish listener.
 * It forwards each of these to a static RequestSync method with the sync object and the outer
 * listener. The action code separates a sync of changes from a full sync, but each channel tests a
 * different value.
 */
package app.meldatro.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestSync;

import org.json.JSONObject;

public final class SyncCallback implements Services.OnResponse, Services.OnTimeOut, Services.OnException,
        Services.OnFinishHasError {

    /**
     * With 0, all three channels go to the sync-changes handlers. With 2, the response and timeout
     * go to sync all and an exception to sync changes. With 3, the response and exception go to
     * sync all and the timeout to sync changes.
     */
    public final int action;

    public final Services.OnFinishHasError listener;
    public final RequestSync sync;

    public SyncCallback(final RequestSync sync, final Services.OnFinishHasError listener, final int action) {
        this.action = action;
        this.sync = sync;
        this.listener = listener;
    }

    public SyncCallback(final Services.OnFinishHasError listener, final RequestSync sync, final int action) {
        this.action = action;
        this.listener = listener;
        this.sync = sync;
    }

    @Override
    public void onResponse(final JSONObject response, final boolean success, final String message) {
        switch (action) {
            case 0: RequestSync.onSyncChangesResponse(sync, listener, response, success, message); break;
            default: RequestSync.onSyncAllResponse(sync, listener, response, success, message); break;
        }
    }

    @Override
    public void onTimeOut(final String message) {
        switch (action) {
            case 2: RequestSync.onSyncAllTimeout(listener, sync, message); break;
            default: RequestSync.onSyncChangesTimeout(listener, sync, message); break;
        }
    }

    @Override
    public void onException(final Exception exception) {
        switch (action) {
            case 3: RequestSync.onSyncAllError(listener, sync, exception); break;
            default: RequestSync.onSyncChangesError(listener, sync, exception); break;
        }
    }

    @Override
    public void finished(final boolean success, final boolean hasError, final String message) {
        RequestSync.onLocalMovementsDeleted(sync, listener, success, hasError, message);
    }

}
