/*
 * Performs Google sign-in followed by Firebase authentication for one activity and reports the
 * outcome through OnSignIn. The constructor wires the activity's Google button to start(), builds
 * the sign-in client and registers the result launcher. start() either reports an existing
 * Firebase user at once or launches the Google sign-in screen, whose result flows through
 * onActivityResult into authWithGoogle and ends in onAuthTaskComplete. isSigned and user are the
 * shared state, set at construction and after a successful credential sign-in.
 */
package mic.app.gastosdecompras.google;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import mic.app.gastosdecompras.R;

public class GoogleLogin {

    private static final String TAG = "GOOGLE_LOGIN";
    private final AppCompatActivity activity;
    private final Context context;
    private final GoogleSignInClient client;
    private final OnSignIn listener;
    private final FirebaseAuth auth;
    private final ActivityResultLauncher<Intent> requestSignInGoogle;
    private FirebaseUser user;
    private boolean isSigned;
    private ProgressDialog progressDialog;

    /**
     * Must run while the activity can still register result launchers, since
     * registerForActivityResult is called here, and the layout must already contain buttonGoogle.
     */
    public GoogleLogin(AppCompatActivity activity, Context context, OnSignIn listener){
        this.activity = activity;
        this.context = context;
        this.listener = listener;
        Button googleButton = activity.findViewById(R.id.buttonGoogle);
        googleButton.setOnClickListener(this::onButtonClick);
        GoogleSignInOptions options = getGoogleSignInOptions();
        client = GoogleSignIn.getClient(activity, options);
        auth = FirebaseAuth.getInstance();
        // A user still signed in from an earlier session makes start() skip the Google screen.
        if (auth.getCurrentUser() != null) {
            isSigned = true;
            user = auth.getCurrentUser();
        }
        requestSignInGoogle = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onActivityResult(context, result));
    }

    private void authWithGoogle(GoogleSignInAccount signedInAccount) {
        Log.i(TAG, "authWithGoogle()");
        if (signedInAccount != null) {
            // The ID token requested in getGoogleSignInOptions becomes the Firebase credential; no
            // access token is passed.
            AuthCredential credential = GoogleAuthProvider.getCredential(signedInAccount.getIdToken(), null);
            auth.signInWithCredential(credential)
                    .addOnCompleteListener(activity, this::onAuthTaskComplete);
        } else {
            // The listener is not notified on this path; only a toast is shown.
            Toast.makeText(context, "account is null", Toast.LENGTH_LONG).show();
        }
    }

    private void dismissDialogProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private String getEmail() {
        if (user != null) {
            return user.getEmail();
        } else {
            return "";
        }
    }

    private GoogleSignInOptions getGoogleSignInOptions() {
        // Requesting the ID token with the web client id is what gives authWithGoogle a token to
        // exchange.
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
    }

    private void onAuthTaskComplete(Task<AuthResult> task) {
        // Dismisses the dialog shown by start() whether the Firebase sign-in succeeded or failed.
        dismissDialogProgress();
        if (task.isSuccessful()) {
            isSigned = true;
            // Refreshes user from FirebaseAuth so getEmail reports the newly signed-in account.
            user = auth.getCurrentUser();
            listener.onSigned(true, getEmail());
        } else {
            String message;
            Exception e = task.getException();
            // If the task carries no exception, the failure still reaches the listener, just
            // without a toast.
            if (e != null) {
                message = "authWithGoogle(): " + e.getMessage();
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
            listener.onSigned(false, "");
        }
    }

    private void onButtonClick(View v) {
        start();
    }

    private void onActivityResult(Context context, ActivityResult result) {
        // Dismissed before the result is examined, so the dialog also goes away on cancel or
        // error; no new dialog is shown for the Firebase step.
        dismissDialogProgress();
        int resultCode = result.getResultCode();
        Log.i(TAG, "requestSignInGoogle: " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            Intent data = result.getData();
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // A sign-in failure is rethrown as ApiException and handled below with only a log
                // and a toast; the listener is not told.
                GoogleSignInAccount signedInAccount = task.getResult(ApiException.class);
                authWithGoogle(signedInAccount);
            } catch (ApiException e) {
                Log.e(TAG, "requestSignInGoogle: " + e.getMessage());
                Toast.makeText(context, "requestSignInGoogle: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            // A cancelled sign-in, for example resultCode 0 (RESULT_CANCELED), ends with a short
            // toast and no listener call.
            Toast.makeText(context, "requestSignInGoogle -> resultCode: " + resultCode, Toast.LENGTH_SHORT).show();
        }
    }

    private void showDialogProgress() {
        progressDialog = ProgressDialog.show(
                context,
                context.getString(R.string.message_connecting),
                context.getString(R.string.message_wait));
    }

    public void start() {
        Log.i(TAG, "start()");
        // The dialog is shown before branching: for an existing user it is dismissed right after
        // notifying the listener; otherwise it stays up until onActivityResult.
        showDialogProgress();
        if (isSigned) {
            listener.onSigned(true, getEmail());
            dismissDialogProgress();
        } else {
            Intent googleSignInIntent = client.getSignInIntent();
            requestSignInGoogle.launch(googleSignInIntent);
        }
    }

    public interface OnSignIn {
        void onSigned(Boolean isSigned, String account);
    }

}
