/*
 * Click listener for the two buttons of a user dialog. It hands the fragment, the dialog and the
 * view to the confirm-delete or cancel handler.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentUser;

public final class UserDialogClickListener implements View.OnClickListener {
    public final int type;
    public final FragmentUser user;
    public final Dialog dialog;

    public UserDialogClickListener(FragmentUser f, Dialog dialog, int type) {
        this.type = type;
        this.user = f;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 confirms the account deletion. Any other value cancels, so only code 0 deletes.
        switch (type) {
            case 0:
                FragmentUser.onDeleteAccountConfirmed(user, dialog, view);
                return;
            default:
                FragmentUser.onDialogCancelClick(user, dialog, view);
                return;
        }
    }

}
