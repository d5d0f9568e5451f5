/*
 * Opens the legacy SQLite file with a fixed schema held as string arrays, one per table. Element 0
 * of each array is the table name and the rest are column definitions. createTable turns an array
 * into CREATE TABLE IF NOT EXISTS, so onCreate, onUpgrade, onDowngrade and verifyColumns can all
 * run it on a file that already has some tables. The helper methods read and write rows of
 * projects, categories and movements by name, and the get methods read Cursor columns by name.
 * Every query opens its own readable or writable database through the helper.
 */
package mic.app.gastosdecompras.files;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.json.Services;

/**
 * The legacy SQLite database ("database") of the versions before Room. ActivityUpdateTables moves
 * the Spanish tables of the first versions (categorias, movimientos, proyectos) into its tables,
 * and MigrateCursorToRoom copies its tables into Room. Its columns are Room's, because the
 * entities' Cursor constructors read them.
 */
public class DatabaseV2 extends SQLiteOpenHelper {

	private static final String NAME = "database";
	private static final int VERSION = 2;

	/**
	 * The primary key must stay at index 1, because verifyColumns adds columns only from index 2
	 * on.
	 */
	private static final String[] CURRENCIES = {"currencies",
			"pk_currency INTEGER PRIMARY KEY AUTOINCREMENT", "iso_code TEXT NOT NULL DEFAULT ''",
			"symbol TEXT NOT NULL DEFAULT ''"};
	private static final String[] USERS = {"users", "pk_user INTEGER PRIMARY KEY",
			"email TEXT", "apple_id TEXT", "name TEXT", "license INTEGER NOT NULL DEFAULT 0",
			"password TEXT", "deleted INTEGER NOT NULL DEFAULT 0", "country_code TEXT", "city TEXT",
			"date_disabled TEXT", "fk_currency INTEGER NOT NULL DEFAULT 68", "session_finish TEXT",
			"server_date TEXT", "local_update INTEGER NOT NULL DEFAULT 1"};
	private static final String[] SUBSCRIPTIONS = {"subscriptions",
			"pk_subscription INTEGER PRIMARY KEY", "fk_user INTEGER NOT NULL DEFAULT 0",
			"subscription_start TEXT", "subscription_finish TEXT", "finish INTEGER NOT NULL DEFAULT 0",
			"type INTEGER NOT NULL DEFAULT 0", "order_id TEXT", "token TEXT",
			"local_update INTEGER NOT NULL DEFAULT 1"};
	private static final String[] PREFERENCES = {"preferences",
			"pk_preference INTEGER PRIMARY KEY", "fk_user INTEGER", "fk_sub_user INTEGER",
			"symbol_side INTEGER NOT NULL DEFAULT 0", "show_symbol INTEGER NOT NULL DEFAULT 1",
			"show_isocode INTEGER NOT NULL DEFAULT 0", "decimal_format INTEGER NOT NULL DEFAULT 0",
			"decimal_number INTEGER NOT NULL DEFAULT 2", "date_format INTEGER NOT NULL DEFAULT 0",
			"time_format INTEGER NOT NULL DEFAULT 0", "server_date TEXT",
			"local_update INTEGER NOT NULL DEFAULT 1"};
	private static final String[] SUB_USERS = {"sub_users", "pk_sub_user INTEGER PRIMARY KEY",
			"email TEXT", "apple_id TEXT", "password TEXT", "name TEXT",
			"deleted INTEGER NOT NULL DEFAULT 0", "column_add INTEGER NOT NULL DEFAULT 0",
			"column_update INTEGER NOT NULL DEFAULT 0", "column_delete INTEGER NOT NULL DEFAULT 0",
			"fk_subscription INTEGER NOT NULL DEFAULT 0", "server_date TEXT",
			"fk_currency INTEGER NOT NULL DEFAULT 68", "local_update INTEGER NOT NULL DEFAULT 1",
			"local_delete INTEGER NOT NULL DEFAULT 0"};
	private static final String[] PROJECTS = {"projects",
			"pk_project INTEGER PRIMARY KEY AUTOINCREMENT", "project_name TEXT NOT NULL DEFAULT ''",
			"initial_balance REAL NOT NULL DEFAULT 0", "deleted INTEGER NOT NULL DEFAULT 0",
			"selected INTEGER NOT NULL DEFAULT 0", "server_date TEXT",
			"fk_subscription INTEGER NOT NULL DEFAULT 0", "local_update INTEGER NOT NULL DEFAULT 1",
			"local_delete INTEGER NOT NULL DEFAULT 0"};
	private static final String[] CATEGORIES = {"categories",
			"pk_category INTEGER PRIMARY KEY AUTOINCREMENT", "category_name TEXT NOT NULL DEFAULT ''",
			"sign TEXT NOT NULL DEFAULT '-'", "server_date TEXT", "deleted INTEGER NOT NULL DEFAULT 0",
			"fk_subscription INTEGER NOT NULL DEFAULT 0", "local_update INTEGER NOT NULL DEFAULT 1",
			"local_delete INTEGER NOT NULL DEFAULT 0"};
	private static final String[] MOVEMENTS = {"movements",
			"pk_movement INTEGER PRIMARY KEY AUTOINCREMENT", "amount REAL NOT NULL DEFAULT 0",
			"sign TEXT NOT NULL DEFAULT '-'", "detail TEXT", "date_idx TEXT", "date TEXT", "hour TEXT",
			"day INTEGER", "week INTEGER", "fortnight INTEGER", "month INTEGER", "year INTEGER",
			"fk_project INTEGER NOT NULL DEFAULT 0", "fk_category INTEGER NOT NULL DEFAULT 0",
			"fk_user INTEGER NOT NULL DEFAULT 0", "fk_sub_user INTEGER", "server_date TEXT",
			"local_update INTEGER NOT NULL DEFAULT 1", "local_delete INTEGER NOT NULL DEFAULT 0"};
	/**
	 * This order sets the order of creation in onCreate and of checking in verifyColumns.
	 */
	private static final String[][] TABLES = {CURRENCIES, USERS, SUBSCRIPTIONS, PREFERENCES,
			SUB_USERS, PROJECTS, CATEGORIES, MOVEMENTS};

