/*
 * Forwards Services completion callbacks for a dialog to static handlers, holding only the dialog
 * and a mode. The finished callback always goes to FragmentDatabase.dismissRequestDialog, and
 * onFinish uses mode to choose between a FragmentDatabase handler and a FragmentUser handler.
 */
package app.listeners;

import android.app.Dialog;

import mic.app.gastosdecompras.fragments.FragmentDatabase;
import mic.app.gastosdecompras.fragments.FragmentUser;
import mic.app.gastosdecompras.json.Services;

public final class DialogFinishListener implements Services.OnFinishHasError, Services.OnFinished {

    public final int mode;
    public final Dialog dialog;

    public DialogFinishListener( Dialog selectDialog, int requestMode ){
        mode = requestMode;
        dialog = selectDialog;
    }

    @Override
    public void finished( boolean success, boolean hasError, String message ) {
        FragmentDatabase.dismissRequestDialog( dialog, success, hasError, message );
    }

    @Override
    public void onFinish( Boolean isFinish ) {
        // Only mode 1 reaches FragmentDatabase, and every other value goes to FragmentUser.
        switch ( mode ) {
            case 1: FragmentDatabase.dismissOnSubscriptionSaved( dialog, isFinish );
                break;
            default: FragmentUser.onDialogTaskFinished( dialog, isFinish );
        }
    }
}
