/*
 * Click listener for the user screen buttons. It sends the fragment and view to the login, logout,
 * register or backups handler, chosen by a fixed integer.
 */
package app.listeners;

import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentUser;

public final class UserClickListener implements View.OnClickListener {
    public final int type;
    public final FragmentUser user;

    public UserClickListener(FragmentUser f, int type) {
        this.type = type;
        this.user = f;
    }

    @Override
    public final void onClick(View view) {
        // 0 is login, 1 is logout and 2 is register. Every other value opens the backups.
        switch (type) {
            case 0:
                FragmentUser.onLoginClick(user, view);
                return;
            case 1:
                FragmentUser.onLogoutClick(user, view);
                return;
            case 2:
                FragmentUser.onRegisterClick(user, view);
                return;
            default:
                FragmentUser.onBackupsClick(user, view);
                return;
        }
    }

}
