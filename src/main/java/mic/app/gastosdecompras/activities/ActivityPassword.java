/*
 * The lock keeps no state beyond the preferences read in onCreate: "password" for the check and
 * "password_email" for recovery. Buttons route through PasswordClickListener and
 * DialogClickListener into the static entries at the end, which call back into the private
 * methods.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.server.ServerApi;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;

/**
 * The password lock, opened by ActivitySplash while "password_enabled" is set. The right password
 * opens the main screen; "forgot password" mails the stored password to the lock's e-mail.
 */
public class ActivityPassword extends AppCompatActivity {

	private SharedPreferences preferences;
	private CustomDialog customDialog;
	private EditText editPassword;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		preferences = new Functions(this).getSharedPreferences();
		customDialog = new CustomDialog(this);
		editPassword = findViewById(R.id.editPassword);
		findViewById(R.id.buttonAccept).setOnClickListener(new PasswordClickListener(this, 0));
		findViewById(R.id.buttonCancel).setOnClickListener(new PasswordClickListener(this, 1));
		findViewById(R.id.textForgotPassword).setOnClickListener(v -> showDialogForgotPassword());
	}

	private void checkPassword() {
		// Exact, case-sensitive comparison with the stored text and no trimming, so " secret" does
		// not match "secret". On a match the lock finishes after opening the main screen, so going
		// back from there does not return here.
		if (editPassword.getText().toString().equals(preferences.getString("password", ""))) {
			startActivity(new Intent(this, ActivityMain.class));
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			finish();
		} else {
			showMessage(getString(R.string.password_wrong));
		}
	}

	private void showMessage(String message) {
		customDialog.createDialog(R.string.title_password, message, R.layout.dialog_attention);
	}

	/**
	 * Asks for the lock's e-mail; the password is mailed only to the e-mail stored with it.
	 */
	private void showDialogForgotPassword() {
		Dialog dialog = customDialog.buildDialog(R.layout.dialog_input);
		EditText editText = dialog.findViewById(R.id.editInput);
		editText.setHint(R.string.password_email_hint);
		dialog.findViewById(R.id.buttonOk).setOnClickListener(new DialogClickListener(this, dialog, editText, 2));
		dialog.findViewById(R.id.buttonClose).setOnClickListener(new DialogClickRouter(dialog, 6));
	}

	private void sendPassword(EditText editText, Dialog dialog) {
		// The dialog closes before the check, so a mismatch shows its message over the lock
		// screen.
		dialog.dismiss();
		// Trimmed and compared ignoring case, so an address that differs from the stored one only
		// in letter case or outer spaces still matches.
		if (editText.getText().toString().trim().equalsIgnoreCase(preferences.getString("password_email", ""))) {
			// ServerApi is started as an activity with the SEND_EMAIL_PASSWORD action; the sending
			// happens there.
			Intent intent = new Intent(this, ServerApi.class);
			intent.putExtra("server_action", ServerApi.SEND_EMAIL_PASSWORD);
			startActivity(intent);
		} else {
			showMessage(getString(R.string.password_email_wrong));
		}
	}

	public static void onAcceptClick(ActivityPassword activity, View view) {
		activity.checkPassword();
	}

	public static void onCancelClick(ActivityPassword activity, View view) {
		activity.finish();
	}

	public static void onInputDialogAccepted(ActivityPassword activity, EditText editText, Dialog dialog, View view) {
		activity.sendPassword(editText, dialog);
	}

	public static void onDialogCloseClick(Dialog dialog, View view) {
		dialog.dismiss();
	}
}
