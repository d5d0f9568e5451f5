/*
 * Maps rows of the sub_users table to EntitySubUser objects and back, over a Room database. The
 * constructor builds four reusable statement helpers tied to one shared RoomDatabase: an insert
 * adapter, a delete adapter keyed on pk_sub_user, a full-row update adapter and a one-column
 * currency update. Each write method runs its helper inside its own transaction. Each read
 * acquires a pooled query, binds its arguments, walks the cursor, copies every column into a new
 * entity, then closes the cursor and releases the query. All calls block the calling thread and
 * must not run inside a suspending transaction.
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

import mic.app.gastosdecompras.database.entity.EntitySubUser;

/**
 * Holds no mutable state of its own beyond the statement helpers, which Room hands out and takes
 * back on every call, so one instance serves every caller of the DAO.
 */
public final class DaoSubUser_Impl implements DaoSubUser {
  /**
   * Every helper below is tied to this database, and every transaction and query in the class goes
   * through it.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the 14-column INSERT. The same adapter serves insert, inserts and
   * insert(List), so a change to its column list affects all three.
   */
  private final EntityInsertionAdapter<EntitySubUser> __insertionAdapterOfEntitySubUser;

  /**
   * Deletes by primary key alone, so only pk_sub_user of the passed entity matters. Used by delete
   * and deletes.
   */
  private final EntityDeletionOrUpdateAdapter<EntitySubUser> __deletionAdapterOfEntitySubUser;

  /**
   * Rewrites every column of the row whose key matches the entity. Used by update, updates and
   * update(List).
   */
  private final EntityDeletionOrUpdateAdapter<EntitySubUser> __updateAdapterOfEntitySubUser;