	public DatabaseV2(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String[] table : TABLES) {
			createTable(db, table);
		}
	}

	/**
	 * The first versions held only the Spanish tables; their English tables are created here, and
	 * ActivityUpdateTables copies the old rows into them.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Because every CREATE uses IF NOT EXISTS, existing tables and rows are kept and only
		// missing tables are added.
		onCreate(db);
	}

	/**
	 * A legacy file of a later numbering keeps its tables as they are.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade.
		onCreate(db);
	}

	private void createTable(SQLiteDatabase db, String[] table) {
		// For CURRENCIES this yields CREATE TABLE IF NOT EXISTS currencies (pk_currency INTEGER
		// PRIMARY KEY AUTOINCREMENT, iso_code TEXT NOT NULL DEFAULT '', symbol TEXT NOT NULL
		// DEFAULT '').
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table[0]).append(" (");
		for (int i = 1; i < table.length; i++) {
			sql.append(i > 1 ? ", " : "").append(table[i]);
		}
		db.execSQL(sql.append(")").toString());
	}

	public void createTableCurrencies(SQLiteDatabase db) {
		createTable(db, CURRENCIES);
	}

	public void createTablePreferences(SQLiteDatabase db) {
		createTable(db, PREFERENCES);
	}

	public void createTableUsers(SQLiteDatabase db) {
		createTable(db, USERS);
	}

	public void createTableSubUsers(SQLiteDatabase db) {
		createTable(db, SUB_USERS);
	}

	public void createTableSubscriptions(SQLiteDatabase db) {
		createTable(db, SUBSCRIPTIONS);
	}

	/**
	 * Adds to each table the columns that older versions of it lack, so that the entities' Cursor
	 * constructors find every column they read.
	 */
	public void verifyColumns() {
		SQLiteDatabase db = getWritableDatabase();
		for (String[] table : TABLES) {
			// The table is created first so that the query below never fails on a missing table.
			createTable(db, table);
			// LIMIT 0 returns no rows but still carries the column names, which getColumnIndex
			// checks.
			Cursor cursor = db.rawQuery("SELECT * FROM " + table[0] + " LIMIT 0", null);
			// Index 1, the primary key, is skipped because SQLite cannot add a PRIMARY KEY column
			// with ALTER TABLE. Every NOT NULL column here has a default, as ADD COLUMN requires.
			for (int i = 2; i < table.length; i++) {
				// The first word of a definition is its column name, e.g. local_update from
				// local_update INTEGER NOT NULL DEFAULT 1.
				if (cursor.getColumnIndex(table[i].split(" ")[0]) < 0) {
					db.execSQL("ALTER TABLE " + table[0] + " ADD COLUMN " + table[i]);
				}
			}
			cursor.close();
		}
	}

	public boolean isTableExists(String table) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
		boolean exists = cursor.getCount() > 0;
		cursor.close();
		return exists;
	}

	public void renameTable(SQLiteDatabase db, String from, String to) {
		db.execSQL("ALTER TABLE " + from + " RENAME TO " + to);
	}

	public Cursor getCursor(String sql) {
		// The caller owns the returned cursor and must close it.
		return getReadableDatabase().rawQuery(sql, null);
	}

	/**
	 * Rows of the table; the callers name the row id ("_ROW_") as the counted column.
	 */
	public int getCount(String table, String column) {
		// A missing table counts as zero rows instead of failing.
		if (!isTableExists(table)) {
			return 0;
		}
		// The column argument plays no part: queryNumEntries counts all rows, and the long is
		// narrowed to int.
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), table);
	}

	public int getMax(String table, String column) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(" + column + ") FROM " + table, null);
		// MAX always yields one row, NULL for an empty table, so the 0 fallback covers only a
		// cursor with no row.
		int max = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return max;
	}

	/**
	 * Empties the local subscription's projects (and, when asked, categories) before a forced
	 * update copies the old tables again, so that nothing is copied twice.
	 */
	public void deleteDataSubscription(boolean deleteCategories, Services.OnFinished listener) {
		SQLiteDatabase db = getWritableDatabase();
		String[] local = {"0"};
		// All movements go, whatever their subscription, while projects and categories are removed
		// only for fk_subscription 0.
		db.delete("movements", null, null);
		db.delete("projects", "fk_subscription = ?", local);
		if (deleteCategories) {
			db.delete("categories", "fk_subscription = ?", local);
		}
		// The listener is called synchronously, after the deletes, and always with true.
		listener.onFinish(true);
	}

	public void deleteAllMovements() {
		getWritableDatabase().delete("movements", null, null);
	}

	public String getString(Cursor cursor, String column) {
		// getColumnIndexOrThrow throws IllegalArgumentException for an unknown column. A NULL text
		// comes back as an empty string.
		String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
		return value == null ? "" : value;
	}

	public double getDouble(Cursor cursor, String column) {
		return cursor.getDouble(cursor.getColumnIndexOrThrow(column));
	}

	public int getInteger(Cursor cursor, String column) {
		return cursor.getInt(cursor.getColumnIndexOrThrow(column));
	}

	private int getPk(String sql, String... args) {
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		// 0 is returned when no row matches.
		int pk = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return pk;
	}

	public int getProjectByNameInt(String name) {
		// If several projects share a name, the first row SQLite returns wins.
		return getPk("SELECT pk_project FROM projects WHERE project_name = ?", name);
	}

	public int getCategoryPk(String name, String sign) {
		// Name and sign are both matched, so a category with the same name and the other sign is a
		// separate row.
		return getPk("SELECT pk_category FROM categories WHERE category_name = ? AND sign = ?", name, sign);
	}

	public void insertCategory(String name, String sign) {
		ContentValues values = new ContentValues();
		values.put("category_name", name);
		values.put("sign", sign);
		// Only name and sign are set. fk_subscription, local_update and the other columns take
		// their defaults, which puts the category in subscription 0.
		getWritableDatabase().insert("categories", null, values);
	}

	public void insertProject(String name, double balance, int isActive) {
		ContentValues values = new ContentValues();
		values.put("project_name", name);
		values.put("initial_balance", balance);
		values.put("selected", isActive);
		// isActive is stored in selected, and fk_subscription defaults to 0.
		getWritableDatabase().insert("projects", null, values);
	}

	/**
	 * date is yyyy/MM/dd; day, week, fortnight, month and year are taken from it so that lists and
	 * reports group the migrated movement like any other.
	 */
	public void insertMovement(double amount, String sign, String detail, String date, String time,
							   int fkCategory, int fkProject, int fkUser, int localDelete) {
		ContentValues values = new ContentValues();
		values.put("amount", amount);
		values.put("sign", sign);
		values.put("detail", detail);
		// date_idx joins date and time, so the text order of this column follows time when dates
		// are yyyy/MM/dd.
		values.put("date_idx", date + " " + time);
		values.put("date", date);
		values.put("hour", time);
		// A date in any other form, such as one with dashes, leaves day, week, fortnight, month
		// and year NULL.
		if (date.matches("\\d{4}/\\d{2}/\\d{2}")) {
			// The one place that derives a movement's period fields from its date.
			EntityMovement movement = new EntityMovement();
			movement.setDateTime(date, time);
			values.put("day", movement.getDay());
			values.put("week", movement.getWeek());
			values.put("fortnight", movement.getFortnight());
			values.put("month", movement.getMonth());
			values.put("year", movement.getYear());
		}
		values.put("fk_category", fkCategory);
		values.put("fk_project", fkProject);
		values.put("fk_user", fkUser);
		values.put("local_delete", localDelete);
		// local_update is left at its default of 1.
		getWritableDatabase().insert("movements", null, values);
	}
}
