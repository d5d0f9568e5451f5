/*
 * Stand-in for google-api-client-android's GoogleAccountCredential (Google's OAuth sign-in is not
 * rebuilt here): it authorises each request of the Drive client with a bearer token for the
 * selected account, "local-<account e-mail>", which the local Drive stand-in accepts and keeps
 * each account's files under. Only the members the app calls.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {

    private Account account;

    private GoogleAccountCredential() {
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential();
    }

    public GoogleAccountCredential setSelectedAccount(Account account) {
        this.account = account;
        return this;
    }

    @Override
    public void initialize(HttpRequest request) {
        // No token is fetched here, and the scopes are ignored; the library gets a real OAuth
        // token for the account and scopes.
        if (account != null) request.getHeaders().setAuthorization("Bearer local-" + account.name);
    }
}
