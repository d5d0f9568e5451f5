/*
 * Stand-in for Google sign-in (play-services-auth is a sign-in service, not rebuilt here): the
 * account the user picks is the e-mail that the sign-in result Intent carries
 * (AccountManager.KEY_ACCOUNT_NAME); no Intent or no e-mail is a cancelled sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** Play services' status code for a sign-in the user cancelled. */
    private static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount last;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // The options are ignored here; Play services builds its sign-in request from them.
        return new GoogleSignInClient(activity);
    }

    /** A completed Task with the picked account, or a failed one with an ApiException. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null || email.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        last = GoogleSignInAccount.fromAccount(new Account(email, "com.google"));
        return Tasks.forResult(last);
    }

    /** The account of the last successful sign-in, or null. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        // Kept only in memory here; Play services keeps the sign-in across restarts.
        return last;
    }
}
