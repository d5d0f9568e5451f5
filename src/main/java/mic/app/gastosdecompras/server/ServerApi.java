/*
 * Runs a small dialog-style activity that either emails a file given by the caller or has the
 * server send a stored password to the user's address. onCreate reads the "server_action" extra
 * and sets the logo, title and text, and onResume starts the work once. For a file, Google sign-in
 * supplies the email, onActivityResult passes it to a multipart POST, and the response either
 * confirms or falls back to opening the file in another app. For a password, ServerDatabase sends
 * the request using the address saved in preferences. Every path ends in showMessageFinal.
 */
package mic.app.gastosdecompras.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import mic.app.gastosdecompras.AppController;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.files.AppChooser;
import mic.app.gastosdecompras.files.FileManager;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.Functions;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi extends Activity {

    /**
     * Request code passed to startActivityForResult in signIn. onActivityResult only handles
     * results that carry this value.
     */
    public static final int REQUEST_CODE_SIGN_IN = 1001;
    /**
     * Values of the "server_action" extra that pick the flow in onCreate and onResume. Any other
     * value, including the default 0, shows the server text and starts no request.
     */
    public static final int SEND_EMAIL_PASSWORD = 4;
    public static final int SEND_EMAIL_FILE = 5;
    private static final String FUNC_FORGOT_PASSWORD = "forgot_password";
    private static final String TAG = "SERVER_RESPONSE";

    /**
     * Guards onResume so the flow starts only once. onResume runs again when the sign-in activity
     * returns, and without this flag sign-in would be launched a second time.
     */
    private boolean isFirstOpen = true;
    private Context context;
    private ProgressBar progressAction;
    private TextView textMessage;
    private TextView textEmail;
    private Button buttonClose;
    private SharedPreferences preferences;
    private int action;

    /**
     * Logs the message locally and reports the exception to Crashlytics. It leaves the screen
     * untouched, so callers show their own message.
     */
    private void captureException(String message, Exception e) {
        Log.e(TAG, message);
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * Reads the whole file into an array sized from file.length() and also writes a copy named
     * body.txt through writeToFile. On an IOException the error is reported and the array is still
     * returned, possibly only partly filled.
     */
    private byte[] getFileBytes(File file) {
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream input = new DataInputStream(new FileInputStream(file))) {
            input.readFully(data);
            writeToFile("body.txt", data);
        } catch (IOException e) {
            captureException("getBody()", e);
        }
        return data;
    }

    /**
     * Builds a password email body. The subject is the app name and the recovery title joined by
     * ": ". The message is the text, a space, then the password. A JSONException is reported and
     * the partly filled object is returned.
     */
    private JSONObject getPasswordParams(String email, String password) {
        JSONObject json = new JSONObject();
        Log.i(TAG, "getPasswordParams()");
        try {
            String title = context.getString(R.string.app_name);
            String subject = context.getString(R.string.password_recover);
            String message = context.getString(R.string.password_text_2);
            json.put("email", email);
            json.put("password", password);
            json.put("subject", title + ": " + subject);
            json.put("message", message + " " + password);
        } catch (JSONException e) {
            captureException("Failed to get json password: ", e);
        }
        Log.i(TAG, "json: " + json);
        return json;
    }

    /**
     * Counts as success only when "status" holds the integer 1. A missing or non-numeric status
     * makes getInt throw, which is reported and yields false.
     */
    private boolean isSuccess(JSONObject json) {
        boolean isSuccess = false;
        try {
            if (json.getInt("status") == 1) {
                isSuccess = true;
            }
        } catch (JSONException e) {
            captureException("isSuccess(): ", e);
        }
        return isSuccess;
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Parses the raw response bytes as JSON. On success it shows the sent message and reveals the
     * second message view. Otherwise it opens the file through AppChooser and closes this
     * activity, so the user can share the file another way. A body that is not JSON is reported
     * and its error is shown.
     */
    private void handleSendFileResponse(File file, NetworkResponse response) {
        Log.i(TAG, "requestSendMailFile: -- RESPONSE " + response);
        try {
            JSONObject json = new JSONObject(new String(response.data));
            Log.i(TAG, "requestSendMailFile: " + json);
            if (isSuccess(json)) {
                showMessageFinal(context.getString(R.string.message_email_sent));
                findViewById(R.id.textMessage2).setVisibility(View.VISIBLE);
            }
            else {
                new AppChooser(context).open(file.getName());
                finish();
            }
        } catch (JSONException e) {
            captureException("requestSendMailFile(): ", e);
            showMessageFinal("requestSendMailFile(): " + e.getMessage());
        }
    }

    /**
     * Logs and shows the Volley error only. Unlike a negative server reply, this path does not
     * fall back to AppChooser.
     */
    private void handleSendFileError(VolleyError e) {
        VolleyLog.d(TAG, "requestSendMailFile(): " + e.getMessage());
        showMessageFinal("requestSendMailFile(): " + e.getMessage());
    }

    private void logMessage(String message) {
        Log.i(TAG, message);
    }


    // ------------------------------------------------------------------------
    // Metodo que realiza la consulta al servidor para enviar el archivo
    // por correo
    // ------------------------------------------------------------------------
    private void requestSendMailFile(String email) {
        // Needs the file path in the "server_file_path" extra. A missing extra or an absent file
        // ends with an attention message instead of a request.
        Log.i(TAG, "requestSendMailFile()");
        String path = getIntent().getStringExtra("server_file_path");
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                // The target URL comes from the "mailer_file_url" preference, with a built-in
                // fallback. The response and error lambdas hand control back to
                // handleSendFileResponse and handleSendFileError.
                Log.i(TAG, "file exist: " + path);
                // ---------------------------------------------------------
                // Enviar archivo por correo
                // ---------------------------------------------------------
                VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST,
                        new Functions(context).getSharedPreferences().getString("mailer_file_url", "https://api.example/gastos-diarios-backend/request_email.php"),
                        response -> handleSendFileResponse(file, response),
                        error -> handleSendFileError(error)) {
                    // --------------------------------------------------------
                    // Recibir parámetros
                    // --------------------------------------------------------
                    @Override
                    protected Map<String, String> getParams() {
                        // Text fields of the multipart body. Subject and title both carry the file
                        // name, and the other texts come from string resources.
                        Map<String, String> params = new HashMap<>();
                        params.put("email", email);
                        params.put("subject", file.getName());
                        params.put("message", context.getString(R.string.message_email_body));
                        params.put("icon_name", "shopping_expenses");
                        params.put("footer", context.getString(R.string.message_email_footer));
                        params.put("support_email", context.getString(R.string.support_email));
                        params.put("app_name", context.getString(R.string.app_name));
                        params.put("title", file.getName());
                        return params;
                    }

                    // --------------------------------------------------------
                    // Recibir archivo
                    // --------------------------------------------------------
                    @Override
                    protected Map<String, DataPart> getByteData() {
                        // The file goes under the part name "file", with its own name and a
                        // text/plain type. getFileBytes rereads it from disk on each call.
                        Map<String, DataPart> params = new HashMap<>();
                        Log.i(TAG, "getByteData: " + getFileBytes(file));
                        params.put("file", new DataPart(file.getName(), getFileBytes(file), "text/plain"));
                        return params;
                    }
                };
                // Queues the request under a tag through the app-wide controller. The call returns
                // at once, and the outcome arrives later through the lambdas.
                AppController.getInstance().addToRequestQueue(request, "sending_file_to_server");
            } else {
                showMessageFinal("requestSendMailFile(): " + context.getString(R.string.message_attention_13) + "\n" + path);
            }
        }
        else {
            showMessageFinal("requestSendMailFile(): " + context.getString(R.string.message_attention_13));
        }
    }

    /**
     * Final state of the screen on every path: it replaces the status text, hides the spinner and
     * shows the close button.
     */
    private void showMessageFinal(String message) {
        logMessage(message);
        textMessage.setText(message);
        buttonClose.setVisibility(View.VISIBLE);
        progressAction.setVisibility(View.GONE);
    }

    private void signIn() {
        logMessage("signIn()");
        // Asks for the email scope so the signed-in account exposes the address used as the
        // recipient.
        GoogleSignInOptions gsi = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        startActivityForResult(GoogleSignIn.getClient(this, gsi).getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    @Override
    public final void onActivityResult(int code, int result, Intent data) {
        super.onActivityResult(code, result, data);
        // Only a RESULT_OK sign-in is read. A cancelled or failed one shows the authentication
        // error.
        if (code == REQUEST_CODE_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            if (result == Activity.RESULT_OK) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    // The account must be present before its email is read. The same address is
                    // displayed and becomes the file's recipient.
                    Objects.requireNonNull(account);
                    String email = account.getEmail();
                    textEmail.setText(email);
                    // Signed in successfully
                    requestSendMailFile(email);
                    logMessage("Signed in successfully: " + email);
                } catch (ApiException e) {
                    // The ApiException status code indicates the detailed failure reason.
                    captureException("signInResult failed code:", e);
                    showMessageFinal(context.getString(R.string.message_authentication_error));
                }
            }
            else {
                showMessageFinal(context.getString(R.string.message_authentication_error));
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_connection);
        // Context
        context = this;
        // Config app
        Functions functions = new Functions(this);
        preferences = functions.getSharedPreferences();
        // Obtener intent
        action = getIntent().getIntExtra("server_action", 0);
        // Inicializar views
        progressAction = findViewById(R.id.progressAction);
        textEmail = findViewById(R.id.textEmail);
        textMessage = findViewById(R.id.textMessage);
        buttonClose = findViewById(R.id.buttonClose);
        // Hidden until showMessageFinal, so the user waits for an outcome before closing.
        buttonClose.setVisibility(View.GONE);
        buttonClose.setOnClickListener(v -> onCloseClick(v));
        ImageView imageLogo = findViewById(R.id.imageLogo);
        TextView textTitle = findViewById(R.id.textTitle);
        // Si el action es send_email...
        if (action == SEND_EMAIL_FILE || action == SEND_EMAIL_PASSWORD) {
            imageLogo.setImageResource(R.drawable.email_big);
            textTitle.setText(R.string.email);
            textMessage.setText(R.string.message_email_sending);
        }
        else {
            imageLogo.setImageResource(R.drawable.server);
            textTitle.setText(R.string.server);
            textMessage.setText(R.string.message_progress_07);
        }
        textEmail.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // ------------------------------------------------------------------
        // Si es el primer inicio
        // ------------------------------------------------------------------
        if (isFirstOpen) {
            if (action == SEND_EMAIL_FILE) {
                signIn();
            }
            else if (action == SEND_EMAIL_PASSWORD) {
                requestSendMailPassword();
            }
            // Cleared after either start, and also for other actions, so no later resume repeats a
            // request.
            isFirstOpen = false;
        }
    }

    // ------------------------------------------------------------------------
    // Metodo que realiza la consulta al servidor para enviar el password
    // por correo electrónico
    // ------------------------------------------------------------------------
    public void requestSendMailPassword() {
        Log.i(TAG, "requestSendMailPassword()");
        // Both values default to empty strings. Only the email is checked, so an empty password is
        // still sent.
        String password = preferences.getString("password", "");
        String emailUser = preferences.getString("password_email", "");
        if (emailUser.isEmpty()) {
            showMessageFinal("requestSendMailPassword(): " + context.getString(R.string.message_email_empty));
        }
        else {
            // The callback branches on hasError alone and ignores isSuccess and hasNetworkError.
            // Any reply without the error flag shows the confirmation followed by the address.
            new ServerDatabase(this).user().requestSendCode(emailUser, password, true, (isSuccess, hasError, message, hasNetworkError) -> {
                Log.i(TAG, "requestSendMailPassword(): " + message);
                if (hasError) {
                    showMessageFinal(context.getString(R.string.message_error_try_again));
                }
                else {
                    // The email is appended to the resource text, which ends in a space.
                    showMessageFinal(context.getString(R.string.password_message) + emailUser);
                }
            });
        }
    }

    // ------------------------------------------------------------------------
    // Escribir archivo en directorio de archivos
    // ------------------------------------------------------------------------
    public void writeToFile(String fileName, byte[] data) {
        // Writes into the folder given by FileManager, replacing any file with the same name. The
        // stream is closed before the existence check, and an IOException is only logged, so
        // callers get no failure signal.
        Log.i(TAG, "writeToFile()");
        try {
            File path = new FileManager(context).getFolderDocuments();
            File file = new File(path, fileName);
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(data);
            }
            if (file.exists()) {
                Log.i(TAG, file.getAbsolutePath());
            } else {
                Log.i(TAG, file.getName() + " NOT FOUND!");
            }
        } catch (IOException e) {
            Log.e(TAG, "writeToFile(): " + e.getMessage());
        }
    }

}
