/*
 * Maps rows of the subscriptions table to EntitySubscription objects and back, over a RoomDatabase
 * kept for the object's lifetime. The constructor builds three reusable entity adapters and one
 * shared delete statement once. Each write method opens its own transaction and commits only if
 * the statement returns without throwing. Each read builds a pooled RoomSQLiteQuery and runs it
 * through DBUtil.query. It copies each cursor row column by column into a new entity, then closes
 * the cursor and releases the query in a finally block. The nine column names are spelled out
 * separately in the insert SQL, the update SQL and every read, so a schema change has to be
 * carried into each of them.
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

import mic.app.gastosdecompras.database.entity.EntitySubscription;

@SuppressWarnings("unchecked")
public final class DaoSubscription_Impl implements DaoSubscription {
  /**
   * Database that every statement and query runs against; each write method wraps its work in this
   * object's begin and end transaction calls.
   */
  private final RoomDatabase __db;

  /**
   * Binds an entity to the nine-placeholder INSERT; both the single-entity and the list insert go
   * through it.
   */
  private final EntityInsertionAdapter<EntitySubscription> __insertionAdapterOfEntitySubscription;

  /**
   * Deletes by pk_subscription alone; no other field of the entity passed in is read.
   */
  private final EntityDeletionOrUpdateAdapter<EntitySubscription> __deletionAdapterOfEntitySubscription;

  /**
   * Rewrites all nine columns of the row whose pk_subscription equals the entity's.
   */
  private final EntityDeletionOrUpdateAdapter<EntitySubscription> __updateAdapterOfEntitySubscription;

  /**
   * Statement for deleteOthersSubscriptions, handed out by acquire and taken back by release so it
   * can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOthersSubscriptions;

  public DaoSubscription_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Each adapter gets its SQL from createQuery and works only through the database passed in
    // here, so all of them share __db.
    this.__insertionAdapterOfEntitySubscription = new EntityInsertionAdapter<EntitySubscription>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes the statement fail with a constraint error if a row with the same
        // pk_subscription already exists, instead of replacing that row. The key is bound exactly
        // as the entity holds it, with no substitution, so the caller decides its value.
        return "INSERT OR ABORT INTO `subscriptions` (`pk_subscription`,`fk_user`,`subscription_start`,`subscription_finish`,`finish`,`type`,`order_id`,`token`,`local_update`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntitySubscription value) {
        // Placeholder numbers follow the column list in the SQL above, with 1 for pk_subscription
        // and 9 for local_update. Changing the order on one side only would write values into the
        // wrong columns.
        stmt.bindLong(1, value.getPkSubscription());
        stmt.bindLong(2, value.getFkUser());
        // The four text fields are bound as SQL NULL when null. The other fields go through
        // bindLong with no null check.
        if (value.getSubscriptionStart() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubscriptionStart());
        }
        if (value.getSubscriptionFinish() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubscriptionFinish());
        }
        stmt.bindLong(5, value.getFinish());
        stmt.bindLong(6, value.getType());
        if (value.getOrderId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOrderId());
        }
        if (value.getToken() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getToken());
        }
        stmt.bindLong(9, value.getLocalUpdate());
      }
    };
    this.__deletionAdapterOfEntitySubscription = new EntityDeletionOrUpdateAdapter<EntitySubscription>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `subscriptions` WHERE `pk_subscription` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntitySubscription value) {
        // Only the key is bound. A key that matches no row deletes nothing and raises no error.
        stmt.bindLong(1, value.getPkSubscription());
      }
    };
    this.__updateAdapterOfEntitySubscription = new EntityDeletionOrUpdateAdapter<EntitySubscription>(__db) {
      @Override
      public String createQuery() {
        // The key appears twice: once in SET, where it is written back, and once in WHERE, where
        // it picks the row. OR ABORT applies when a new value breaks a constraint. A key with no
        // matching row changes nothing and raises no error.
        return "UPDATE OR ABORT `subscriptions` SET `pk_subscription` = ?,`fk_user` = ?,`subscription_start` = ?,`subscription_finish` = ?,`finish` = ?,`type` = ?,`order_id` = ?,`token` = ?,`local_update` = ? WHERE `pk_subscription` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntitySubscription value) {
        stmt.bindLong(1, value.getPkSubscription());
        stmt.bindLong(2, value.getFkUser());
        if (value.getSubscriptionStart() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubscriptionStart());
        }
        if (value.getSubscriptionFinish() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubscriptionFinish());
        }
        stmt.bindLong(5, value.getFinish());
        stmt.bindLong(6, value.getType());
        if (value.getOrderId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOrderId());
        }
        if (value.getToken() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getToken());
        }
        stmt.bindLong(9, value.getLocalUpdate());
        // Placeholder 10 feeds the WHERE clause. Because it binds the same value as placeholder 1,
        // the key keeps its value: for key 7 the SQL becomes SET pk_subscription = 7 … WHERE
        // pk_subscription = 7.
        stmt.bindLong(10, value.getPkSubscription());
      }
    };
    this.__preparedStmtOfDeleteOthersSubscriptions = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Keeps only the rows whose fk_user equals the bound value. A row with NULL in fk_user
        // would also survive, because != against NULL is not true in SQL.
        final String _query = "DELETE FROM subscriptions WHERE fk_user != ?";
        return _query;
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Every column maps to an int or a String, so this DAO needs no type converters.
    return Collections.emptyList();
  }

  @Override
  public void insert(final EntitySubscription subscription) {
    // Room checks that the call is not made from inside a suspending transaction on the wrong
    // thread, before any work begins.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and the endTransaction in
      // finally rolls back. Nothing is written and the exception reaches the caller.
      __insertionAdapterOfEntitySubscription.insert(subscription);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EntitySubscription subscription) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows it deleted, but that count is dropped here, so deleting
      // a row that does not exist goes unreported.
      __deletionAdapterOfEntitySubscription.handle(subscription);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EntitySubscription subscription) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of updated rows is dropped as well, so callers cannot tell whether the key
      // matched anything.
      __updateAdapterOfEntitySubscription.handle(subscription);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<EntitySubscription> subscriptions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items share one transaction. If the third of five items has a key that already exists,
      // the first two are rolled back as well and nothing is stored.
      __insertionAdapterOfEntitySubscription.insert(subscriptions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<EntitySubscription> subscriptions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per item inside this single transaction. Items whose
      // key matches no row change nothing, while a constraint failure on any item rolls back the
      // whole list.
      __updateAdapterOfEntitySubscription.handleMultiple(subscriptions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOthersSubscriptions(final int fkUser) {
    __db.assertNotSuspendingTransaction();
    // The outer finally releases the acquired statement whether or not the delete succeeds, so the
    // shared instance becomes free for the next caller.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOthersSubscriptions.acquire();
    int _argIndex = 1;
    // For example, fkUser 5 removes the rows with fk_user 1, 2 or 6 and keeps those of user 5. A
    // user with no rows at all leaves only rows whose fk_user is NULL.
    _stmt.bindLong(_argIndex, fkUser);
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns a row count, which is not passed back to the caller.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteOthersSubscriptions.release(_stmt);
    }
  }

  /**
   * Looks up a subscription by pk_subscription and returns null, not an exception, when no row
   * matches.
   */
  @Override
  public EntitySubscription get(final int pkSubscription) {
    final String _sql = "SELECT * FROM subscriptions WHERE pk_subscription = ?";
    // Takes a query object from Room's pool, sized for one argument. The finally releases it only
    // after the cursor is closed, and it must not be touched after release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pkSubscription);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is read directly rather than copied first; null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once, before any row is read. A missing column throws
      // IllegalArgumentException instead of reading from the wrong position.
      final int _cursorIndexOfPkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_subscription");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfSubscriptionStart = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_start");
      final int _cursorIndexOfSubscriptionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_finish");
      final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "finish");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntitySubscription _result;
      // Only the first row is mapped; any further rows with the same pk_subscription are ignored.
      // With no row the method returns null, so callers must check for it.
      if(_cursor.moveToFirst()) {
        _result = new EntitySubscription();
        // The integer columns are read without an isNull check, unlike the four text columns.
        _result.setPkSubscription(_cursor.getInt(_cursorIndexOfPkSubscription));
        _result.setFkUser(_cursor.getInt(_cursorIndexOfFkUser));
        final String _tmpSubscriptionStart;
        // isNull is checked first so that a NULL text column becomes a Java null on the entity.
        if (_cursor.isNull(_cursorIndexOfSubscriptionStart)) {
          _tmpSubscriptionStart = null;
        } else {
          _tmpSubscriptionStart = _cursor.getString(_cursorIndexOfSubscriptionStart);
        }
        _result.setSubscriptionStart(_tmpSubscriptionStart);
        final String _tmpSubscriptionFinish;
        if (_cursor.isNull(_cursorIndexOfSubscriptionFinish)) {
          _tmpSubscriptionFinish = null;
        } else {
          _tmpSubscriptionFinish = _cursor.getString(_cursorIndexOfSubscriptionFinish);
        }
        _result.setSubscriptionFinish(_tmpSubscriptionFinish);
        _result.setFinish(_cursor.getInt(_cursorIndexOfFinish));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        _result.setOrderId(_tmpOrderId);
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        _result.setToken(_tmpToken);
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, on the found path, on the
      // not-found path and on any exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EntitySubscription get(final int pkSubscription, final int fkUser) {
    // Matches rows where either fk_user or pk_subscription equals its argument, not both. With no
    // ORDER BY, SQLite decides which matching row comes first.
    final String _sql = "SELECT * FROM subscriptions WHERE fk_user = ? OR pk_subscription = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Values are bound in the order of the placeholders in the SQL, not the method's parameter
    // order, so fkUser fills 1 and pkSubscription fills 2. For example, get(7, 3) finds a row with
    // fk_user 3 or pk_subscription 7.
    _statement.bindLong(_argIndex, fkUser);
    _argIndex = 2;
    _statement.bindLong(_argIndex, pkSubscription);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_subscription");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfSubscriptionStart = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_start");
      final int _cursorIndexOfSubscriptionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_finish");
      final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "finish");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntitySubscription _result;
      // Only the first matching row is mapped. If user 3 owns one row and row 7 belongs to another
      // user, just one of the two comes back.
      if(_cursor.moveToFirst()) {
        _result = new EntitySubscription();
        _result.setPkSubscription(_cursor.getInt(_cursorIndexOfPkSubscription));
        _result.setFkUser(_cursor.getInt(_cursorIndexOfFkUser));
        final String _tmpSubscriptionStart;
        if (_cursor.isNull(_cursorIndexOfSubscriptionStart)) {
          _tmpSubscriptionStart = null;
        } else {
          _tmpSubscriptionStart = _cursor.getString(_cursorIndexOfSubscriptionStart);
        }
        _result.setSubscriptionStart(_tmpSubscriptionStart);
        final String _tmpSubscriptionFinish;
        if (_cursor.isNull(_cursorIndexOfSubscriptionFinish)) {
          _tmpSubscriptionFinish = null;
        } else {
          _tmpSubscriptionFinish = _cursor.getString(_cursorIndexOfSubscriptionFinish);
        }
        _result.setSubscriptionFinish(_tmpSubscriptionFinish);
        _result.setFinish(_cursor.getInt(_cursorIndexOfFinish));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        _result.setOrderId(_tmpOrderId);
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        _result.setToken(_tmpToken);
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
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
  public EntitySubscription getByUser(final int fkUser) {
    // A user with several rows still yields a single entity, the first one the cursor returns.
    // With no ORDER BY, which row that is is not fixed.
    final String _sql = "SELECT * FROM subscriptions WHERE fk_user = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fkUser);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_subscription");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfSubscriptionStart = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_start");
      final int _cursorIndexOfSubscriptionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_finish");
      final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "finish");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntitySubscription _result;
      // An fkUser that matches no row gives null.
      if(_cursor.moveToFirst()) {
        _result = new EntitySubscription();
        _result.setPkSubscription(_cursor.getInt(_cursorIndexOfPkSubscription));
        _result.setFkUser(_cursor.getInt(_cursorIndexOfFkUser));
        final String _tmpSubscriptionStart;
        if (_cursor.isNull(_cursorIndexOfSubscriptionStart)) {
          _tmpSubscriptionStart = null;
        } else {
          _tmpSubscriptionStart = _cursor.getString(_cursorIndexOfSubscriptionStart);
        }
        _result.setSubscriptionStart(_tmpSubscriptionStart);
        final String _tmpSubscriptionFinish;
        if (_cursor.isNull(_cursorIndexOfSubscriptionFinish)) {
          _tmpSubscriptionFinish = null;
        } else {
          _tmpSubscriptionFinish = _cursor.getString(_cursorIndexOfSubscriptionFinish);
        }
        _result.setSubscriptionFinish(_tmpSubscriptionFinish);
        _result.setFinish(_cursor.getInt(_cursorIndexOfFinish));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        _result.setOrderId(_tmpOrderId);
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        _result.setToken(_tmpToken);
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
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
  public List<EntitySubscription> getAll() {
    // Returns every row, with no order imposed.
    final String _sql = "SELECT * FROM subscriptions";
    // No arguments, so nothing is bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_subscription");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfSubscriptionStart = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_start");
      final int _cursorIndexOfSubscriptionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_finish");
      final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "finish");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      // The list's capacity comes from getCount, so it need not grow while rows are added. An
      // empty table gives an empty list, never null.
      final List<EntitySubscription> _result = new ArrayList<EntitySubscription>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once, beginning with
      // the first.
      while(_cursor.moveToNext()) {
        final EntitySubscription _item;
        _item = new EntitySubscription();
        _item.setPkSubscription(_cursor.getInt(_cursorIndexOfPkSubscription));
        _item.setFkUser(_cursor.getInt(_cursorIndexOfFkUser));
        final String _tmpSubscriptionStart;
        if (_cursor.isNull(_cursorIndexOfSubscriptionStart)) {
          _tmpSubscriptionStart = null;
        } else {
          _tmpSubscriptionStart = _cursor.getString(_cursorIndexOfSubscriptionStart);
        }
        _item.setSubscriptionStart(_tmpSubscriptionStart);
        final String _tmpSubscriptionFinish;
        if (_cursor.isNull(_cursorIndexOfSubscriptionFinish)) {
          _tmpSubscriptionFinish = null;
        } else {
          _tmpSubscriptionFinish = _cursor.getString(_cursorIndexOfSubscriptionFinish);
        }
        _item.setSubscriptionFinish(_tmpSubscriptionFinish);
        _item.setFinish(_cursor.getInt(_cursorIndexOfFinish));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        _item.setOrderId(_tmpOrderId);
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        _item.setToken(_tmpToken);
        _item.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        // Every row becomes its own new entity; no instance is reused between iterations.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntitySubscription> getAllLimit() {
    // Returns at most ten rows. With no ORDER BY, which ten come back is not fixed once the table
    // holds more.
    final String _sql = "SELECT * FROM subscriptions limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_subscription");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfSubscriptionStart = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_start");
      final int _cursorIndexOfSubscriptionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_finish");
      final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "finish");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      // getCount is at most 10 here because of the LIMIT.
      final List<EntitySubscription> _result = new ArrayList<EntitySubscription>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntitySubscription _item;
        _item = new EntitySubscription();
        _item.setPkSubscription(_cursor.getInt(_cursorIndexOfPkSubscription));
        _item.setFkUser(_cursor.getInt(_cursorIndexOfFkUser));
        final String _tmpSubscriptionStart;
        if (_cursor.isNull(_cursorIndexOfSubscriptionStart)) {
          _tmpSubscriptionStart = null;
        } else {
          _tmpSubscriptionStart = _cursor.getString(_cursorIndexOfSubscriptionStart);
        }
        _item.setSubscriptionStart(_tmpSubscriptionStart);
        final String _tmpSubscriptionFinish;
        if (_cursor.isNull(_cursorIndexOfSubscriptionFinish)) {
          _tmpSubscriptionFinish = null;
        } else {
          _tmpSubscriptionFinish = _cursor.getString(_cursorIndexOfSubscriptionFinish);
        }
        _item.setSubscriptionFinish(_tmpSubscriptionFinish);
        _item.setFinish(_cursor.getInt(_cursorIndexOfFinish));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        _item.setOrderId(_tmpOrderId);
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        _item.setToken(_tmpToken);
        _item.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup is the same as in the other reads: the cursor is closed first, then the pooled
      // query is released.
      _cursor.close();
      _statement.release();
    }
  }
}