  /**
   * The single compiled statement behind updateCurrency, which touches only fk_currency.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCurrency;

  public DaoSubUser_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntitySubUser = new EntityInsertionAdapter<EntitySubUser>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a primary-key or other constraint clash throw. Since the callers then
        // never reach setTransactionSuccessful, their whole transaction rolls back. The column
        // order here fixes the placeholder numbers that bind uses.
        return "INSERT OR ABORT INTO `sub_users` (`pk_sub_user`,`email`,`apple_id`,`password`,`name`,`deleted`,`column_add`,`column_update`,`column_delete`,`fk_subscription`,`server_date`,`fk_currency`,`local_update`,`local_delete`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final EntitySubUser entity) {
        // Placeholders are 1-based and follow the column list: 1 is pk_sub_user and 14 is
        // local_delete. The key is bound as given and the SQL has no nullif, so a key of 0 is
        // stored as 0 rather than left for SQLite to choose.
        statement.bindLong(1, entity.getPkSubUser());
        // Text fields may be null, and bindString rejects null, so a null getter result is bound
        // as SQL NULL instead.
        if (entity.getEmail() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getEmail());
        }
        if (entity.getAppleId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getAppleId());
        }
        if (entity.getPassword() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPassword());
        }
        if (entity.getName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getName());
        }
        // Integer fields go through bindLong, which widens them without loss. These eight columns
        // are never bound as NULL.
        statement.bindLong(6, entity.getDeleted());
        statement.bindLong(7, entity.getColumnAdd());
        statement.bindLong(8, entity.getColumnUpdate());
        statement.bindLong(9, entity.getColumnDelete());
        statement.bindLong(10, entity.getFkSubscription());
        // server_date is bound as text, so it is stored exactly as the entity holds it, with no
        // parsing or conversion.
        if (entity.getServerDate() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getServerDate());
        }
        statement.bindLong(12, entity.getFkCurrency());
        statement.bindLong(13, entity.getLocalUpdate());
        // The getter is getLocalDeleted while the column is local_delete. The read methods pair
        // the same column with setLocalDeleted, so the two sides must be renamed together.
        statement.bindLong(14, entity.getLocalDeleted());
      }
    };
    this.__deletionAdapterOfEntitySubUser = new EntityDeletionOrUpdateAdapter<EntitySubUser>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Matches on pk_sub_user only, so the row is deleted even if the entity's other fields
        // differ from what is stored. A key with no row deletes nothing and raises no error.
        return "DELETE FROM `sub_users` WHERE `pk_sub_user` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final EntitySubUser entity) {
        // The one placeholder is the key, read from the same getter the insert adapter uses for
        // column 1.
        statement.bindLong(1, entity.getPkSubUser());
      }
    };
    this.__updateAdapterOfEntitySubUser = new EntityDeletionOrUpdateAdapter<EntitySubUser>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Sets pk_sub_user to itself as well, so placeholders 1 and 15 both carry the key. An
        // entity whose key has no row changes nothing. OR ABORT turns a constraint clash into an
        // exception that rolls back the caller's transaction.
        return "UPDATE OR ABORT `sub_users` SET `pk_sub_user` = ?,`email` = ?,`apple_id` = ?,`password` = ?,`name` = ?,`deleted` = ?,`column_add` = ?,`column_update` = ?,`column_delete` = ?,`fk_subscription` = ?,`server_date` = ?,`fk_currency` = ?,`local_update` = ?,`local_delete` = ? WHERE `pk_sub_user` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final EntitySubUser entity) {
        // The first 14 placeholders are bound in the same order and with the same null handling as
        // the insert adapter.
        statement.bindLong(1, entity.getPkSubUser());
        if (entity.getEmail() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getEmail());
        }
        if (entity.getAppleId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getAppleId());
        }
        if (entity.getPassword() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPassword());
        }
        if (entity.getName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getName());
        }
        statement.bindLong(6, entity.getDeleted());
        statement.bindLong(7, entity.getColumnAdd());
        statement.bindLong(8, entity.getColumnUpdate());
        statement.bindLong(9, entity.getColumnDelete());
        statement.bindLong(10, entity.getFkSubscription());
        if (entity.getServerDate() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getServerDate());
        }
        statement.bindLong(12, entity.getFkCurrency());
        statement.bindLong(13, entity.getLocalUpdate());
        statement.bindLong(14, entity.getLocalDeleted());
        // Placeholder 15 is the WHERE key and reads the same getter as placeholder 1, so this
        // statement can never move a row to a different key.
        statement.bindLong(15, entity.getPkSubUser());
      }
    };
    // Compiled once and lent out through acquire and release in updateCurrency. Room reuses the
    // compiled statement whenever it is not already in use.
    this.__preparedStmtOfUpdateCurrency = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholder 1 is the new currency and placeholder 2 is the row key. updateCurrency binds
        // them in that order.
        final String _query = "UPDATE sub_users SET fk_currency = ? WHERE pk_sub_user = ?";
        return _query;
      }
    };
  }

  /**
   * Every field maps straight to an INTEGER or TEXT binding, so no type converters are needed and
   * the list is empty.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(final EntitySubUser subUser) {
    // Fails fast if called from inside a coroutine-driven suspending transaction, where this
    // blocking path is not allowed.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the delete all-or-nothing and lets it join any transaction the caller
    // already holds open.
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, but the count is dropped, so callers cannot
      // tell whether a row existed.
      __deletionAdapterOfEntitySubUser.handle(subUser);
      __db.setTransactionSuccessful();
    } finally {
      // Runs even after an exception. If setTransactionSuccessful was not reached, the delete is
      // rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public void deletes(final List<EntitySubUser> subUser) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements are deleted inside one transaction, so a failure on any element undoes the
      // deletes already made for earlier ones. An empty list runs no statement and commits an
      // empty transaction.
      __deletionAdapterOfEntitySubUser.handleMultiple(subUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public EntitySubUser get(final int pkSubUser) {
    final String _sql = "SELECT * FROM sub_users WHERE pk_sub_user = ?";
    // The pooled query has one argument slot and must be returned through release, which the
    // finally block guarantees.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pkSubUser);
    __db.assertNotSuspendingTransaction();
    // Reads the cursor directly rather than copying it into memory, and passes no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before mapping. A missing column throws
      // IllegalArgumentException, so a table lacking any of these names fails here rather than
      // returning a partly filled entity.
      final int _cursorIndexOfPkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_sub_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfColumnAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "column_add");
      final int _cursorIndexOfColumnUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_update");
      final int _cursorIndexOfColumnDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "column_delete");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntitySubUser _result;
      // An empty result makes moveToFirst false and leads to the null return. When rows exist,
      // only the first is mapped and any later ones are ignored.
      if (_cursor.moveToFirst()) {
        _result = new EntitySubUser();
        _result.setPkSubUser(_cursor.getInt(_cursorIndexOfPkSubUser));
        // Text columns are checked for NULL first, so the entity gets a real null rather than
        // whatever getString would give.
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.setEmail(null);
        } else {
          _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        if (_cursor.isNull(_cursorIndexOfAppleId)) {
          _result.setAppleId(null);
        } else {
          _result.setAppleId(_cursor.getString(_cursorIndexOfAppleId));
        }
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _result.setPassword(null);
        } else {
          _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        // Integer columns are read without a NULL check. A NULL stored in one reaches the entity
        // as whatever getInt returns for NULL, which is 0 on Android's SQLite cursor.
        _result.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _result.setColumnAdd(_cursor.getInt(_cursorIndexOfColumnAdd));
        _result.setColumnUpdate(_cursor.getInt(_cursorIndexOfColumnUpdate));
        _result.setColumnDelete(_cursor.getInt(_cursorIndexOfColumnDelete));
        _result.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _result.setServerDate(null);
        } else {
          _result.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _result.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _result.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both cleanup calls run even when mapping throws, so the cursor is not leaked and the
      // pooled query goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntitySubUser> getAll() {
    // NOCASE ignores the case of ASCII letters when ordering. Emails 'bob@x', 'Alice@x' and
    // 'carol@x' come back as Alice, bob, carol. Rows with a NULL email sort before all others in
    // ascending order.
    final String _sql = "SELECT * FROM sub_users ORDER BY email COLLATE NOCASE ASC";
    // The query takes no arguments, so the pooled object gets zero slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Same cursor handling as get: read in place, not cancellable.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_sub_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfColumnAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "column_add");
      final int _cursorIndexOfColumnUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_update");
      final int _cursorIndexOfColumnDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "column_delete");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      // The list is sized to the row count so it does not regrow. An empty table gives an empty
      // list, never null.
      final List<EntitySubUser> _result = new ArrayList<EntitySubUser>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one and the
      // loop ends after the last.
      while (_cursor.moveToNext()) {
        final EntitySubUser _item;
        // Each row becomes a fresh entity, so the objects in the list share no state with one
        // another.
        _item = new EntitySubUser();
        _item.setPkSubUser(_cursor.getInt(_cursorIndexOfPkSubUser));
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item.setEmail(null);
        } else {
          _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        if (_cursor.isNull(_cursorIndexOfAppleId)) {
          _item.setAppleId(null);
        } else {
          _item.setAppleId(_cursor.getString(_cursorIndexOfAppleId));
        }
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _item.setPassword(null);
        } else {
          _item.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.setName(null);
        } else {
          _item.setName(_cursor.getString(_cursorIndexOfName));
        }
        _item.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _item.setColumnAdd(_cursor.getInt(_cursorIndexOfColumnAdd));
        _item.setColumnUpdate(_cursor.getInt(_cursorIndexOfColumnUpdate));
        _item.setColumnDelete(_cursor.getInt(_cursorIndexOfColumnDelete));
        _item.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _item.setServerDate(null);
        } else {
          _item.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _item.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        _item.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _item.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
        // Items are appended in cursor order, which keeps the case-insensitive email ordering of
        // the SQL.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntitySubUser> getAllLimit() {
    // With no ORDER BY, SQLite decides which ten rows come back and in what order. A table with
    // fewer than ten rows returns all of them.
    final String _sql = "SELECT * FROM sub_users limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_sub_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfColumnAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "column_add");
      final int _cursorIndexOfColumnUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_update");
      final int _cursorIndexOfColumnDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "column_delete");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      // The list holds at most ten entries because of the LIMIT, and it is empty when the table
      // is.
      final List<EntitySubUser> _result = new ArrayList<EntitySubUser>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EntitySubUser _item;
        _item = new EntitySubUser();
        _item.setPkSubUser(_cursor.getInt(_cursorIndexOfPkSubUser));
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item.setEmail(null);
        } else {
          _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        if (_cursor.isNull(_cursorIndexOfAppleId)) {
          _item.setAppleId(null);
        } else {
          _item.setAppleId(_cursor.getString(_cursorIndexOfAppleId));
        }
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _item.setPassword(null);
        } else {
          _item.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.setName(null);
        } else {
          _item.setName(_cursor.getString(_cursorIndexOfName));
        }
        _item.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _item.setColumnAdd(_cursor.getInt(_cursorIndexOfColumnAdd));
        _item.setColumnUpdate(_cursor.getInt(_cursorIndexOfColumnUpdate));
        _item.setColumnDelete(_cursor.getInt(_cursorIndexOfColumnDelete));
        _item.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _item.setServerDate(null);
        } else {
          _item.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _item.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        _item.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _item.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
        // The mapping is the same column-for-column copy used in getAll; only the row selection
        // differs.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EntitySubUser getAnotherUser(final int pkSubUser, final String email) {
    // Finds a row that has the given email but a different key. Example: with rows (1, 'a@x') and
    // (2, 'a@x'), getAnotherUser(1, 'a@x') returns row 2 and getAnotherUser(1, 'b@x') returns
    // null.
    final String _sql = "SELECT * FROM sub_users WHERE pk_sub_user != ? AND email = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pkSubUser);
    _argIndex = 2;
    // A null email is bound as SQL NULL. 'email = NULL' is never true, so the method then returns
    // null even when other rows have a NULL email.
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_sub_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfColumnAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "column_add");
      final int _cursorIndexOfColumnUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_update");
      final int _cursorIndexOfColumnDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "column_delete");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntitySubUser _result;
      // If several other rows share the email, only the first one SQLite yields is returned.
      if (_cursor.moveToFirst()) {
        _result = new EntitySubUser();
        _result.setPkSubUser(_cursor.getInt(_cursorIndexOfPkSubUser));
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.setEmail(null);
        } else {
          _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        if (_cursor.isNull(_cursorIndexOfAppleId)) {
          _result.setAppleId(null);
        } else {
          _result.setAppleId(_cursor.getString(_cursorIndexOfAppleId));
        }
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _result.setPassword(null);
        } else {
          _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        _result.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _result.setColumnAdd(_cursor.getInt(_cursorIndexOfColumnAdd));
        _result.setColumnUpdate(_cursor.getInt(_cursorIndexOfColumnUpdate));
        _result.setColumnDelete(_cursor.getInt(_cursorIndexOfColumnDelete));
        _result.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _result.setServerDate(null);
        } else {
          _result.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _result.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _result.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EntitySubUser getByEmail(final String email) {
    // Returns the first row with this email, or null. When several rows share the email, the query
    // does not fix which one comes first.
    final String _sql = "SELECT * FROM sub_users WHERE email = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL, so no row matches and the result is null.
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_sub_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfColumnAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "column_add");
      final int _cursorIndexOfColumnUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_update");
      final int _cursorIndexOfColumnDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "column_delete");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntitySubUser _result;
      // Empty result gives null; otherwise only the first matching row is copied.
      if (_cursor.moveToFirst()) {
        _result = new EntitySubUser();
        _result.setPkSubUser(_cursor.getInt(_cursorIndexOfPkSubUser));
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.setEmail(null);
        } else {
          _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        if (_cursor.isNull(_cursorIndexOfAppleId)) {
          _result.setAppleId(null);
        } else {
          _result.setAppleId(_cursor.getString(_cursorIndexOfAppleId));
        }
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _result.setPassword(null);
        } else {
          _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        _result.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _result.setColumnAdd(_cursor.getInt(_cursorIndexOfColumnAdd));
        _result.setColumnUpdate(_cursor.getInt(_cursorIndexOfColumnUpdate));
        _result.setColumnDelete(_cursor.getInt(_cursorIndexOfColumnDelete));
        _result.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _result.setServerDate(null);
        } else {
          _result.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _result.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _result.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntitySubUser> getBySubscription(final int pkSubscription) {
    // Keeps only rows of the given subscription that have deleted = 0, ordered by email regardless
    // of ASCII case. A subscription with no such rows yields an empty list.
    final String _sql = "SELECT * FROM sub_users WHERE fk_subscription = ? AND deleted = 0 ORDER BY email COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The subscription key fills the single placeholder.
    _statement.bindLong(_argIndex, pkSubscription);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_sub_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfColumnAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "column_add");
      final int _cursorIndexOfColumnUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_update");
      final int _cursorIndexOfColumnDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "column_delete");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      // The capacity matches the filtered row count, not the table size.
      final List<EntitySubUser> _result = new ArrayList<EntitySubUser>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EntitySubUser _item;
        _item = new EntitySubUser();
        _item.setPkSubUser(_cursor.getInt(_cursorIndexOfPkSubUser));
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item.setEmail(null);
        } else {
          _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        if (_cursor.isNull(_cursorIndexOfAppleId)) {
          _item.setAppleId(null);
        } else {
          _item.setAppleId(_cursor.getString(_cursorIndexOfAppleId));
        }
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _item.setPassword(null);
        } else {
          _item.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.setName(null);
        } else {
          _item.setName(_cursor.getString(_cursorIndexOfName));
        }
        _item.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _item.setColumnAdd(_cursor.getInt(_cursorIndexOfColumnAdd));
        _item.setColumnUpdate(_cursor.getInt(_cursorIndexOfColumnUpdate));
        _item.setColumnDelete(_cursor.getInt(_cursorIndexOfColumnDelete));
        _item.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _item.setServerDate(null);
        } else {
          _item.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _item.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        _item.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _item.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
        // Deleted rows never reach this loop, because the SQL has already excluded them.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EntitySubUser getLogin(final String email) {
    // The one argument is bound to both placeholders, so a row matches when either its email or
    // its apple_id equals it. Example: a row with email 'a@x' and apple_id 'abc' is returned by
    // both getLogin('a@x') and getLogin('abc').
    final String _sql = "SELECT * FROM sub_users WHERE email = ? OR apple_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholder 1 is compared with email.
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 2;
    // Placeholder 2 is compared with apple_id. A null argument makes both comparisons NULL, so no
    // row matches and the result is null.
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_sub_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfColumnAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "column_add");
      final int _cursorIndexOfColumnUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_update");
      final int _cursorIndexOfColumnDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "column_delete");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntitySubUser _result;
      // If the value matches one row by email and a different row by apple_id, only the first row
      // SQLite yields is returned.
      if (_cursor.moveToFirst()) {
        _result = new EntitySubUser();
        _result.setPkSubUser(_cursor.getInt(_cursorIndexOfPkSubUser));
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.setEmail(null);
        } else {
          _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        if (_cursor.isNull(_cursorIndexOfAppleId)) {
          _result.setAppleId(null);
        } else {
          _result.setAppleId(_cursor.getString(_cursorIndexOfAppleId));
        }
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _result.setPassword(null);
        } else {
          _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        _result.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _result.setColumnAdd(_cursor.getInt(_cursorIndexOfColumnAdd));
        _result.setColumnUpdate(_cursor.getInt(_cursorIndexOfColumnUpdate));
        _result.setColumnDelete(_cursor.getInt(_cursorIndexOfColumnDelete));
        _result.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _result.setServerDate(null);
        } else {
          _result.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _result.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _result.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EntitySubUser getSubscription(final int pkSubscription) {
    // Unlike getBySubscription, this does not filter on deleted and returns a single row, the
    // first in email order, or null. Example: for one subscription with 'bob@x' (deleted 1) and
    // 'Alice@x' (deleted 0), it returns Alice's row.
    final String _sql = "SELECT * FROM sub_users WHERE fk_subscription = ? ORDER BY email COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pkSubscription);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_sub_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfColumnAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "column_add");
      final int _cursorIndexOfColumnUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_update");
      final int _cursorIndexOfColumnDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "column_delete");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntitySubUser _result;
      // Only the first row in the ordered result is mapped; the rest of the subscription's rows
      // are ignored.
      if (_cursor.moveToFirst()) {
        _result = new EntitySubUser();
        _result.setPkSubUser(_cursor.getInt(_cursorIndexOfPkSubUser));
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.setEmail(null);
        } else {
          _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        if (_cursor.isNull(_cursorIndexOfAppleId)) {
          _result.setAppleId(null);
        } else {
          _result.setAppleId(_cursor.getString(_cursorIndexOfAppleId));
        }
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _result.setPassword(null);
        } else {
          _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        _result.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _result.setColumnAdd(_cursor.getInt(_cursorIndexOfColumnAdd));
        _result.setColumnUpdate(_cursor.getInt(_cursorIndexOfColumnUpdate));
        _result.setColumnDelete(_cursor.getInt(_cursorIndexOfColumnDelete));
        _result.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _result.setServerDate(null);
        } else {
          _result.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _result.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _result.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
      } else {
        // A subscription with no rows at all gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final EntitySubUser subUser) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A row whose key already exists makes OR ABORT throw, and the transaction rolls back before
      // it can commit.
      __insertionAdapterOfEntitySubUser.insert(subUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void inserts(final List<EntitySubUser> subUser) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every element is bound and executed in turn within one transaction, so a clash on any
      // element rolls back the whole list.
      __insertionAdapterOfEntitySubUser.insert(subUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int max() {
    // Without GROUP BY, an aggregate always returns exactly one row. On an empty table that row
    // holds NULL, which getInt reads as 0 on Android's SQLite cursor, so an empty table gives 0.
    // Example: keys 3, 9 and 4 give 9.
    final String _sql = "SELECT max(pk_sub_user) FROM sub_users";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // The aggregate yields a single unnamed column, so it is read by position rather than by
        // name.
        _result = _cursor.getInt(0);
      } else {
        // Reached only if the cursor has no row at all, which this aggregate never produces. The
        // result is still 0 in that case.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(final EntitySubUser subUser) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, but the count is discarded, so an entity whose
      // key is absent is a silent no-op.
      __updateAdapterOfEntitySubUser.handle(subUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCurrency(final int fkCurrency, final int pkSubUser) {
    __db.assertNotSuspendingTransaction();
    // acquire lends out the shared compiled statement. The outer finally returns it even if
    // execution or the transaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCurrency.acquire();
    int _argIndex = 1;
    // Arguments follow the SQL placeholders, fkCurrency first and pkSubUser second. Example:
    // updateCurrency(3, 7) sets fk_currency to 3 on the row keyed 7 and leaves every other column
    // as it was.
    _stmt.bindLong(_argIndex, fkCurrency);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, pkSubUser);
    try {
      // The transaction opens after binding. The inner finally ends it, and the outer finally then
      // releases the statement.
      __db.beginTransaction();
      try {
        // The affected-row count is ignored, so a key with no row changes nothing and raises no
        // error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateCurrency.release(_stmt);
    }
  }

  @Override
  public void updates(final List<EntitySubUser> subUser) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is bound and run in turn inside one transaction, so a constraint clash on any
      // of them undoes the updates to all.
      __updateAdapterOfEntitySubUser.handleMultiple(subUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<EntitySubUser> subUsers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Behaves exactly like inserts: one transaction for the whole list, rolled back entirely on
      // any failure.
      __insertionAdapterOfEntitySubUser.insert(subUsers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<EntitySubUser> subUsers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Behaves exactly like updates: a silent no-op for absent keys, and a full rollback on any
      // exception.
      __updateAdapterOfEntitySubUser.handleMultiple(subUsers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public EntitySubUser get(final int pkSubUser, final String email) {
    // Matches only when both the key and the email agree and the row has deleted = 1, so a live
    // row yields null here, unlike get(int). Example: for row (5, 'a@x', deleted 1), get(5, 'a@x')
    // returns it and get(5, 'b@x') returns null.
    final String _sql = "SELECT * FROM sub_users WHERE pk_sub_user = ? AND email = ? AND deleted = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pkSubUser);
    _argIndex = 2;
    // A null email is bound as SQL NULL, so nothing matches and the result is null.
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_sub_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfColumnAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "column_add");
      final int _cursorIndexOfColumnUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_update");
      final int _cursorIndexOfColumnDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "column_delete");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntitySubUser _result;
      // There is at most one row per key to consider, and only the first row of the result is
      // mapped.
      if (_cursor.moveToFirst()) {
        _result = new EntitySubUser();
        _result.setPkSubUser(_cursor.getInt(_cursorIndexOfPkSubUser));
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.setEmail(null);
        } else {
          _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        if (_cursor.isNull(_cursorIndexOfAppleId)) {
          _result.setAppleId(null);
        } else {
          _result.setAppleId(_cursor.getString(_cursorIndexOfAppleId));
        }
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _result.setPassword(null);
        } else {
          _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        _result.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _result.setColumnAdd(_cursor.getInt(_cursorIndexOfColumnAdd));
        _result.setColumnUpdate(_cursor.getInt(_cursorIndexOfColumnUpdate));
        _result.setColumnDelete(_cursor.getInt(_cursorIndexOfColumnDelete));
        _result.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _result.setServerDate(null);
        } else {
          _result.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _result.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _result.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EntitySubUser getLogin(final String email, final String password) {
    // Both email and password must equal the stored values. Unlike getLogin(String), apple_id is
    // not consulted. A null for either argument makes its comparison NULL, so nothing matches and
    // the result is null.
    final String _sql = "SELECT * FROM sub_users WHERE email = ? AND password = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 2;
    // The password is bound as given, and the SQL compares it directly with the stored column
    // value.
    if (password == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, password);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_sub_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfColumnAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "column_add");
      final int _cursorIndexOfColumnUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_update");
      final int _cursorIndexOfColumnDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "column_delete");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntitySubUser _result;
      // Only the first matching row is copied into the entity. No match gives null.
      if (_cursor.moveToFirst()) {
        _result = new EntitySubUser();
        _result.setPkSubUser(_cursor.getInt(_cursorIndexOfPkSubUser));
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.setEmail(null);
        } else {
          _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        if (_cursor.isNull(_cursorIndexOfAppleId)) {
          _result.setAppleId(null);
        } else {
          _result.setAppleId(_cursor.getString(_cursorIndexOfAppleId));
        }
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _result.setPassword(null);
        } else {
          _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        _result.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _result.setColumnAdd(_cursor.getInt(_cursorIndexOfColumnAdd));
        _result.setColumnUpdate(_cursor.getInt(_cursorIndexOfColumnUpdate));
        _result.setColumnDelete(_cursor.getInt(_cursorIndexOfColumnDelete));
        _result.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _result.setServerDate(null);
        } else {
          _result.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _result.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _result.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs whether mapping succeeded or threw, leaving no open cursor and no pooled
      // query held.
      _cursor.close();
      _statement.release();
    }
  }
}
