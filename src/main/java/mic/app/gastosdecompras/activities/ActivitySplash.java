/*
 * Routes the app at launch. It first probes a drawable, and if resources cannot be loaded it opens
 * ActivityAppCorrupted without a splash. Otherwise it installs the system splash, keeps it on
 * screen while keepSplashScreen is true, and one second later picks the next screen from the
 * store_values preferences. Choosing a screen clears the flag, which releases the splash.
 */
package mic.app.gastosdecompras.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import mic.app.gastosdecompras.R;

public class ActivitySplash extends AppCompatActivity {

	private static final int DELAY = 1000;
	/**
	 * Read by the splash keep-on-screen condition; chooseNextScreen is the only place that sets it
	 * to false.
	 */
	private boolean keepSplashScreen = true;

	@SuppressLint("UseCompatLoadingForDrawables")
	private boolean canAccessToResources() {
		try {
			// Loading this drawable is only a probe; a NotFoundException means the app's resources
			// are not usable.
			getDrawable(R.drawable.pixel);
			return true;// no corrupted
		} catch (Resources.NotFoundException e) {
			return false;// is corrupted
		}
	}

	private boolean shouldKeepSplashScreen() {
		return keepSplashScreen;
	}

	private void chooseNextScreen(SharedPreferences sharedPreferences) {
		// The password lock takes priority over the welcome screen. first_open defaults to true,
		// so a fresh install goes to welcome, and ActivityWelcome writes it back as false.
		if(sharedPreferences.getBoolean("password_enabled", false)) {
			startActivityPassword();
		} else if(sharedPreferences.getBoolean("first_open", true)) {
			startActivityWelcome();
		} else {
			startActivityMain();
		}

		// Cleared after the next activity starts, so the splash stays up until the handoff.
		keepSplashScreen = false;
	}

	private void startActivityAppCorrupted() {
		Intent intent = new Intent(this, ActivityAppCorrupted.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void startActivityMain() {
		Intent intent = new Intent(this, ActivityMain.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	private void startActivityPassword() {
		Intent intent = new Intent(this, ActivityPassword.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void startActivityWelcome() {
		Intent intent = new Intent(this, ActivityWelcome.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		if (!canAccessToResources()) {
			// super.onCreate must still run before starting another activity; this path skips the
			// splash install.
			super.onCreate(savedInstanceState);
			startActivityAppCorrupted();
			return;
		}

		// The SplashScreen library requires installSplashScreen before super.onCreate.
		SplashScreen.installSplashScreen(ActivitySplash.this)
				.setKeepOnScreenCondition(() -> shouldKeepSplashScreen());

		super.onCreate(savedInstanceState);

		SharedPreferences sharedPreferences =
				getSharedPreferences("store_values", Context.MODE_PRIVATE);
		Handler handler = new Handler(Looper.getMainLooper());
		// The choice is posted on the main looper with a DELAY of 1000 ms, and the splash stays up
		// for at least that long.
		handler.postDelayed(() -> chooseNextScreen(sharedPreferences), DELAY);
	}
}
