/*
 * Routes login screen button clicks to ActivityLogin by mode: 0 submits the login, and 1 goes
 * back.
 */
package mic.app.gastosdecompras.activities;

import android.view.View;

/**
 * ActivityLogin button click router.
 */
public final class LoginButtonListener implements View.OnClickListener {
    public final int mode;
    public final ActivityLogin activity;

    public LoginButtonListener(ActivityLogin activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                ActivityLogin.onLoginButtonClick(activity, view);
                break;
            case 1:
                activity.onBackPressed(view);
                break;
            // Mode 2 and all other values open the options handler.
            default:
                ActivityLogin.onOptionButtonClick(activity, view);
                break;
        }
    }
}
