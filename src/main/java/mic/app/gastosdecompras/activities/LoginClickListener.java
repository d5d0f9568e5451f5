package mic.app.gastosdecompras.activities;

import android.app.Dialog;
import android.view.View;

/**
 * ActivityLogin dialog button click listener.
 */
public final class LoginClickListener implements View.OnClickListener {
    public final int mode;
    public final ActivityLogin activity;
    public final Dialog dialog;

    public LoginClickListener(ActivityLogin activity, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only mode 0 is the positive action. Every other value, not just 1, counts as negative,
        // and the same dialog is passed either way.
        switch (mode) {
            case 0:
                ActivityLogin.onDialogPositiveClick(activity, dialog, v);
                break;
            default:
                ActivityLogin.onDialogNegativeClick(activity, dialog, v);
                break;
        }
    }
}
