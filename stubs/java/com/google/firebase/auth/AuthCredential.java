/* Stand-in for Firebase Auth (not served here): a credential of a sign-in provider for an e-mail. */
package com.google.firebase.auth;

public class AuthCredential {

    final String provider;
    final String email;

    AuthCredential(String provider, String email) {
        this.provider = provider;
        this.email = email;
    }
}
