/*
 * Maps rows of the SQLite preferences table to EntityPreference objects and back through Room,
 * using one RoomDatabase held for the object's whole life. Writes go through three adapters built
 * once in the constructor: an insert, a delete keyed on pk_preference, and a full-row update. Each
 * public write method runs its adapter inside its own transaction and marks it successful only if
 * the adapter returns without throwing. Reads acquire a pooled query, bind any argument, run it,
 * copy the columns by name into new entities, and then close the cursor and release the query in a
 * finally block. Single-row lookups return the first matching row or null, and list lookups return
 * a list that may be empty.
 */
package mic.app.gastosdecompras.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mic.app.gastosdecompras.database.entity.EntityPreference;

/**
 * Implements each DaoPreference method with fixed SQL against the preferences table. The class
 * holds only four final fields, the database and three statement adapters, and keeps no other
 * state between calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DaoPreference_Impl implements DaoPreference {
  // Database that every statement and transaction runs on. Each write method opens and ends its
  // own transaction here, and each read first checks that it is not inside a suspending
  // transaction.
  private final RoomDatabase __db;

  // Builds and binds the INSERT OR ABORT statement. Both insert overloads use it, so single and
  // batch inserts share one column order.
  private final EntityInsertionAdapter<EntityPreference> __insertionAdapterOfEntityPreference;

  // Deletes by pk_preference only, so every other field of the entity passed in is ignored.
  private final EntityDeletionOrUpdateAdapter<EntityPreference> __deletionAdapterOfEntityPreference;

  // Rewrites all twelve columns of the row whose pk_preference matches the entity's. This includes
  // the key itself, which is bound again unchanged.
  private final EntityDeletionOrUpdateAdapter<EntityPreference> __updateAdapterOfEntityPreference;

  public DaoPreference_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The column list names pk_preference explicitly and binds it from the entity, so the stored
    // key is whatever value the entity carries.
    this.__insertionAdapterOfEntityPreference = new EntityInsertionAdapter<EntityPreference>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint violation, such as an existing key, raise an exception and
        // undo this statement. The calling method then never reaches setTransactionSuccessful, so
        // its whole transaction rolls back.
        return "INSERT OR ABORT INTO `preferences` (`pk_preference`,`fk_user`,`fk_sub_user`,`symbol_side`,`show_symbol`,`show_isocode`,`decimal_format`,`decimal_number`,`date_format`,`time_format`,`server_date`,`local_update`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final EntityPreference value) {
        // Placeholders are 1-based and follow the column list above, from index 1 for
        // pk_preference to index 12 for local_update. Reordering either side without the other
        // writes values into the wrong columns.
        stmt.bindLong(1, value.getPkPreference());
        // fk_user, fk_sub_user and server_date are the nullable fields, so each gets an explicit
        // null branch. Passing a null Integer to bindLong would throw NullPointerException while
        // unboxing.
        if (value.getFkUser() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getFkUser());
        }
        if (value.getFkSubUser() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getFkSubUser());
        }
        // These seven settings are bound straight from the entity with no null branch, so their
        // columns always receive a number.
        stmt.bindLong(4, value.getSymbolSide());
        stmt.bindLong(5, value.getShowSymbol());
        stmt.bindLong(6, value.getShowIsoCode());
        stmt.bindLong(7, value.getDecimalFormat());
        stmt.bindLong(8, value.getDecimalNumber());
        stmt.bindLong(9, value.getDateFormat());
        stmt.bindLong(10, value.getTimeFormat());
        // server_date is the only text column. A null string binds SQL NULL rather than an empty
        // string, and the read methods turn it back into null the same way.
        if (value.getServerDate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getServerDate());
        }
        // local_update goes last at index 12, matching the final column of the INSERT list.
        stmt.bindLong(12, value.getLocalUpdate());
      }
    };
    // Deletion needs only the key, so this adapter binds a single placeholder.
    this.__deletionAdapterOfEntityPreference = new EntityDeletionOrUpdateAdapter<EntityPreference>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // If no row has that key, the DELETE affects zero rows and raises nothing. The delete
        // method discards the row count that handle returns.
        return "DELETE FROM `preferences` WHERE `pk_preference` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final EntityPreference value) {
        stmt.bindLong(1, value.getPkPreference());
      }
    };
    // Update adapter that binds the first twelve placeholders the same way as the insert, plus one
    // more for the WHERE key.
    this.__updateAdapterOfEntityPreference = new EntityDeletionOrUpdateAdapter<EntityPreference>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // SET covers every column, so any field the caller left unset overwrites the stored value,
        // for example a null server_date replaces a stored date. OR ABORT raises on a constraint
        // conflict instead of replacing rows, and a key with no matching row updates nothing
        // without error.
        return "UPDATE OR ABORT `preferences` SET `pk_preference` = ?,`fk_user` = ?,`fk_sub_user` = ?,`symbol_side` = ?,`show_symbol` = ?,`show_isocode` = ?,`decimal_format` = ?,`decimal_number` = ?,`date_format` = ?,`time_format` = ?,`server_date` = ?,`local_update` = ? WHERE `pk_preference` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final EntityPreference value) {
        // Indexes 1 to 12 mirror the insert binding in the same column order. A new column must be
        // added to both adapters, the SET list and every read mapping below.
        stmt.bindLong(1, value.getPkPreference());
        if (value.getFkUser() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getFkUser());
        }
        if (value.getFkSubUser() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getFkSubUser());
        }
        stmt.bindLong(4, value.getSymbolSide());
        stmt.bindLong(5, value.getShowSymbol());
        stmt.bindLong(6, value.getShowIsoCode());
        stmt.bindLong(7, value.getDecimalFormat());
        stmt.bindLong(8, value.getDecimalNumber());
        stmt.bindLong(9, value.getDateFormat());
        stmt.bindLong(10, value.getTimeFormat());
        if (value.getServerDate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getServerDate());
        }
        stmt.bindLong(12, value.getLocalUpdate());
        // Index 13 fills the WHERE clause with the same key bound at index 1, so the row is found
        // and its key is written back unchanged. For pkPreference 4, both placeholders receive 4.
        stmt.bindLong(13, value.getPkPreference());
      }
    };
  }

  // Returns an empty list because every column is bound and read as a plain integer or string, so
  // no type converter classes are required.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Runs the delete inside its own transaction. If handle throws, setTransactionSuccessful is
  // skipped and endTransaction in the finally block rolls the change back.
  @Override
  public void delete(final EntityPreference preference) {
    // Fails fast if the current thread is inside a suspending transaction, where this blocking
    // call must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEntityPreference.handle(preference);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction always runs so the transaction is closed. When success was never marked,
      // the deletion is rolled back.
      __db.endTransaction();
    }
  }

  // Loads every row of the table into a new list. An empty table gives an empty list, never null.
  @Override
  public List<EntityPreference> getAll() {
    final String _sql = "SELECT * FROM preferences";
    // Pooled query with zero argument slots, matching an SQL string that has no placeholders. It
    // must be released in finally so it returns to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the database. false skips copying the cursor into memory, and null passes
    // no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the column order of SELECT * does not matter. A missing
      // column throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfPkPreference = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_preference");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfSymbolSide = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol_side");
      final int _cursorIndexOfShowSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "show_symbol");
      final int _cursorIndexOfShowIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "show_isocode");
      final int _cursorIndexOfDecimalFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_format");
      final int _cursorIndexOfDecimalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_number");
      final int _cursorIndexOfDateFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "date_format");
      final int _cursorIndexOfTimeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "time_format");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      // Sized from the row count up front so the list does not grow while it fills.
      final List<EntityPreference> _result = new ArrayList<EntityPreference>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and stops at
      // the end. With zero rows the body never runs.
      while (_cursor.moveToNext()) {
        final EntityPreference _item;
        _item = new EntityPreference();
        final int _tmpPkPreference;
        // pk_preference is read with getInt and no null branch, mirroring how it is bound.
        _tmpPkPreference = _cursor.getInt(_cursorIndexOfPkPreference);
        _item.setPkPreference(_tmpPkPreference);
        final Integer _tmpFkUser;
        // isNull is checked first because getInt cannot report SQL NULL. Without this check a
        // missing user would come back as a number and no longer match the IS NULL queries in the
        // getUser methods.
        if (_cursor.isNull(_cursorIndexOfFkUser)) {
          _tmpFkUser = null;
        } else {
          _tmpFkUser = _cursor.getInt(_cursorIndexOfFkUser);
        }
        _item.setFkUser(_tmpFkUser);
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _item.setFkSubUser(_tmpFkSubUser);
        final int _tmpSymbolSide;
        // The seven settings columns are read without null checks, mirroring how they are bound.
        _tmpSymbolSide = _cursor.getInt(_cursorIndexOfSymbolSide);
        _item.setSymbolSide(_tmpSymbolSide);
        final int _tmpShowSymbol;
        _tmpShowSymbol = _cursor.getInt(_cursorIndexOfShowSymbol);
        _item.setShowSymbol(_tmpShowSymbol);
        final int _tmpShowIsoCode;
        _tmpShowIsoCode = _cursor.getInt(_cursorIndexOfShowIsoCode);
        _item.setShowIsoCode(_tmpShowIsoCode);
        final int _tmpDecimalFormat;
        _tmpDecimalFormat = _cursor.getInt(_cursorIndexOfDecimalFormat);
        _item.setDecimalFormat(_tmpDecimalFormat);
        final int _tmpDecimalNumber;
        _tmpDecimalNumber = _cursor.getInt(_cursorIndexOfDecimalNumber);
        _item.setDecimalNumber(_tmpDecimalNumber);
        final int _tmpDateFormat;
        _tmpDateFormat = _cursor.getInt(_cursorIndexOfDateFormat);
        _item.setDateFormat(_tmpDateFormat);
        final int _tmpTimeFormat;
        _tmpTimeFormat = _cursor.getInt(_cursorIndexOfTimeFormat);
        _item.setTimeFormat(_tmpTimeFormat);
        final String _tmpServerDate;
        // A NULL server_date stays Java null rather than becoming an empty string.
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _item.setServerDate(_tmpServerDate);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _item.setLocalUpdate(_tmpLocalUpdate);
        // Each row becomes a fresh EntityPreference, so callers can modify one list item without
        // affecting another.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even if a column lookup or read throws, so
      // neither is left open.
      _cursor.close();
      _statement.release();
    }
  }

  // Same mapping as getAll but capped at ten rows. There is no ORDER BY, so which ten rows return
  // follows SQLite's scan order. A table with fewer than ten rows returns all of them.
  @Override
  public List<EntityPreference> getAllLimit() {
    final String _sql = "SELECT * FROM preferences limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkPreference = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_preference");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfSymbolSide = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol_side");
      final int _cursorIndexOfShowSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "show_symbol");
      final int _cursorIndexOfShowIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "show_isocode");
      final int _cursorIndexOfDecimalFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_format");
      final int _cursorIndexOfDecimalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_number");
      final int _cursorIndexOfDateFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "date_format");
      final int _cursorIndexOfTimeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "time_format");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      // Capacity is at most ten here because of the LIMIT clause.
      final List<EntityPreference> _result = new ArrayList<EntityPreference>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EntityPreference _item;
        _item = new EntityPreference();
        final int _tmpPkPreference;
        _tmpPkPreference = _cursor.getInt(_cursorIndexOfPkPreference);
        _item.setPkPreference(_tmpPkPreference);
        final Integer _tmpFkUser;
        if (_cursor.isNull(_cursorIndexOfFkUser)) {
          _tmpFkUser = null;
        } else {
          _tmpFkUser = _cursor.getInt(_cursorIndexOfFkUser);
        }
        _item.setFkUser(_tmpFkUser);
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _item.setFkSubUser(_tmpFkSubUser);
        final int _tmpSymbolSide;
        _tmpSymbolSide = _cursor.getInt(_cursorIndexOfSymbolSide);
        _item.setSymbolSide(_tmpSymbolSide);
        final int _tmpShowSymbol;
        _tmpShowSymbol = _cursor.getInt(_cursorIndexOfShowSymbol);
        _item.setShowSymbol(_tmpShowSymbol);
        final int _tmpShowIsoCode;
        _tmpShowIsoCode = _cursor.getInt(_cursorIndexOfShowIsoCode);
        _item.setShowIsoCode(_tmpShowIsoCode);
        final int _tmpDecimalFormat;
        _tmpDecimalFormat = _cursor.getInt(_cursorIndexOfDecimalFormat);
        _item.setDecimalFormat(_tmpDecimalFormat);
        final int _tmpDecimalNumber;
        _tmpDecimalNumber = _cursor.getInt(_cursorIndexOfDecimalNumber);
        _item.setDecimalNumber(_tmpDecimalNumber);
        final int _tmpDateFormat;
        _tmpDateFormat = _cursor.getInt(_cursorIndexOfDateFormat);
        _item.setDateFormat(_tmpDateFormat);
        final int _tmpTimeFormat;
        _tmpTimeFormat = _cursor.getInt(_cursorIndexOfTimeFormat);
        _item.setTimeFormat(_tmpTimeFormat);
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first row whose fk_sub_user equals subUser, or null if none does, and ignores any
  // further matches. A row with NULL fk_sub_user never matches, because NULL = value is not true
  // in SQL.
  @Override
  public EntityPreference getBySubUser(final int subUser) {
    final String _sql = "SELECT * FROM preferences WHERE fk_sub_user = ?";
    // One argument slot for the single placeholder. The count passed to acquire must match the
    // number of ? marks in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int is widened to long for binding, and slot 1 is the only placeholder.
    _statement.bindLong(_argIndex, subUser);
    __db.assertNotSuspendingTransaction();
    // The query runs only after the argument is bound; running it earlier would compare
    // fk_sub_user with an unbound value.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkPreference = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_preference");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfSymbolSide = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol_side");
      final int _cursorIndexOfShowSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "show_symbol");
      final int _cursorIndexOfShowIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "show_isocode");
      final int _cursorIndexOfDecimalFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_format");
      final int _cursorIndexOfDecimalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_number");
      final int _cursorIndexOfDateFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "date_format");
      final int _cursorIndexOfTimeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "time_format");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntityPreference _result;
      // moveToFirst returns false on an empty result, which leads to the null return below instead
      // of an exception.
      if (_cursor.moveToFirst()) {
        _result = new EntityPreference();
        final int _tmpPkPreference;
        _tmpPkPreference = _cursor.getInt(_cursorIndexOfPkPreference);
        _result.setPkPreference(_tmpPkPreference);
        final Integer _tmpFkUser;
        if (_cursor.isNull(_cursorIndexOfFkUser)) {
          _tmpFkUser = null;
        } else {
          _tmpFkUser = _cursor.getInt(_cursorIndexOfFkUser);
        }
        _result.setFkUser(_tmpFkUser);
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _result.setFkSubUser(_tmpFkSubUser);
        final int _tmpSymbolSide;
        _tmpSymbolSide = _cursor.getInt(_cursorIndexOfSymbolSide);
        _result.setSymbolSide(_tmpSymbolSide);
        final int _tmpShowSymbol;
        _tmpShowSymbol = _cursor.getInt(_cursorIndexOfShowSymbol);
        _result.setShowSymbol(_tmpShowSymbol);
        final int _tmpShowIsoCode;
        _tmpShowIsoCode = _cursor.getInt(_cursorIndexOfShowIsoCode);
        _result.setShowIsoCode(_tmpShowIsoCode);
        final int _tmpDecimalFormat;
        _tmpDecimalFormat = _cursor.getInt(_cursorIndexOfDecimalFormat);
        _result.setDecimalFormat(_tmpDecimalFormat);
        final int _tmpDecimalNumber;
        _tmpDecimalNumber = _cursor.getInt(_cursorIndexOfDecimalNumber);
        _result.setDecimalNumber(_tmpDecimalNumber);
        final int _tmpDateFormat;
        _tmpDateFormat = _cursor.getInt(_cursorIndexOfDateFormat);
        _result.setDateFormat(_tmpDateFormat);
        final int _tmpTimeFormat;
        _tmpTimeFormat = _cursor.getInt(_cursorIndexOfTimeFormat);
        _result.setTimeFormat(_tmpTimeFormat);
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
        // No matching row, so callers receive null and must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first row whose pk_preference equals idx, or null when none does. For idx 3 the
  // filter becomes pk_preference = 3.
  @Override
  public EntityPreference getPk(final int idx) {
    final String _sql = "SELECT * FROM preferences WHERE pk_preference = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, idx);
    __db.assertNotSuspendingTransaction();
    // Same query path as the other lookups: assert, run, then map the first row by column name.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkPreference = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_preference");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfSymbolSide = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol_side");
      final int _cursorIndexOfShowSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "show_symbol");
      final int _cursorIndexOfShowIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "show_isocode");
      final int _cursorIndexOfDecimalFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_format");
      final int _cursorIndexOfDecimalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_number");
      final int _cursorIndexOfDateFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "date_format");
      final int _cursorIndexOfTimeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "time_format");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntityPreference _result;
      // Only the row under the cursor after moveToFirst is read; the cursor is not advanced
      // further.
      if (_cursor.moveToFirst()) {
        _result = new EntityPreference();
        final int _tmpPkPreference;
        _tmpPkPreference = _cursor.getInt(_cursorIndexOfPkPreference);
        _result.setPkPreference(_tmpPkPreference);
        final Integer _tmpFkUser;
        if (_cursor.isNull(_cursorIndexOfFkUser)) {
          _tmpFkUser = null;
        } else {
          _tmpFkUser = _cursor.getInt(_cursorIndexOfFkUser);
        }
        _result.setFkUser(_tmpFkUser);
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _result.setFkSubUser(_tmpFkSubUser);
        final int _tmpSymbolSide;
        _tmpSymbolSide = _cursor.getInt(_cursorIndexOfSymbolSide);
        _result.setSymbolSide(_tmpSymbolSide);
        final int _tmpShowSymbol;
        _tmpShowSymbol = _cursor.getInt(_cursorIndexOfShowSymbol);
        _result.setShowSymbol(_tmpShowSymbol);
        final int _tmpShowIsoCode;
        _tmpShowIsoCode = _cursor.getInt(_cursorIndexOfShowIsoCode);
        _result.setShowIsoCode(_tmpShowIsoCode);
        final int _tmpDecimalFormat;
        _tmpDecimalFormat = _cursor.getInt(_cursorIndexOfDecimalFormat);
        _result.setDecimalFormat(_tmpDecimalFormat);
        final int _tmpDecimalNumber;
        _tmpDecimalNumber = _cursor.getInt(_cursorIndexOfDecimalNumber);
        _result.setDecimalNumber(_tmpDecimalNumber);
        final int _tmpDateFormat;
        _tmpDateFormat = _cursor.getInt(_cursorIndexOfDateFormat);
        _result.setDateFormat(_tmpDateFormat);
        final int _tmpTimeFormat;
        _tmpTimeFormat = _cursor.getInt(_cursorIndexOfTimeFormat);
        _result.setTimeFormat(_tmpTimeFormat);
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
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Both conditions are fixed in the SQL, so no argument is bound. Only a row with pk_preference 1
  // and fk_user exactly 0 matches. A row 1 whose fk_user is NULL does not match, because NULL = 0
  // is not true.
  @Override
  public EntityPreference getPreferenceDefault() {
    final String _sql = "SELECT * FROM preferences WHERE pk_preference=1 AND fk_user=0";
    // Zero argument slots, since the values 1 and 0 are written inline.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkPreference = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_preference");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfSymbolSide = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol_side");
      final int _cursorIndexOfShowSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "show_symbol");
      final int _cursorIndexOfShowIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "show_isocode");
      final int _cursorIndexOfDecimalFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_format");
      final int _cursorIndexOfDecimalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_number");
      final int _cursorIndexOfDateFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "date_format");
      final int _cursorIndexOfTimeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "time_format");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntityPreference _result;
      // If row 1 exists but has another fk_user, the cursor is empty and null is returned.
      if (_cursor.moveToFirst()) {
        _result = new EntityPreference();
        final int _tmpPkPreference;
        _tmpPkPreference = _cursor.getInt(_cursorIndexOfPkPreference);
        _result.setPkPreference(_tmpPkPreference);
        final Integer _tmpFkUser;
        if (_cursor.isNull(_cursorIndexOfFkUser)) {
          _tmpFkUser = null;
        } else {
          _tmpFkUser = _cursor.getInt(_cursorIndexOfFkUser);
        }
        _result.setFkUser(_tmpFkUser);
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _result.setFkSubUser(_tmpFkSubUser);
        final int _tmpSymbolSide;
        _tmpSymbolSide = _cursor.getInt(_cursorIndexOfSymbolSide);
        _result.setSymbolSide(_tmpSymbolSide);
        final int _tmpShowSymbol;
        _tmpShowSymbol = _cursor.getInt(_cursorIndexOfShowSymbol);
        _result.setShowSymbol(_tmpShowSymbol);
        final int _tmpShowIsoCode;
        _tmpShowIsoCode = _cursor.getInt(_cursorIndexOfShowIsoCode);
        _result.setShowIsoCode(_tmpShowIsoCode);
        final int _tmpDecimalFormat;
        _tmpDecimalFormat = _cursor.getInt(_cursorIndexOfDecimalFormat);
        _result.setDecimalFormat(_tmpDecimalFormat);
        final int _tmpDecimalNumber;
        _tmpDecimalNumber = _cursor.getInt(_cursorIndexOfDecimalNumber);
        _result.setDecimalNumber(_tmpDecimalNumber);
        final int _tmpDateFormat;
        _tmpDateFormat = _cursor.getInt(_cursorIndexOfDateFormat);
        _result.setDateFormat(_tmpDateFormat);
        final int _tmpTimeFormat;
        _tmpTimeFormat = _cursor.getInt(_cursorIndexOfTimeFormat);
        _result.setTimeFormat(_tmpTimeFormat);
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
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Runs the same query and mapping as getBySubUser and returns the first row with fk_sub_user
  // equal to idx, or null.
  @Override
  public EntityPreference getSubUser(final int idx) {
    final String _sql = "SELECT * FROM preferences WHERE fk_sub_user = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, idx);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkPreference = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_preference");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfSymbolSide = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol_side");
      final int _cursorIndexOfShowSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "show_symbol");
      final int _cursorIndexOfShowIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "show_isocode");
      final int _cursorIndexOfDecimalFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_format");
      final int _cursorIndexOfDecimalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_number");
      final int _cursorIndexOfDateFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "date_format");
      final int _cursorIndexOfTimeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "time_format");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntityPreference _result;
      // Several rows sharing one fk_sub_user still yield only the first.
      if (_cursor.moveToFirst()) {
        _result = new EntityPreference();
        final int _tmpPkPreference;
        _tmpPkPreference = _cursor.getInt(_cursorIndexOfPkPreference);
        _result.setPkPreference(_tmpPkPreference);
        final Integer _tmpFkUser;
        if (_cursor.isNull(_cursorIndexOfFkUser)) {
          _tmpFkUser = null;
        } else {
          _tmpFkUser = _cursor.getInt(_cursorIndexOfFkUser);
        }
        _result.setFkUser(_tmpFkUser);
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _result.setFkSubUser(_tmpFkSubUser);
        final int _tmpSymbolSide;
        _tmpSymbolSide = _cursor.getInt(_cursorIndexOfSymbolSide);
        _result.setSymbolSide(_tmpSymbolSide);
        final int _tmpShowSymbol;
        _tmpShowSymbol = _cursor.getInt(_cursorIndexOfShowSymbol);
        _result.setShowSymbol(_tmpShowSymbol);
        final int _tmpShowIsoCode;
        _tmpShowIsoCode = _cursor.getInt(_cursorIndexOfShowIsoCode);
        _result.setShowIsoCode(_tmpShowIsoCode);
        final int _tmpDecimalFormat;
        _tmpDecimalFormat = _cursor.getInt(_cursorIndexOfDecimalFormat);
        _result.setDecimalFormat(_tmpDecimalFormat);
        final int _tmpDecimalNumber;
        _tmpDecimalNumber = _cursor.getInt(_cursorIndexOfDecimalNumber);
        _result.setDecimalNumber(_tmpDecimalNumber);
        final int _tmpDateFormat;
        _tmpDateFormat = _cursor.getInt(_cursorIndexOfDateFormat);
        _result.setDateFormat(_tmpDateFormat);
        final int _tmpTimeFormat;
        _tmpTimeFormat = _cursor.getInt(_cursorIndexOfTimeFormat);
        _result.setTimeFormat(_tmpTimeFormat);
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
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the user-level row, where fk_user must equal idx and fk_sub_user must be NULL. Given
  // rows (fk_user 5, fk_sub_user NULL) and (5, 7), getUser(5) returns only the first; the second
  // is reached through getSubUser(7).
  @Override
  public EntityPreference getUser(final int idx) {
    // IS NULL is required here. fk_sub_user = NULL would never be true, and the query would match
    // nothing.
    final String _sql = "SELECT * FROM preferences WHERE fk_user = ? AND fk_sub_user is null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, idx);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkPreference = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_preference");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfSymbolSide = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol_side");
      final int _cursorIndexOfShowSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "show_symbol");
      final int _cursorIndexOfShowIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "show_isocode");
      final int _cursorIndexOfDecimalFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_format");
      final int _cursorIndexOfDecimalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_number");
      final int _cursorIndexOfDateFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "date_format");
      final int _cursorIndexOfTimeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "time_format");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntityPreference _result;
      // Only the first match is used if several rows share this fk_user with no sub-user.
      if (_cursor.moveToFirst()) {
        _result = new EntityPreference();
        final int _tmpPkPreference;
        _tmpPkPreference = _cursor.getInt(_cursorIndexOfPkPreference);
        _result.setPkPreference(_tmpPkPreference);
        final Integer _tmpFkUser;
        if (_cursor.isNull(_cursorIndexOfFkUser)) {
          _tmpFkUser = null;
        } else {
          _tmpFkUser = _cursor.getInt(_cursorIndexOfFkUser);
        }
        _result.setFkUser(_tmpFkUser);
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _result.setFkSubUser(_tmpFkSubUser);
        final int _tmpSymbolSide;
        _tmpSymbolSide = _cursor.getInt(_cursorIndexOfSymbolSide);
        _result.setSymbolSide(_tmpSymbolSide);
        final int _tmpShowSymbol;
        _tmpShowSymbol = _cursor.getInt(_cursorIndexOfShowSymbol);
        _result.setShowSymbol(_tmpShowSymbol);
        final int _tmpShowIsoCode;
        _tmpShowIsoCode = _cursor.getInt(_cursorIndexOfShowIsoCode);
        _result.setShowIsoCode(_tmpShowIsoCode);
        final int _tmpDecimalFormat;
        _tmpDecimalFormat = _cursor.getInt(_cursorIndexOfDecimalFormat);
        _result.setDecimalFormat(_tmpDecimalFormat);
        final int _tmpDecimalNumber;
        _tmpDecimalNumber = _cursor.getInt(_cursorIndexOfDecimalNumber);
        _result.setDecimalNumber(_tmpDecimalNumber);
        final int _tmpDateFormat;
        _tmpDateFormat = _cursor.getInt(_cursorIndexOfDateFormat);
        _result.setDateFormat(_tmpDateFormat);
        final int _tmpTimeFormat;
        _tmpTimeFormat = _cursor.getInt(_cursorIndexOfTimeFormat);
        _result.setTimeFormat(_tmpTimeFormat);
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
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Inserts one entity in its own transaction. A duplicate key raises through OR ABORT, and the
  // finally block rolls the transaction back.
  @Override
  public void insert(final EntityPreference preferences) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the entity through the insertion adapter's column order and executes the statement.
      __insertionAdapterOfEntityPreference.insert(preferences);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes every column of the row matched by the entity's pk_preference inside its own
  // transaction. A key with no row changes nothing and raises nothing.
  @Override
  public void update(final EntityPreference preferences) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of changed rows, which is dropped here.
      __updateAdapterOfEntityPreference.handle(preferences);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the whole list in one transaction, so if any entity fails a constraint, none of the
  // list is kept. An empty list commits an empty transaction.
  @Override
  public void insert(final List<EntityPreference> preferences) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter reuses one compiled statement for every entity, rebinding it each time.
      __insertionAdapterOfEntityPreference.insert(preferences);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates every entity in one transaction, each matched by its own key. A failure on any entity
  // rolls all of them back.
  @Override
  public void update(final List<EntityPreference> preferences) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the update once per entity and sums the changed rows, which
      // this method discards.
      __updateAdapterOfEntityPreference.handleMultiple(preferences);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the row tied to no user and no sub-user, where both keys are NULL, or null if no such
  // row exists. Only the first is used if several match.
  @Override
  public EntityPreference getUser() {
    // Both columns use IS NULL, which is why no argument is bound. A row with fk_user 0 does not
    // match here, unlike in getPreferenceDefault.
    final String _sql = "SELECT * FROM preferences WHERE fk_user IS NULL AND fk_sub_user is null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkPreference = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_preference");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfSymbolSide = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol_side");
      final int _cursorIndexOfShowSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "show_symbol");
      final int _cursorIndexOfShowIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "show_isocode");
      final int _cursorIndexOfDecimalFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_format");
      final int _cursorIndexOfDecimalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_number");
      final int _cursorIndexOfDateFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "date_format");
      final int _cursorIndexOfTimeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "time_format");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntityPreference _result;
      // An empty result returns null, matching every other single-row lookup in this class.
      if (_cursor.moveToFirst()) {
        _result = new EntityPreference();
        final int _tmpPkPreference;
        _tmpPkPreference = _cursor.getInt(_cursorIndexOfPkPreference);
        _result.setPkPreference(_tmpPkPreference);
        final Integer _tmpFkUser;
        if (_cursor.isNull(_cursorIndexOfFkUser)) {
          _tmpFkUser = null;
        } else {
          _tmpFkUser = _cursor.getInt(_cursorIndexOfFkUser);
        }
        _result.setFkUser(_tmpFkUser);
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _result.setFkSubUser(_tmpFkSubUser);
        final int _tmpSymbolSide;
        _tmpSymbolSide = _cursor.getInt(_cursorIndexOfSymbolSide);
        _result.setSymbolSide(_tmpSymbolSide);
        final int _tmpShowSymbol;
        _tmpShowSymbol = _cursor.getInt(_cursorIndexOfShowSymbol);
        _result.setShowSymbol(_tmpShowSymbol);
        final int _tmpShowIsoCode;
        _tmpShowIsoCode = _cursor.getInt(_cursorIndexOfShowIsoCode);
        _result.setShowIsoCode(_tmpShowIsoCode);
        final int _tmpDecimalFormat;
        _tmpDecimalFormat = _cursor.getInt(_cursorIndexOfDecimalFormat);
        _result.setDecimalFormat(_tmpDecimalFormat);
        final int _tmpDecimalNumber;
        _tmpDecimalNumber = _cursor.getInt(_cursorIndexOfDecimalNumber);
        _result.setDecimalNumber(_tmpDecimalNumber);
        final int _tmpDateFormat;
        _tmpDateFormat = _cursor.getInt(_cursorIndexOfDateFormat);
        _result.setDateFormat(_tmpDateFormat);
        final int _tmpTimeFormat;
        _tmpTimeFormat = _cursor.getInt(_cursorIndexOfTimeFormat);
        _result.setTimeFormat(_tmpTimeFormat);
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
        _result = null;
      }
      return _result;
    } finally {
      // Released in finally like every read, so an exception while mapping still returns the query
      // to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
