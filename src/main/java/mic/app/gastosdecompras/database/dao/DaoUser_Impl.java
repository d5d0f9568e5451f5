/*
 * Maps rows of the users table to EntityUser objects and back through Room's SQLite layer. Writes
 * go through insert, delete and update adapters or shared statements built once in the
 * constructor. Each write runs inside a transaction that is marked successful only after the
 * statement runs, so a thrown exception leaves it uncommitted and endTransaction rolls it back.
 * Reads take a pooled query, bind its arguments, open a cursor and look up column positions by
 * name. They then copy each column into a new EntityUser, and a finally block closes the cursor
 * and releases the query. Every public method first checks that it is not running inside a
 * suspending transaction, and all of them share the one database handle passed to the constructor.
 */
package mic.app.gastosdecompras.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mic.app.gastosdecompras.database.entity.EntityUser;

/**
 * Implements DaoUser with blocking calls; no method here moves work to another thread, so the
 * caller decides which thread the disk access runs on.
 */
public final class DaoUser_Impl implements DaoUser {
  /**
   * Database handle shared by every adapter and statement; a transaction begun on it covers all
   * adapter work done on the same thread before endTransaction.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter using OR ABORT: a constraint conflict such as a duplicate key makes the
   * statement fail with an exception, which skips setTransactionSuccessful in the calling method
   * and so rolls the transaction back.
   */
  private final EntityInsertionAdapter<EntityUser> __insertionAdapterOfEntityUser;

  /**
   * Delete adapter keyed on pk_user alone; every other field of the entity passed in is ignored
   * when choosing the row.
   */
  private final EntityDeletionOrUpdateAdapter<EntityUser> __deletionAdapterOfEntityUser;

  /**
   * Update adapter that rewrites all fourteen columns of the row whose pk_user matches the entity;
   * if no row matches, nothing changes.
   */
  private final EntityDeletionOrUpdateAdapter<EntityUser> __updateAdapterOfEntityUser;

