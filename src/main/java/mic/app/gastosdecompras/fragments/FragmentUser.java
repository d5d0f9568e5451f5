/*
 * Shows either the login form or the account's actions, depending on the stored session. Each
 * action runs through a dialog, a server request and a static answer handler. updateView rebuilds
 * the visible parts and the option list. Clicks on an option and on a server backup both arrive at
 * onListItemClick, which tells them apart by the item's type. One input dialog serves three
 * purposes, chosen by inputAction when it opens and read when it is accepted. Deleting the account
 * takes two server answers, a password check and then the disable, which deleteVerified tells
 * apart.
 */
package mic.app.gastosdecompras.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.listeners.DialogFinishListener;
import app.listeners.RecordsItemClickListener;
import app.listeners.UserClickListener;
import app.listeners.UserDialogClickListener;
import app.listeners.UserFinishedListener;
import app.listeners.UserServicesListener;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.activities.ActivityLogin;
import mic.app.gastosdecompras.activities.ActivityRegisterUser;
import mic.app.gastosdecompras.activities.DialogClickListener;
import mic.app.gastosdecompras.activities.DialogClickRouter;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityUser;
import mic.app.gastosdecompras.files.ResetDatabase;
import mic.app.gastosdecompras.json.BackupsServer;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;

/**
 * The account: log in, register, log out; once logged in change the password or the e-mail,
 * synchronize, back the database up on the server and restore a server backup, delete the account.
 */
public class FragmentUser extends Fragment {

    /**
     * Values of inputAction: which request the shared input dialog sends when it is accepted.
     */
    private static final int INPUT_PASSWORD = 0;
    private static final int INPUT_EMAIL = 1;
    private static final int INPUT_VERIFY = 2;

