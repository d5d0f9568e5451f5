/*
 * Reads and writes EntityMovement rows of the movements table through Room. Whole-entity writes go
 * through the insertion, deletion and update adapters. Column-wide rewrites keyed by user,
 * project, category or key go through compiled statements held in fields, and each is acquired,
 * bound, executed inside a transaction and released. Reads build a RoomSQLiteQuery, bind its
 * placeholders, resolve column indexes by name and copy each cursor row into a new EntityMovement;
 * getByProject instead hands the cursor to an EntityMovement constructor. Sync state lives in
 * three columns: updateFromServer rekeys a row, sets server_date and sets local_update to 0, the
 * three-argument updateUser sets local_update to 1, deleteLocal purges rows flagged local_delete,
 * and getCountUpload counts rows still flagged local_update.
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

import mic.app.gastosdecompras.database.entity.EntityMovement;

/**
 * Room-backed implementation of DaoMovement for the movements table. Every write runs in its own
 * transaction. Every read closes its cursor and releases its query in a finally block, so an
 * exception neither leaves a transaction open nor leaks a cursor.
 */
@SuppressWarnings("unchecked")
public final class DaoMovement_Impl implements DaoMovement {
  /**
   * Shared by every adapter and statement below, so the transactions begun here cover the
   * statements they execute.
   */
  private final RoomDatabase __db;

  /**
   * Inserts whole entities. A key of 0 is stored as NULL so the table assigns one (see
   * MovementInsertionAdapter).
   */
  private final EntityInsertionAdapter<EntityMovement> __insertionAdapterOfEntityMovement;

  /**
   * Deletes by pk_movement only; the other fields of the passed entity are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<EntityMovement> __deletionAdapterOfEntityMovement;

  /**
   * Rewrites every column of the row matched by the entity's own pk_movement.
   */
  private final EntityDeletionOrUpdateAdapter<EntityMovement> __updateAdapterOfEntityMovement;

  /**
   * One reusable compiled statement per fixed SQL write. Each is acquired and released around a
   * single use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPk;

  /**
   * Backs deleteLocal. Its one placeholder is the user, and the local_delete = 1 test is fixed in
   * its SQL.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteLocal;

  /**
   * Backs updateFromServer. Its three placeholders are the new key, the server date and the
   * current key, in that order.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFromServer;

  /**
   * Backs updateByCategory. The SET value comes first and the category being replaced second.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateByCategory;

  /**
   * Backs updateByProject, with the same two-placeholder layout as the category statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateByProject;

  /**
   * Backs the two-argument updateUser, which changes only fk_user.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUser;

  /**
   * Backs the three-argument updateUser, which also writes fk_sub_user and local_update.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUserWithSubUser;

  /**
   * Backs cleanServerDate. Its first placeholder is the date, or NULL, and its second is the user.
   */
  private final SharedSQLiteStatement __preparedStmtOfCleanServerDate;

  /**
   * All adapters and statements are built against the same database, so the DAO is ready once
   * constructed.
   */
  public DaoMovement_Impl(@NonNull final RoomDatabase __db) {
    // Stored first. Every method below begins, marks and ends its transactions on this same
    // instance, which is also the one each adapter and statement is built against.
    this.__db = __db;
    // Each adapter supplies its SQL through createQuery and its bindings through bind. The adapter
    // base class calls both when insert, handle or handleMultiple runs.
    this.__insertionAdapterOfEntityMovement = new MovementInsertionAdapter(__db);
    this.__deletionAdapterOfEntityMovement = new MovementDeletionAdapter(__db);
    this.__updateAdapterOfEntityMovement = new MovementUpdateAdapter(__db);
    // Each statement field pairs with exactly one SQL text. Swapping two constructors here would
    // make a method run another method's SQL with its own bindings, without any compile error.
    this.__preparedStmtOfDeleteByPk = new DeleteByPkStatement(__db);
    this.__preparedStmtOfDeleteLocal = new DeleteLocalStatement(__db);
    this.__preparedStmtOfUpdateFromServer = new UpdateFromServerStatement(__db);
    this.__preparedStmtOfUpdateByCategory = new UpdateByCategoryStatement(__db);
    this.__preparedStmtOfUpdateByProject = new UpdateByProjectStatement(__db);
    this.__preparedStmtOfUpdateUser = new UpdateUserStatement(__db);
    this.__preparedStmtOfUpdateUserWithSubUser = new UpdateUserWithSubUserStatement(__db);
    this.__preparedStmtOfCleanServerDate = new CleanServerDateStatement(__db);
  }

  /**
   * Every column maps to a primitive, a boxed integer or a String, so no type converters are
   * needed.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Collections.emptyList is immutable, so a caller cannot add converters to the returned list.
    return Collections.emptyList();
  }

  /**
   * A duplicate key makes INSERT OR ABORT throw. The transaction then ends without being marked
   * successful.
   */
  @Override
  public void insert(final EntityMovement movement) {
    // Room rejects this blocking call when it is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Begun only after the assertion passes, so a rejected call leaves no transaction open that
    // would need ending.
    __db.beginTransaction();
    try {
      // Binds the entity through MovementInsertionAdapter.bind and executes the INSERT. When
      // pk_movement is 0 the table assigns a key, and this void method does not return it, so the
      // caller's entity keeps 0.
      __insertionAdapterOfEntityMovement.insert(movement);
      // Must come after the write and before endTransaction. It is skipped when the write throws,
      // which rolls the work back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both paths. Without a prior setTransactionSuccessful the insert is rolled back;
      // with it, the work is committed.
      __db.endTransaction();
    }
  }

