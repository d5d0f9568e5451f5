package app.ui.listeners;

import android.view.View;

import mic.app.gastosdecompras.utils.CustomDialog;

/**
 * Sends a click to one CustomDialog handler: 0 is the about website, 1 the e-mail, and any other code closes.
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
                CustomDialog.onAboutWebsiteClick(dialog, view);
                break;
            case 1:
                CustomDialog.onAboutEmailClick(dialog, view);
                break;
            default:
                CustomDialog.onAboutCloseClick(dialog, view);
                break;
        }
    }

}
