package mic.app.gastosdecompras.activities;

import android.app.Dialog;

import mic.app.gastosdecompras.json.Services;

/**
 * ActivityLogin service callbacks for a dialog, routed by mode.
 */
public final class LoginFinishCallback implements Services.OnFinished, Services.OnFinishHasError {
    public final int mode;
    public final ActivityLogin activity;
    public final Dialog dialog;

    public LoginFinishCallback(ActivityLogin activity, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void finished(boolean success, boolean hasError, String response) {
        // Modes 1 and 2 are explicit. Mode 0 and every other value end in onCodeSent.
        switch (mode) {
            case 1:
                ActivityLogin.onPasswordChanged(activity, dialog, success, hasError, response);
                break;
            case 2:
                ActivityLogin.onPasswordSent(activity, dialog, success, hasError, response);
                break;
            default:
                ActivityLogin.onCodeSent(activity, dialog, success, hasError, response);
                break;
        }
    }

    @Override
    public void onFinish(Boolean value) {
        // onFinish ignores mode, so every instance routes it to onLocalDataJoined. The boxed value
        // may be null and is passed on unchanged.
        ActivityLogin.onLocalDataJoined(activity, dialog, value);
    }
}