  /**
   * Inserts the whole list in one transaction. If any element fails, for example on a duplicate
   * key, none of the list is kept. An empty list commits nothing.
   */
  @Override
  public void insert(final List<EntityMovement> movementList) {
    __db.assertNotSuspendingTransaction();
    // One transaction for the whole list, so either every element is stored or none is.
    __db.beginTransaction();
    try {
      // Elements are bound and executed in list order. An element with key 0 gets a fresh key,
      // while an element that repeats an explicit key already stored aborts the whole batch.
      __insertionAdapterOfEntityMovement.insert(movementList);
      // Reached only when every element inserted without throwing.
      __db.setTransactionSuccessful();
    } finally {
      // Also runs when an element throws, and the exception still reaches the caller after the
      // rollback.
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose pk_movement equals the entity's key. If no row matches, nothing is
   * deleted and no error is raised.
   */
  @Override
  public void delete(final EntityMovement movement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds only pk_movement (see MovementDeletionAdapter.bind) and executes the DELETE.
      // The key is read from the entity, so a null entity throws before any row is touched.
      __deletionAdapterOfEntityMovement.handle(movement);
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction on both paths; it commits only when the delete returned normally.
      __db.endTransaction();
    }
  }

  /**
   * Deletes each entity by key in one transaction, so a failure part way leaves every row of the
   * list in place.
   */
  @Override
  public void delete(final List<EntityMovement> movementList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deleting the same key twice in one list is harmless, because the second DELETE matches no
      // row.
      __deletionAdapterOfEntityMovement.handleMultiple(movementList);
      __db.setTransactionSuccessful();
    } finally {
      // Commits all deletions together, or none if any element threw.
      __db.endTransaction();
    }
  }

