/*
 * Runs on first launch. On creation it turns on automatic backups in store_values. Its start
 * button sets first_open to false, which ActivitySplash reads to skip this screen later, then
 * opens ActivityMain with CLEAR_TOP and closes itself.
 */
package mic.app.gastosdecompras.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import mic.app.gastosdecompras.R;

public class ActivityWelcome extends AppCompatActivity {

	private void handleStartButtonClick(View view) {
		startActivityMain();
	}

	private void setAutomaticBackups() {
		SharedPreferences preferences =
				getSharedPreferences("store_values", Context.MODE_PRIVATE);
		// This is written every time the screen is created, so automatic backups are switched on
		// for each welcome pass.
		preferences.edit().putBoolean("automatic_backup", true).apply();
	}

	private void startActivityMain() {
		SharedPreferences preferences =
				getSharedPreferences("store_values", Context.MODE_PRIVATE);
		// apply writes asynchronously; the flag is set before the main screen starts.
		preferences.edit().putBoolean("first_open", false).apply();
		Intent intent = new Intent(this, ActivityMain.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_welcome);

		setAutomaticBackups();

		findViewById(R.id.buttonStart).setOnClickListener(v -> handleStartButtonClick(v));
	}
}
