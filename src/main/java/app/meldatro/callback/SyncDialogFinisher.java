/*
 * Keeps the state needed to resume one of four tasks once an asynchronous step reports finished.
 * Two are stages of preference sync in RequestSync, and two are the category and movement dialogs
 * in CustomDialog. Captured values are stored as Object and cast back only when finished runs, so
 * a wrongly typed argument shows up then as a ClassCastException, not at construction.
 */
package app.meldatro.callback;

import android.app.Dialog;
import android.view.View;

import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestSync;
import mic.app.gastosdecompras.utils.CustomDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SyncDialogFinisher implements Services.OnFinishHasError {

    /**
     * 0 is the full preference sync, 1 the preference-synced step, 2 the category dialog, and any
     * other value the movement dialog.
     */
    public final int action;

    // What each field holds depends on the action.
    public final Object owner;
    public final Object json;
    public final Object listener;
    public final Object target;
    public final Object first;
    public final Object second;

    public SyncDialogFinisher(final Object owner, final Object json, final Object listener, final Object target,
                              final Object first, final Object second, final int action) {
        this.action = action;
        this.owner = owner;
        this.json = json;
        this.listener = listener;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void finished(final boolean success, final boolean hasError, final String message) {
        switch (action) {
            case 0:
                RequestSync.onSyncAllPreferences((RequestSync) owner, (JSONObject) json, (Services.OnFinishHasError) listener,
                        (JSONArray) target, (JSONArray) first, (JSONArray) second, success, hasError, message);
                break;
            case 1:
                RequestSync.onPreferencesSynced((RequestSync) owner, (JSONArray) target, (Services.OnFinishHasError) listener,
                        (JSONArray) first, (JSONArray) second, (JSONArray) json, success, hasError, message);
                break;
            case 2:
                CustomDialog.onCategoryRequestFinished((CustomDialog) owner, (Room) json, (EntityCategory) listener,
                        (View) target, (CustomDialog.OnFinished) first, (Dialog) second, success, hasError, message);
                break;
            default:
                CustomDialog.onMovementRequestFinished((CustomDialog) owner, (EntityMovement) json, (Room) listener,
                        (View) target, (CustomDialog.OnFinished) first, (Dialog) second, success, hasError, message);
                break;
        }
    }

    /**
     * Typed shortcut for action 1. Its parameters follow the order onPreferencesSynced takes them
     * (owner, target, listener, first, second, json), so the casts in case 1 cannot fail.
     */
    public SyncDialogFinisher(final RequestSync owner, final JSONArray target, final Services.OnFinishHasError listener,
                              final JSONArray first, final JSONArray second, final JSONArray json) {
        this.action = 1;
        this.owner = owner;
        this.target = target;
        this.listener = listener;
        this.first = first;
        this.second = second;
        this.json = json;
    }

}