  /**
   * Deletes by key without loading the entity first; a key with no row does nothing.
   */
  @Override
  public void delete(final int pkMovement) {
    // As in every method here, the assertion comes before the statement is acquired, so a rejected
    // call holds nothing that needs releasing.
    __db.assertNotSuspendingTransaction();
    // The compiled statement is shared across calls. It is acquired before binding and released in
    // the outer finally, even when the transaction fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPk.acquire();
    // _argIndex matches the placeholder number; this statement has only one placeholder.
    int _argIndex = 1;
    // Placeholder indexes are 1-based.
    _stmt.bindLong(_argIndex, pkMovement);
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns how many rows were removed, and this void method discards
        // that count, so callers cannot tell whether the key existed.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Returning the statement lets the next acquire reuse the compiled statement instead of
      // compiling another.
      __preparedStmtOfDeleteByPk.release(_stmt);
    }
  }

  /**
   * Permanently removes this user's rows already marked local_delete = 1. Rows with local_delete =
   * 0 are kept.
   */
  @Override
  public void deleteLocal(final int fkUser) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocal.acquire();
    int _argIndex = 1;
    // fkUser fills the only placeholder; the local_delete = 1 condition is part of the SQL itself.
    _stmt.bindLong(_argIndex, fkUser);
    try {
      __db.beginTransaction();
      try {
        // For example, deleteLocal(5) removes only rows with fk_user 5 and local_delete 1. Flagged
        // rows of other users and unflagged rows of user 5 stay.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        // The purge is committed as one unit, so a failure leaves every flagged row in place.
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteLocal.release(_stmt);
    }
  }

  /**
   * Rekeys one row. The row currently keyed pkLocal gets pk_movement = pkServer and the
   * given server_date, and local_update is reset to 0. For example, updateFromServer(40, 7, d)
   * turns row 7 into row 40.
   */
  @Override
  public void updateFromServer(final int pkServer, final int pkLocal,
      final String serverDate) {
    __db.assertNotSuspendingTransaction();
    // Acquired after the assertion and released in the outer finally, like the other
    // statement-backed writes.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFromServer.acquire();
    int _argIndex = 1;
    // Placeholder 1 is the new key in the SET clause.
    _stmt.bindLong(_argIndex, pkServer);
    _argIndex = 2;
    // A null serverDate stores NULL in server_date.
    if (serverDate == null) {
      // bindString does not accept null, so a missing date is bound as SQL NULL instead.
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, serverDate);
    }
    _argIndex = 3;
    // Placeholder 3 is the WHERE key, so pkLocal selects the row to change.
    _stmt.bindLong(_argIndex, pkLocal);
    try {
      __db.beginTransaction();
      try {
        // If no row has pk_movement = pkLocal, nothing changes. If pkServer equals pkLocal, the
        // key stays the same and only server_date and local_update change.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released even when the update threw, so the shared statement stays available to later
      // calls.
      __preparedStmtOfUpdateFromServer.release(_stmt);
    }
  }

  /**
   * Overwrites all columns of the row whose key matches the entity. If no row has that key,
   * nothing changes and no error is raised.
   */
  @Override
  public void update(final EntityMovement movement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every column is written, nullable ones included, so a field left null in the entity clears
      // the stored value instead of keeping the old one.
      __updateAdapterOfEntityMovement.handle(movement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates every entity in one transaction; an abort on any element rolls back the whole list.
   */
  @Override
  public void update(final List<EntityMovement> movementList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Elements are applied in list order. If two elements carry the same key, the values of the
      // later one are what remain in that row.
      __updateAdapterOfEntityMovement.handleMultiple(movementList);
      __db.setTransactionSuccessful();
    } finally {
      // One commit for the whole list, or a rollback of every element if any element threw.
      __db.endTransaction();
    }
  }

  /**
   * Moves every movement from category oldCategory to category newCategory. For example,
   * updateByCategory(12, 3) relabels all rows with fk_category 3 as 12. Rows are not filtered by
   * user or by local_delete.
   */
  @Override
  public void updateByCategory(final int newCategory, final int oldCategory) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateByCategory.acquire();
    int _argIndex = 1;
    // Placeholder 1 is the SET value, newCategory, and placeholder 2 is the WHERE value,
    // oldCategory. This is the same order as the method's parameters.
    _stmt.bindLong(_argIndex, newCategory);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, oldCategory);
    try {
      __db.beginTransaction();
      try {
        // With equal arguments the matching rows are rewritten with the value they already hold,
        // so the data is unchanged.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released on both the success and the failure path.
      __preparedStmtOfUpdateByCategory.release(_stmt);
    }
  }

  /**
   * Works like updateByCategory on fk_project: all rows of project oldProject are reassigned to
   * newProject.
   */
  @Override
  public void updateByProject(final int newProject, final int oldProject) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateByProject.acquire();
    int _argIndex = 1;
    // newProject fills the SET placeholder and oldProject the WHERE placeholder.
    _stmt.bindLong(_argIndex, newProject);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, oldProject);
    try {
      __db.beginTransaction();
      try {
        // For example, updateByProject(9, 4) moves every row with fk_project 4 to project 9.
        // Afterwards getList(4) returns an empty list and getList(9) includes those rows.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateByProject.release(_stmt);
    }
  }

  /**
   * Reassigns every row owned by fkUser to fkSessionUser. Unlike the three-argument overload, it leaves
   * local_update and fk_sub_user unchanged.
   */
  @Override
  public void updateUser(final int fkSessionUser, final int fkUser) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUser.acquire();
    int _argIndex = 1;
    // The new owner binds first because it is the SET value; fkUser, although the second
    // parameter, is the WHERE value.
    _stmt.bindLong(_argIndex, fkSessionUser);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fkUser);
    try {
      __db.beginTransaction();
      try {
        // For example, updateUser(8, 2) gives every row owned by 2 the owner 8. getCountUpload(8)
        // then counts those rows only if they already had local_update = 1.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateUser.release(_stmt);
    }
  }

  /**
   * Reassigns every row of fkUser to fkSessionUser and sets fk_sub_user. Each changed row is marked
   * local_update = 1, so getCountUpload counts it.
   */
  @Override
  public void updateUser(final int fkSessionUser, final int fkUser, final int fkSubUser) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserWithSubUser.acquire();
    int _argIndex = 1;
    // Bind order follows the SQL, not the parameter list: fkSessionUser fills placeholder 1, fkSubUser
    // placeholder 2, and fkUser the WHERE placeholder 3.
    _stmt.bindLong(_argIndex, fkSessionUser);
    _argIndex = 2;
    // fkSubUser is a primitive int here, so this overload always stores a number in fk_sub_user
    // and cannot set it to NULL.
    _stmt.bindLong(_argIndex, fkSubUser);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, fkUser);
    try {
      __db.beginTransaction();
      try {
        // For example, updateUser(8, 2, 3) sets fk_user 8 and fk_sub_user 3 on every row of user
        // 2. getCountUpload(2) drops to 0 and getCountUpload(8) gains all those rows.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateUserWithSubUser.release(_stmt);
    }
  }

  /**
   * Sets server_date on every row of the user; passing null clears it on all of them.
   */
  @Override
  public void cleanServerDate(final String serverDate, final int pkUser) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfCleanServerDate.acquire();
    int _argIndex = 1;
    // Null is bound as SQL NULL, because bindString does not accept null.
    if (serverDate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, serverDate);
    }
    _argIndex = 2;
    // pkUser is compared with fk_user, so rows of other users keep their server_date.
    _stmt.bindLong(_argIndex, pkUser);
    try {
      __db.beginTransaction();
      try {
        // local_update is not touched here, unlike in updateFromServer, so getCountUpload gives
        // the same count before and after.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfCleanServerDate.release(_stmt);
    }
  }

  /**
   * Returns all rows, including those marked local_delete = 1, ordered by date_idx as
   * case-insensitive text. Rows sort chronologically only as far as the date_idx strings compare
   * that way. In this ascending order, rows with a NULL date_idx come first.
   */
  @Override
  public List<EntityMovement> getAll() {
    // COLLATE NOCASE makes upper and lower case letters compare as equal. Digits and punctuation
    // still compare as plain text, so "2" sorts after "10".
    final String _sql = "SELECT * FROM movements ORDER BY date_idx COLLATE NOCASE";
    // The second argument is the placeholder count, 0 here, because the SQL has no arguments. The
    // object comes from Room's query pool and goes back to it through release in the finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory; the null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once by name, before the loop. A missing column throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfPkMovement = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_movement");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
      final int _cursorIndexOfDateIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "date_idx");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
      final int _cursorIndexOfFortnight = CursorUtil.getColumnIndexOrThrow(_cursor, "fortnight");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfFkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_project");
      final int _cursorIndexOfFkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_category");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      // The column is named local_delete while the entity property is localDeleted.
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      // Pre-sized to the row count. An empty result gives an empty list, never null.
      final List<EntityMovement> _result = new ArrayList<EntityMovement>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits each row once and an empty
      // cursor skips the body entirely.
      while (_cursor.moveToNext()) {
        final EntityMovement _item;
        // A fresh entity for each row, filled through its setters one column at a time.
        _item = new EntityMovement();
        final int _tmpPkMovement;
        // Columns mapped to primitives are read directly, with no null check.
        _tmpPkMovement = _cursor.getInt(_cursorIndexOfPkMovement);
        _item.setPkMovement(_tmpPkMovement);
        final double _tmpAmount;
        // amount maps to a primitive double, so the entity has no way to hold a missing amount.
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        _item.setAmount(_tmpAmount);
        final String _tmpSign;
        // Nullable columns are checked first so that a stored NULL stays null in the entity
        // instead of becoming a value.
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _item.setSign(_tmpSign);
        final String _tmpDetail;
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmpDetail = null;
        } else {
          _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
        }
        _item.setDetail(_tmpDetail);
        final String _tmpDateIdx;
        if (_cursor.isNull(_cursorIndexOfDateIdx)) {
          _tmpDateIdx = null;
        } else {
          _tmpDateIdx = _cursor.getString(_cursorIndexOfDateIdx);
        }
        _item.setDateIdx(_tmpDateIdx);
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        _item.setDate(_tmpDate);
        final String _tmpHour;
        if (_cursor.isNull(_cursorIndexOfHour)) {
          _tmpHour = null;
        } else {
          _tmpHour = _cursor.getString(_cursorIndexOfHour);
        }
        _item.setHour(_tmpHour);
        // Day, week, fortnight, month and year are boxed, so an unset value round-trips as NULL.
        final Integer _tmpDay;
        if (_cursor.isNull(_cursorIndexOfDay)) {
          _tmpDay = null;
        } else {
          _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        }
        _item.setDay(_tmpDay);
        final Integer _tmpWeek;
        if (_cursor.isNull(_cursorIndexOfWeek)) {
          _tmpWeek = null;
        } else {
          _tmpWeek = _cursor.getInt(_cursorIndexOfWeek);
        }
        _item.setWeek(_tmpWeek);
        final Integer _tmpFortnight;
        if (_cursor.isNull(_cursorIndexOfFortnight)) {
          _tmpFortnight = null;
        } else {
          _tmpFortnight = _cursor.getInt(_cursorIndexOfFortnight);
        }
        _item.setFortnight(_tmpFortnight);
        final Integer _tmpMonth;
        if (_cursor.isNull(_cursorIndexOfMonth)) {
          _tmpMonth = null;
        } else {
          _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        }
        _item.setMonth(_tmpMonth);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        _item.setYear(_tmpYear);
        final int _tmpFkProject;
        // fk_project, fk_category and fk_user map to primitive ints, unlike fk_sub_user below,
        // which is boxed.
        _tmpFkProject = _cursor.getInt(_cursorIndexOfFkProject);
        _item.setFkProject(_tmpFkProject);
        final int _tmpFkCategory;
        _tmpFkCategory = _cursor.getInt(_cursorIndexOfFkCategory);
        _item.setFkCategory(_tmpFkCategory);
        final int _tmpFkUser;
        _tmpFkUser = _cursor.getInt(_cursorIndexOfFkUser);
        _item.setFkUser(_tmpFkUser);
        final Integer _tmpFkSubUser;
        // Read as Integer so that a row with no sub user gives null instead of a number.
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _item.setFkSubUser(_tmpFkSubUser);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _item.setServerDate(_tmpServerDate);
        final int _tmpLocalUpdate;
        // local_update and local_delete are plain ints. The queries in this class compare them
        // only with 0 and 1.
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _item.setLocalUpdate(_tmpLocalUpdate);
        final int _tmpLocalDeleted;
        _tmpLocalDeleted = _cursor.getInt(_cursorIndexOfLocalDeleted);
        _item.setLocalDeleted(_tmpLocalDeleted);
        // Rows are appended in cursor order, so the list keeps the ORDER BY of the query.
        _result.add(_item);
      }
      // The return happens inside try, and the finally still runs before the caller gets the list.
      // Every row has already been copied into entities by then.
      return _result;
    } finally {
      // The cursor is closed before the query is released back to Room's pool. Neither may be used
      // after this.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns at most 10 rows, whatever their flags. With no ORDER BY, SQLite decides which rows
   * come back.
   */
  @Override
  public List<EntityMovement> getAllLimit() {
    // LIMIT 10 only caps the count. A smaller table gives a shorter list, and an empty table an
    // empty one.
    final String _sql = "SELECT * FROM movements limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkMovement = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_movement");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
      final int _cursorIndexOfDateIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "date_idx");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
      final int _cursorIndexOfFortnight = CursorUtil.getColumnIndexOrThrow(_cursor, "fortnight");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfFkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_project");
      final int _cursorIndexOfFkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_category");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      // The cursor holds at most 10 rows, so this list never grows past its initial size.
      final List<EntityMovement> _result = new ArrayList<EntityMovement>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EntityMovement _item;
        _item = new EntityMovement();
        final int _tmpPkMovement;
        _tmpPkMovement = _cursor.getInt(_cursorIndexOfPkMovement);
        _item.setPkMovement(_tmpPkMovement);
        final double _tmpAmount;
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        _item.setAmount(_tmpAmount);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _item.setSign(_tmpSign);
        final String _tmpDetail;
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmpDetail = null;
        } else {
          _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
        }
        _item.setDetail(_tmpDetail);
        final String _tmpDateIdx;
        if (_cursor.isNull(_cursorIndexOfDateIdx)) {
          _tmpDateIdx = null;
        } else {
          _tmpDateIdx = _cursor.getString(_cursorIndexOfDateIdx);
        }
        _item.setDateIdx(_tmpDateIdx);
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        _item.setDate(_tmpDate);
        final String _tmpHour;
        if (_cursor.isNull(_cursorIndexOfHour)) {
          _tmpHour = null;
        } else {
          _tmpHour = _cursor.getString(_cursorIndexOfHour);
        }
        _item.setHour(_tmpHour);
        final Integer _tmpDay;
        if (_cursor.isNull(_cursorIndexOfDay)) {
          _tmpDay = null;
        } else {
          _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        }
        _item.setDay(_tmpDay);
        final Integer _tmpWeek;
        if (_cursor.isNull(_cursorIndexOfWeek)) {
          _tmpWeek = null;
        } else {
          _tmpWeek = _cursor.getInt(_cursorIndexOfWeek);
        }
        _item.setWeek(_tmpWeek);
        final Integer _tmpFortnight;
        if (_cursor.isNull(_cursorIndexOfFortnight)) {
          _tmpFortnight = null;
        } else {
          _tmpFortnight = _cursor.getInt(_cursorIndexOfFortnight);
        }
        _item.setFortnight(_tmpFortnight);
        final Integer _tmpMonth;
        if (_cursor.isNull(_cursorIndexOfMonth)) {
          _tmpMonth = null;
        } else {
          _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        }
        _item.setMonth(_tmpMonth);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        _item.setYear(_tmpYear);
        final int _tmpFkProject;
        _tmpFkProject = _cursor.getInt(_cursorIndexOfFkProject);
        _item.setFkProject(_tmpFkProject);
        final int _tmpFkCategory;
        _tmpFkCategory = _cursor.getInt(_cursorIndexOfFkCategory);
        _item.setFkCategory(_tmpFkCategory);
        final int _tmpFkUser;
        _tmpFkUser = _cursor.getInt(_cursorIndexOfFkUser);
        _item.setFkUser(_tmpFkUser);
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _item.setFkSubUser(_tmpFkSubUser);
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
        final int _tmpLocalDeleted;
        _tmpLocalDeleted = _cursor.getInt(_cursorIndexOfLocalDeleted);
        _item.setLocalDeleted(_tmpLocalDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one row by key regardless of local_delete. Returns null when no row has that key.
   */
  @Override
  public EntityMovement get(final int pkMovement) {
    // The one placeholder is bound with the key before the query runs.
    final String _sql = "SELECT * FROM movements WHERE pk_movement = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pkMovement);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkMovement = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_movement");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
      final int _cursorIndexOfDateIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "date_idx");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
      final int _cursorIndexOfFortnight = CursorUtil.getColumnIndexOrThrow(_cursor, "fortnight");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfFkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_project");
      final int _cursorIndexOfFkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_category");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityMovement _result;
      // A missing row gives a null result rather than an exception.
      if(_cursor.moveToFirst()) {
        _result = new EntityMovement();
        final int _tmpPkMovement;
        _tmpPkMovement = _cursor.getInt(_cursorIndexOfPkMovement);
        _result.setPkMovement(_tmpPkMovement);
        final double _tmpAmount;
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        _result.setAmount(_tmpAmount);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _result.setSign(_tmpSign);
        final String _tmpDetail;
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmpDetail = null;
        } else {
          _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
        }
        _result.setDetail(_tmpDetail);
        final String _tmpDateIdx;
        if (_cursor.isNull(_cursorIndexOfDateIdx)) {
          _tmpDateIdx = null;
        } else {
          _tmpDateIdx = _cursor.getString(_cursorIndexOfDateIdx);
        }
        _result.setDateIdx(_tmpDateIdx);
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        _result.setDate(_tmpDate);
        final String _tmpHour;
        if (_cursor.isNull(_cursorIndexOfHour)) {
          _tmpHour = null;
        } else {
          _tmpHour = _cursor.getString(_cursorIndexOfHour);
        }
        _result.setHour(_tmpHour);
        final Integer _tmpDay;
        if (_cursor.isNull(_cursorIndexOfDay)) {
          _tmpDay = null;
        } else {
          _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        }
        _result.setDay(_tmpDay);
        final Integer _tmpWeek;
        if (_cursor.isNull(_cursorIndexOfWeek)) {
          _tmpWeek = null;
        } else {
          _tmpWeek = _cursor.getInt(_cursorIndexOfWeek);
        }
        _result.setWeek(_tmpWeek);
        final Integer _tmpFortnight;
        if (_cursor.isNull(_cursorIndexOfFortnight)) {
          _tmpFortnight = null;
        } else {
          _tmpFortnight = _cursor.getInt(_cursorIndexOfFortnight);
        }
        _result.setFortnight(_tmpFortnight);
        final Integer _tmpMonth;
        if (_cursor.isNull(_cursorIndexOfMonth)) {
          _tmpMonth = null;
        } else {
          _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        }
        _result.setMonth(_tmpMonth);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        _result.setYear(_tmpYear);
        final int _tmpFkProject;
        _tmpFkProject = _cursor.getInt(_cursorIndexOfFkProject);
        _result.setFkProject(_tmpFkProject);
        final int _tmpFkCategory;
        _tmpFkCategory = _cursor.getInt(_cursorIndexOfFkCategory);
        _result.setFkCategory(_tmpFkCategory);
        final int _tmpFkUser;
        _tmpFkUser = _cursor.getInt(_cursorIndexOfFkUser);
        _result.setFkUser(_tmpFkUser);
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _result.setFkSubUser(_tmpFkSubUser);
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
        final int _tmpLocalDeleted;
        _tmpLocalDeleted = _cursor.getInt(_cursorIndexOfLocalDeleted);
        _result.setLocalDeleted(_tmpLocalDeleted);
      } else {
        // null means "not found", so callers must check for it before using the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row of one project, with no filter on local_delete and no ORDER BY, so SQLite
   * decides the order. Unlike the other reads it resolves no column indexes here: it hands each
   * row to the EntityMovement constructor that takes a cursor.
   */
  @Override
  public List<EntityMovement> getByProject(final int fkProject) {
    final String _sql = "SELECT * FROM movements WHERE fk_project = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The literal 1 is the placeholder index, the same position _argIndex holds in the other
    // reads.
    _statement.bindLong(1, fkProject);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A project with no rows gives an empty list, never null.
      final List<EntityMovement> _result = new ArrayList<EntityMovement>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The cursor is passed while positioned on the current row. If the constructor moved the
        // cursor, the next moveToNext would skip or repeat rows.
        _result.add(new EntityMovement(_cursor));
      }
      return _result;
    } finally {
      // Closed after the loop, so no entity may keep a reference to the cursor it was built from
      // and use it later.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists a project's rows with local_delete = 0, highest date_idx first in text order. In this
   * descending order, rows with a NULL date_idx come last.
   */
  @Override
  public List<EntityMovement> getList(final int fkProject) {
    // local_delete = 0 hides rows that are pending removal, so a row flagged for deletion drops
    // out of this list before deleteLocal purges it.
    final String _sql = "SELECT * FROM movements WHERE fk_project = ? AND local_delete = 0 ORDER BY date_idx COLLATE NOCASE DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Only fkProject is bound; the local_delete test and the ordering are fixed in the SQL.
    _statement.bindLong(_argIndex, fkProject);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkMovement = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_movement");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
      final int _cursorIndexOfDateIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "date_idx");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
      final int _cursorIndexOfFortnight = CursorUtil.getColumnIndexOrThrow(_cursor, "fortnight");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfFkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_project");
      final int _cursorIndexOfFkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_category");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final List<EntityMovement> _result = new ArrayList<EntityMovement>(_cursor.getCount());
      // Rows arrive newest date_idx first, and appending keeps that order in the list.
      while (_cursor.moveToNext()) {
        final EntityMovement _item;
        _item = new EntityMovement();
        final int _tmpPkMovement;
        _tmpPkMovement = _cursor.getInt(_cursorIndexOfPkMovement);
        _item.setPkMovement(_tmpPkMovement);
        final double _tmpAmount;
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        _item.setAmount(_tmpAmount);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _item.setSign(_tmpSign);
        final String _tmpDetail;
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmpDetail = null;
        } else {
          _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
        }
        _item.setDetail(_tmpDetail);
        final String _tmpDateIdx;
        if (_cursor.isNull(_cursorIndexOfDateIdx)) {
          _tmpDateIdx = null;
        } else {
          _tmpDateIdx = _cursor.getString(_cursorIndexOfDateIdx);
        }
        _item.setDateIdx(_tmpDateIdx);
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        _item.setDate(_tmpDate);
        final String _tmpHour;
        if (_cursor.isNull(_cursorIndexOfHour)) {
          _tmpHour = null;
        } else {
          _tmpHour = _cursor.getString(_cursorIndexOfHour);
        }
        _item.setHour(_tmpHour);
        final Integer _tmpDay;
        if (_cursor.isNull(_cursorIndexOfDay)) {
          _tmpDay = null;
        } else {
          _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        }
        _item.setDay(_tmpDay);
        final Integer _tmpWeek;
        if (_cursor.isNull(_cursorIndexOfWeek)) {
          _tmpWeek = null;
        } else {
          _tmpWeek = _cursor.getInt(_cursorIndexOfWeek);
        }
        _item.setWeek(_tmpWeek);
        final Integer _tmpFortnight;
        if (_cursor.isNull(_cursorIndexOfFortnight)) {
          _tmpFortnight = null;
        } else {
          _tmpFortnight = _cursor.getInt(_cursorIndexOfFortnight);
        }
        _item.setFortnight(_tmpFortnight);
        final Integer _tmpMonth;
        if (_cursor.isNull(_cursorIndexOfMonth)) {
          _tmpMonth = null;
        } else {
          _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        }
        _item.setMonth(_tmpMonth);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        _item.setYear(_tmpYear);
        final int _tmpFkProject;
        _tmpFkProject = _cursor.getInt(_cursorIndexOfFkProject);
        _item.setFkProject(_tmpFkProject);
        final int _tmpFkCategory;
        _tmpFkCategory = _cursor.getInt(_cursorIndexOfFkCategory);
        _item.setFkCategory(_tmpFkCategory);
        final int _tmpFkUser;
        _tmpFkUser = _cursor.getInt(_cursorIndexOfFkUser);
        _item.setFkUser(_tmpFkUser);
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _item.setFkSubUser(_tmpFkSubUser);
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
        final int _tmpLocalDeleted;
        _tmpLocalDeleted = _cursor.getInt(_cursorIndexOfLocalDeleted);
        _item.setLocalDeleted(_tmpLocalDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same as getList(fkProject) but also filtered by sign. A null sign binds NULL, and sign = NULL
   * is never true in SQL, so the result is then always empty.
   */
  @Override
  public List<EntityMovement> getList(final int fkProject, final String sign) {
    // No COLLATE is given for sign, so the comparison uses the column's own collation, unlike the
    // NOCASE ordering on date_idx.
    final String _sql = "SELECT * FROM movements WHERE fk_project = ? AND sign = ? AND local_delete = 0 ORDER BY date_idx COLLATE NOCASE DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fkProject);
    _argIndex = 2;
    if (sign == null) {
      // Binding NULL makes sign = NULL false for every row, so the query returns no rows.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sign);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkMovement = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_movement");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
      final int _cursorIndexOfDateIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "date_idx");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
      final int _cursorIndexOfFortnight = CursorUtil.getColumnIndexOrThrow(_cursor, "fortnight");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfFkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_project");
      final int _cursorIndexOfFkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_category");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final List<EntityMovement> _result = new ArrayList<EntityMovement>(_cursor.getCount());
      // Each row passed all three WHERE tests, so every entity returned has the requested project
      // and sign and has local_delete = 0.
      while (_cursor.moveToNext()) {
        final EntityMovement _item;
        _item = new EntityMovement();
        final int _tmpPkMovement;
        _tmpPkMovement = _cursor.getInt(_cursorIndexOfPkMovement);
        _item.setPkMovement(_tmpPkMovement);
        final double _tmpAmount;
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        _item.setAmount(_tmpAmount);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _item.setSign(_tmpSign);
        final String _tmpDetail;
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmpDetail = null;
        } else {
          _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
        }
        _item.setDetail(_tmpDetail);
        final String _tmpDateIdx;
        if (_cursor.isNull(_cursorIndexOfDateIdx)) {
          _tmpDateIdx = null;
        } else {
          _tmpDateIdx = _cursor.getString(_cursorIndexOfDateIdx);
        }
        _item.setDateIdx(_tmpDateIdx);
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        _item.setDate(_tmpDate);
        final String _tmpHour;
        if (_cursor.isNull(_cursorIndexOfHour)) {
          _tmpHour = null;
        } else {
          _tmpHour = _cursor.getString(_cursorIndexOfHour);
        }
        _item.setHour(_tmpHour);
        final Integer _tmpDay;
        if (_cursor.isNull(_cursorIndexOfDay)) {
          _tmpDay = null;
        } else {
          _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        }
        _item.setDay(_tmpDay);
        final Integer _tmpWeek;
        if (_cursor.isNull(_cursorIndexOfWeek)) {
          _tmpWeek = null;
        } else {
          _tmpWeek = _cursor.getInt(_cursorIndexOfWeek);
        }
        _item.setWeek(_tmpWeek);
        final Integer _tmpFortnight;
        if (_cursor.isNull(_cursorIndexOfFortnight)) {
          _tmpFortnight = null;
        } else {
          _tmpFortnight = _cursor.getInt(_cursorIndexOfFortnight);
        }
        _item.setFortnight(_tmpFortnight);
        final Integer _tmpMonth;
        if (_cursor.isNull(_cursorIndexOfMonth)) {
          _tmpMonth = null;
        } else {
          _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        }
        _item.setMonth(_tmpMonth);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        _item.setYear(_tmpYear);
        final int _tmpFkProject;
        _tmpFkProject = _cursor.getInt(_cursorIndexOfFkProject);
        _item.setFkProject(_tmpFkProject);
        final int _tmpFkCategory;
        _tmpFkCategory = _cursor.getInt(_cursorIndexOfFkCategory);
        _item.setFkCategory(_tmpFkCategory);
        final int _tmpFkUser;
        _tmpFkUser = _cursor.getInt(_cursorIndexOfFkUser);
        _item.setFkUser(_tmpFkUser);
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _item.setFkSubUser(_tmpFkSubUser);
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
        final int _tmpLocalDeleted;
        _tmpLocalDeleted = _cursor.getInt(_cursorIndexOfLocalDeleted);
        _item.setLocalDeleted(_tmpLocalDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Matches either the key or the combination of date_idx, amount and sign; the dateIdx argument is
   * compared with date_idx, not with the date column. Only the first matching row is returned.
   * With no ORDER BY, which row wins when several match is not fixed. Rows marked local_delete are
   * included.
   */
  @Override
  public EntityMovement findSync(final int pkMovement, final String dateIdx, final double amount,
      final String sign) {
    // The OR lets one query find a row either by its key or by its values. For example,
    // findSync(0, d, 12.5, s) still matches a row stored under key 7 if its date_idx, amount and
    // sign are d, 12.5 and s.
    final String _sql = "SELECT * FROM movements WHERE pk_movement = ? OR (date_idx = ? AND amount = ? AND sign = ?)";
    // There are four placeholders, bound in SQL order: key, date_idx, amount, sign.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pkMovement);
    _argIndex = 2;
    if (dateIdx == null) {
      // A null dateIdx binds NULL, so date_idx = NULL is never true. As with a null sign, only the
      // key can then match.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateIdx);
    }
    _argIndex = 3;
    // amount is compared by exact double equality, so a match needs the stored value to be the
    // identical binary number.
    _statement.bindDouble(_argIndex, amount);
    _argIndex = 4;
    // With a null sign the second branch of the OR can never match, which leaves only the key
    // test.
    if (sign == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sign);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkMovement = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_movement");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
      final int _cursorIndexOfDateIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "date_idx");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
      final int _cursorIndexOfFortnight = CursorUtil.getColumnIndexOrThrow(_cursor, "fortnight");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfFkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_project");
      final int _cursorIndexOfFkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_category");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityMovement _result;
      // When both a key match and a value match exist, either row may come first, and only that
      // one is mapped.
      if(_cursor.moveToFirst()) {
        _result = new EntityMovement();
        final int _tmpPkMovement;
        _tmpPkMovement = _cursor.getInt(_cursorIndexOfPkMovement);
        _result.setPkMovement(_tmpPkMovement);
        final double _tmpAmount;
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        _result.setAmount(_tmpAmount);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _result.setSign(_tmpSign);
        final String _tmpDetail;
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmpDetail = null;
        } else {
          _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
        }
        _result.setDetail(_tmpDetail);
        final String _tmpDateIdx;
        if (_cursor.isNull(_cursorIndexOfDateIdx)) {
          _tmpDateIdx = null;
        } else {
          _tmpDateIdx = _cursor.getString(_cursorIndexOfDateIdx);
        }
        _result.setDateIdx(_tmpDateIdx);
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        _result.setDate(_tmpDate);
        final String _tmpHour;
        if (_cursor.isNull(_cursorIndexOfHour)) {
          _tmpHour = null;
        } else {
          _tmpHour = _cursor.getString(_cursorIndexOfHour);
        }
        _result.setHour(_tmpHour);
        final Integer _tmpDay;
        if (_cursor.isNull(_cursorIndexOfDay)) {
          _tmpDay = null;
        } else {
          _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        }
        _result.setDay(_tmpDay);
        final Integer _tmpWeek;
        if (_cursor.isNull(_cursorIndexOfWeek)) {
          _tmpWeek = null;
        } else {
          _tmpWeek = _cursor.getInt(_cursorIndexOfWeek);
        }
        _result.setWeek(_tmpWeek);
        final Integer _tmpFortnight;
        if (_cursor.isNull(_cursorIndexOfFortnight)) {
          _tmpFortnight = null;
        } else {
          _tmpFortnight = _cursor.getInt(_cursorIndexOfFortnight);
        }
        _result.setFortnight(_tmpFortnight);
        final Integer _tmpMonth;
        if (_cursor.isNull(_cursorIndexOfMonth)) {
          _tmpMonth = null;
        } else {
          _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        }
        _result.setMonth(_tmpMonth);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        _result.setYear(_tmpYear);
        final int _tmpFkProject;
        _tmpFkProject = _cursor.getInt(_cursorIndexOfFkProject);
        _result.setFkProject(_tmpFkProject);
        final int _tmpFkCategory;
        _tmpFkCategory = _cursor.getInt(_cursorIndexOfFkCategory);
        _result.setFkCategory(_tmpFkCategory);
        final int _tmpFkUser;
        _tmpFkUser = _cursor.getInt(_cursorIndexOfFkUser);
        _result.setFkUser(_tmpFkUser);
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _result.setFkSubUser(_tmpFkSubUser);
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
        final int _tmpLocalDeleted;
        _tmpLocalDeleted = _cursor.getInt(_cursorIndexOfLocalDeleted);
        _result.setLocalDeleted(_tmpLocalDeleted);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Totals amount for one project and sign. Like getList, it leaves out rows marked
   * local_delete = 1.
   */
  @Override
  public double getSum(final int fkProject, final String sign) {
    // Only rows with local_delete = 0 add to the total. For example, rows of 10.0 and 2.5 with
    // local_delete 0 plus a row of 4.0 with local_delete 1 give 12.5.
    final String _sql = "SELECT SUM(amount) FROM movements WHERE fk_project = ? AND sign = ? AND local_delete = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // fkProject fills placeholder 1 and sign fills placeholder 2, in the order they appear in the
    // WHERE clause.
    _statement.bindLong(_argIndex, fkProject);
    _argIndex = 2;
    if (sign == null) {
      // A null sign binds NULL, so no row matches and SUM has nothing to add.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sign);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final double _result;
      // SUM always returns one row, so the 0.0 branch only covers an empty cursor. When no
      // movement matches, SUM yields NULL, and getDouble reads that NULL here.
      if (_cursor.moveToFirst()) {
        // Column 0 is the single column of the result, SUM(amount).
        _result = _cursor.getDouble(0);
      } else {
        _result = 0.0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts all of the user's rows, including those marked local_delete = 1.
   */
  @Override
  public int getCount(final int pkUser) {
    // count(pk_movement) counts the rows whose pk_movement is not NULL. Rows flagged local_delete
    // count too, so the result can exceed what getList shows.
    final String _sql = "SELECT count(pk_movement) FROM movements WHERE fk_user = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pkUser);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT returns one row even when nothing matches, holding 0, so the else branch covers only
      // a cursor with no rows.
      if (_cursor.moveToFirst()) {
        // The count is read as an int from column 0, the only column of the result.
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

  /**
   * Counts the user's rows still flagged local_update = 1. updateFromServer clears this flag, and
   * the three-argument updateUser sets it.
   */
  @Override
  public int getCountUpload(final int pkUser) {
    // For example, a user whose rows have local_update 1, 0 and 1 gives 2. After updateFromServer
    // on one of the flagged rows the count is 1.
    final String _sql = "SELECT count(pk_movement) FROM movements WHERE fk_user = ? AND local_update = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pkUser);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // Same single-row COUNT result as getCount, so a user with no flagged rows gives 0.
      if (_cursor.moveToFirst()) {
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
