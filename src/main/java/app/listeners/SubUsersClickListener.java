/*
 * Click listener for the buttons of a sub-user dialog. It sends the fragment, the dialog and the
 * view to the accept, cancel or delete handler, chosen by a fixed integer.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentSubUsers;

public final class SubUsersClickListener implements View.OnClickListener {
    public final int type;
    public final FragmentSubUsers users;
    public final Dialog dialog;

    /**
     * Unlike most sibling listeners, this constructor takes the type first and the fragment last.
     */
    public SubUsersClickListener(int type, Dialog dialog, FragmentSubUsers f) {
        this.type = type;
        this.users = f;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // 0 accepts and 1 cancels. Any other value deletes, so an unlisted code triggers delete.
        switch (type) {
            case 0:
                FragmentSubUsers.onDialogAcceptClick(users, dialog, v);
                return;
            case 1:
                FragmentSubUsers.onDialogCancelClick(users, dialog, v);
                return;
            default:
                FragmentSubUsers.onDialogDeleteClick(users, dialog, v);
                return;
        }
    }

}