  /**
   * Shared statement that changes only fk_currency of one user, leaving the other thirteen columns
   * untouched, unlike the full update adapter.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCurrency;

  /**
   * Shared statement with no parameters that removes every row of the table in one execution.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds the adapters and statements and keeps the handle; their SQL is compiled when a
   * statement is first acquired, not here, so constructing the DAO does no database work.
   */
  public DaoUser_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter supplies the SQL text and the binding; the library reuses one compiled
    // statement across inserts.
    this.__insertionAdapterOfEntityUser = new EntityInsertionAdapter<EntityUser>(__db) {
      @Override
      public String createQuery() {
        // The fourteen placeholders follow the column list in order, and bind below must fill
        // positions 1 to 14 in exactly that order; adding or moving a column means changing both
        // the list and every bind call.
        return "INSERT OR ABORT INTO `users` (`pk_user`,`email`,`apple_id`,`name`,`license`,`password`,`deleted`,`country_code`,`city`,`date_disabled`,`fk_currency`,`session_finish`,`server_date`,`local_update`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Int properties are always bound with bindLong, which widens them, while each String
      // property goes through a null check because bindString rejects null; a null field becomes
      // SQL NULL in its column.
      @Override
      public void bind(final SupportSQLiteStatement statement, final EntityUser value) {
        // The key comes from the entity itself rather than from the database, so an insert with a
        // pk_user already present hits the ABORT conflict.
        statement.bindLong(1, value.getPkUser());
        if (value.getEmail() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getEmail());
        }
        if (value.getAppleId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getAppleId());
        }
        if (value.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getName());
        }
        // license, deleted, fk_currency and local_update are ints, so they are never null and need
        // no bindNull branch.
        statement.bindLong(5, value.getLicense());
        if (value.getPassword() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getPassword());
        }
        statement.bindLong(7, value.getDeleted());
        if (value.getCountryCode() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getCountryCode());
        }
        if (value.getCity() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getCity());
        }
        if (value.getDateDisabled() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getDateDisabled());
        }
        statement.bindLong(11, value.getFkCurrency());
        if (value.getSessionFinish() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getSessionFinish());
        }
        if (value.getServerDate() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getServerDate());
        }
        statement.bindLong(14, value.getLocalUpdate());
      }
    };
    // handle binds only the key and runs the DELETE once for the entity passed in.
    this.__deletionAdapterOfEntityUser = new EntityDeletionOrUpdateAdapter<EntityUser>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `users` WHERE `pk_user` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final EntityUser value) {
        // Only position 1 exists in this statement, so an entity whose other fields are stale or
        // empty still deletes the stored row with that key.
        statement.bindLong(1, value.getPkUser());
      }
    };
    // Same column order as the insert adapter, plus one extra parameter for the WHERE clause.
    this.__updateAdapterOfEntityUser = new EntityDeletionOrUpdateAdapter<EntityUser>(__db) {
      @Override
      public String createQuery() {
        // Fifteen placeholders: fourteen for the SET list and one for WHERE, so the key is bound
        // twice.
        return "UPDATE OR ABORT `users` SET `pk_user` = ?,`email` = ?,`apple_id` = ?,`name` = ?,`license` = ?,`password` = ?,`deleted` = ?,`country_code` = ?,`city` = ?,`date_disabled` = ?,`fk_currency` = ?,`session_finish` = ?,`server_date` = ?,`local_update` = ? WHERE `pk_user` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final EntityUser value) {
        // Position 1 sets pk_user to the same value that position 15 matches in WHERE, so this
        // adapter locates a row by key but never changes the key itself.
        statement.bindLong(1, value.getPkUser());
        if (value.getEmail() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getEmail());
        }
        if (value.getAppleId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getAppleId());
        }
        if (value.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getName());
        }
        // Position 5 is license; numeric columns keep the same positions as in the insert adapter,
        // so both binds can be checked side by side.
        statement.bindLong(5, value.getLicense());
        if (value.getPassword() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getPassword());
        }
        statement.bindLong(7, value.getDeleted());
        if (value.getCountryCode() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getCountryCode());
        }
        if (value.getCity() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getCity());
        }
        if (value.getDateDisabled() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getDateDisabled());
        }
        statement.bindLong(11, value.getFkCurrency());
        if (value.getSessionFinish() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getSessionFinish());
        }
        if (value.getServerDate() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getServerDate());
        }
        statement.bindLong(14, value.getLocalUpdate());
        // Position 15 feeds WHERE pk_user and reads the same getter as position 1; an entity with
        // a key that is not stored updates zero rows without error.
        statement.bindLong(15, value.getPkUser());
      }
    };
    // Parameters are fk_currency first and pk_user second, matching the binding order in
    // updateCurrency.
    this.__preparedStmtOfUpdateCurrency = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE users SET fk_currency = ? WHERE pk_user = ?";
        return _query;
      }
    };
    // No placeholders, so acquiring it needs no binding before execution.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM users";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every column maps to an int or a String, which need no type
   * converter.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Inserts one user in its own transaction; a conflict throws and leaves the table unchanged.
   */
  @Override
  public void insert(final EntityUser entity) {
    // Throws if a suspending transaction is active, so this blocking call cannot run inside one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful is skipped and endTransaction in the finally
      // block rolls the insert back.
      __insertionAdapterOfEntityUser.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction must run even on failure, otherwise the transaction would stay open on this
      // thread and block later work.
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose key equals the entity's pk_user; a key with no row is a silent no-op.
   */
  @Override
  public void delete(final EntityUser entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is discarded here, so callers cannot tell
      // whether a row existed.
      __deletionAdapterOfEntityUser.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the stored row that has the entity's key with all of the entity's current field
   * values.
   */
  @Override
  public void update(final EntityUser entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is dropped; an update of a key that is not stored
      // neither throws nor inserts.
      __updateAdapterOfEntityUser.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * For example updateCurrency(2, 7) sets fk_currency to 2 on the row with pk_user 7; with no such
   * row nothing changes and no error is raised.
   */
  @Override
  public void updateCurrency(final int fkCurrency, final int pkUser) {
    __db.assertNotSuspendingTransaction();
    // acquire returns the shared compiled statement when it is free, otherwise a fresh one; it is
    // released in the outer finally so the next caller can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCurrency.acquire();
    int _argIndex = 1;
    // Position 1 is the new fk_currency and position 2 the pk_user filter; swapping them would
    // write the user key into the currency column.
    _stmt.bindLong(_argIndex, fkCurrency);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, pkUser);
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the number of rows changed, which is ignored here.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // The release sits outside the inner try, so the statement is returned after endTransaction
      // even when the update or the commit throws.
      __preparedStmtOfUpdateCurrency.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the try, so the finally block always has a statement to release.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns the user whose pk_user equals the argument, or null when there is none.
   */
  @Override
  public EntityUser get(final int pkUser) {
    final String _sql = "SELECT * FROM users WHERE pk_user = ?";
    // Takes a query object from a shared pool; the argument count 1 matches the single
    // placeholder, and release in the finally block returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pkUser);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor not to be copied into memory first, and null means no cancellation
    // signal; the cursor stays open until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before reading, so SELECT * works whatever the
      // column order in the table; a missing column throws IllegalArgumentException here instead
      // of reading the wrong data.
      final int _cursorIndexOfPkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "license");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfDateDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "date_disabled");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfSessionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "session_finish");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntityUser _result;
      // moveToFirst returns false when no row matched, which leads to the null result; only the
      // first row is read even if more exist.
      if(_cursor.moveToFirst()) {
        _result = new EntityUser();
        final int _tmpPkUser;
        // Int columns are read directly without an isNull check, so the entity's int setters
        // always receive a value.
        _tmpPkUser = _cursor.getInt(_cursorIndexOfPkUser);
        _result.setPkUser(_tmpPkUser);
        final String _tmpEmail;
        // String columns are checked with isNull first so that SQL NULL reaches the entity as Java
        // null.
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _result.setEmail(_tmpEmail);
        final String _tmpAppleId;
        if (_cursor.isNull(_cursorIndexOfAppleId)) {
          _tmpAppleId = null;
        } else {
          _tmpAppleId = _cursor.getString(_cursorIndexOfAppleId);
        }
        _result.setAppleId(_tmpAppleId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final int _tmpLicense;
        _tmpLicense = _cursor.getInt(_cursorIndexOfLicense);
        _result.setLicense(_tmpLicense);
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        _result.setPassword(_tmpPassword);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final String _tmpCountryCode;
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmpCountryCode = null;
        } else {
          _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        }
        _result.setCountryCode(_tmpCountryCode);
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _result.setCity(_tmpCity);
        final String _tmpDateDisabled;
        if (_cursor.isNull(_cursorIndexOfDateDisabled)) {
          _tmpDateDisabled = null;
        } else {
          _tmpDateDisabled = _cursor.getString(_cursorIndexOfDateDisabled);
        }
        _result.setDateDisabled(_tmpDateDisabled);
        final int _tmpFkCurrency;
        _tmpFkCurrency = _cursor.getInt(_cursorIndexOfFkCurrency);
        _result.setFkCurrency(_tmpFkCurrency);
        final String _tmpSessionFinish;
        if (_cursor.isNull(_cursorIndexOfSessionFinish)) {
          _tmpSessionFinish = null;
        } else {
          _tmpSessionFinish = _cursor.getString(_cursorIndexOfSessionFinish);
        }
        _result.setSessionFinish(_tmpSessionFinish);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _result.setLocalUpdate(_tmpLocalUpdate);
      } else {
        // null is how callers learn that no row had this key.
        _result = null;
      }
      return _result;
    } finally {
      // Cursor is closed and the query released whether mapping succeeded or threw; release after
      // close so the pooled object is not reused while the cursor still refers to it.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every user, ordered by email regardless of letter case.
   */
  @Override
  public List<EntityUser> getAll() {
    // COLLATE NOCASE folds ASCII letters for the comparison, so "Bob@x" sorts after "alice@x"; in
    // ascending SQLite order rows with a NULL email come first.
    final String _sql = "SELECT * FROM users ORDER BY email COLLATE NOCASE ASC";
    // Zero arguments because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Positions resolved once before the loop and reused for every row.
      final int _cursorIndexOfPkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "license");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfDateDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "date_disabled");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfSessionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "session_finish");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      // Capacity is taken from getCount so the list does not grow while filling; an empty table
      // gives an empty list, never null.
      final List<EntityUser> _result = new ArrayList<EntityUser>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row 0 and the
      // loop stops after the last row.
      while(_cursor.moveToNext()) {
        final EntityUser _item;
        // Each row gets its own new EntityUser; no object is shared between list items.
        _item = new EntityUser();
        final int _tmpPkUser;
        _tmpPkUser = _cursor.getInt(_cursorIndexOfPkUser);
        _item.setPkUser(_tmpPkUser);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _item.setEmail(_tmpEmail);
        final String _tmpAppleId;
        if (_cursor.isNull(_cursorIndexOfAppleId)) {
          _tmpAppleId = null;
        } else {
          _tmpAppleId = _cursor.getString(_cursorIndexOfAppleId);
        }
        _item.setAppleId(_tmpAppleId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final int _tmpLicense;
        _tmpLicense = _cursor.getInt(_cursorIndexOfLicense);
        _item.setLicense(_tmpLicense);
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        _item.setPassword(_tmpPassword);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.setDeleted(_tmpDeleted);
        final String _tmpCountryCode;
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmpCountryCode = null;
        } else {
          _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        }
        _item.setCountryCode(_tmpCountryCode);
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _item.setCity(_tmpCity);
        final String _tmpDateDisabled;
        if (_cursor.isNull(_cursorIndexOfDateDisabled)) {
          _tmpDateDisabled = null;
        } else {
          _tmpDateDisabled = _cursor.getString(_cursorIndexOfDateDisabled);
        }
        _item.setDateDisabled(_tmpDateDisabled);
        final int _tmpFkCurrency;
        _tmpFkCurrency = _cursor.getInt(_cursorIndexOfFkCurrency);
        _item.setFkCurrency(_tmpFkCurrency);
        final String _tmpSessionFinish;
        if (_cursor.isNull(_cursorIndexOfSessionFinish)) {
          _tmpSessionFinish = null;
        } else {
          _tmpSessionFinish = _cursor.getString(_cursorIndexOfSessionFinish);
        }
        _item.setSessionFinish(_tmpSessionFinish);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _item.setServerDate(_tmpServerDate);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _item.setLocalUpdate(_tmpLocalUpdate);
        // Items are added in cursor order, which keeps the email ordering of the query.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * If several rows share the email, which one is returned is not fixed because the query has no
   * ORDER BY.
   */
  @Override
  public EntityUser getByEmail(final String email) {
    final String _sql = "SELECT * FROM users WHERE email = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null email binds SQL NULL, and email = NULL is never true in SQL, so a null argument
    // always yields a null result.
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    __db.assertNotSuspendingTransaction();
    // Same cursor options as the other reads: not copied, no cancellation.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "license");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfDateDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "date_disabled");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfSessionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "session_finish");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntityUser _result;
      // Only the first matching row is mapped; any further matches are ignored.
      if(_cursor.moveToFirst()) {
        _result = new EntityUser();
        final int _tmpPkUser;
        _tmpPkUser = _cursor.getInt(_cursorIndexOfPkUser);
        _result.setPkUser(_tmpPkUser);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _result.setEmail(_tmpEmail);
        final String _tmpAppleId;
        if (_cursor.isNull(_cursorIndexOfAppleId)) {
          _tmpAppleId = null;
        } else {
          _tmpAppleId = _cursor.getString(_cursorIndexOfAppleId);
        }
        _result.setAppleId(_tmpAppleId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final int _tmpLicense;
        _tmpLicense = _cursor.getInt(_cursorIndexOfLicense);
        _result.setLicense(_tmpLicense);
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        _result.setPassword(_tmpPassword);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final String _tmpCountryCode;
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmpCountryCode = null;
        } else {
          _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        }
        _result.setCountryCode(_tmpCountryCode);
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _result.setCity(_tmpCity);
        final String _tmpDateDisabled;
        if (_cursor.isNull(_cursorIndexOfDateDisabled)) {
          _tmpDateDisabled = null;
        } else {
          _tmpDateDisabled = _cursor.getString(_cursorIndexOfDateDisabled);
        }
        _result.setDateDisabled(_tmpDateDisabled);
        final int _tmpFkCurrency;
        _tmpFkCurrency = _cursor.getInt(_cursorIndexOfFkCurrency);
        _result.setFkCurrency(_tmpFkCurrency);
        final String _tmpSessionFinish;
        if (_cursor.isNull(_cursorIndexOfSessionFinish)) {
          _tmpSessionFinish = null;
        } else {
          _tmpSessionFinish = _cursor.getString(_cursorIndexOfSessionFinish);
        }
        _result.setSessionFinish(_tmpSessionFinish);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _result.setLocalUpdate(_tmpLocalUpdate);
      } else {
        // Returned when no row has this email.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the largest pk_user, for example 9 when the stored keys are 1, 4 and 9.
   */
  @Override
  public int getMax() {
    // An aggregate without GROUP BY always returns exactly one row; on an empty table that row
    // holds NULL.
    final String _sql = "SELECT MAX(pk_user) FROM users";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // Column 0 is the only column in the result; it is read without an isNull check, so an
        // empty table gives whatever getInt returns for NULL.
        _result = _cursor.getInt(0);
      } else {
        // Reached only if the cursor has no row at all.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks a user up by one string that may match either the email or the apple_id column.
   */
  @Override
  public EntityUser getLogin(final String email) {
    // The same value is bound to both placeholders, so "x" finds a row whose apple_id is "x" even
    // when its email differs.
    final String _sql = "SELECT * FROM users WHERE email = ? OR apple_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    // Position 2 repeats the email argument for the apple_id comparison; a null argument binds
    // NULL to both and matches nothing.
    _argIndex = 2;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "license");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfDateDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "date_disabled");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfSessionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "session_finish");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntityUser _result;
      // If one row matches on email and another on apple_id, either may come first since the query
      // has no ORDER BY.
      if(_cursor.moveToFirst()) {
        _result = new EntityUser();
        final int _tmpPkUser;
        _tmpPkUser = _cursor.getInt(_cursorIndexOfPkUser);
        _result.setPkUser(_tmpPkUser);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _result.setEmail(_tmpEmail);
        final String _tmpAppleId;
        if (_cursor.isNull(_cursorIndexOfAppleId)) {
          _tmpAppleId = null;
        } else {
          _tmpAppleId = _cursor.getString(_cursorIndexOfAppleId);
        }
        _result.setAppleId(_tmpAppleId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final int _tmpLicense;
        _tmpLicense = _cursor.getInt(_cursorIndexOfLicense);
        _result.setLicense(_tmpLicense);
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        _result.setPassword(_tmpPassword);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final String _tmpCountryCode;
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmpCountryCode = null;
        } else {
          _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        }
        _result.setCountryCode(_tmpCountryCode);
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _result.setCity(_tmpCity);
        final String _tmpDateDisabled;
        if (_cursor.isNull(_cursorIndexOfDateDisabled)) {
          _tmpDateDisabled = null;
        } else {
          _tmpDateDisabled = _cursor.getString(_cursorIndexOfDateDisabled);
        }
        _result.setDateDisabled(_tmpDateDisabled);
        final int _tmpFkCurrency;
        _tmpFkCurrency = _cursor.getInt(_cursorIndexOfFkCurrency);
        _result.setFkCurrency(_tmpFkCurrency);
        final String _tmpSessionFinish;
        if (_cursor.isNull(_cursorIndexOfSessionFinish)) {
          _tmpSessionFinish = null;
        } else {
          _tmpSessionFinish = _cursor.getString(_cursorIndexOfSessionFinish);
        }
        _result.setSessionFinish(_tmpSessionFinish);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _result.setLocalUpdate(_tmpLocalUpdate);
      } else {
        // null when neither column matched the given string.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every user except the one with the given key; for example with keys 1, 2 and 3 and
   * pkUser 3 the result holds users 1 and 2.
   */
  @Override
  public List<EntityUser> getUsersNotLogin(final int pkUser) {
    // A pkUser that is not stored excludes nothing, so every row is returned.
    final String _sql = "SELECT * FROM users WHERE pk_user != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pkUser);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "license");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfDateDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "date_disabled");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfSessionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "session_finish");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      // Sized from the row count; no rows gives an empty list rather than null.
      final List<EntityUser> _result = new ArrayList<EntityUser>(_cursor.getCount());
      // Row order is whatever SQLite yields, since the query has no ORDER BY.
      while(_cursor.moveToNext()) {
        final EntityUser _item;
        _item = new EntityUser();
        final int _tmpPkUser;
        _tmpPkUser = _cursor.getInt(_cursorIndexOfPkUser);
        _item.setPkUser(_tmpPkUser);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _item.setEmail(_tmpEmail);
        final String _tmpAppleId;
        if (_cursor.isNull(_cursorIndexOfAppleId)) {
          _tmpAppleId = null;
        } else {
          _tmpAppleId = _cursor.getString(_cursorIndexOfAppleId);
        }
        _item.setAppleId(_tmpAppleId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final int _tmpLicense;
        _tmpLicense = _cursor.getInt(_cursorIndexOfLicense);
        _item.setLicense(_tmpLicense);
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        _item.setPassword(_tmpPassword);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.setDeleted(_tmpDeleted);
        final String _tmpCountryCode;
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmpCountryCode = null;
        } else {
          _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        }
        _item.setCountryCode(_tmpCountryCode);
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _item.setCity(_tmpCity);
        final String _tmpDateDisabled;
        if (_cursor.isNull(_cursorIndexOfDateDisabled)) {
          _tmpDateDisabled = null;
        } else {
          _tmpDateDisabled = _cursor.getString(_cursorIndexOfDateDisabled);
        }
        _item.setDateDisabled(_tmpDateDisabled);
        final int _tmpFkCurrency;
        _tmpFkCurrency = _cursor.getInt(_cursorIndexOfFkCurrency);
        _item.setFkCurrency(_tmpFkCurrency);
        final String _tmpSessionFinish;
        if (_cursor.isNull(_cursorIndexOfSessionFinish)) {
          _tmpSessionFinish = null;
        } else {
          _tmpSessionFinish = _cursor.getString(_cursorIndexOfSessionFinish);
        }
        _item.setSessionFinish(_tmpSessionFinish);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _item.setServerDate(_tmpServerDate);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _item.setLocalUpdate(_tmpLocalUpdate);
        // Each mapped user is appended in cursor order.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the user whose email and password both equal the arguments, or null.
   */
  @Override
  public EntityUser getLogin(final String email, final String password) {
    // Both conditions must hold on the same row, unlike the one-argument getLogin, which needs
    // either column to match.
    final String _sql = "SELECT * FROM users WHERE email = ? AND password = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null email binds NULL, which makes email = ? false for every row.
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 2;
    // The password is bound on its own; a null password likewise matches no row.
    if (password == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, password);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "license");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfDateDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "date_disabled");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfSessionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "session_finish");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntityUser _result;
      // Only the first matching row is mapped into the result.
      if(_cursor.moveToFirst()) {
        _result = new EntityUser();
        final int _tmpPkUser;
        _tmpPkUser = _cursor.getInt(_cursorIndexOfPkUser);
        _result.setPkUser(_tmpPkUser);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _result.setEmail(_tmpEmail);
        final String _tmpAppleId;
        if (_cursor.isNull(_cursorIndexOfAppleId)) {
          _tmpAppleId = null;
        } else {
          _tmpAppleId = _cursor.getString(_cursorIndexOfAppleId);
        }
        _result.setAppleId(_tmpAppleId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final int _tmpLicense;
        _tmpLicense = _cursor.getInt(_cursorIndexOfLicense);
        _result.setLicense(_tmpLicense);
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        _result.setPassword(_tmpPassword);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final String _tmpCountryCode;
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmpCountryCode = null;
        } else {
          _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        }
        _result.setCountryCode(_tmpCountryCode);
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _result.setCity(_tmpCity);
        final String _tmpDateDisabled;
        if (_cursor.isNull(_cursorIndexOfDateDisabled)) {
          _tmpDateDisabled = null;
        } else {
          _tmpDateDisabled = _cursor.getString(_cursorIndexOfDateDisabled);
        }
        _result.setDateDisabled(_tmpDateDisabled);
        final int _tmpFkCurrency;
        _tmpFkCurrency = _cursor.getInt(_cursorIndexOfFkCurrency);
        _result.setFkCurrency(_tmpFkCurrency);
        final String _tmpSessionFinish;
        if (_cursor.isNull(_cursorIndexOfSessionFinish)) {
          _tmpSessionFinish = null;
        } else {
          _tmpSessionFinish = _cursor.getString(_cursorIndexOfSessionFinish);
        }
        _result.setSessionFinish(_tmpSessionFinish);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _result.setLocalUpdate(_tmpLocalUpdate);
      } else {
        // null when no row had this email and password pair.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs even if reading a column threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Inserts every entity of the list in one transaction; if any one aborts on a conflict, none of
   * the list is kept. An empty list commits without changes.
   */
  @Override
  public void insert(final List<EntityUser> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes each entity in turn on the same compiled statement, in list
      // order.
      __insertionAdapterOfEntityUser.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
