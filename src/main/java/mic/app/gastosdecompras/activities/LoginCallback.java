/*
 * Bridges Google sign-in and service completion to ActivityLogin static handlers. It passes the
 * held activity first and the result values unchanged.
 */
package mic.app.gastosdecompras.activities;

import mic.app.gastosdecompras.google.GoogleLogin;
import mic.app.gastosdecompras.json.Services;

/**
 * ActivityLogin Google sign-in and service callbacks.
 */
public final class LoginCallback implements GoogleLogin.OnSignIn, Services.OnFinishHasError {
    public final ActivityLogin activity;

    public LoginCallback(ActivityLogin activity) {
        this.activity = activity;
    }

    @Override
    public void finished(boolean success, boolean hasError, String message) {
        ActivityLogin.onServiceFinished(activity, success, hasError, message);
    }

    /**
     * isAccountReady is boxed and forwarded as is, so it can reach onGoogleSignedIn as null.
     */
    @Override
    public void onSigned(Boolean isAccountReady, String result) {
        ActivityLogin.onGoogleSignedIn(activity, isAccountReady, result);
    }
}
