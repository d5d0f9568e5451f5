/*
 * onCreate either hands over to ActivityUpdateTables or shows home and starts three independent
 * jobs: preferences, billing and the automatic backup. Their results return through MainCallback
 * and MainFinishCallback into the static on… methods at the end, which mostly only log. Only a
 * saved backup leads further, to uploadAutomaticBackup. homeContainer detects the pane layout, and
 * showHome and onBackPressed use it to decide where home sits.
 */
package mic.app.gastosdecompras.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.File;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.MigrateCursorToRoom;
import mic.app.gastosdecompras.dropbox.DropboxV2;
import mic.app.gastosdecompras.files.BackupManager;
import mic.app.gastosdecompras.files.DatabaseV2;
import mic.app.gastosdecompras.files.FileManager;
import mic.app.gastosdecompras.fragments.FragmentDatabase;
import mic.app.gastosdecompras.fragments.FragmentHome;
import mic.app.gastosdecompras.google.Billing;
import mic.app.gastosdecompras.google.DriveV3;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.SetUserPreference;

/**
 * The main screen. It hosts FragmentHome, which opens the other screens in the fragment container,
 * and runs the start-up work: the user's preferences, the purchase check, the migration of the
 * legacy database and the automatic backup.
 */
public class ActivityMain extends AppCompatActivity implements FragmentHome.OnUpdateTitleListener {

	private static final String TAG = "ACTIVITY_MAIN";
	private Functions functions;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		functions = new Functions(this);
		// On recreation the fragment manager restores home by itself, so nothing is redone, and &&
		// skips the migration check as well. A true return means this activity has already
		// finished.
		if (savedInstanceState == null && !migrateLegacyDatabase()) {
			showHome();
			startUpWork();
		}
	}

	private int homeContainer() {
		// A layout with fragmentMenu gives home its own pane beside the content. Otherwise home
		// and content share fragmentContainer and replace each other.
		return findViewById(R.id.fragmentMenu) != null ? R.id.fragmentMenu : R.id.fragmentContainer;
	}

	private void showHome() {
		// commitAllowingStateLoss lets the replace run even after the state was saved, without
		// throwing.
		getSupportFragmentManager().beginTransaction()
				.replace(homeContainer(), new FragmentHome())
				.commitAllowingStateLoss();
		setToolbar(R.string.app_name, true);
	}

	private void startUpWork() {
		new SetUserPreference(this, new MainCallback(this, 0));
		new Billing(this, new MainCallback(this, 0));
		BackupManager backupManager = new BackupManager(this);
		// The backup's name is given to the callback, so onSaveTextFinished receives it as text
		// and uploadAutomaticBackup can find the file.
		backupManager.createAutomaticBackup(new MainFinishCallback(this, backupManager.getAutomaticBackupName(), 0));
	}

	/**
	 * Where the user keeps backups in the cloud (a backup was made there before: Drive's leaves its
	 * local copy, an automatic upload its date), a new automatic backup goes there too.
	 */
	private void uploadAutomaticBackup(String name) {
		// The file sits in the backups folder, which is also where a Drive backup leaves its
		// DRIVE_ copy.
		File file = new File(new FileManager(this).getFolderBackups(), name);
		SharedPreferences preferences = functions.getSharedPreferences();
		// The Drive and Dropbox checks are separate ifs, so a user with history in both uploads to
		// both. Drive needs either backup_date_1 or the DRIVE_ copy.
		if (preferences.getString("backup_date_1", null) != null
				|| new File(file.getParentFile(), "DRIVE_" + FragmentDatabase.BACKUP_NAME).exists()) {
			startActivity(new Intent(this, DriveV3.class)
					.putExtra("drive_action", DriveV3.UPLOAD_AUTOMATIC_BACKUP)
					.putExtra("file_drive", name)
					.putExtra("file_path", file.getAbsolutePath()));
		}
		if (preferences.getString("backup_date_2", null) != null) {
			new DropboxV2(this).startUploadBackup(file, true);
		}
	}

	/**
	 * Runs once, before home reads the database: an install of an earlier version keeps its data in
	 * the legacy database, whose Spanish tables of the first versions go to its v2 tables first
	 * (ActivityUpdateTables, which opens this screen again); the v2 tables then go to Room, which
	 * also seeds the defaults of a new install. Returns true when ActivityUpdateTables takes over.
	 */
	private boolean migrateLegacyDatabase() {
		DatabaseV2 legacy = new DatabaseV2(this);
		// The Spanish movimientos table marks data from the first versions, which must be
		// converted before anything else reads it.
		boolean spanishTables = legacy.isTableExists("movimientos");
		// Closed right after the check, before another screen or the migration opens the database.
		legacy.close();
		if (spanishTables) {
			startActivity(new Intent(this, ActivityUpdateTables.class));
			// Finishing here leaves ActivityUpdateTables to continue alone; onCreate then skips
			// home and the start-up work.
			finish();
			return true;
		}
		// The flag reads false until it is stored, so the Room migration is started on each first
		// creation until then.
		if (!functions.getSharedPreferences().getBoolean("migrationCursorToRoom", false)) {
			new MigrateCursorToRoom(this, new MainCallback(this, 1));
		}
		return false;
	}

	/**
	 * The content shown beside home goes back to home; home itself closes the app.
	 */
	@Override
	public void onBackPressed() {
		// Content is looked up only in fragmentContainer. In the single-pane layout home sits
		// there too, and the instanceof test excludes it.
		Fragment content = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		if (content != null && !(content instanceof FragmentHome)) {
			// Single pane: home replaces the content. Two panes: home keeps its own pane, so the
			// content is only removed.
			if (homeContainer() == R.id.fragmentContainer) {
				showHome();
			} else {
				getSupportFragmentManager().beginTransaction().remove(content).commitAllowingStateLoss();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void setToolbar(int title, boolean resetTitle) {
		// resetTitle wins: setToolbar(x, true) always shows the app name and ignores x.
		setTitle(resetTitle ? R.string.app_name : title);
	}

	public static void onUserPreferenceSet(ActivityMain activity, Boolean success) {
		Log.i(TAG, "user preference set: " + success);
	}

	public static void onLegacyDatabaseMigrated(ActivityMain activity, Boolean success) {
		Log.i(TAG, "legacy database migrated: " + success);
	}

	public static void onCheckFinished(ActivityMain activity, boolean hasSubscription) {
		Log.i(TAG, "purchase check, subscription: " + hasSubscription);
	}

	public static void onSaveTextFinished(ActivityMain activity, String text, Boolean saved) {
		Log.i(TAG, text + " saved: " + saved);
		// A null result counts as not saved, so nothing is uploaded.
		if (Boolean.TRUE.equals(saved)) {
			activity.uploadAutomaticBackup(text);
		}
	}

	public static void onSendTextFinished(ActivityMain activity, String text, Boolean sent) {
		Log.i(TAG, text + " sent: " + sent);
	}
}