    private Context context;
    private CustomDialog customDialog;
    private View view;
    /**
     * Refilled in place by updateView; it is the same list given to the options' click listener,
     * so a click's position reads the label shown.
     */
    private final List<String> options = new ArrayList<>();
    /**
     * The backup list dialog, kept so it can be closed when a backup is picked.
     */
    private Dialog dialogBackups;
    private int inputAction;
    /**
     * The typed e-mail, held from the request until its answer stores it in the preferences.
     */
    private String newEmail;
    /**
     * False while the next account answer is the password check; true once the deletion has been
     * confirmed and the answer is the disable.
     */
    private boolean deleteVerified;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context and dialog helper are ready before the view is built.
        this.context = context;
        customDialog = new CustomDialog(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user, container, false);
        // The four buttons share one listener type and are told apart by the code each carries.
        view.findViewById(R.id.buttonLogin).setOnClickListener(new UserClickListener(this, 0));
        view.findViewById(R.id.buttonLogout).setOnClickListener(new UserClickListener(this, 1));
        view.findViewById(R.id.buttonRegister).setOnClickListener(new UserClickListener(this, 2));
        view.findViewById(R.id.buttonBackups).setOnClickListener(new UserClickListener(this, 3));
        ((ListView) view.findViewById(R.id.listOptions)).setOnItemClickListener(new RecordsItemClickListener(this, options, 2));
        updateView();
        return view;
    }

    private void updateView() {
        Utilities utilities = new Utilities(context);
        // Logged out shows only the login form; logged in shows the account e-mail, logout and the
        // options.
        boolean logged = utilities.isLogged();
        ((TextView) view.findViewById(R.id.textAccount)).setText(logged ? utilities.getEmail() : getString(R.string.message_not_logged));
        int in = logged ? View.VISIBLE : View.GONE;
        int out = logged ? View.GONE : View.VISIBLE;
        view.findViewById(R.id.layoutLogin).setVisibility(out);
        view.findViewById(R.id.buttonLogout).setVisibility(in);
        // Server backups are offered only to a logged-in owner.
        view.findViewById(R.id.buttonBackups).setVisibility(logged && utilities.isOwner() ? View.VISIBLE : View.GONE);
        options.clear();
        // A logged-in sub-user gets two options and an owner gets five; the last of these is
        // delete account, which onListItemClick reaches through its final else.
        if (logged) {
            options.add(getString(R.string.option_change_password));
            options.add(getString(R.string.option_synchronize));
            if (utilities.isOwner()) {
                options.add(getString(R.string.option_change_email));
                options.add(getString(R.string.option_upload_backup));
                options.add(getString(R.string.option_delete_account));
            }
        }
        ListView listOptions = view.findViewById(R.id.listOptions);
        listOptions.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, options));
        // Hidden when logged out, since options is then empty.
        listOptions.setVisibility(in);
    }

    private Dialog showInputDialog(int title, int action, int inputType) {
        // Set before the dialog opens so onInputDialogAccepted knows what the typed text is for;
        // opening another input dialog replaces it.
        inputAction = action;
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_input);
        ((TextView) dialog.findViewById(R.id.titleDialog)).setText(title);
        EditText editInput = dialog.findViewById(R.id.editInput);
        editInput.setInputType(inputType);
        // The accept listener carries the edit field, so the handler reads the text without a
        // lookup.
        dialog.findViewById(R.id.buttonOk).setOnClickListener(new DialogClickListener(this, dialog, editInput, 11));
        dialog.findViewById(R.id.buttonClose).setOnClickListener(new DialogClickRouter(dialog, 26));
        return dialog;
    }

    private void showResult(boolean success, String message) {
        // On success the message appears in an information dialog titled done; on failure it
        // appears in the attention dialog under the server-error title.
        if (success) {
            Dialog info = customDialog.buildDialog(R.layout.dialog_information);
            ((TextView) info.findViewById(R.id.titleDialog)).setText(R.string.message_done);
            ((TextView) info.findViewById(R.id.textLine1)).setText(message);
            info.findViewById(R.id.buttonOk).setOnClickListener(new DialogClickRouter(info, 28));
        } else {
            customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
        }
    }

    /** Clears the session keys; the account's projects and categories become local ones. */
    private void clearSession() {
        // The subscription key is read before the keys are reset, and it is handed to the step
        // that turns that subscription's data into local data.
        int fkSubscription = new Utilities(context).getFkSubscription();
        // The session keys are zeroed and the e-mail emptied; apply writes them without waiting.
        new Functions(context).getSharedPreferences().edit()
                .putInt("pk_user", 0).putInt("fk_user", 0).putInt("pk_sub_user", 0).putString("email", "").apply();
        new DatabaseRepeatProcess(context).updateInformationSubscriptionToLocal(fkSubscription);
    }

    // ---------------------------------------------------------------- entries of the listeners

    public static void onLoginClick(FragmentUser f, View v) {
        // The e-mail is trimmed but the password is not, so any spaces in the password are sent as
        // typed.
        String email = ((EditText) f.view.findViewById(R.id.editEmail)).getText().toString().trim();
        String password = ((EditText) f.view.findViewById(R.id.editPassword)).getText().toString();
        // Both fields must be filled; no length rule applies to the login password.
        if (email.isEmpty() || password.isEmpty()) {
            new Functions(f.context).toast(R.string.message_login_empty);
            return;
        }
        new DatabaseRepeatProcess(f.context).login(email, password, 0, new UserFinishedListener(f, 0));
    }

    /** Sends the pending changes first, so nothing is lost, then closes the session. */
    public static void onLogoutClick(FragmentUser f, View v) {
        new ServerDatabase(f.context).sync().requestSyncChanges(new UserFinishedListener(f, 1));
    }

    public static void onRegisterClick(FragmentUser f, View v) {
        Intent intent = new Intent(f.context, ActivityRegisterUser.class);
        String email = ((EditText) f.view.findViewById(R.id.editEmail)).getText().toString().trim();
        // A typed e-mail is carried over to the registration screen; an empty field sends nothing.
        if (!email.isEmpty()) {
            intent.putExtra("email", email);
        }
        f.startActivity(intent);
    }

    public static void onBackupsClick(FragmentUser f, View v) {
        new BackupsServer(f.context).getBackupList(new UserFinishedListener(f, 3));
    }

    /** As after the login from home: the local data joins the account and the device is registered. */
    public static void onLoginFinished(FragmentUser f, boolean success, boolean hasError, String message) {
        // A failed login shows the message and still redraws the view.
        if (!success) {
            f.showResult(false, message);
            f.updateView();
            return;
        }
        // On success the device is registered and the view redrawn only inside the callback of the
        // subscription data change, so they follow the moved data.
        new DatabaseRepeatProcess(f.context).changeDataSubscription(done -> {
            ActivityLogin.registerDevice(f.context);
            f.updateView();
        });
    }

    public static void onLogoutFinished(FragmentUser f, boolean success, boolean hasError, String message) {
        // Runs whatever the sync answered, so the session is cleared even if pending changes could
        // not be sent.
        f.clearSession();
        f.updateView();
    }

    public static void onRegisterFinished(FragmentUser f, boolean success, boolean hasError, String message) {
        // Registration ends the same way as a login.
        onLoginFinished(f, success, hasError, message);
    }

    public static void onSyncFinished(FragmentUser f, boolean success, boolean hasError, String message) {
        // A success shows the synchronize option's own label as its message.
        f.showResult(success, success ? f.getString(R.string.option_synchronize) : message);
    }

    /** The server's backups of the account; picking one asks to restore it. */
    public static void onBackupsListLoaded(FragmentUser f, Boolean success, List backups) {
        // Boolean.TRUE.equals treats a null success as a failure.
        if (!Boolean.TRUE.equals(success)) {
            f.showResult(false, f.getString(R.string.message_error_try_again));
            return;
        }
        List<String> names = new ArrayList<>();
        // Each row is read as an org.json object; optString does not throw on a missing key, so
        // each row shows its name and server date on two lines.
        for (Object row : backups) {
            names.add(((JSONObject) row).optString("name") + "\n" + ((JSONObject) row).optString("server_date"));
        }
        Dialog dialog = f.customDialog.buildDialog(R.layout.dialog_server_backups);
        ListView listBackups = dialog.findViewById(R.id.listBackups);
        listBackups.setAdapter(new ArrayAdapter<>(f.context, android.R.layout.simple_list_item_1, names));
        // The raw backups list goes to the listener, so the clicked position yields the JSONObject
        // that onListItemClick detects.
        listBackups.setOnItemClickListener(new RecordsItemClickListener(f, backups, 2));
        dialog.findViewById(R.id.buttonClose).setOnClickListener(new DialogClickRouter(dialog, 27));
        f.dialogBackups = dialog;
    }

    /** An option of the account, or a server backup to restore. */
    public static void onListItemClick(FragmentUser f, List list, AdapterView<?> parent, View v, int position, long id) {
        Object item = list.get(position);
        // Backup rows are JSONObject and option rows are String; the item's type decides the
        // branch.
        if (item instanceof JSONObject) {
            f.dialogBackups.dismiss();
            Dialog confirm = f.customDialog.buildDialog(R.layout.dialog_confirm);
            ((TextView) confirm.findViewById(R.id.textBody)).setText(f.getString(R.string.question_restore_backup, ((JSONObject) item).optString("name")));
            confirm.findViewById(R.id.buttonOk).setOnClickListener(
                    new DialogClickListener(f, confirm, String.valueOf(((JSONObject) item).optInt("pk_backup")), 10));
            confirm.findViewById(R.id.buttonClose).setOnClickListener(new DialogClickRouter(confirm, 29));
            return;
        }
        // Options are matched by their displayed label, so these must be the same strings that
        // updateView adds.
        if (item.equals(f.getString(R.string.option_change_password))) {
            f.showInputDialog(R.string.title_new_password, INPUT_PASSWORD, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (item.equals(f.getString(R.string.option_change_email))) {
            f.showInputDialog(R.string.option_change_email, INPUT_EMAIL, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if (item.equals(f.getString(R.string.option_synchronize))) {
            new ServerDatabase(f.context).sync().requestSyncChanges(new UserFinishedListener(f, 3));
        } else if (item.equals(f.getString(R.string.option_upload_backup))) {
            // The loading dialog is shown before the upload and is handed to the upload's finish
            // listener.
            Dialog loading = f.customDialog.buildDialog(R.layout.dialog_loading);
            new BackupsServer(f.context).uploadBackup(new DialogFinishListener(loading, 0));
        } else {
            // The only remaining option is delete account. Resetting the flag makes the first
            // answer count as the password check, even after an earlier attempt stopped halfway.
            f.deleteVerified = false;
            f.showInputDialog(R.string.title_password, INPUT_VERIFY, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /** Restores the server backup whose key is value. */
    public static void onRestoreBackupConfirmed(FragmentUser f, Dialog dialog, String value, View v) {
        // The confirmation closes first; Integer.parseInt reverses the String.valueOf applied when
        // the confirmation was built.
        dialog.dismiss();
        Dialog loading = f.customDialog.buildDialog(R.layout.dialog_loading);
        new BackupsServer(f.context).downloadBackup(Integer.parseInt(value), new DialogFinishListener(loading, 0));
    }

    /** The new password, the new e-mail, or the password that confirms deleting the account. */
    public static void onInputDialogAccepted(FragmentUser f, EditText editText, Dialog dialog, View v) {
        // Trimmed for all three uses, so spaces around a new password are dropped.
        String text = editText.getText().toString().trim();
        ServerDatabase server = new ServerDatabase(f.context);
        Utilities utilities = new Utilities(f.context);
        switch (f.inputAction) {
            case INPUT_PASSWORD:
                // A password under 8 characters only shows a toast and leaves the dialog open.
                if (text.length() < 8) {
                    new Functions(f.context).toast(R.string.message_password_length);
                } else if (utilities.isOwner()) {
                    server.user().requestChangePassword(text, new UserServicesListener(f, dialog, 0));
                } else {
                    server.subUser().requestChangePassword(text, new UserServicesListener(f, dialog, 0));
                }
                break;
            case INPUT_EMAIL:
                // The current user row is read from the local table by its key; an empty text or a
                // missing row returns silently and leaves the dialog open.
                EntityUser user = Room.Companion.database(f.context).DaoUser().get(utilities.getPkUser());
                if (text.isEmpty() || user == null) return;
                // Stored before the request so the answer can save it, and set on the loaded
                // entity, which is the one sent.
                f.newEmail = text;
                user.setEmail(text);
                server.user().requestUpdate(user, new UserServicesListener(f, dialog, 1));
                break;
            default:
                // The verify request uses listener code 2, like the disable in
                // onDeleteAccountConfirmed, and deleteVerified tells their answers apart.
                server.user().verifyPassword(text, new UserServicesListener(f, dialog, 2));
                break;
        }
    }

    public static void onPasswordChangeFinished(FragmentUser f, Dialog dialog, boolean success, boolean hasError, String message) {
        // The input dialog closes on either outcome.
        dialog.dismiss();
        f.showResult(success, success ? f.getString(R.string.message_password_changed) : message);
    }

    public static void onEmailChangeFinished(FragmentUser f, Dialog dialog, boolean success, boolean hasError, String message) {
        dialog.dismiss();
        if (success) {
            // On success the new e-mail is stored in the preferences and the view redrawn; the
            // result dialog then shows the e-mail itself.
            new Functions(f.context).getSharedPreferences().edit().putString("email", f.newEmail).apply();
            f.updateView();
        }
        f.showResult(success, success ? f.newEmail : message);
    }

    /** First the password was verified (then the deletion is confirmed), then the account was disabled. */
    public static void onAccountDeleteFinished(FragmentUser f, Dialog dialog, boolean success, boolean hasError, String message) {
        // A password check that succeeds while deleteVerified is false sets the flag and opens the
        // confirmation. When the confirmed disable then succeeds, the flag is true, so the session
        // and the database are cleared. A failure at either step only shows the message.
        dialog.dismiss();
        if (!success) {
            f.showResult(false, message);
        } else if (!f.deleteVerified) {
            f.deleteVerified = true;
            Dialog confirm = f.customDialog.buildDialog(R.layout.dialog_confirm);
            ((TextView) confirm.findViewById(R.id.textBody)).setText(R.string.question_delete_account);
            confirm.findViewById(R.id.buttonOk).setOnClickListener(new UserDialogClickListener(f, confirm, 0));
            confirm.findViewById(R.id.buttonClose).setOnClickListener(new UserDialogClickListener(f, confirm, 1));
        } else {
            f.clearSession();
            // The local database is reset by a background task built from the hosting activity.
            new ResetDatabase(f.requireActivity()).executeOnBackground();
            f.updateView();
        }
    }

    public static void onDeleteAccountConfirmed(FragmentUser f, Dialog dialog, View v) {
        // The confirmation dialog goes with the request as the dialog that the answer closes.
        new ServerDatabase(f.context).user().requestDisable(new UserServicesListener(f, dialog, 2));
    }

    public static void onDialogCancelClick(FragmentUser f, Dialog dialog, View v) {
        dialog.dismiss();
    }

    /** The end of a server backup upload or restore. */
    public static void onDialogTaskFinished(Dialog dialog, Boolean done) {
        dialog.dismiss();
        // A null result counts as a failure; the toast uses the dialog's own context because no
        // fragment is passed.
        Toast.makeText(dialog.getContext(), Boolean.TRUE.equals(done) ? R.string.message_done : R.string.message_error_try_again,
                Toast.LENGTH_LONG).show();
    }

    /**
     * These entries only close the dialog they receive.
     */
    public static void onDialogCloseClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void onDialogCancelClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void onDialogAcceptClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void onDialogDismissClick(Dialog dialog, View v) {
        dialog.dismiss();
    }
}
