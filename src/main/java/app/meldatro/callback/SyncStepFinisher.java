/*
 * Resumes the sub-user stage of a sync once it finishes. It passes the sync request, the JSON
 * payload, the movement, project, user and device arrays and the outer listener to a static
 * RequestSync handler. There is no action parameter: the constructor used sets the code, so
 * argument order alone picks between the full-sync handler and the per-change handler.
 */
package app.meldatro.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestSync;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SyncStepFinisher implements Services.OnFinishHasError {

    public final int action;

    public final RequestSync sync;
    public final JSONArray movements;
    public final Services.OnFinishHasError listener;
    public final JSONObject json;
    public final JSONArray projects;
    public final JSONArray users;
    public final JSONArray devices;

    public SyncStepFinisher(final RequestSync sync, final JSONArray movements, final Services.OnFinishHasError listener,
                            final JSONObject json, final JSONArray projects, final JSONArray users, final JSONArray devices) {
        // Chosen when a JSONArray comes second and a JSONObject fourth; finished then calls
        // onSyncAllSubUsers.
        this.action = 0;
        this.sync = sync;
        this.movements = movements;
        this.listener = listener;
        this.json = json;
        this.projects = projects;
        this.users = users;
        this.devices = devices;
    }

    public SyncStepFinisher(final RequestSync sync, final JSONObject json, final Services.OnFinishHasError listener,
                            final JSONArray movements, final JSONArray projects, final JSONArray users, final JSONArray devices) {
        // Chosen when the JSONObject comes second; finished then calls onSubUsersSynced. If both
        // of those arguments are the literal null, neither overload is more specific and the call
        // does not compile.
        this.action = 1;
        this.sync = sync;
        this.json = json;
        this.listener = listener;
        this.movements = movements;
        this.projects = projects;
        this.users = users;
        this.devices = devices;
    }

    @Override
    public void finished(final boolean success, final boolean hasError, final String message) {
        switch (action) {
            case 0: RequestSync.onSyncAllSubUsers(sync, movements, listener, json, projects, users, devices, success, hasError, message); break;
            default: RequestSync.onSubUsersSynced(sync, movements, listener, json, projects, users, devices, success, hasError, message); break;
        }
    }

}
