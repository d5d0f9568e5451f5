/*
 * Stand-in for Firebase Auth (not served here): a Google credential. The stand-in Google
 * sign-in issues no ID token, so the credential is for the account it signed in last.
 */
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class GoogleAuthProvider {

    static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        // Both tokens are ignored here; Firebase builds the credential from them.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        return new AuthCredential(PROVIDER_ID, account == null ? null : account.getEmail());
    }
}
