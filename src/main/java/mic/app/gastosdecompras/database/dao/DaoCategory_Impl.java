/*
 * Stores and queries EntityCategory rows in the categories table through Room. The constructor
 * builds one insertion adapter, one update adapter and four shared statements, and the write
 * methods reuse them: each write asserts it is not inside a suspending transaction, binds its
 * arguments and runs between beginTransaction and endTransaction, and the shared-statement writes
 * then release their statement. The entity reads acquire a pooled RoomSQLiteQuery, bind
 * parameters, open a cursor through DBUtil, find every column by name and copy each row into a new
 * EntityCategory through its setters, while the two count reads take column 0 directly. The
 * local_update column ties the writes to the counts: getCountUpload counts rows where it is 1, and
 * updateFromServer sets it to 0 while moving a row to its new key.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mic.app.gastosdecompras.database.entity.EntityCategory;

/**
 * Data access for the categories table. Each write runs in its own transaction, and each read
 * closes its cursor and releases its query in a finally block. Null strings are bound as NULL, and
 * a comparison against a NULL parameter never holds, so lookups with a null name or sign find
 * nothing.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DaoCategory_Impl implements DaoCategory {
  // The database that every adapter, shared statement, query and transaction in this class runs
  // against. It is set once in the constructor and handed to each adapter and statement built
  // there.
  private final RoomDatabase __db;

  // Used by both insert overloads, so the single-row and list inserts share one column order and
  // one rule for a zero key.
  private final EntityInsertionAdapter<EntityCategory> __insertionAdapterOfEntityCategory;

  // Used only by update. It binds nine slots per entity: eight SET values and the WHERE key.
  private final EntityDeletionOrUpdateAdapter<EntityCategory> __updateAdapterOfEntityCategory;

  // Backs deleteBySubscription; each call acquires it, binds the subscription and releases it when
  // done.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySubscription;

  // Backs updateFromServer. Its three slots are the new key, the server date and the old key, in
  // that order.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFromServer;

  // Backs updateInformationToLocal, whose one slot is the subscription whose rows get
  // fk_subscription 0.
  private final SharedSQLiteStatement __preparedStmtOfUpdateInformationToLocal;

  // Backs cleanServerDate, whose first slot is the date and whose second is the subscription.
  private final SharedSQLiteStatement __preparedStmtOfCleanServerDate;

  // Builds every reusable writer from the database it is given. Every write method depends on the
  // fields set here, so the adapters and statements must exist before any insert, update or delete
  // runs.
  public DaoCategory_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The adapter's createQuery supplies the SQL and bind fills its slots for one entity. Both
    // insert methods call this adapter, so a change to either one applies to every insert.
    this.__insertionAdapterOfEntityCategory = new EntityInsertionAdapter<EntityCategory>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a pkCategory of 0 as NULL, so 0 means "no key yet" rather than key
        // 0. With an integer primary key, SQLite then assigns a new rowid. OR ABORT makes a
        // duplicate key throw, and the surrounding transaction rolls back.
        return "INSERT OR ABORT INTO `categories` (`pk_category`,`category_name`,`sign`,`server_date`,`deleted`,`fk_subscription`,`local_update`,`local_delete`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      // Slot numbers follow the column list in createQuery; reordering one without the other
      // writes values into the wrong columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, EntityCategory value) {
        // The key goes into slot 1, where nullif turns a 0 into NULL. Any other value, negative
        // ones included, is stored as given.
        stmt.bindLong(1, value.getPkCategory());
        // Each text column is tested for null and bound as NULL or as its string, so a null name
        // stays NULL in the table and the reads map it back to a null field.
        if (value.getCategoryName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategoryName());
        }
        if (value.getSign() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSign());
        }
        if (value.getServerDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServerDate());
        }
        // The four integer columns have no null branch; each getter's value is bound as a number
        // as it stands.
        stmt.bindLong(5, value.getDeleted());
        stmt.bindLong(6, value.getFkSubscription());
        stmt.bindLong(7, value.getLocalUpdate());
        stmt.bindLong(8, value.getLocalDeleted());
      }
    };
    // Matches the row by pk_category and rewrites every column, including the sync flags
    // local_update and local_delete.
    this.__updateAdapterOfEntityCategory = new EntityDeletionOrUpdateAdapter<EntityCategory>(__db) {
      // Unlike the insert, this query has no nullif, so a zero key here is matched as the literal
      // value 0.
      @Override
      public String createQuery() {
        // OR ABORT stops the statement on a constraint failure, for example a SET key that another
        // row already holds, and the exception rolls back the transaction opened in update.
        return "UPDATE OR ABORT `categories` SET `pk_category` = ?,`category_name` = ?,`sign` = ?,`server_date` = ?,`deleted` = ?,`fk_subscription` = ?,`local_update` = ?,`local_delete` = ? WHERE `pk_category` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityCategory value) {
        // Slots 1 to 8 repeat the insert bindings one for one, so both adapters write the same
        // columns in the same order.
        stmt.bindLong(1, value.getPkCategory());
        if (value.getCategoryName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategoryName());
        }
        if (value.getSign() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSign());
        }
        if (value.getServerDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServerDate());
        }
        // As in the insert, the numeric columns bind with no null test.
        stmt.bindLong(5, value.getDeleted());
        stmt.bindLong(6, value.getFkSubscription());
        stmt.bindLong(7, value.getLocalUpdate());
        stmt.bindLong(8, value.getLocalDeleted());
        // The WHERE key comes from the same getter as the first SET column, so this update can
        // never move a row to a new key; updateFromServer does that. A key with no matching row
        // changes nothing and raises no error.
        stmt.bindLong(9, value.getPkCategory());
      }
    };
    // These fixed-text statements are compiled once and reused through acquire and release.
    this.__preparedStmtOfDeleteBySubscription = new SharedSQLiteStatement(__db) {
      // The query text has no variable parts, so one compiled statement can serve every call once
      // its slot is rebound.
      @Override
      @NonNull
      public String createQuery() {
        // Removes every category of one subscription, including rows still flagged local_update.
        final String _query = "DELETE FROM categories WHERE fk_subscription = ?";
        return _query;
      }
    };
    // Used once a row has a key from elsewhere: the caller passes the key the row has now as oldPk
    // and the key to move it to as newPk.
    this.__preparedStmtOfUpdateFromServer = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Moves a row's key from oldPk to newPk, stores the server date and clears local_update,
        // so the row drops out of getCountUpload. If another row already holds newPk, the
        // statement fails on the key constraint.
        final String _query = "UPDATE categories SET pk_category = ?, server_date = ?, local_update = 0 WHERE pk_category = ?";
        return _query;
      }
    };
    // Rows that this statement moves to subscription 0 are then found by the subscription reads
    // called with 0.
    this.__preparedStmtOfUpdateInformationToLocal = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Detaches rows from a subscription by setting fk_subscription to 0. Called with 0, it
        // rewrites those rows to the value they already hold.
        final String _query = "UPDATE categories SET fk_subscription = 0 WHERE fk_subscription = ?";
        return _query;
      }
    };
    // Unlike updateFromServer, this statement changes neither the key nor local_update; it touches
    // only server_date.
    this.__preparedStmtOfCleanServerDate = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Sets server_date on every row of the subscription; a null serverDate clears the column
        // to NULL.
        final String _query = "UPDATE categories SET server_date = ? WHERE fk_subscription = ?";
        return _query;
      }
    };
  }

  // Static, so it can be read without building a DAO. The list it returns is the shared immutable
  // empty list, so callers cannot add to it.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every column maps to an int or a String.
    return Collections.emptyList();
  }

  // Inserts one entity through the shared insertion adapter. A zero key yields a new row key,
  // while a key already in use makes the insert throw once the transaction has rolled back.
  @Override
  public void insert(final EntityCategory category) {
    // Rejects this blocking call when it is made from inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back. Called inside an outer transaction, this one nests in it.
    __db.beginTransaction();
    // setTransactionSuccessful runs only if the insert returned normally, which is the only way
    // the write is committed.
    try {
      __insertionAdapterOfEntityCategory.insert(category);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs on every path, so a failed insert never leaves the transaction open on
      // this connection.
      __db.endTransaction();
    }
  }

  // Writes every column of the entity onto the row whose key equals the entity's key.
  @Override
  public void update(final EntityCategory category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, and this method drops it, so the caller cannot
      // tell whether any row had the entity's key.
      __updateAdapterOfEntityCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every row of one subscription in a single DELETE. A subscription with no rows deletes
  // nothing and raises no error.
  @Override
  public void deleteBySubscription(final int fk_subscription) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the statement shared by every call of this method. The finally below
    // releases it even when the delete throws, and it must not be used after release.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySubscription.acquire();
    // The subscription fills slot 1, the only slot of this statement.
    _stmt.bindLong(1, fk_subscription);
    try {
      // The transaction is nested inside the try that releases the statement, so endTransaction
      // runs before release on every path.
      __db.beginTransaction();
      try {
        // The returned count of deleted rows is dropped, so callers learn nothing about how many
        // rows went.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteBySubscription.release(_stmt);
    }
  }

  // Deletes every row whose key is in the list, building the SQL text for the list's size on each
  // call.
  @Override
  public void deleteByPk(final List<Integer> listPk) {
    __db.assertNotSuspendingTransaction();
    // The builder holds the IN clause text until placeholders are added for each key.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM categories WHERE pk_category IN (");
    // The list size fixes the number of placeholders and so the number of binds below; the list
    // must not change between here and the binding loop.
    final int _inputSize = listPk.size();
    // One placeholder per element, so three keys give "IN (?,?,?)". Each key is a host parameter,
    // so the list size is bounded by SQLite's limit on them. An empty list gives "IN ()", which
    // SQLite accepts and which deletes nothing.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    // For two keys this gives "DELETE FROM categories WHERE pk_category IN (?,?) ".
    final String _sql = _stringBuilder.toString();
    // Compiled on every call because the text depends on the list size, unlike the shared
    // statements built in the constructor.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // SQLite numbers parameters from 1, so the first key goes to slot 1.
    int _argIndex = 1;
    // Keys bind in list order, matching the placeholder order. For [5, null, 7], 5 fills slot 1,
    // NULL slot 2 and 7 slot 3, so the rows with keys 5 and 7 are deleted.
    for (Integer _item : listPk) {
      if (_item == null) {
        // A null element binds NULL, which matches no row under IN.
        _stmt.bindNull(_argIndex);
      } else {
        // The Integer is unboxed and widened to a long for binding.
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Only the execute runs inside the transaction; the text building and binding above need no
    // database lock.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Moves the row keyed oldPk to newPk and stamps it with serverDate. If no row has oldPk, nothing
  // changes and no error is raised. Called with newPk equal to oldPk, it only sets the date and
  // clears local_update.
  @Override
  public void updateFromServer(final int newPk, final int oldPk, final String serverDate) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFromServer.acquire();
    int _argIndex = 1;
    // The binding order differs from the parameter order. newPk fills the first slot, serverDate
    // the second and oldPk the WHERE slot.
    _stmt.bindLong(_argIndex, newPk);
    // The index is set explicitly at each step, so each value's slot can be read off the code
    // directly.
    _argIndex = 2;
    if (serverDate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, serverDate);
    }
    _argIndex = 3;
    // oldPk fills the WHERE slot, so swapping it with newPk would update the wrong row or none.
    _stmt.bindLong(_argIndex, oldPk);
    // As in deleteBySubscription, the transaction sits inside the try that releases the shared
    // statement.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateFromServer.release(_stmt);
    }
  }

  // Moves every row of one subscription to subscription 0 in one UPDATE. For subscription 12, each
  // row with fk_subscription 12 ends up with 0, and getBySubscription(12) then returns an empty
  // list.
  @Override
  public void updateInformationToLocal(final int fk_subscription) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateInformationToLocal.acquire();
    // The subscription fills the WHERE slot, the only slot this statement has.
    _stmt.bindLong(1, fk_subscription);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateInformationToLocal.release(_stmt);
    }
  }

  // The date is the first argument and fills slot 1, and the subscription fills slot 2, matching
  // the order in the SQL.
  @Override
  public void cleanServerDate(final String serverDate, final int fk_subscription) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfCleanServerDate.acquire();
    int _argIndex = 1;
    // A null date binds NULL, so the server_date column of every matched row is cleared.
    if (serverDate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, serverDate);
    }
    _argIndex = 2;
    // Every row of this subscription gets the date, with no test on local_update or deleted.
    _stmt.bindLong(_argIndex, fk_subscription);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfCleanServerDate.release(_stmt);
    }
  }

  // Inserts every entity of the list through the shared insertion adapter; an empty list inserts
  // nothing and the transaction still commits.
  @Override
  public void insert(final List<EntityCategory> listCategory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so a duplicate key in any element aborts and rolls
      // back every row of the list.
      __insertionAdapterOfEntityCategory.insert(listCategory);
      // The commit is reached only after every element is inserted, so callers see all of the list
      // or none of it.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns one row that has this key or this name, sign and subscription together, or null when
  // neither test matches. For example, with key 9, name "Food", sign "+" and subscription 3, the
  // row keyed 9 matches on its key, and a row in subscription 3 named "Food" with sign "+" matches
  // on the triple.
  @Override
  public EntityCategory findSync(final int pkCategory, final String categoryName, final String sign,
      final int fkSubscription) {
    // Matches on the key alone or on the full name, sign and subscription triple. When the two
    // tests hit different rows, only the first row the cursor yields is returned, and without
    // ORDER BY that choice is not fixed. Because = never holds against NULL, a null categoryName
    // or sign leaves only the key test.
    final String _sql = "SELECT * FROM categories WHERe pk_category = ? OR (category_name = ? AND sign = ? AND fk_subscription = ?)";
    // The 4 is the number of placeholders in the SQL; the query object comes from a pool and goes
    // back to it in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // Binding follows the placeholder order: key, name, sign, subscription.
    _statement.bindLong(_argIndex, pkCategory);
    _argIndex = 2;
    if (categoryName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryName);
    }
    _argIndex = 3;
    if (sign == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sign);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, fkSubscription);
    // The check runs before any read begins, and a failure here comes before any cursor is opened.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied, and null supplies no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter. A missing
      // column throws here instead of reading the wrong field.
      final int _cursorIndexOfPkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_category");
      // The index lookups run once, before any row is read, so the row copy below reads columns by
      // cached position.
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityCategory _result;
      // Only the first row is read. An empty result returns null, so callers must check for it.
      if (_cursor.moveToFirst()) {
        // A fresh entity is filled through its setters, one per column.
        _result = new EntityCategory();
        // The key is copied with getInt and no null test.
        _result.setPkCategory(_cursor.getInt(_cursorIndexOfPkCategory));
        // Each text column is tested with isNull first, so a NULL column becomes a null field
        // instead of a string read.
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _result.setCategoryName(null);
        } else {
          _result.setCategoryName(_cursor.getString(_cursorIndexOfCategoryName));
        }
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _result.setSign(null);
        } else {
          _result.setSign(_cursor.getString(_cursorIndexOfSign));
        }
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _result.setServerDate(null);
        } else {
          _result.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        // The four integer columns are read with getInt and no null test, like the key.
        _result.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _result.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _result.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
      } else {
        // No matching row leaves the result null, which this method returns to the caller as is.
        _result = null;
      }
      // The return value is computed before the finally runs, so the cursor is closed only after
      // the entity holds copies of its columns.
      return _result;
    } finally {
      // The finally closes the cursor and returns the query to its pool even when mapping throws;
      // the query must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row of every subscription, deleted ones included, sorted by name.
  @Override
  public List<EntityCategory> getAll() {
    // Case-insensitive order puts "apple" before "Banana", where binary order would put the
    // uppercase name first.
    final String _sql = "SELECT * FROM categories ORDER BY category_name COLLATE NOCASE ASC";
    // The 0 tells the pool this query has no parameters to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The copied entities outlive the cursor, which is closed once the list is built.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_category");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      // Sized to the row count so the list does not grow while it fills.
      final List<EntityCategory> _result = new ArrayList<EntityCategory>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext yields the first row on its first
      // call; with no rows the loop never runs and an empty list is returned, not null.
      while (_cursor.moveToNext()) {
        final EntityCategory _item;
        _item = new EntityCategory();
        _item.setPkCategory(_cursor.getInt(_cursorIndexOfPkCategory));
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _item.setCategoryName(null);
        } else {
          _item.setCategoryName(_cursor.getString(_cursorIndexOfCategoryName));
        }
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _item.setSign(null);
        } else {
          _item.setSign(_cursor.getString(_cursorIndexOfSign));
        }
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _item.setServerDate(null);
        } else {
          _item.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _item.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _item.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        _item.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _item.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
        // Rows are added in cursor order, which is the ORDER BY order.
        _result.add(_item);
      }
      // The list is fully built before the finally closes the cursor.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists every row of one subscription, deleted ones included. For subscription 0 it also lists
  // the rows that updateInformationToLocal detached.
  @Override
  public List<EntityCategory> getBySubscription(final int fkSubscription) {
    // Only rows of one subscription, sorted by name ignoring case.
    final String _sql = "SELECT * FROM categories WHERE fk_subscription = ? ORDER BY category_name COLLATE NOCASE ASC";
    // One placeholder, filled by the subscription below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The subscription fills the single slot.
    _statement.bindLong(_argIndex, fkSubscription);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_category");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      // The row copy below repeats getAll's column mapping one for one.
      final List<EntityCategory> _result = new ArrayList<EntityCategory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EntityCategory _item;
        _item = new EntityCategory();
        _item.setPkCategory(_cursor.getInt(_cursorIndexOfPkCategory));
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _item.setCategoryName(null);
        } else {
          _item.setCategoryName(_cursor.getString(_cursorIndexOfCategoryName));
        }
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _item.setSign(null);
        } else {
          _item.setSign(_cursor.getString(_cursorIndexOfSign));
        }
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _item.setServerDate(null);
        } else {
          _item.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _item.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _item.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        _item.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _item.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists rows with exactly this name in either subscription. For name "Rent" with subscriptions 4
  // and 1, it returns each "Rent" row from 4 and from 1. Passing the same subscription twice
  // limits the search to that one, and a null name gives an empty list.
  @Override
  public List<EntityCategory> getCategory(final String categoryName, final int fkSubscription,
      final int utilitiesFkSubscription) {
    // Rows from either of the two subscriptions match, and deleted rows are included.
    final String _sql = "SELECT * FROM categories WHERE category_name = ? AND (fk_subscription = ? OR fk_subscription = ?)";
    // Three placeholders: the name, then the two subscriptions.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (categoryName == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The name comparison has no COLLATE clause here, so "rent" does not match "Rent".
      _statement.bindString(_argIndex, categoryName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, fkSubscription);
    _argIndex = 3;
    _statement.bindLong(_argIndex, utilitiesFkSubscription);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_category");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      // The result has no ORDER BY, so rows come back in whatever order SQLite yields them.
      final List<EntityCategory> _result = new ArrayList<EntityCategory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EntityCategory _item;
        _item = new EntityCategory();
        _item.setPkCategory(_cursor.getInt(_cursorIndexOfPkCategory));
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _item.setCategoryName(null);
        } else {
          _item.setCategoryName(_cursor.getString(_cursorIndexOfCategoryName));
        }
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _item.setSign(null);
        } else {
          _item.setSign(_cursor.getString(_cursorIndexOfSign));
        }
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _item.setServerDate(null);
        } else {
          _item.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _item.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _item.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        _item.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _item.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Finds a row in the subscription whose name matches regardless of case, whose sign matches
  // exactly and whose deleted is 0. Searching "food" finds a live row "Food" with the same sign; a
  // row with that name and sign but deleted 1 is not found. With several matches only the first is
  // returned.
  @Override
  public EntityCategory getByNameCoincidences(final int fkSubscription, final String name,
      final String sign) {
    // COLLATE NOCASE applies to the name comparison only; sign is still compared exactly. Rows
    // whose deleted is not 0 are skipped.
    final String _sql = "SELECT * FROM categories WHERE fk_subscription = ? AND category_name = ? COLLATE NOCASE AND sign = ? AND deleted = 0";
    // Three placeholders: subscription, name, sign.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fkSubscription);
    _argIndex = 2;
    // A null name binds NULL, which matches no row even under NOCASE, so the method returns null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 3;
    if (sign == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sign);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_category");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityCategory _result;
      // Only the first row is read; any further matches are ignored.
      if (_cursor.moveToFirst()) {
        _result = new EntityCategory();
        _result.setPkCategory(_cursor.getInt(_cursorIndexOfPkCategory));
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _result.setCategoryName(null);
        } else {
          _result.setCategoryName(_cursor.getString(_cursorIndexOfCategoryName));
        }
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _result.setSign(null);
        } else {
          _result.setSign(_cursor.getString(_cursorIndexOfSign));
        }
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _result.setServerDate(null);
        } else {
          _result.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _result.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _result.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _result.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
      } else {
        // No live match in this subscription gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Checks for a duplicate while an existing category is being edited. Editing key 7 named "Food"
  // with sign "+": row 7 itself is skipped, and a row 9 also named "Food" with sign "+" in the
  // same subscription is returned, so a non-null result reports a clash.
  @Override
  public EntityCategory getByNameCoincidences(final int fkSubscription, final String name,
      final String sign, final int pkCategory) {
    // Unlike the three-argument overload, this name test is case-sensitive and does not skip
    // deleted rows. pk_category != ? leaves out the row being edited, so a result means another
    // category already has this name and sign.
    final String _sql = "SELECT * FROM categories WHERE fk_subscription = ? AND category_name = ? AND sign = ? AND pk_category != ?";
    // Four placeholders: subscription, name, sign, and the key to leave out.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fkSubscription);
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 3;
    if (sign == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sign);
    }
    _argIndex = 4;
    // The key to leave out fills the last slot, the one after pk_category !=.
    _statement.bindLong(_argIndex, pkCategory);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_category");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityCategory _result;
      // Only the first clashing row is copied, which is enough to report that a clash exists.
      if (_cursor.moveToFirst()) {
        _result = new EntityCategory();
        _result.setPkCategory(_cursor.getInt(_cursorIndexOfPkCategory));
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _result.setCategoryName(null);
        } else {
          _result.setCategoryName(_cursor.getString(_cursorIndexOfCategoryName));
        }
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _result.setSign(null);
        } else {
          _result.setSign(_cursor.getString(_cursorIndexOfSign));
        }
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _result.setServerDate(null);
        } else {
          _result.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _result.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _result.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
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

  // Lists rows of the subscription with this exact, case-sensitive name and sign, deleted ones
  // included. A null name or sign gives an empty list.
  @Override
  public List<EntityCategory> getByNameList(final int fkSubscription, final String name,
      final String sign) {
    // Every row in the result has the same name, so this ORDER BY leaves their relative order
    // unfixed.
    final String _sql = "SELECT * FROM categories WHERE fk_subscription = ? AND category_name = ? AND sign = ? ORDER BY category_name COLLATE NOCASE ASC";
    // Three placeholders, bound below as subscription, name and sign.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fkSubscription);
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 3;
    if (sign == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sign);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_category");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      // The list holds every exact match, so a count above 1 shows several rows share this name
      // and sign.
      final List<EntityCategory> _result = new ArrayList<EntityCategory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EntityCategory _item;
        _item = new EntityCategory();
        _item.setPkCategory(_cursor.getInt(_cursorIndexOfPkCategory));
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _item.setCategoryName(null);
        } else {
          _item.setCategoryName(_cursor.getString(_cursorIndexOfCategoryName));
        }
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _item.setSign(null);
        } else {
          _item.setSign(_cursor.getString(_cursorIndexOfSign));
        }
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _item.setServerDate(null);
        } else {
          _item.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _item.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _item.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        _item.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _item.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the row with this key, or null when no row has it. All columns are copied, deleted and
  // local_update included, so callers see the row as stored.
  @Override
  public EntityCategory get(final int categoryPk) {
    // The key is the only filter; subscription and deleted play no part.
    final String _sql = "SELECT * FROM categories WHERE pk_category = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The key fills the single slot.
    _statement.bindLong(_argIndex, categoryPk);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_category");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityCategory _result;
      // A matching key yields one row, copied into the result.
      if (_cursor.moveToFirst()) {
        _result = new EntityCategory();
        _result.setPkCategory(_cursor.getInt(_cursorIndexOfPkCategory));
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _result.setCategoryName(null);
        } else {
          _result.setCategoryName(_cursor.getString(_cursorIndexOfCategoryName));
        }
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _result.setSign(null);
        } else {
          _result.setSign(_cursor.getString(_cursorIndexOfSign));
        }
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _result.setServerDate(null);
        } else {
          _result.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _result.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _result.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _result.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
      } else {
        // A missing key gives null, as in the other single-row reads.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first row in the subscription with exactly this name and sign, deleted ones
  // included, or null. Unlike the three-argument getByNameCoincidences, "food" does not match
  // "Food" and deleted rows count.
  @Override
  public EntityCategory getByName(final int fkSubscription, final String name, final String sign) {
    // No ORDER BY, so which of several matches comes first is not fixed.
    final String _sql = "SELECT * FROM categories WHERE fk_subscription = ? AND category_name = ? AND sign = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fkSubscription);
    _argIndex = 2;
    // Null name or sign binds NULL, so no row matches and the result is null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 3;
    if (sign == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sign);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_category");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityCategory _result;
      // Only the first matching row is read.
      if (_cursor.moveToFirst()) {
        _result = new EntityCategory();
        _result.setPkCategory(_cursor.getInt(_cursorIndexOfPkCategory));
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _result.setCategoryName(null);
        } else {
          _result.setCategoryName(_cursor.getString(_cursorIndexOfCategoryName));
        }
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _result.setSign(null);
        } else {
          _result.setSign(_cursor.getString(_cursorIndexOfSign));
        }
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _result.setServerDate(null);
        } else {
          _result.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _result.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _result.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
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

  // Lists rows with this sign across every subscription, deleted ones included, sorted by name
  // ignoring case.
  @Override
  public List<EntityCategory> getBySign(final String sign) {
    // A null sign binds NULL, and sign = NULL is never true, so the result is an empty list.
    final String _sql = "SELECT * FROM categories WHERE sign = ? ORDER BY category_name COLLATE NOCASE ASC";
    // One placeholder, filled by the sign.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sign == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sign);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_category");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      // Rows from all subscriptions share one list, so callers that need one subscription must
      // filter by fk_subscription themselves.
      final List<EntityCategory> _result = new ArrayList<EntityCategory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EntityCategory _item;
        _item = new EntityCategory();
        _item.setPkCategory(_cursor.getInt(_cursorIndexOfPkCategory));
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _item.setCategoryName(null);
        } else {
          _item.setCategoryName(_cursor.getString(_cursorIndexOfCategoryName));
        }
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _item.setSign(null);
        } else {
          _item.setSign(_cursor.getString(_cursorIndexOfSign));
        }
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _item.setServerDate(null);
        } else {
          _item.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _item.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _item.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        _item.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _item.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Example: subscription 4 has "Food" and subscription 1 has "Food" and "Gas". The result is two
  // rows, "Food" and "Gas", and the "Food" row's key, sign and subscription may come from either
  // source row.
  @Override
  public List<EntityCategory> getBySubscription(final int fkSubscription, final int utilitiesFkSubscription) {
    // GROUP BY category_name folds rows that share a name into one result row, and SQLite takes
    // the other columns from one of those rows with no defined choice. Grouping compares names
    // exactly while the ordering ignores case, so "Food" and "food" stay two rows. Same-named rows
    // from the two subscriptions come back as one.
    final String _sql = "SELECT * FROM categories WHERE fk_subscription = ? OR fk_subscription = ? GROUP BY category_name ORDER BY category_name COLLATE NOCASE ASC";
    // Two placeholders, one for each subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fkSubscription);
    _argIndex = 2;
    // The second subscription fills slot 2; passing the same value twice leaves one subscription,
    // and its same-named rows still fold into one.
    _statement.bindLong(_argIndex, utilitiesFkSubscription);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_category");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      // The list holds one entity per distinct name, not per stored row.
      final List<EntityCategory> _result = new ArrayList<EntityCategory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EntityCategory _item;
        _item = new EntityCategory();
        _item.setPkCategory(_cursor.getInt(_cursorIndexOfPkCategory));
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _item.setCategoryName(null);
        } else {
          _item.setCategoryName(_cursor.getString(_cursorIndexOfCategoryName));
        }
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _item.setSign(null);
        } else {
          _item.setSign(_cursor.getString(_cursorIndexOfSign));
        }
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _item.setServerDate(null);
        } else {
          _item.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _item.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _item.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        _item.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _item.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns how many rows of the subscription still have local_update 1. With three such rows and
  // two at 0 in subscription 5, getCountUpload(5) gives 3, and each updateFromServer on one of
  // them lowers it by one.
  @Override
  public int getCountUpload(final int fkSubscription) {
    // Counts the rows of the subscription still flagged local_update = 1. count() always yields
    // one row, so the 0 fallback is only reached if the cursor is empty.
    final String _sql = "SELECT count(pk_category) FROM categories WHERE fk_subscription = ? AND local_update = 1";
    // One placeholder, filled by the subscription below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fkSubscription);
    __db.assertNotSuspendingTransaction();
    // The cursor holds one row with one column, the count.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // Column 0 is the count, so no name lookup is needed.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts rows across every subscription, deleted ones included.
  @Override
  public int getCount() {
    // count(pk_category) skips rows whose key is NULL, so it can differ from count(*).
    final String _sql = "SELECT count(pk_category) FROM categories";
    // No parameters, so 0 bindings are declared.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // The single column of the single row is the count.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
