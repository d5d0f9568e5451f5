/*
 * Collects an email and a password typed twice, checks the password, and hands the details to
 * ActivityBilling with the subscription flag set. onCreate wires the views. When the launching
 * intent carries extras, its email is shown in a locked field. Register clicks end in save. save
 * validates first and shows a dialog on the first failed rule; otherwise it reads the first stored
 * user's currency, starts billing and closes this screen. Back arrives through the icon or the
 * back key, and both take onBackPressed(View) with its fade animation.
 */
package mic.app.gastosdecompras.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityUser;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;

public class ActivityRegisterUser extends AppCompatActivity {

	private static final String TAG = "ACTIVITY_REGISTER_USER";

	private void save(String email, String password, String passwordConfirm) {
		// Validation runs before any database work, and a failed check has already shown its
		// dialog, so save just stops.
		boolean isValidData = validation(password, passwordConfirm);
		Room roomDatabase = Room.Companion.database(this);
		if (isValidData) {
			String is_pro = new Functions(this).hasPlan() ? "0" : "1";
			// The user at argument 0 supplies the currency; if none exists the currency falls back
			// to 1.
			EntityUser user = roomDatabase.DaoUser().get(0);
			startActivityRegister(email, password, user != null ? user.getFkCurrency() : 1, is_pro);
			// Finishing here removes this screen from the stack, so leaving billing does not
			// return to the form.
			finish();
		}
	}

	private void startActivityRegister(String email, String password, int fk_currency, String is_pro) {
		Intent intent = new Intent(this, ActivityBilling.class);
		intent.putExtra("subscription", true);
		intent.putExtra("email", email);
		intent.putExtra("password", password);
		intent.putExtra("fk_currency", fk_currency);
		intent.putExtra("is_pro", is_pro);
		startActivity(intent);
	}

	/**
	 * Rules are checked in a fixed order and only the first failure is reported: empty, then
	 * mismatch, then shorter than 8. For example "abc" with confirm "abd" shows the mismatch
	 * message, not the length one.
	 */
	private boolean validation(String password, String passwordConfirm) {
		Log.i(TAG, "validation()");
		CustomDialog dialog = new CustomDialog(this);
		if (password.equals("")) {
			dialog.createDialog(R.string.valid_password, "", R.layout.dialog_attention);
			return false;
		}
		if (!passwordConfirm.equals(password)) {
			dialog.createDialog(R.string.password_not_match, "", R.layout.dialog_attention);
			return false;
		}
		if (password.length() < 8) {
			dialog.createDialog(R.string.message_password_length, "", R.layout.dialog_attention);
			return false;
		}
		return true;
	}

	/**
	 * This overload takes a View so it can serve as the back icon's handler; onKeyDown also calls
	 * it, passing the content view.
	 */
	public void onBackPressed(View v) {
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in, R.anim.bottom_out);
	}

	@Override
	public final void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_register_user);

		View imageGoBack = findViewById(R.id.imageGoBack);
		EditText editEmail = findViewById(R.id.editEmail);
		EditText editPassword = findViewById(R.id.editPassword);
		EditText editConfirmPassword = findViewById(R.id.editConfirmPassword);
		Button buttonRegister = findViewById(R.id.buttonRegister);

		imageGoBack.setOnClickListener(view -> onBackPressed(view));

		Bundle extras = getIntent().getExtras();
		// A supplied email is fixed: the field is disabled so the user registers exactly that
		// address.
		if (extras != null) {
			String email = extras.getString("email");
			editEmail.setText(email);
			editEmail.setEnabled(false);
		}

		buttonRegister.setOnClickListener(new DialogButtonListener(this, editEmail, editPassword, editConfirmPassword));
	}

	static void onRegisterClick(ActivityRegisterUser activity, EditText editEmail, EditText editPassword,
								EditText editConfirmPassword, View v) {
		activity.save(editEmail.getText().toString(), editPassword.getText().toString(),
				editConfirmPassword.getText().toString());
	}

	@Override
	public boolean onKeyDown(int code, KeyEvent event) {
		// Back goes through the animated onBackPressed(View); every key, back or not, returns
		// false without calling super.
		if (code == KeyEvent.KEYCODE_BACK) {
			onBackPressed(getWindow().getDecorView().findViewById(android.R.id.content));
		}
		return false;
	}
}
