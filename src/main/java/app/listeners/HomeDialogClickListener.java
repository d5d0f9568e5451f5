/*
 * Handles button clicks in FragmentHome dialogs, passing the fragment, dialog and view to a static
 * handler picked by mode: 0 and 1 for the clean-data choice, and 2 for confirming log-out.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentHome;

public final class HomeDialogClickListener implements View.OnClickListener {

    public final int mode;
    public final FragmentHome fragment;
    public final Dialog dialog;

    public HomeDialogClickListener( FragmentHome fragmentHome, Dialog selectDialog, int selectMode ){
        mode = selectMode;
        fragment = fragmentHome;
        dialog = selectDialog;
    }

    @Override
    public void onClick( View view ) {
        // Any mode other than 0, 1 or 2 is treated as cancelling log-out.
        switch ( mode ) {
            case 0: FragmentHome.onCleanDataDeclined( fragment, dialog, view );
                break;
            case 1: FragmentHome.onCleanDataConfirmed( fragment, dialog, view );
                break;
            case 2: FragmentHome.onLogOutDialogConfirm( fragment, dialog, view );
                break;
            default: FragmentHome.onLogOutDialogCancel( fragment, dialog, view );
        }
    }
}
