/*
 * Moves data from the old tables categorias, movimientos and proyectos into the new schema.
 * migrationNewTables renames them to old_* names, creates the new tables and clears movements. The
 * copy of projects, then categories, then movements runs on one background worker and reports
 * progress as it goes. It runs only when old movements exist and the new movements table is empty.
 * onCreate picks the entry: a forced update, a first migration when movimientos exists, or an
 * empty pass that just continues. Every path ends in finishUpdate on the main thread, which opens
 * ActivityMain.
 */
package mic.app.gastosdecompras.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.files.DatabaseV2;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;

public class ActivityUpdateTables extends AppCompatActivity {

	private static final String TAG = "UPDATE_TABLE";
	private static final Executor WORKER = Executors.newSingleThreadExecutor();
	private final String old_categories = "old_categories";
	private final String old_movements = "old_movements";
	private final String old_projects = "old_projects";
	private long start;
	private long end;
	private int countOldMovements;
	/**
	 * Counts the table copy methods that ran; it is only logged at the end.
	 */
	private int counter = 0;
	private int countTableMovements;
	private ProgressBar progressBar;
	private TextView textProgress;
	private DatabaseV2 database;
	private Functions functions;

	private void forceTables() {
		// If old_movements already exists the tables were renamed earlier, so only subscription
		// data is deleted and the copy is redone; otherwise the full migration runs.
		if (database.isTableExists(old_movements)) {
			database.deleteDataSubscription(true, deleted ->
					prepareForceUpdateTables(deleted));
		} else {
			migrationNewTables();
		}
	}

	private String getDate(String date) {
		// A 10-character date "ab/cd/efgh" becomes "efgh/cd/ab"; any other length is replaced by
		// the current date from Functions.
		if (date.length() == 10) { // dd/MM/yyyy -> yyyy/MM/dd
			return date.substring(6, 10) + "/" + date.substring(3, 5)
					+ "/" + date.substring(0, 2);
		}
		return functions.getDate();
	}

	private int getPk() {
		Utilities utilities = new Utilities(this);
		// When logged in, pk_user is used if positive, otherwise fk_user. When logged out, the
		// highest pk_user in users is used. This runs once per copied movement.
		if (utilities.isLogged()) {
			if (utilities.getPkUser() > 0) {
				return utilities.getPkUser();
			} else {
				return utilities.getFkUser();
			}
		}
		// not logged --> take the highest user pk from the database
		return database.getMax("users", "pk_user");
	}

	private void prepareForceUpdateTables(boolean delete_old_category_table) {

		// Clearing movements makes countTableMovements 0, so doBackgroundUpdate's condition holds
		// whenever old rows exist.
		database.deleteAllMovements();

		countOldMovements = database.getCount(old_movements, "_ROW_");
		countTableMovements = database.getCount("movements", "_ROW_");
		Log.i(TAG, "countOldMovements " + countOldMovements);
		Log.i(TAG, "countTableMovements " + countTableMovements);

		Handler handler = new Handler(Looper.getMainLooper());
		// The copy starts 500 ms later on the main looper, and updateTablesOnBackground then hands
		// it to the worker.
		handler.postDelayed(() -> updateTablesOnBackground(), 500);
	}

	private void finishUpdate() {
		end = System.currentTimeMillis();
		// Elapsed milliseconds over 1000, for example 2500 ms logs 2.5 seconds.
		Log.i(TAG, "Tables update completed... ("
				+ (double) (end - start) / 1000 + " seconds)");
		Log.i(TAG, "Tables changed: " + counter);
		// A screen destroyed during its copy (e.g. rotated) leaves the main screen to the new one.
		if (!isDestroyed()) startActivityMain();
	}

	private void doBackgroundUpdate() {
		// Copy only into an empty movements table, so rows are not duplicated; with nothing to
		// copy the method just schedules finishUpdate.
		if (countOldMovements > 0 && countTableMovements == 0) {
			Log.i(TAG, "UPDATING...");
			try {
				// Projects and categories go first because each movement looks up its fk_project
				// and fk_category by name.
				updateTableProjects();
				updateTableCategories();
				updateTableMovements();
			} catch (RuntimeException e) {
				Log.e(TAG, "RunTime " + e.getMessage());
				// The copy stopped part way: the main screen still opens, but the user is told.
				runOnUiThread(() -> Toast.makeText(this, getString(R.string.message_error_try_again)
						+ "\n\n" + e.getMessage(), Toast.LENGTH_LONG).show());
			}
		}
		Handler handler = new Handler(Looper.getMainLooper());
		// finishUpdate touches the activity, so it is posted to the main looper instead of running
		// on the worker.
		handler.post(() -> finishUpdate());
	}

	private void migrationNewTables() {
		// This part runs on the calling thread; only the row copy moves to the worker.
		SQLiteDatabase db = database.getWritableDatabase();

		Log.i(TAG, "creating new tables");
		// Renaming keeps the old rows under the old_* names that the updateTable methods read.
		if (database.isTableExists("categorias")) {
			database.renameTable(db, "categorias", old_categories);
		}
		if (database.isTableExists("movimientos")) {
			database.renameTable(db, "movimientos", old_movements);
		}
		if (database.isTableExists("proyectos")) {
			database.renameTable(db, "proyectos", old_projects);
		}

		database.createTableCurrencies(db);
		database.createTablePreferences(db);
		database.createTableUsers(db);
		database.createTableSubUsers(db);
		database.createTableSubscriptions(db);

		database.deleteAllMovements();
		countOldMovements = database.getCount(old_movements, "_ROW_");
		countTableMovements = database.getCount("movements", "_ROW_");

		updateTablesOnBackground();
	}

