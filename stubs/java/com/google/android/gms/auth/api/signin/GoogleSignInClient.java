/*
 * Stand-in for Google sign-in's client (play-services-auth is not rebuilt here): its sign-in
 * Intent asks for an account; the result Intent names the one picked (see GoogleSignIn).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public final class GoogleSignInClient {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        // Carries no sign-in options, unlike the library's intent to its own sign-in activity.
        return new Intent(ACTION_SIGN_IN).setPackage(activity.getPackageName());
    }
}
