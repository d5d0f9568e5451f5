/*
 * Only inflates its layout and keeps no state; the code wires no way onward from this screen.
 */
package mic.app.gastosdecompras.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import mic.app.gastosdecompras.R;

/**
 * Opened by ActivitySplash when the app's own resources can't be loaded: it tells the user to
 * install the app again.
 */
public class ActivityAppCorrupted extends AppCompatActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_corrupted);
	}
}
