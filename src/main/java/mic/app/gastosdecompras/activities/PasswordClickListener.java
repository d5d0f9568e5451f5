/*
 * Routes the password screen's two buttons to ActivityPassword, where mode 0 accepts the entry.
 */
package mic.app.gastosdecompras.activities;

import android.view.View;

/**
 * ActivityPassword click listener.
 */
public final class PasswordClickListener implements View.OnClickListener {
    public final int mode;
    public final ActivityPassword activity;

    public PasswordClickListener(ActivityPassword activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                ActivityPassword.onAcceptClick(activity, v);
                break;
            // Any mode other than 0 cancels, so only mode 0 ever reaches onAcceptClick.
            default:
                ActivityPassword.onCancelClick(activity, v);
                break;
        }
    }
}
