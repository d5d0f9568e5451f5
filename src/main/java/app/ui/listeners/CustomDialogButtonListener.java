package app.ui.listeners;

import android.app.Dialog;
import android.view.View;

import mic.app.gastosdecompras.utils.CustomDialog;

/**
 * Confirm-dialog click listener. Type 0 runs the accept handler, and any other type runs the
 * cancel handler, with the confirm dialog passed along.
 */
public final class CustomDialogButtonListener implements View.OnClickListener {

    public final int type;
    public final CustomDialog dialog;
    public final Dialog confirmDialog;

    public CustomDialogButtonListener(CustomDialog dialog, Dialog confirmDialog, int type) {
        this.type = type;
        this.dialog = dialog;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (type){
            case 0:
                CustomDialog.onConfirmAcceptClick(dialog, confirmDialog, view);
                break;
            default:
                CustomDialog.onConfirmCancelClick(dialog, confirmDialog, view);
                break;
        }
    }

}
