/*
 * One click listener class serves the home screen's buttons. Each instance is bound to a
 * FragmentHome and a mode, and the mode picks which static FragmentHome handler receives the
 * click. Modes 0 to 9 each map to one handler.
 */
package app.listeners;

import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentHome;

public final class HomeClickListener implements View.OnClickListener {

    public final int mode;
    public final FragmentHome fragment;

    public HomeClickListener( FragmentHome fragmentHome, int selectMode ){
        mode = selectMode;
        fragment = fragmentHome;
    }

    @Override
    public void onClick( View view ) {
        // Any mode outside 0 to 9, negatives included, reaches onProjectSelectorClick, so a new
        // button needs its own case above the default rather than just an unused number.
        switch ( mode ) {
            case 0: FragmentHome.onLoginClick( fragment, view );
                break;
            case 1: FragmentHome.onWebsiteClick( fragment, view );
                break;
            case 2: FragmentHome.onAddIncomeClick( fragment, view );
                break;
            case 3: FragmentHome.onAddExpenseClick( fragment, view );
                break;
            case 4: FragmentHome.onListClick( fragment, view );
                break;
            case 5: FragmentHome.onReportsClick( fragment, view );
                break;
            case 6: FragmentHome.onProjectsClick( fragment, view );
                break;
            case 7: FragmentHome.onSettingsClick( fragment, view );
                break;
            case 8: FragmentHome.onProLicenceClick( fragment, view );
                break;
            case 9: FragmentHome.onAboutClick( fragment, view );
                break;
            default: FragmentHome.onProjectSelectorClick( fragment, view );
        }
    }
}
