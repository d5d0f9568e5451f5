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
        // Only mode 0 registers. Every other value, not just 1, recovers a forgotten password,
        // and the same dialog is passed either way.
        switch (mode) {
            case 0:
                ActivityLogin.onRegisterOptionClick(activity, dialog, v);
                break;
            default:
                ActivityLogin.onForgotPasswordClick(activity, dialog, v);
                break;
        }
    }
}
