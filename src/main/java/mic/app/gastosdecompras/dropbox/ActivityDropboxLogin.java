/*
 * Runs the Dropbox OAuth2 sign-in: onCreate starts the Dropbox authentication flow, and the
 * onResume after the user returns reads the token and stores it, with status flags, in the shared
 * preferences that DropboxV2 reads. A static reference to the running activity lets DropboxV2
 * finish it when its progress dialog closes.
 */
package mic.app.gastosdecompras.dropbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dropbox.core.android.Auth;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.utils.Functions;

/**
 * Login in Dropbox
 */

@SuppressLint("StaticFieldLeak")
public class ActivityDropboxLogin extends AppCompatActivity {

    private static final String TAG = "DROPBOX_V2";
    private static final String ACCESS_TOKEN = "ACCESS_KEY";

    /**
     * The first onResume comes straight after onCreate, before any sign-in, so it must not read a
     * token.
     */
    private boolean isFirstOpen = true;
    private static Activity activityLogin;
    private SharedPreferences preferences;
    private TextView textMessage;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dropbox_login);
        Log.i(TAG, "Request Dropbox permission.");
        activityLogin = this;
        preferences = new Functions(this).getSharedPreferences();
        textMessage = findViewById(R.id.textMessage);
        ImageButton buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(v -> closeActivity(v));

        // Start the Dropbox OAuth2 authentication
        Auth.startOAuth2Authentication(ActivityDropboxLogin.this, "YOUR_DROPBOX_APP_KEY");
    }

    private void closeActivity(View view) {
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (isFirstOpen) isFirstOpen = false;
        else getAccessToken();
    }

    private void getAccessToken() {
        String accessToken = Auth.getOAuth2Token();
        // A null token is stored too, and SharedPreferences treats a null string as removing the
        // key, so a failed sign-in leaves DropboxV2 with no token.
        preferences.edit().putString(ACCESS_TOKEN, accessToken).apply();
        Log.i(TAG, "getAccessToken(): " + (accessToken != null));

        if (accessToken != null) {
            preferences.edit().putInt("dropbox", 1).apply();
            preferences.edit().putBoolean("dropbox_continue", true).apply();
            textMessage.setText(R.string.message_drive_01);
            // DropboxV2 sets dropbox_show_message to false before opening this screen, so a
            // successful sign-in normally closes it at once.
            if (!preferences.getBoolean("dropbox_show_message", false)) finish();
        } else {
            preferences.edit().putInt("dropbox", 0).apply();
            preferences.edit().putBoolean("dropbox_continue", false).apply();
            textMessage.setText(R.string.message_authentication_error);
        }
    }

    /**
     * Returns the instance most recently created, or null before any.
     */
    public static Activity getInstance() {
        return activityLogin;
    }

}
