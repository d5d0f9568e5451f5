/*
 * A click listener for FragmentHelp views that passes the fragment and the clicked view to one of
 * two static handlers, chosen by mode.
 */
package app.listeners;

import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentHelp;

public final class HelpClickListener implements View.OnClickListener {

    public final int mode;
    public final FragmentHelp fragment;

    public HelpClickListener( FragmentHelp fragmentHelp, int requestMode ){
        mode = requestMode;
        fragment = fragmentHelp;
    }

    @Override
    public void onClick( View view ) {
        // Mode 0 calls openHelpLink, and any other value calls forceUpdateTablesOnTap.
        switch ( mode ) {
            case 0: FragmentHelp.openHelpLink( fragment, view );
                break;
            default: FragmentHelp.forceUpdateTablesOnTap( fragment, view );
        }
    }
}
