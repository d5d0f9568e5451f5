/*
 * Events end in the static on… methods, which get the activity as a parameter and read and write
 * its private fields directly. A login, by form or by Google, runs through login() and
 * onServiceFinished to onLocalDataJoined, which registers the device and returns RESULT_OK.
 * Password recovery is a chain of input dialogs whose progress lives in the recover fields.
 * onForgotPasswordClick resets them, onInputDialogAccepted mails a code, onInputDialogConfirm
 * checks it, and the password is changed and mailed before onPasswordSent ends the chain.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;
import java.util.Random;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.entity.EntityDevice;
import mic.app.gastosdecompras.google.GoogleLogin;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;

/**
 * Logs in with e-mail and password or with Google (service 1), opens the registration with the
 * typed e-mail, and recovers a forgotten password: a code is mailed, and once it is typed back a
 * new password is set on the server and mailed too.
 */
public class ActivityLogin extends AppCompatActivity {

    private EditText editEmail;
    private EditText editPassword;
    private CustomDialog customDialog;
    /**
     * Assigned only by login(), so a result reaching onServiceFinished may find it null.
     */
    private Dialog dialogLoading;
    // Password recovery: the account's e-mail, whether it is an owner, the mailed code and the new password.
    private String recoverEmail;
    private boolean recoverOwner;
    /**
     * Chooses the stage onInputDialogAccepted handles: false reads an e-mail and mails a code,
     * true reads the new password. It is set once the code matches and cleared when a recovery
     * restarts or ends.
     */
    private boolean recoverVerified;
    /**
     * Kept between the change on the server and the mail sent in onPasswordChanged, which carries
     * this same text.
     */
    private String recoverPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        customDialog = new CustomDialog(this);
        editEmail = findViewById(R.id.editEmail);
        editPassword = findViewById(R.id.editPassword);
        findViewById(R.id.buttonLogin).setOnClickListener(new LoginButtonListener(this, 0));
        findViewById(R.id.imageGoBack).setOnClickListener(new LoginButtonListener(this, 1));
        findViewById(R.id.buttonOptions).setOnClickListener(new LoginButtonListener(this, 2));
        // GoogleLogin wires buttonGoogle itself; it must be built while the activity is created.
        new GoogleLogin(this, this, new LoginCallback(this));
    }

    /**
     * Takes a View so it has a click handler's signature; onKeyDown calls it too, so every exit
     * plays the fade and bottom-out animation.
     */
    public void onBackPressed(View v) {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.bottom_out);
    }

    @Override
    public boolean onKeyDown(int code, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling does not run again
        // without the animation.
        if (code == KeyEvent.KEYCODE_BACK) {
            onBackPressed(getWindow().getDecorView().findViewById(android.R.id.content));
            return true;
        }
        return super.onKeyDown(code, event);
    }

    /**
     * service is 0 for the typed e-mail and password and 1 for a Google account, which passes an
     * empty password; both results reach onServiceFinished through LoginCallback.
     */
    private void login(String email, String password, int service) {
        // Kept in a field because the result arrives later in onServiceFinished, which must
        // dismiss it.
        dialogLoading = customDialog.buildDialog(R.layout.dialog_loading);
        new DatabaseRepeatProcess(this).login(email, password, service, new LoginCallback(this));
    }

    /**
     * Shared by all three recovery steps, which differ only in title, prefilled text and keyboard
     * type. Close only dismisses; the caller wires buttonOk on the returned dialog, since each
     * step reacts differently.
     */
    private Dialog showInputDialog(int title, String text, int inputType) {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_input);
        ((TextView) dialog.findViewById(R.id.titleDialog)).setText(title);
        EditText editInput = dialog.findViewById(R.id.editInput);
        editInput.setText(text);
        editInput.setInputType(inputType);
        dialog.findViewById(R.id.buttonClose).setOnClickListener(new DialogClickRouter(dialog, 4));
        return dialog;
    }

    private void showError(String message) {
        customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
    }

    // ---------------------------------------------------------------- entries of the listeners

    public static void onLoginButtonClick(ActivityLogin activity, View v) {
        // The e-mail is trimmed but the password is kept exactly as typed, so surrounding spaces
        // count as part of it.
        String email = activity.editEmail.getText().toString().trim();
        String password = activity.editPassword.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            new Functions(activity).toast(R.string.message_login_empty);
            return;
        }
        activity.login(email, password, 0);
    }

    /**
     * Register and forgot password share one listener class, told apart by index 0 and 1; both
     * receive the options dialog so they can dismiss it first.
     */
    public static void onOptionButtonClick(ActivityLogin activity, View v) {
        Dialog dialog = activity.customDialog.buildDialog(R.layout.dialog_login_options);
        dialog.findViewById(R.id.buttonRegister).setOnClickListener(new LoginClickListener(activity, dialog, 0));
        dialog.findViewById(R.id.buttonForgotPassword).setOnClickListener(new LoginClickListener(activity, dialog, 1));
        dialog.findViewById(R.id.buttonClose).setOnClickListener(new DialogClickRouter(dialog, 5));
    }

    /** Register: ActivityRegisterUser with the typed e-mail, if any. */
    public static void onRegisterOptionClick(ActivityLogin activity, Dialog dialog, View v) {
        dialog.dismiss();
        Intent intent = new Intent(activity, ActivityRegisterUser.class);
        String email = activity.editEmail.getText().toString().trim();
        // A blank field adds no extra at all, so the registration screen finds no "email" key.
        if (!email.isEmpty()) {
            intent.putExtra("email", email);
        }
        activity.startActivity(intent);
    }

    /** Forgot password: asks for the account's e-mail. */
    public static void onForgotPasswordClick(ActivityLogin activity, Dialog dialog, View v) {
        dialog.dismiss();
        // Clearing both means a recovery abandoned midway starts again at the e-mail stage.
        activity.recoverEmail = null;
        activity.recoverVerified = false;
        // Prefilled from the login field. The same listener index 1 is used later for the
        // new-password dialog, and recoverVerified tells the two apart.
        Dialog input = activity.showInputDialog(R.string.password_recover, activity.editEmail.getText().toString().trim(),
                android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | android.text.InputType.TYPE_CLASS_TEXT);
        input.findViewById(R.id.buttonOk).setOnClickListener(
                new DialogClickListener(activity, input, input.findViewById(R.id.editInput), 1));
    }

    /** The e-mail to recover (a code is mailed to it), or, once the code matched, the new password. */
    public static void onInputDialogAccepted(ActivityLogin activity, EditText editText, Dialog dialog, View v) {
        String text = editText.getText().toString().trim();
        if (!activity.recoverVerified) {
            // A blank e-mail leaves the dialog open and sends nothing.
            if (text.isEmpty()) return;
            activity.recoverEmail = text;
            // nextInt gives 0 to 999999 and %06d pads it to six digits, so 42 becomes "000042";
            // Locale.US keeps the digits ASCII whatever the device locale.
            String code = String.format(Locale.US, "%06d", new Random().nextInt(1000000));
            // The reply also says whether the e-mail belongs to an owner; it is stored before the
            // callback runs so the later change goes to the right account kind.
            new ServerDatabase(activity).user().requestSendCode(text, code, false, (success, hasError, message, isOwner) -> {
                activity.recoverOwner = isOwner;
                // The generated code is passed on as the response, which is how it reaches
                // onCodeSent and then the confirming listener.
                new LoginFinishCallback(activity, dialog, 0).finished(success, hasError, code);
            });
            return;
        }
        // Checked after trimming: " abcdefg " becomes 7 characters and is refused, with the dialog
        // left open.
        if (text.length() < 8) {
            new Functions(activity).toast(R.string.message_password_length);
            return;
        }
        activity.recoverPassword = text;
        LoginFinishCallback callback = new LoginFinishCallback(activity, dialog, 1);
        // Owners and sub-users change their password through different server endpoints;
        // recoverOwner was stored when the code was sent.
        if (activity.recoverOwner) {
            new ServerDatabase(activity).user().requestChangePasswordLogin(activity.recoverEmail, text, callback);
        } else {
            new ServerDatabase(activity).subUser().requestChangePasswordLogin(activity.recoverEmail, text, callback);
        }
    }

    /** The code was mailed (response is the code): asks for it. */
    public static void onCodeSent(ActivityLogin activity, Dialog dialog, boolean success, boolean hasError, String response) {
        // The e-mail dialog closes either way; a failure ends the recovery here, with
        // recoverVerified still false.
        dialog.dismiss();
        if (!success) {
            activity.showError(activity.getString(R.string.message_error_try_again));
            return;
        }
        Dialog input = activity.showInputDialog(R.string.message_code_sent, "", android.text.InputType.TYPE_CLASS_NUMBER);
        // The expected code travels inside the listener rather than in a field, so only this
        // dialog can confirm it.
        input.findViewById(R.id.buttonOk).setOnClickListener(
                new DialogButtonListener(activity, input, input.findViewById(R.id.editInput), response, 1));
    }

    /** The typed code against the mailed one; a match asks for the new password. */
    public static void onInputDialogConfirm(ActivityLogin activity, EditText editText, String code, Dialog dialog, View v) {
        // Exact match after trimming the typed text: "000042" passes, "42" does not. A wrong code
        // keeps the dialog open for another try.
        if (!editText.getText().toString().trim().equals(code)) {
            new Functions(activity).toast(R.string.message_code_wrong);
            return;
        }
        dialog.dismiss();
        // Set before the next dialog opens, so its OK, which uses index 1 again, reaches the
        // password stage of onInputDialogAccepted.
        activity.recoverVerified = true;
        Dialog input = activity.showInputDialog(R.string.title_new_password, "",
                android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.findViewById(R.id.buttonOk).setOnClickListener(
                new DialogClickListener(activity, input, input.findViewById(R.id.editInput), 1));
    }

    /** The new password is set: it is mailed to the account. */
    public static void onPasswordChanged(ActivityLogin activity, Dialog dialog, boolean success, boolean hasError, String response) {
        // On failure the new-password dialog closes and the server's message shows. On success it
        // stays open and is handed through the callback to onPasswordSent, which closes it.
        if (!success) {
            dialog.dismiss();
            activity.showError(response);
            return;
        }
        // The mail goes to recoverEmail with the password kept in recoverPassword.
        new ServerDatabase(activity).user().requestSendPassword(activity.recoverEmail, activity.recoverPassword,
                new LoginFinishCallback(activity, dialog, 2));
    }

    public static void onPasswordSent(ActivityLogin activity, Dialog dialog, boolean success, boolean hasError, String response) {
        // Ends the chain: the e-mail is placed in the login field for logging in, and clearing
        // recoverVerified sends the next recovery to the e-mail stage.
        dialog.dismiss();
        activity.editEmail.setText(activity.recoverEmail);
        activity.recoverVerified = false;
        Dialog info = activity.customDialog.buildDialog(R.layout.dialog_information);
        ((TextView) info.findViewById(R.id.titleDialog)).setText(R.string.message_password_changed);
        ((TextView) info.findViewById(R.id.textLine1)).setText(activity.recoverEmail);
        info.findViewById(R.id.buttonOk).setOnClickListener(new DialogClickRouter(info, 3));
    }

    public static void onGoogleSignedIn(ActivityLogin activity, Boolean isAccountReady, String email) {
        // Boolean.TRUE.equals treats null like false, so only an account reported ready logs in,
        // with service 1 and an empty password.
        if (Boolean.TRUE.equals(isAccountReady)) {
            activity.login(email, "", 1);
        }
    }

    /** The login's result: the local data joins the account and the screen closes, or the server's message shows. */
    public static void onServiceFinished(ActivityLogin activity, boolean success, boolean hasError, String message) {
        // dialogLoading is dismissed before either branch, which is why the data step builds a
        // second loading dialog.
        if (activity.dialogLoading != null) {
            activity.dialogLoading.dismiss();
        }
        if (!success) {
            activity.showError(message);
            return;
        }
        Dialog dialog = activity.customDialog.buildDialog(R.layout.dialog_loading);
        new DatabaseRepeatProcess(activity).changeDataSubscription(new LoginFinishCallback(activity, dialog, 0));
    }

    public static void onLocalDataJoined(ActivityLogin activity, Dialog dialog, Boolean done) {
        // The device is registered first, and setResult comes before finish so the screen that
        // opened the login receives RESULT_OK.
        dialog.dismiss();
        registerDevice(activity);
        activity.setResult(RESULT_OK);
        activity.finish();
        activity.overridePendingTransition(R.anim.fade_in, R.anim.bottom_out);
    }

    /** The device the account is used on, which logging out deletes on the server again. */
    public static void registerDevice(Context context) {
        Utilities utilities = new Utilities(context);
        String version;
        // versionName is looked up for the app's own package; if that lookup fails, the device is
        // inserted with a null version.
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        // An owner is keyed by its pkUser with no sub-user; a sub-user is keyed by fkUser together
        // with its pkSubUser.
        EntityDevice device = new EntityDevice(Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE,
                utilities.isOwner() ? utilities.getPkUser() : utilities.getFkUser(),
                utilities.isOwner() ? null : utilities.getPkSubUser(), version);
        // The callback is empty: the outcome of the insert does not affect the login, which has
        // already finished.
        new ServerDatabase(context).device().requestInsert(device, (success, hasError, message) -> { });
    }

    public static void onDialogAcceptClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void onDialogCloseClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void onDialogCancelClick(Dialog dialog, View v) {
        dialog.dismiss();
    }
}
