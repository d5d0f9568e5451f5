/*
 * Implements the app's Room database over nine SQLite tables. It creates, drops, validates and
 * clears their schema, and hands out one DAO object for each DAO interface. Room calls
 * createOpenHelper when the database is built. The RoomOpenHelper delegate inside it runs
 * createAllTables on a new file, migrations or dropAllTables when the version changes,
 * onValidateSchema after creation or migration to compare the real tables with the expected ones,
 * and onOpen to turn on foreign keys and start change tracking. The DAO getters all share this one
 * database instance. The CREATE statements and the TableInfo blocks in onValidateSchema describe
 * the same tables, so they must change together.
 */
package mic.app.gastosdecompras.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import mic.app.gastosdecompras.database.dao.DaoCategory
import mic.app.gastosdecompras.database.dao.DaoCategory_Impl
import mic.app.gastosdecompras.database.dao.DaoCurrency
import mic.app.gastosdecompras.database.dao.DaoCurrency_Impl
import mic.app.gastosdecompras.database.dao.DaoDevice
import mic.app.gastosdecompras.database.dao.DaoDevice_Impl
import mic.app.gastosdecompras.database.dao.DaoMovement
import mic.app.gastosdecompras.database.dao.DaoMovement_Impl
import mic.app.gastosdecompras.database.dao.DaoPreference
import mic.app.gastosdecompras.database.dao.DaoPreference_Impl
import mic.app.gastosdecompras.database.dao.DaoProject
import mic.app.gastosdecompras.database.dao.DaoProject_Impl
import mic.app.gastosdecompras.database.dao.DaoSubUser
import mic.app.gastosdecompras.database.dao.DaoSubUser_Impl
import mic.app.gastosdecompras.database.dao.DaoSubscription
import mic.app.gastosdecompras.database.dao.DaoSubscription_Impl
import mic.app.gastosdecompras.database.dao.DaoUser
import mic.app.gastosdecompras.database.dao.DaoUser_Impl
import java.util.HashMap
import java.util.HashSet

