/*
 * Stand-in for the Dropbox Android SDK's Auth (Dropbox's OAuth sign-in is not rebuilt here): the
 * stand-in sign-in links at once, and the token it gives back afterwards is one the local Dropbox
 * stand-in accepts ("local-" and the app key), under which that server keeps the linked files.
 * Only the members the app calls.
 */
package com.dropbox.core.android;

import android.content.Context;

public final class Auth {

    private static String token;

    private Auth() {
    }

    public static void startOAuth2Authentication(Context context, String appKey) {
        // Links at once without opening any sign-in screen, unlike the Dropbox SDK, which starts
        // its auth activity.
        token = "local-" + appKey;
    }

    /** The token of the last sign-in, or null when none was started. */
    public static String getOAuth2Token() {
        return token;
    }
}
