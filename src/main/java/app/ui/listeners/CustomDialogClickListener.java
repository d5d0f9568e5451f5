package app.ui.listeners;

import android.view.View;

import mic.app.gastosdecompras.utils.CustomDialog;

/**
 * Sends a click to one CustomDialog handler: 0 is action, 1 is option, and any other code is view.
 */
public final class CustomDialogClickListener implements View.OnClickListener {

    public final int type;
    public final CustomDialog dialog;

    public CustomDialogClickListener(CustomDialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (type){
            case 0:
                CustomDialog.onDialogActionClick(dialog, view);
                break;
            case 1:
                CustomDialog.onDialogOptionClick(dialog, view);
                break;
            default:
                CustomDialog.onDialogViewClick(dialog, view);
                break;
        }
    }

}