/**
 * Concrete subclass of Room that wires the abstract DAO getters and the schema callbacks into
 * RoomDatabase. The suppressions only silence compiler warnings about casts and deprecated Room
 * APIs. They change nothing at runtime.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class Room_Impl : Room() {
  /**
   * Each DAO is built on first use and then reused. Kotlin's default lazy is synchronized, so two
   * threads that ask for the same DAO at once still get a single instance. Every DAO receives this
   * database, which it uses to run its queries and transactions.
   */
  private val _daoCategory: Lazy<DaoCategory> = lazy {
    DaoCategory_Impl(this)
  }

  private val _daoCurrency: Lazy<DaoCurrency> = lazy {
    DaoCurrency_Impl(this)
  }

  private val _daoDevice: Lazy<DaoDevice> = lazy {
    DaoDevice_Impl(this)
  }

  private val _daoMovement: Lazy<DaoMovement> = lazy {
    DaoMovement_Impl(this)
  }

  private val _daoPreference: Lazy<DaoPreference> = lazy {
    DaoPreference_Impl(this)
  }

  private val _daoProject: Lazy<DaoProject> = lazy {
    DaoProject_Impl(this)
  }

  private val _daoSubUser: Lazy<DaoSubUser> = lazy {
    DaoSubUser_Impl(this)
  }

  private val _daoSubscription: Lazy<DaoSubscription> = lazy {
    DaoSubscription_Impl(this)
  }

  private val _daoUser: Lazy<DaoUser> = lazy {
    DaoUser_Impl(this)
  }

  /**
   * Builds the tracker that tells observable queries which tables changed. Only the nine names
   * passed here are watched. A new table left out of this list would never notify its observers,
   * even though its rows change.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    // Both maps stay empty because the schema has no FTS shadow tables and no views whose
    // underlying tables would need mapping.
    val _shadowTablesMap = mutableMapOf<String, String>()
    val _viewTables = mutableMapOf<String, MutableSet<String>>()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "categories", "currencies",
        "device", "movements", "preferences", "projects", "subscriptions", "sub_users", "users")
  }

  /**
   * Wraps the schema delegate in a RoomOpenHelper and opens the database through the factory from
   * the configuration. Room asks the returned helper for readable and writable connections.
   */
  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The number passed to Delegate is the schema version. When a file's stored version is lower,
    // RoomOpenHelper runs the configured migrations. Changing any table therefore needs a higher
    // number here, plus matching edits to createAllTables, onValidateSchema and the two hash
    // strings passed after the delegate.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(13) {
      // Runs only when the database file is new, after which RoomOpenHelper validates the result.
      // IF NOT EXISTS keeps each statement harmless if a table is already present.
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // categories hangs off subscriptions through a cascading foreign key. Deleting a
        // subscription removes its categories, and changing pk_subscription rewrites
        // fk_subscription to match. This only happens while foreign keys are enabled, which onOpen
        // does.
        db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`pk_category` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_name` TEXT NOT NULL, `sign` TEXT NOT NULL, `server_date` TEXT, `deleted` INTEGER NOT NULL, `fk_subscription` INTEGER NOT NULL, `local_update` INTEGER NOT NULL, `local_delete` INTEGER NOT NULL, FOREIGN KEY(`fk_subscription`) REFERENCES `subscriptions`(`pk_subscription`) ON UPDATE CASCADE ON DELETE CASCADE )")
        // currencies has no foreign keys of its own. users and sub_users point at it, so deleting
        // a currency cascades into them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `currencies` (`pk_currency` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `iso_code` TEXT NOT NULL, `symbol` TEXT NOT NULL)")
        // Both device foreign keys are nullable. SQLite skips the foreign key check for a row
        // whose fk_user or fk_sub_user is NULL, so a device may belong to a user, to a sub-user,
        // to both or to neither.
        db.execSQL("CREATE TABLE IF NOT EXISTS `device` (`pk_device` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `model` TEXT, `phone_version` TEXT, `fk_user` INTEGER, `fk_sub_user` INTEGER, `app_version` TEXT, `session_finish` TEXT, FOREIGN KEY(`fk_user`) REFERENCES `users`(`pk_user`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`fk_sub_user`) REFERENCES `sub_users`(`pk_sub_user`) ON UPDATE CASCADE ON DELETE CASCADE )")
        // movements is the most linked table, with four cascading parents. Example: deleting
        // subscription 5 removes its categories and projects, and each movement whose fk_category
        // or fk_project pointed at them goes too. Deleting a sub-user removes only the movements
        // whose fk_sub_user matches. fk_user and the other parent keys are NOT NULL, so every
        // movement needs a project, category and user row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `movements` (`pk_movement` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `amount` REAL NOT NULL, `sign` TEXT NOT NULL, `detail` TEXT, `date_idx` TEXT, `date` TEXT, `hour` TEXT, `day` INTEGER, `week` INTEGER, `fortnight` INTEGER, `month` INTEGER, `year` INTEGER, `fk_project` INTEGER NOT NULL, `fk_category` INTEGER NOT NULL, `fk_user` INTEGER NOT NULL, `fk_sub_user` INTEGER, `server_date` TEXT, `local_update` INTEGER NOT NULL, `local_delete` INTEGER NOT NULL, FOREIGN KEY(`fk_project`) REFERENCES `projects`(`pk_project`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`fk_category`) REFERENCES `categories`(`pk_category`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`fk_user`) REFERENCES `users`(`pk_user`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`fk_sub_user`) REFERENCES `sub_users`(`pk_sub_user`) ON UPDATE CASCADE ON DELETE CASCADE )")
        // Unlike the AUTOINCREMENT tables, preferences declares pk_preference as a plain primary
        // key in a separate PRIMARY KEY clause. That matches the primary key position 1 that
        // onValidateSchema expects for it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `preferences` (`pk_preference` INTEGER NOT NULL, `fk_user` INTEGER, `fk_sub_user` INTEGER, `symbol_side` INTEGER NOT NULL, `show_symbol` INTEGER NOT NULL, `show_isocode` INTEGER NOT NULL, `decimal_format` INTEGER NOT NULL, `decimal_number` INTEGER NOT NULL, `date_format` INTEGER NOT NULL, `time_format` INTEGER NOT NULL, `server_date` TEXT, `local_update` INTEGER NOT NULL, PRIMARY KEY(`pk_preference`), FOREIGN KEY(`fk_user`) REFERENCES `users`(`pk_user`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`fk_sub_user`) REFERENCES `sub_users`(`pk_sub_user`) ON UPDATE CASCADE ON DELETE CASCADE )")
        db.execSQL("CREATE TABLE IF NOT EXISTS `projects` (`pk_project` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `project_name` TEXT NOT NULL, `initial_balance` REAL NOT NULL, `deleted` INTEGER NOT NULL, `selected` INTEGER NOT NULL, `server_date` TEXT, `fk_subscription` INTEGER NOT NULL, `local_update` INTEGER NOT NULL, `local_delete` INTEGER NOT NULL, FOREIGN KEY(`fk_subscription`) REFERENCES `subscriptions`(`pk_subscription`) ON UPDATE CASCADE ON DELETE CASCADE )")
        // subscriptions, sub_users and users also use a plain primary key without AUTOINCREMENT.
        // With AUTOINCREMENT, as in categories, currencies, device, movements and projects, SQLite
        // never reuses the id of a deleted row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `subscriptions` (`pk_subscription` INTEGER NOT NULL, `fk_user` INTEGER NOT NULL, `subscription_start` TEXT, `subscription_finish` TEXT, `finish` INTEGER NOT NULL, `type` INTEGER NOT NULL, `order_id` TEXT, `token` TEXT, `local_update` INTEGER NOT NULL, PRIMARY KEY(`pk_subscription`), FOREIGN KEY(`fk_user`) REFERENCES `users`(`pk_user`) ON UPDATE CASCADE ON DELETE CASCADE )")
        // sub_users depends on both subscriptions and currencies. A sub-user row disappears when
        // either parent row is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sub_users` (`pk_sub_user` INTEGER NOT NULL, `email` TEXT, `apple_id` TEXT, `password` TEXT, `name` TEXT, `deleted` INTEGER NOT NULL, `column_add` INTEGER NOT NULL, `column_update` INTEGER NOT NULL, `column_delete` INTEGER NOT NULL, `fk_subscription` INTEGER NOT NULL, `server_date` TEXT, `fk_currency` INTEGER NOT NULL, `local_update` INTEGER NOT NULL, `local_delete` INTEGER NOT NULL, PRIMARY KEY(`pk_sub_user`), FOREIGN KEY(`fk_subscription`) REFERENCES `subscriptions`(`pk_subscription`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`fk_currency`) REFERENCES `currencies`(`pk_currency`) ON UPDATE CASCADE ON DELETE CASCADE )")
        db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`pk_user` INTEGER NOT NULL, `email` TEXT, `apple_id` TEXT, `name` TEXT, `license` INTEGER NOT NULL, `password` TEXT, `deleted` INTEGER NOT NULL, `country_code` TEXT, `city` TEXT, `date_disabled` TEXT, `fk_currency` INTEGER NOT NULL, `session_finish` TEXT, `server_date` TEXT, `local_update` INTEGER NOT NULL, PRIMARY KEY(`pk_user`), FOREIGN KEY(`fk_currency`) REFERENCES `currencies`(`pk_currency`) ON UPDATE CASCADE ON DELETE CASCADE )")
        // room_master_table is Room's own bookkeeping table and is not one of the entity tables.
        // It is not in the invalidation tracker list, so changes to it never notify observers.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed id 42 keeps a single row. The stored string must equal
        // the first hash passed to RoomOpenHelper below, because Room compares the two on open to
        // spot a schema that changed without a version bump.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '99c980f7ea39db54dcce79ca30888c85')")
      }

      // Used for destructive migration, when no migration path exists and the builder allows data
      // loss. RoomOpenHelper then recreates the tables through createAllTables.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `categories`")
        db.execSQL("DROP TABLE IF EXISTS `currencies`")
        db.execSQL("DROP TABLE IF EXISTS `device`")
        db.execSQL("DROP TABLE IF EXISTS `movements`")
        db.execSQL("DROP TABLE IF EXISTS `preferences`")
        db.execSQL("DROP TABLE IF EXISTS `projects`")
        db.execSQL("DROP TABLE IF EXISTS `subscriptions`")
        db.execSQL("DROP TABLE IF EXISTS `sub_users`")
        db.execSQL("DROP TABLE IF EXISTS `users`")
        // mCallbacks holds the callbacks registered on the database builder and is null when none
        // were added. Each callback learns about the wipe only after every table is gone.
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      // RoomOpenHelper calls this after createAllTables, so the builder's onCreate callbacks see
      // the full, empty schema and can seed rows.
      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      // Runs on every open, after any create or migrate step.
      public override fun onOpen(db: SupportSQLiteDatabase) {
        // Stores the open connection on RoomDatabase, which the base class relies on for later
        // queries and transactions.
        mDatabase = db
        db.execSQL("PRAGMA foreign_keys = ON")
        // Sets up change tracking on this connection for the tables listed in
        // createInvalidationTracker. It must run before observers can be notified of writes.
        internalInitInvalidationTracker(db)
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      // Room's helper drops FTS content-sync triggers before migrations run. The tables defined
      // here declare no FTS tables of their own.
      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
      }

      // No work is needed after a migration, but the delegate has to override this hook.
      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Builds the expected shape of each table, reads the real shape with TableInfo.read, and
      // stops at the first table that differs. The tables are checked in a fixed order:
      // categories, currencies, device, movements, preferences, projects, subscriptions,
      // sub_users, users. A false result carries a message naming the table and its entity, and
      // RoomOpenHelper treats it as a failed check.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // The map capacity equals the table's column count, here 8. It only avoids rehashing and
        // does not limit the map.
        val _columnsCategories: HashMap<String, TableInfo.Column> = HashMap<String,
            TableInfo.Column>(8)
        // Column arguments are the name, declared type, not-null flag, position in the primary
        // key, default value, and where the definition came from. pk_category is NOT NULL and
        // first in the key, so it gets true and 1. A column outside the key gets 0, and a nullable
        // one such as server_date gets false.
        _columnsCategories.put("pk_category", TableInfo.Column("pk_category", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("category_name", TableInfo.Column("category_name", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("sign", TableInfo.Column("sign", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("server_date", TableInfo.Column("server_date", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("fk_subscription", TableInfo.Column("fk_subscription", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("local_update", TableInfo.Column("local_update", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("local_delete", TableInfo.Column("local_delete", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // Each ForeignKey takes the parent table, the ON DELETE action, the ON UPDATE action, the
        // child columns and the parent columns. It must mirror the FOREIGN KEY clause in
        // createAllTables exactly, cascade actions included.
        val _foreignKeysCategories: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(1)
        _foreignKeysCategories.add(TableInfo.ForeignKey("subscriptions", "CASCADE", "CASCADE",
            listOf("fk_subscription"), listOf("pk_subscription")))
        // None of the tables declares an index, so every expected index set is empty.
        val _indicesCategories: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoCategories: TableInfo = TableInfo("categories", _columnsCategories,
            _foreignKeysCategories, _indicesCategories)
        val _existingCategories: TableInfo = TableInfo.read(db, "categories")
        // TableInfo equality compares the table name, the columns with their type, nullability and
        // key position, the foreign keys and the indices. Example: a movements table without
        // local_delete would read back 18 columns against the 19 expected, fail here, and report
        // both shapes.
        if (!_infoCategories.equals(_existingCategories)) {
          // The message starts with the table name and the entity class it maps to, followed by
          // the expected and found shapes, so the mismatched table can be named from the error
          // alone.
          return RoomOpenHelper.ValidationResult(false,
              "categories(mic.app.gastosdecompras.database.entity.EntityCategory).\n Expected:\n" +
              _infoCategories + "\n Found:\n" + _existingCategories)
        }
        // currencies has three NOT NULL columns and, having no foreign keys, an empty foreign key
        // set.
        val _columnsCurrencies: HashMap<String, TableInfo.Column> = HashMap<String,
            TableInfo.Column>(3)
        _columnsCurrencies.put("pk_currency", TableInfo.Column("pk_currency", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCurrencies.put("iso_code", TableInfo.Column("iso_code", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCurrencies.put("symbol", TableInfo.Column("symbol", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCurrencies: HashSet<TableInfo.ForeignKey> =
            HashSet<TableInfo.ForeignKey>(0)
        val _indicesCurrencies: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoCurrencies: TableInfo = TableInfo("currencies", _columnsCurrencies,
            _foreignKeysCurrencies, _indicesCurrencies)
        val _existingCurrencies: TableInfo = TableInfo.read(db, "currencies")
        if (!_infoCurrencies.equals(_existingCurrencies)) {
          return RoomOpenHelper.ValidationResult(false,
              "currencies(mic.app.gastosdecompras.database.entity.EntityCurrency).\n Expected:\n" +
              _infoCurrencies + "\n Found:\n" + _existingCurrencies)
        }
        // Every device column except the key is nullable, matching the CREATE statement. A NOT
        // NULL change on either side would fail this check.
        val _columnsDevice: HashMap<String, TableInfo.Column> = HashMap<String,
            TableInfo.Column>(8)
        _columnsDevice.put("pk_device", TableInfo.Column("pk_device", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDevice.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDevice.put("model", TableInfo.Column("model", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDevice.put("phone_version", TableInfo.Column("phone_version", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDevice.put("fk_user", TableInfo.Column("fk_user", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDevice.put("fk_sub_user", TableInfo.Column("fk_sub_user", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDevice.put("app_version", TableInfo.Column("app_version", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDevice.put("session_finish", TableInfo.Column("session_finish", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // The set size of 2 matches the two parent tables, users and sub_users.
        val _foreignKeysDevice: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(2)
        _foreignKeysDevice.add(TableInfo.ForeignKey("users", "CASCADE", "CASCADE",
            listOf("fk_user"), listOf("pk_user")))
        _foreignKeysDevice.add(TableInfo.ForeignKey("sub_users", "CASCADE", "CASCADE",
            listOf("fk_sub_user"), listOf("pk_sub_user")))
        val _indicesDevice: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoDevice: TableInfo = TableInfo("device", _columnsDevice, _foreignKeysDevice,
            _indicesDevice)
        val _existingDevice: TableInfo = TableInfo.read(db, "device")
        if (!_infoDevice.equals(_existingDevice)) {
          return RoomOpenHelper.ValidationResult(false,
              "device(mic.app.gastosdecompras.database.entity.EntityDevice).\n Expected:\n" +
              _infoDevice + "\n Found:\n" + _existingDevice)
        }
        // 19 matches the movements columns: pk_movement, amount, sign, detail, date_idx, date,
        // hour, day, week, fortnight, month, year, the four foreign key columns, server_date,
        // local_update and local_delete.
        val _columnsMovements: HashMap<String, TableInfo.Column> = HashMap<String,
            TableInfo.Column>(19)
        _columnsMovements.put("pk_movement", TableInfo.Column("pk_movement", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovements.put("amount", TableInfo.Column("amount", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovements.put("sign", TableInfo.Column("sign", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovements.put("detail", TableInfo.Column("detail", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovements.put("date_idx", TableInfo.Column("date_idx", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovements.put("date", TableInfo.Column("date", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovements.put("hour", TableInfo.Column("hour", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovements.put("day", TableInfo.Column("day", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovements.put("week", TableInfo.Column("week", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovements.put("fortnight", TableInfo.Column("fortnight", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovements.put("month", TableInfo.Column("month", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovements.put("year", TableInfo.Column("year", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // fk_project, fk_category and fk_user are expected NOT NULL, while fk_sub_user below is
        // nullable. This matches the CREATE statement, where only the sub-user link is optional.
        _columnsMovements.put("fk_project", TableInfo.Column("fk_project", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovements.put("fk_category", TableInfo.Column("fk_category", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovements.put("fk_user", TableInfo.Column("fk_user", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovements.put("fk_sub_user", TableInfo.Column("fk_sub_user", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovements.put("server_date", TableInfo.Column("server_date", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMovements.put("local_update", TableInfo.Column("local_update", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovements.put("local_delete", TableInfo.Column("local_delete", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // The four foreign keys go in a HashSet, so their order here need not match the CREATE
        // statement. Equality depends on content only.
        val _foreignKeysMovements: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(4)
        _foreignKeysMovements.add(TableInfo.ForeignKey("projects", "CASCADE", "CASCADE",
            listOf("fk_project"), listOf("pk_project")))
        _foreignKeysMovements.add(TableInfo.ForeignKey("categories", "CASCADE", "CASCADE",
            listOf("fk_category"), listOf("pk_category")))
        _foreignKeysMovements.add(TableInfo.ForeignKey("users", "CASCADE", "CASCADE",
            listOf("fk_user"), listOf("pk_user")))
        _foreignKeysMovements.add(TableInfo.ForeignKey("sub_users", "CASCADE", "CASCADE",
            listOf("fk_sub_user"), listOf("pk_sub_user")))
        val _indicesMovements: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoMovements: TableInfo = TableInfo("movements", _columnsMovements,
            _foreignKeysMovements, _indicesMovements)
        val _existingMovements: TableInfo = TableInfo.read(db, "movements")
        if (!_infoMovements.equals(_existingMovements)) {
          return RoomOpenHelper.ValidationResult(false,
              "movements(mic.app.gastosdecompras.database.entity.EntityMovement).\n Expected:\n" +
              _infoMovements + "\n Found:\n" + _existingMovements)
        }
        // preferences has 12 columns, and its key pk_preference is expected at primary key
        // position 1.
        val _columnsPreferences: HashMap<String, TableInfo.Column> = HashMap<String,
            TableInfo.Column>(12)
        _columnsPreferences.put("pk_preference", TableInfo.Column("pk_preference", "INTEGER", true,
            1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPreferences.put("fk_user", TableInfo.Column("fk_user", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPreferences.put("fk_sub_user", TableInfo.Column("fk_sub_user", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPreferences.put("symbol_side", TableInfo.Column("symbol_side", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPreferences.put("show_symbol", TableInfo.Column("show_symbol", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPreferences.put("show_isocode", TableInfo.Column("show_isocode", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPreferences.put("decimal_format", TableInfo.Column("decimal_format", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPreferences.put("decimal_number", TableInfo.Column("decimal_number", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPreferences.put("date_format", TableInfo.Column("date_format", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPreferences.put("time_format", TableInfo.Column("time_format", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPreferences.put("server_date", TableInfo.Column("server_date", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPreferences.put("local_update", TableInfo.Column("local_update", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // Both preference owners are optional, like in device, so a NULL fk_user or fk_sub_user
        // passes the foreign key check.
        val _foreignKeysPreferences: HashSet<TableInfo.ForeignKey> =
            HashSet<TableInfo.ForeignKey>(2)
        _foreignKeysPreferences.add(TableInfo.ForeignKey("users", "CASCADE", "CASCADE",
            listOf("fk_user"), listOf("pk_user")))
        _foreignKeysPreferences.add(TableInfo.ForeignKey("sub_users", "CASCADE", "CASCADE",
            listOf("fk_sub_user"), listOf("pk_sub_user")))
        val _indicesPreferences: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoPreferences: TableInfo = TableInfo("preferences", _columnsPreferences,
            _foreignKeysPreferences, _indicesPreferences)
        val _existingPreferences: TableInfo = TableInfo.read(db, "preferences")
        if (!_infoPreferences.equals(_existingPreferences)) {
          return RoomOpenHelper.ValidationResult(false,
              "preferences(mic.app.gastosdecompras.database.entity.EntityPreference).\n Expected:\n" +
              _infoPreferences + "\n Found:\n" + _existingPreferences)
        }
        // projects has 9 columns, including initial_balance, which is REAL NOT NULL.
        val _columnsProjects: HashMap<String, TableInfo.Column> = HashMap<String,
            TableInfo.Column>(9)
        _columnsProjects.put("pk_project", TableInfo.Column("pk_project", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("project_name", TableInfo.Column("project_name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("initial_balance", TableInfo.Column("initial_balance", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("selected", TableInfo.Column("selected", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("server_date", TableInfo.Column("server_date", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("fk_subscription", TableInfo.Column("fk_subscription", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("local_update", TableInfo.Column("local_update", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("local_delete", TableInfo.Column("local_delete", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysProjects: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(1)
        _foreignKeysProjects.add(TableInfo.ForeignKey("subscriptions", "CASCADE", "CASCADE",
            listOf("fk_subscription"), listOf("pk_subscription")))
        val _indicesProjects: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoProjects: TableInfo = TableInfo("projects", _columnsProjects, _foreignKeysProjects,
            _indicesProjects)
        val _existingProjects: TableInfo = TableInfo.read(db, "projects")
        if (!_infoProjects.equals(_existingProjects)) {
          return RoomOpenHelper.ValidationResult(false,
              "projects(mic.app.gastosdecompras.database.entity.EntityProject).\n Expected:\n" +
              _infoProjects + "\n Found:\n" + _existingProjects)
        }
        // subscriptions has 9 columns. Its single foreign key points at users, which closes the
        // chain users → subscriptions → categories, projects and sub_users.
        val _columnsSubscriptions: HashMap<String, TableInfo.Column> = HashMap<String,
            TableInfo.Column>(9)
        _columnsSubscriptions.put("pk_subscription", TableInfo.Column("pk_subscription", "INTEGER",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscriptions.put("fk_user", TableInfo.Column("fk_user", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscriptions.put("subscription_start", TableInfo.Column("subscription_start",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscriptions.put("subscription_finish", TableInfo.Column("subscription_finish",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscriptions.put("finish", TableInfo.Column("finish", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscriptions.put("type", TableInfo.Column("type", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscriptions.put("order_id", TableInfo.Column("order_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscriptions.put("token", TableInfo.Column("token", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscriptions.put("local_update", TableInfo.Column("local_update", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSubscriptions: HashSet<TableInfo.ForeignKey> =
            HashSet<TableInfo.ForeignKey>(1)
        _foreignKeysSubscriptions.add(TableInfo.ForeignKey("users", "CASCADE", "CASCADE",
            listOf("fk_user"), listOf("pk_user")))
        val _indicesSubscriptions: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoSubscriptions: TableInfo = TableInfo("subscriptions", _columnsSubscriptions,
            _foreignKeysSubscriptions, _indicesSubscriptions)
        val _existingSubscriptions: TableInfo = TableInfo.read(db, "subscriptions")
        if (!_infoSubscriptions.equals(_existingSubscriptions)) {
          return RoomOpenHelper.ValidationResult(false,
              "subscriptions(mic.app.gastosdecompras.database.entity.EntitySubscription).\n Expected:\n" +
              _infoSubscriptions + "\n Found:\n" + _existingSubscriptions)
        }
        // sub_users has 14 columns and two foreign keys, to subscriptions and currencies.
        val _columnsSubUsers: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(14)
        _columnsSubUsers.put("pk_sub_user", TableInfo.Column("pk_sub_user", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubUsers.put("email", TableInfo.Column("email", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubUsers.put("apple_id", TableInfo.Column("apple_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubUsers.put("password", TableInfo.Column("password", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubUsers.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubUsers.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubUsers.put("column_add", TableInfo.Column("column_add", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubUsers.put("column_update", TableInfo.Column("column_update", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubUsers.put("column_delete", TableInfo.Column("column_delete", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubUsers.put("fk_subscription", TableInfo.Column("fk_subscription", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubUsers.put("server_date", TableInfo.Column("server_date", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubUsers.put("fk_currency", TableInfo.Column("fk_currency", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubUsers.put("local_update", TableInfo.Column("local_update", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubUsers.put("local_delete", TableInfo.Column("local_delete", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSubUsers: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(2)
        _foreignKeysSubUsers.add(TableInfo.ForeignKey("subscriptions", "CASCADE", "CASCADE",
            listOf("fk_subscription"), listOf("pk_subscription")))
        _foreignKeysSubUsers.add(TableInfo.ForeignKey("currencies", "CASCADE", "CASCADE",
            listOf("fk_currency"), listOf("pk_currency")))
        val _indicesSubUsers: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoSubUsers: TableInfo = TableInfo("sub_users", _columnsSubUsers, _foreignKeysSubUsers,
            _indicesSubUsers)
        val _existingSubUsers: TableInfo = TableInfo.read(db, "sub_users")
        if (!_infoSubUsers.equals(_existingSubUsers)) {
          return RoomOpenHelper.ValidationResult(false,
              "sub_users(mic.app.gastosdecompras.database.entity.EntitySubUser).\n Expected:\n" +
              _infoSubUsers + "\n Found:\n" + _existingSubUsers)
        }
        // users has 14 columns, and its only foreign key points at currencies.
        val _columnsUsers: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(14)
        _columnsUsers.put("pk_user", TableInfo.Column("pk_user", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("email", TableInfo.Column("email", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("apple_id", TableInfo.Column("apple_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("license", TableInfo.Column("license", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("password", TableInfo.Column("password", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("country_code", TableInfo.Column("country_code", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("city", TableInfo.Column("city", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("date_disabled", TableInfo.Column("date_disabled", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("fk_currency", TableInfo.Column("fk_currency", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("session_finish", TableInfo.Column("session_finish", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("server_date", TableInfo.Column("server_date", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("local_update", TableInfo.Column("local_update", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUsers: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(1)
        _foreignKeysUsers.add(TableInfo.ForeignKey("currencies", "CASCADE", "CASCADE",
            listOf("fk_currency"), listOf("pk_currency")))
        val _indicesUsers: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoUsers: TableInfo = TableInfo("users", _columnsUsers, _foreignKeysUsers,
            _indicesUsers)
        val _existingUsers: TableInfo = TableInfo.read(db, "users")
        if (!_infoUsers.equals(_existingUsers)) {
          return RoomOpenHelper.ValidationResult(false,
              "users(mic.app.gastosdecompras.database.entity.EntityUser).\n Expected:\n" +
              _infoUsers + "\n Found:\n" + _existingUsers)
        }
        // Reached only when all nine tables matched. The message is null because there is nothing
        // to report.
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "99c980f7ea39db54dcce79ca30888c85", "4574989c7ff7e69398ae9083b3a32f59")
    // config.name is the database file name, and Room passes null for an in-memory database. The
    // callback built above is what runs the create, upgrade and open steps.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    // The factory comes from the builder, so a custom SQLite implementation can be plugged in
    // without changing this code.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig)
  }

  /**
   * Maps each DAO interface to the type converter classes its queries need. Room uses the map to
   * check that each needed converter is available to the database.
   */
  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>,
        List<Class<*>>>()
    _typeConvertersMap.put(DaoCurrency::class.java, DaoCurrency_Impl.getRequiredConverters())
    _typeConvertersMap.put(DaoUser::class.java, DaoUser_Impl.getRequiredConverters())
    _typeConvertersMap.put(DaoSubUser::class.java, DaoSubUser_Impl.getRequiredConverters())
    _typeConvertersMap.put(DaoSubscription::class.java, DaoSubscription_Impl.getRequiredConverters())
    _typeConvertersMap.put(DaoPreference::class.java, DaoPreference_Impl.getRequiredConverters())
    _typeConvertersMap.put(DaoDevice::class.java, DaoDevice_Impl.getRequiredConverters())
    _typeConvertersMap.put(DaoCategory::class.java, DaoCategory_Impl.getRequiredConverters())
    _typeConvertersMap.put(DaoProject::class.java, DaoProject_Impl.getRequiredConverters())
    _typeConvertersMap.put(DaoMovement::class.java, DaoMovement_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so this database asks for no AutoMigrationSpec instances.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out
        AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so Room gets no automatic migrations from here. Version changes depend
   * on migrations added on the builder or on destructive fallback.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each getter forces its lazy field. Repeated calls return the same DAO for the life of this
   * database object.
   */
  public override fun DaoCurrency(): DaoCurrency = _daoCurrency.value

  public override fun DaoUser(): DaoUser = _daoUser.value

  public override fun DaoSubUser(): DaoSubUser = _daoSubUser.value

  public override fun DaoSubscription(): DaoSubscription = _daoSubscription.value

  public override fun DaoPreference(): DaoPreference = _daoPreference.value

  public override fun DaoDevice(): DaoDevice = _daoDevice.value

  public override fun DaoCategory(): DaoCategory = _daoCategory.value

  public override fun DaoProject(): DaoProject = _daoProject.value

  public override fun DaoMovement(): DaoMovement = _daoMovement.value

  /**
   * Empties every table but keeps the schema, the version and the room_master_table row.
   */
  public override fun clearAllTables() {
    // Room throws here when called on the main thread, unless the builder allows main thread
    // queries.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      // All nine deletes share one transaction. If any of them throws, endTransaction in the
      // finally block rolls the whole set back, and no table ends up half cleared.
      super.beginTransaction()
      // Deferring foreign key checks to commit lets the tables be emptied in any order. Deleting
      // categories before movements would otherwise meet rows that still point at them. By commit
      // time every table is empty, so no check fails.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE")
      // The tables are emptied one by one. Cascades from earlier deletes may already have removed
      // rows from the later tables.
      _db.execSQL("DELETE FROM `categories`")
      _db.execSQL("DELETE FROM `currencies`")
      _db.execSQL("DELETE FROM `device`")
      _db.execSQL("DELETE FROM `movements`")
      _db.execSQL("DELETE FROM `preferences`")
      _db.execSQL("DELETE FROM `projects`")
      _db.execSQL("DELETE FROM `subscriptions`")
      _db.execSQL("DELETE FROM `sub_users`")
      _db.execSQL("DELETE FROM `users`")
      // Only marks the transaction to commit. The commit itself happens in endTransaction.
      super.setTransactionSuccessful()
    } finally {
      // Runs whether or not the deletes succeeded, and commits only if setTransactionSuccessful
      // was reached.
      super.endTransaction()
      // A full WAL checkpoint writes the logged changes back into the main database file. The
      // returned cursor is closed at once because its rows are not needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // SQLite refuses VACUUM inside a transaction. If the caller had an outer transaction open,
      // the file is not compacted and the freed pages stay until a later VACUUM.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }
}