	private void startActivityMain() {
		startActivity(new Intent(this, ActivityMain.class));
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	private void updateProgress(int currentV, int maxV) {
		runOnUiThread(() -> {
			// The integer division happens before conversion: row 3 of 7 gives 300 / 7 = 42.
			// Positions start at 0, so with 100 rows the last update shows 99 %. maxV is
			// countOldMovements, which is above 0 whenever the copy runs.
			double progress = (currentV * 100) / maxV;
			textProgress.setText(functions.roundDouble(progress) + " %");
			progressBar.setProgress(currentV);
		});
	}

	private void updateTableCategories() {
		Log.i(TAG, "updating table categories...");

		String category;
		String sign;
		counter++;
		Cursor cursor = database.getCursor("SELECT * FROM " + old_categories);
		// check if it's empty
		if (cursor.moveToFirst()) {
			do {
				category = database.getString(cursor, "categoria");
				sign = database.getString(cursor, "signo");
				// Apostrophes become spaces, so "Kid's" is stored as "Kid s"; projects and
				// movements are cleaned the same way.
				if (category.contains("'")) {
					category = category.replace("'", " "); // replace by space
				}
				database.insertCategory(category, sign);
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	private void updateTableMovements() {
		Log.i(TAG, "updating table movements...");

		String project;
		String category;
		double amount;
		String sign;
		String detail;
		String date;
		String time;
		counter++;
		Cursor cursor = database.getCursor("SELECT * FROM " + old_movements);
		// check if it's empty
		if (cursor.moveToFirst()) {
			do {
				project = database.getString(cursor, "proyecto");
				category = database.getString(cursor, "categoria");
				amount = database.getDouble(cursor, "cantidad");
				sign = database.getString(cursor, "signo");
				detail = database.getString(cursor, "detalle");
				date = database.getString(cursor, "fecha");
				time = database.getString(cursor, "hora");
				if (detail.contains("'")) {
					detail = detail.replace("'", " ");
				}
				if (project.contains("'")) {
					project = project.replace("'", " ");
				}
				if (category.contains("'")) {
					category = category.replace("'", " ");
				}

				// Names are cleaned before lookup so they match the cleaned names inserted by the
				// project and category copies.
				int fk_project = database.getProjectByNameInt(project);
				int fk_category = database.getCategoryPk(category, sign);

				database.insertMovement(amount, sign, detail, getDate(date), time, fk_category,
						fk_project, getPk(), 0);

				// Progress is reported per movement row through runOnUiThread.
				updateProgress(cursor.getPosition(), countOldMovements);

			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	private void updateTableProjects() {
		Log.i(TAG, "updating table projects...");

		String project;
		double start_balance;
		int is_active;
		counter++;
		Cursor cursor = database.getCursor("SELECT * FROM " + old_projects);
		// check if it's empty
		if (cursor.moveToFirst()) {
			do {
				project = database.getString(cursor, "proyecto");
				start_balance = database.getDouble(cursor, "saldo_inicial");
				is_active = database.getInteger(cursor, "activo");
				if (project.contains("'")) {
					project = project.replace("'", " ");
				}
				database.insertProject(project, start_balance, is_active);

			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed()");
	}

	@Override
	public final void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_update_tables);

		database = new DatabaseV2(this);
		functions = new Functions(this);
		progressBar = findViewById(R.id.progressBar);
		textProgress = findViewById(R.id.textProgress);

		Bundle extras = getIntent().getExtras();
		// Any extras bundle takes this branch, so the migration and empty paths run only when the
		// intent has no extras.
		if (extras != null) {
			if (extras.getBoolean("force_update_tables")) {
				forceTables();
			}
		} else if (database.isTableExists("movimientos")) {
			migrationNewTables();
		} else {
			// Zero counts make the worker skip the copy and go straight to finishUpdate.
			countOldMovements = 0;
			countTableMovements = 0;
			updateTablesOnBackground();
		}
	}

	@Override
	public boolean onKeyDown(int code, KeyEvent event) {
		if (code == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed as unhandled here, so it never reaches super.
			return false;
		}
		return super.onKeyDown(code, event);
	}

	public void updateTablesOnBackground() {
		start = System.currentTimeMillis();
		Log.i(TAG, "Start updating tables...");

		// The progress bar is sized only when there are movements to copy; its max matches the row
		// count passed to updateProgress.
		if (countOldMovements > 0) {
			progressBar.setMax(countOldMovements);
			textProgress.setText("0%");
		}

		// The whole copy runs on one background thread, shared by every instance, so a screen
		// recreated during a copy goes on only after it. UI updates go through runOnUiThread and
		// the main-looper handler.
		WORKER.execute(() -> doBackgroundUpdate());
	}
}
