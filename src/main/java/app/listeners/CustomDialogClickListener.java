/*
 * Click listener shared by many dialogs. It stores only the Dialog, not a fragment, and sends the
 * click to a static closer chosen by a fixed integer. Code 0 goes to FragmentUser, and all other
 * codes go to CustomDialog.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import mic.app.gastosdecompras.fragments.FragmentUser;
import mic.app.gastosdecompras.utils.CustomDialog;

public final class CustomDialogClickListener implements View.OnClickListener {
    public final int type;
    public final Dialog dialog;

    public CustomDialogClickListener(Dialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Codes 1 to 7 map, in order, to the message, info, error, warning, date, category and
        // confirm closers. Anything else, such as 8 or -1, closes the loading dialog.
        switch (type) {
            case 0:
                FragmentUser.onDialogCloseClick(dialog, view);
                return;
            case 1:
                CustomDialog.onCloseMessageClick(dialog, view);
                return;
            case 2:
                CustomDialog.onCloseInfoClick(dialog, view);
                return;
            case 3:
                CustomDialog.onCloseErrorClick(dialog, view);
                return;
            case 4:
                CustomDialog.onCloseWarningClick(dialog, view);
                return;
            case 5:
                CustomDialog.onCloseDateClick(dialog, view);
                return;
            case 6:
                CustomDialog.onCloseCategoryClick(dialog, view);
                return;
            case 7:
                CustomDialog.onCloseConfirmClick(dialog, view);
                return;
            default:
                CustomDialog.onCloseLoadingClick(dialog, view);
                return;
        }
    }

}
