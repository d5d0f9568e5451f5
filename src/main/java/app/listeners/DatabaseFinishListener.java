/*
 * Bridges two Services callbacks to static handlers on FragmentDatabase, passing along the
 * fragment and dialog captured at construction. The three-argument finished callback always goes
 * to handleResetResult whatever the mode is, while the Boolean onFinish callback is routed by
 * mode.
 */
package app.listeners;

import android.app.Dialog;

import mic.app.gastosdecompras.fragments.FragmentDatabase;
import mic.app.gastosdecompras.json.Services;

public final class DatabaseFinishListener implements Services.OnFinishHasError, Services.OnFinished {

    public final int mode;
    public final FragmentDatabase database;
    public final Dialog dialog;

    /**
     * The fragment and dialog are kept for the listener's whole lifetime and passed unchanged to
     * every handler call.
     */
    public DatabaseFinishListener( FragmentDatabase fragmentDatabase, Dialog selectDialog, int requestMode ){
        mode = requestMode;
        database = fragmentDatabase;
        dialog = selectDialog;
    }

    @Override
    public void finished( boolean success, boolean hasError, String message ) {
        FragmentDatabase.handleResetResult( database, dialog, success, hasError, message );
    }

    @Override
    public void onFinish( Boolean isFinish ) {
        // Only mode 1 saves subscription info. Every other value, including 0 and negatives, falls
        // through to the sync after the reset.
        switch ( mode ) {
            case 1: FragmentDatabase.saveSubscriptionInfo( database, dialog, isFinish );
                break;
            default: FragmentDatabase.syncAfterReset( database, dialog, isFinish );
        }
    }
}
