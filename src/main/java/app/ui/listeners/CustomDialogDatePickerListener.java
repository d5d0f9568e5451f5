package app.ui.listeners;

import android.app.Dialog;
import android.view.View;

import mic.app.gastosdecompras.utils.CustomDialog;

/**
 * Date-picker click listener. Type 0 goes to the accept handler, and every other value goes to the
 * today handler. The picker dialog and date listener are passed to both.
 */
public final class CustomDialogDatePickerListener implements View.OnClickListener {

    public final int type;
    public final CustomDialog dialog;
    public final CustomDialog.OnUpdatedDate dateListener;
    public final Dialog pickerDialog;

    public CustomDialogDatePickerListener(CustomDialog dialog, CustomDialog.OnUpdatedDate dateListener,
                                          Dialog pickerDialog, int type) {
        this.type = type;
        this.dialog = dialog;
        this.dateListener = dateListener;
        this.pickerDialog = pickerDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (type){
            case 0:
                CustomDialog.onDateAcceptClick(dialog, dateListener, pickerDialog, view);
                break;
            default:
                CustomDialog.onDateTodayClick(dialog, dateListener, pickerDialog, view);
                break;
        }
    }

}
