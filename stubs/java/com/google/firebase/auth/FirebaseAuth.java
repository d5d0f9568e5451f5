/*
 * Stand-in for Firebase Auth (not served here): signInWithCredential succeeds for a Google
 * credential that names an account and remembers that user; anything else fails.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // Checked only locally here; Firebase Auth verifies the credential with its servers.
        if (credential == null || !GoogleAuthProvider.PROVIDER_ID.equals(credential.provider)
                || credential.email == null) {
            return Tasks.forException(new IllegalArgumentException("The credential is not valid"));
        }
        FirebaseUser user = new FirebaseUser(credential.email);
        currentUser = user;
        return Tasks.forResult(() -> user);
    }
}
