/*
 * Implements DaoProject for the `projects` table, turning EntityProject objects into rows of nine
 * columns and back. Writes go through three entity adapters (insert, delete by key, full-row
 * update) and six shared statements, all built in the constructor and reused for the life of the
 * object. Every write opens its own transaction on __db, marks it successful only after the
 * statement runs, and ends it in a finally block, so a failing statement rolls back. Reads bind
 * arguments into a RoomSQLiteQuery, run it through DBUtil.query and copy each row into a new
 * EntityProject, finding columns by name. Single-row reads return the first row or null, list
 * reads return a list that may be empty, and counts fall back to 0.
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

import mic.app.gastosdecompras.database.entity.EntityProject;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DaoProject_Impl implements DaoProject {
  // The one database this DAO works against: every adapter and shared statement compiles on it,
  // and every method begins and ends its transaction on it.
  private final RoomDatabase __db;

  // Binds all nine columns of an EntityProject into the INSERT below. It is reused by both insert
  // overloads, which wrap each call in a transaction.
  private final EntityInsertionAdapter<EntityProject> __insertionAdapterOfEntityProject;

  // Deletes one row chosen only by the entity's pk_project. No other field of the passed object is
  // read.
  private final EntityDeletionOrUpdateAdapter<EntityProject> __deletionAdapterOfEntityProject;

  // Rewrites every column of the row whose pk_project equals the entity's own key. It serves both
  // update overloads.
  private final EntityDeletionOrUpdateAdapter<EntityProject> __updateAdapterOfEntityProject;

  // Each SharedSQLiteStatement below holds one fixed SQL string and hands out a reusable compiled
  // statement through acquire(). Every acquire() in this class is paired with release() in a
  // finally block, so the next caller can bind fresh arguments into the same statement.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFromServer;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBySubscription;

  private final SharedSQLiteStatement __preparedStmtOfDeselected;

  private final SharedSQLiteStatement __preparedStmtOfSelected;

  private final SharedSQLiteStatement __preparedStmtOfUpdateInformationToLocal;

  private final SharedSQLiteStatement __preparedStmtOfCleanServerDate;

  // Only wires up the adapters and shared statements. No SQL is compiled or run until a DAO method
  // first uses one of them.
  public DaoProject_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityProject = new EntityInsertionAdapter<EntityProject>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, EntityProject value) {
        // Bind positions 1 to 9 must follow the column order written in createQuery below. Moving
        // a column in one place without the other would store values in the wrong columns.
        stmt.bindLong(1, value.getPkProject());
        // Nullable String fields are bound as SQL NULL rather than passed through as a Java null.
        // The numeric fields are bound directly with no null check.
        if (value.getProjectName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProjectName());
        }
        stmt.bindDouble(3, value.getInitialBalance());
        // The deleted, selected, local_update and local_delete flags are stored as plain integers.
        // The queries in this class test them against 0 and 1.
        stmt.bindLong(4, value.getDeleted());
        stmt.bindLong(5, value.getSelected());
        if (value.getServerDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getServerDate());
        }
        // fk_subscription ties the project to a subscription. Most lookups and bulk updates below
        // filter on this column.
        stmt.bindLong(7, value.getFkSubscription());
        stmt.bindLong(8, value.getLocalUpdate());
        stmt.bindLong(9, value.getLocalDeleted());
      }

      @Override
      public String createQuery() {
        // nullif(?, 0) turns a pk_project of 0 into NULL, so a new project with an unset key of 0
        // is inserted without a key value of its own; SQLite then picks one when pk_project is the
        // integer primary key. Any other value is stored as given. OR ABORT makes a constraint
        // conflict, such as a duplicate key, throw and undo this statement.
        return "INSERT OR ABORT INTO `projects` (`pk_project`,`project_name`,`initial_balance`,`deleted`,`selected`,`server_date`,`fk_subscription`,`local_update`,`local_delete`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfEntityProject = new EntityDeletionOrUpdateAdapter<EntityProject>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, EntityProject value) {
        // Only the key is bound, matching the single placeholder in the DELETE. A pk that matches
        // no row deletes nothing and raises no error.
        stmt.bindLong(1, value.getPkProject());
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `projects` WHERE `pk_project` = ?";
      }
    };
    this.__updateAdapterOfEntityProject = new EntityDeletionOrUpdateAdapter<EntityProject>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, EntityProject value) {
        // Positions 1 to 9 fill the SET list in the same order as the insert adapter. Position 1
        // writes pk_project back into itself.
        stmt.bindLong(1, value.getPkProject());
        if (value.getProjectName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProjectName());
        }
        stmt.bindDouble(3, value.getInitialBalance());
        stmt.bindLong(4, value.getDeleted());
        stmt.bindLong(5, value.getSelected());
        if (value.getServerDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getServerDate());
        }
        stmt.bindLong(7, value.getFkSubscription());
        stmt.bindLong(8, value.getLocalUpdate());
        stmt.bindLong(9, value.getLocalDeleted());
        // The tenth parameter is the WHERE key and takes the same value as position 1. The row is
        // therefore found by its current key, and that key stays unchanged. For pk 12, both
        // placeholders receive 12.
        stmt.bindLong(10, value.getPkProject());
      }

      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure throw and undo this statement. An entity whose key
        // is in no row updates nothing, and that goes unreported because the update methods return
        // void.
        return "UPDATE OR ABORT `projects` SET `pk_project` = ?,`project_name` = ?,`initial_balance` = ?,`deleted` = ?,`selected` = ?,`server_date` = ?,`fk_subscription` = ?,`local_update` = ?,`local_delete` = ? WHERE `pk_project` = ?";
      }
    };
    this.__preparedStmtOfUpdateFromServer = new SharedSQLiteStatement(__db) {
      @Override
      public @NonNull String createQuery() {
        // Placeholders run new key, server date, old key. For new key 40, date d and old key 7,
        // row 7 becomes row 40, takes server_date d and has local_update reset to 0.
        // getCountUpload then stops counting it.
        final String _query = "UPDATE  projects SET pk_project = ?, server_date = ?, local_update = 0 WHERE pk_project = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBySubscription = new SharedSQLiteStatement(__db) {
      @Override
      public @NonNull String createQuery() {
        // Removes every project of one subscription in a single statement, whatever its deleted or
        // selected flags.
        final String _query = "DELETE FROM projects WHERE fk_subscription = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeselected = new SharedSQLiteStatement(__db) {
      @Override
      public @NonNull String createQuery() {
        // Has no WHERE clause, so it clears the selected flag on every row in the table across all
        // subscriptions.
        final String _query = "UPDATE projects SET selected = 0";
        return _query;
      }
    };
    this.__preparedStmtOfSelected = new SharedSQLiteStatement(__db) {
      @Override
      public @NonNull String createQuery() {
        // Sets the flag on one row and leaves the others as they are. Running the deselected
        // statement first and this one second leaves only that row selected, provided the key
        // exists.
        final String _query = "UPDATE projects SET selected = 1 WHERE pk_project = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateInformationToLocal = new SharedSQLiteStatement(__db) {
      @Override
      public @NonNull String createQuery() {
        // Moves every project of the given subscription to fk_subscription 0. Afterwards those
        // rows answer only queries that pass 0 as the subscription.
        final String _query = "UPDATE projects SET fk_subscription = 0 WHERE fk_subscription = ?";
        return _query;
      }
    };
    this.__preparedStmtOfCleanServerDate = new SharedSQLiteStatement(__db) {
      @Override
      public @NonNull String createQuery() {
        // Writes one server_date value, which may be NULL, into every row of a subscription.
        final String _query = "UPDATE projects SET server_date = ? WHERE fk_subscription = ?";
        return _query;
      }
    };
  }

  // Returns an empty list because every column maps straight to an int, double or String, so no
  // type converter is needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final EntityProject project) {
    // Room's guard against making this blocking call from inside a suspending transaction. It runs
    // before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, for example on an aborted key conflict, setTransactionSuccessful is
      // skipped. endTransaction then rolls back.
      __insertionAdapterOfEntityProject.insert(project);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<EntityProject> projectList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in under one transaction: a failure on the third of five projects also undoes
      // the first two. An empty list runs no statement and commits an empty transaction.
      __insertionAdapterOfEntityProject.insert(projectList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EntityProject project) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() returns the number of rows deleted, but that count is dropped here, so callers
      // cannot tell whether the project existed.
      __deletionAdapterOfEntityProject.handle(project);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EntityProject project) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same transaction pattern as insert; a key that matches no row leaves the table unchanged.
      __updateAdapterOfEntityProject.handle(project);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<EntityProject> projectList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every project in the list is updated within one transaction, so one constraint failure
      // rolls back the whole batch.
      __updateAdapterOfEntityProject.handleMultiple(projectList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The method receives (new key, old key, date), but the SQL wants (new key, date, old key). The
  // binds below reorder the arguments, so the parameter order and the placeholder order must be
  // kept in step by hand.
  @Override
  public void updateFromServer(final int newPkProject, final int oldPkProject,
      final String serverDate) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFromServer.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newPkProject);
    _argIndex = 2;
    // A null serverDate is stored as SQL NULL rather than rejected.
    if (serverDate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, serverDate);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, oldPkProject);
    // The outer try releases the shared statement even if beginTransaction or the update throws.
    // The inner try always ends the transaction and commits only when executeUpdateDelete returned
    // normally.
    try {
      __db.beginTransaction();
      try {
        // The count of changed rows is not used. An oldPkProject with no matching row changes
        // nothing and raises no error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateFromServer.release(_stmt);
    }
  }

  @Override
  public void deleteBySubscription(final int subscription) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySubscription.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, subscription);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteBySubscription.release(_stmt);
    }
  }

  @Override
  public void selected(final int pkProject) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSelected.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, pkProject);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfSelected.release(_stmt);
    }
  }

  @Override
  public void deselected() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeselected.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeselected.release(_stmt);
    }
  }

  @Override
  public void updateInformationToLocal(final int subscription) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateInformationToLocal.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, subscription);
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

  @Override
  public void delete(final List<Integer> projectList) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM projects WHERE pk_project IN (");
    // For a list [3, 5, 9] this produces "IN (?,?,?)", and the loop below binds 3, 5 and 9 to
    // positions 1 to 3.
    StringUtil.appendPlaceholders(_stringBuilder, projectList.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : projectList) {
      // A null element is bound as NULL, and `pk_project IN (NULL)` never matches, so null entries
      // delete nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The statement is compiled and bound before the transaction opens. Only executeUpdateDelete
    // runs inside it, so all listed rows are deleted together or not at all.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void cleanServerDate(final String serverDate, final int fkSubscription) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfCleanServerDate.acquire();
    int _argIndex = 1;
    // Passing null sets server_date to NULL on every row of the subscription.
    if (serverDate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, serverDate);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fkSubscription);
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

  @Override
  public List<EntityProject> getAll() {
    final String _sql = "SELECT * FROM projects ORDER BY project_name COLLATE NOCASE ASC";
    // The second argument is the number of bind slots. This query takes none, so 0 is passed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The third argument, false, asks for no cancellation support, and the null is the missing
    // cancellation signal. The cursor must be closed, which the finally block does.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the order of columns that SELECT * returns does not matter.
      // A missing column throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfPkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_project");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfInitialBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_balance");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      // The list is sized from the cursor's row count, and it is empty rather than null when the
      // table has no rows.
      final List<EntityProject> _result = new ArrayList<EntityProject>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityProject _item;
        _item = new EntityProject();
        final int _tmpPkProject;
        _tmpPkProject = _cursor.getInt(_cursorIndexOfPkProject);
        _item.setPkProject(_tmpPkProject);
        final String _tmpProjectName;
        // Only project_name and server_date are checked for NULL. The other columns are read
        // directly as numbers.
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        _item.setProjectName(_tmpProjectName);
        final double _tmpInitialBalance;
        _tmpInitialBalance = _cursor.getDouble(_cursorIndexOfInitialBalance);
        _item.setInitialBalance(_tmpInitialBalance);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.setDeleted(_tmpDeleted);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _item.setSelected(_tmpSelected);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _item.setServerDate(_tmpServerDate);
        final int _tmpFkSubscription;
        _tmpFkSubscription = _cursor.getInt(_cursorIndexOfFkSubscription);
        _item.setFkSubscription(_tmpFkSubscription);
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
      // Closing the cursor first and then releasing the query returns the RoomSQLiteQuery to
      // Room's pool. Neither may be used after this point.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EntityProject getMin(final int fkSubscription) {
    final String _sql = "SELECT * FROM projects WHERE fk_subscription = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A subscription with no projects leaves the cursor empty, so moveToFirst fails and the method
    // returns null.
    _statement.bindLong(_argIndex, fkSubscription);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_project");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfInitialBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_balance");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityProject _result;
      // moveToFirst decides the single-row result: with a row present, its columns fill a new
      // EntityProject; without one, the result is null.
      if (_cursor.moveToFirst()) {
        _result = new EntityProject();
        final int _tmpPkProject;
        _tmpPkProject = _cursor.getInt(_cursorIndexOfPkProject);
        _result.setPkProject(_tmpPkProject);
        final String _tmpProjectName;
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        _result.setProjectName(_tmpProjectName);
        final double _tmpInitialBalance;
        _tmpInitialBalance = _cursor.getDouble(_cursorIndexOfInitialBalance);
        _result.setInitialBalance(_tmpInitialBalance);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _result.setSelected(_tmpSelected);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        final int _tmpFkSubscription;
        _tmpFkSubscription = _cursor.getInt(_cursorIndexOfFkSubscription);
        _result.setFkSubscription(_tmpFkSubscription);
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

  @Override
  public List<EntityProject> getAllLimit() {
    final String _sql = "SELECT * FROM projects limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_project");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfInitialBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_balance");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      // Sized from the cursor, so at most ten entries are reserved, matching the LIMIT.
      final List<EntityProject> _result = new ArrayList<EntityProject>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityProject _item;
        _item = new EntityProject();
        final int _tmpPkProject;
        _tmpPkProject = _cursor.getInt(_cursorIndexOfPkProject);
        _item.setPkProject(_tmpPkProject);
        final String _tmpProjectName;
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        _item.setProjectName(_tmpProjectName);
        final double _tmpInitialBalance;
        _tmpInitialBalance = _cursor.getDouble(_cursorIndexOfInitialBalance);
        _item.setInitialBalance(_tmpInitialBalance);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.setDeleted(_tmpDeleted);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _item.setSelected(_tmpSelected);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _item.setServerDate(_tmpServerDate);
        final int _tmpFkSubscription;
        _tmpFkSubscription = _cursor.getInt(_cursorIndexOfFkSubscription);
        _item.setFkSubscription(_tmpFkSubscription);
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

  @Override
  public EntityProject get(final int projectId) {
    final String _sql = "SELECT * FROM projects WHERE pk_project = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, projectId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_project");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfInitialBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_balance");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityProject _result;
      if (_cursor.moveToFirst()) {
        _result = new EntityProject();
        final int _tmpPkProject;
        _tmpPkProject = _cursor.getInt(_cursorIndexOfPkProject);
        _result.setPkProject(_tmpPkProject);
        final String _tmpProjectName;
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        _result.setProjectName(_tmpProjectName);
        final double _tmpInitialBalance;
        _tmpInitialBalance = _cursor.getDouble(_cursorIndexOfInitialBalance);
        _result.setInitialBalance(_tmpInitialBalance);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _result.setSelected(_tmpSelected);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        final int _tmpFkSubscription;
        _tmpFkSubscription = _cursor.getInt(_cursorIndexOfFkSubscription);
        _result.setFkSubscription(_tmpFkSubscription);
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

  @Override
  public EntityProject findSync(final int pkProject, final String projectName,
      final int fkSubscription) {
    // There is no COLLATE clause here, unlike the name lookups below, so the name comparison uses
    // the column's own collation.
    final String _sql = "SELECT * FROM projects WHERE pk_project = ? OR (project_name = ? AND fk_subscription = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pkProject);
    _argIndex = 2;
    // A null projectName makes `project_name = NULL` never true. Only the key branch can then
    // match. For example, findSync(5, null, 2) returns row 5 or null.
    if (projectName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectName);
    }
    _argIndex = 3;
    // fkSubscription only narrows the name branch. A row found by pk_project is returned whatever
    // its subscription.
    _statement.bindLong(_argIndex, fkSubscription);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_project");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfInitialBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_balance");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityProject _result;
      // Only the first matching row is mapped, even when the OR condition matches several rows.
      if (_cursor.moveToFirst()) {
        _result = new EntityProject();
        final int _tmpPkProject;
        _tmpPkProject = _cursor.getInt(_cursorIndexOfPkProject);
        _result.setPkProject(_tmpPkProject);
        final String _tmpProjectName;
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        _result.setProjectName(_tmpProjectName);
        final double _tmpInitialBalance;
        _tmpInitialBalance = _cursor.getDouble(_cursorIndexOfInitialBalance);
        _result.setInitialBalance(_tmpInitialBalance);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _result.setSelected(_tmpSelected);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        final int _tmpFkSubscription;
        _tmpFkSubscription = _cursor.getInt(_cursorIndexOfFkSubscription);
        _result.setFkSubscription(_tmpFkSubscription);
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

  @Override
  public List<EntityProject> getList(final int fkSubscription, final int sessionSubscription) {
    final String _sql = "SELECT * FROM projects WHERE fk_subscription = ? OR fk_subscription = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fkSubscription);
    _argIndex = 2;
    _statement.bindLong(_argIndex, sessionSubscription);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_project");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfInitialBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_balance");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      // The list is empty, never null, when neither subscription has projects.
      final List<EntityProject> _result = new ArrayList<EntityProject>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityProject _item;
        _item = new EntityProject();
        final int _tmpPkProject;
        _tmpPkProject = _cursor.getInt(_cursorIndexOfPkProject);
        _item.setPkProject(_tmpPkProject);
        final String _tmpProjectName;
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        _item.setProjectName(_tmpProjectName);
        final double _tmpInitialBalance;
        _tmpInitialBalance = _cursor.getDouble(_cursorIndexOfInitialBalance);
        _item.setInitialBalance(_tmpInitialBalance);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.setDeleted(_tmpDeleted);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _item.setSelected(_tmpSelected);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _item.setServerDate(_tmpServerDate);
        final int _tmpFkSubscription;
        _tmpFkSubscription = _cursor.getInt(_cursorIndexOfFkSubscription);
        _item.setFkSubscription(_tmpFkSubscription);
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

  @Override
  public EntityProject get(final String name, final int fkSubscription) {
    // The name comparison ignores ASCII case, so "Home" and "home" match. Rows with deleted other
    // than 0 are skipped, and with several matches the first read wins.
    final String _sql = "SELECT * FROM projects WHERE project_name=? COLLATE NOCASE AND fk_subscription = ? AND deleted=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null name binds NULL, which never equals a column, so the method returns null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, fkSubscription);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_project");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfInitialBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_balance");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityProject _result;
      // With no live project of that name in the subscription, the cursor is empty and null comes
      // back. A caller can use this as a name-free check.
      if (_cursor.moveToFirst()) {
        _result = new EntityProject();
        final int _tmpPkProject;
        _tmpPkProject = _cursor.getInt(_cursorIndexOfPkProject);
        _result.setPkProject(_tmpPkProject);
        final String _tmpProjectName;
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        _result.setProjectName(_tmpProjectName);
        final double _tmpInitialBalance;
        _tmpInitialBalance = _cursor.getDouble(_cursorIndexOfInitialBalance);
        _result.setInitialBalance(_tmpInitialBalance);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _result.setSelected(_tmpSelected);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        final int _tmpFkSubscription;
        _tmpFkSubscription = _cursor.getInt(_cursorIndexOfFkSubscription);
        _result.setFkSubscription(_tmpFkSubscription);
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

  @Override
  public EntityProject get(final String name, final int subscription, final int pkProject) {
    // All four conditions must hold. This returns the project only if key, name ignoring case, and
    // subscription all agree and the row is not flagged deleted.
    final String _sql = "SELECT * FROM projects WHERE project_name=? COLLATE NOCASE AND fk_subscription = ? AND deleted=0 AND pk_project = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, subscription);
    _argIndex = 3;
    // The key is bound last, matching the fourth placeholder. Swapping subscription and pkProject
    // here would silently return null.
    _statement.bindLong(_argIndex, pkProject);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_project");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfInitialBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_balance");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityProject _result;
      // A null result means at least one of the four conditions failed. It does not say which one.
      if (_cursor.moveToFirst()) {
        _result = new EntityProject();
        final int _tmpPkProject;
        _tmpPkProject = _cursor.getInt(_cursorIndexOfPkProject);
        _result.setPkProject(_tmpPkProject);
        final String _tmpProjectName;
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        _result.setProjectName(_tmpProjectName);
        final double _tmpInitialBalance;
        _tmpInitialBalance = _cursor.getDouble(_cursorIndexOfInitialBalance);
        _result.setInitialBalance(_tmpInitialBalance);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _result.setSelected(_tmpSelected);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        final int _tmpFkSubscription;
        _tmpFkSubscription = _cursor.getInt(_cursorIndexOfFkSubscription);
        _result.setFkSubscription(_tmpFkSubscription);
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

  @Override
  public EntityProject getValidate(final String projectName, final int fkSubscription) {
    // Runs the same SQL as get(String, int) and binds the arguments the same way, so both methods
    // return the same row for the same arguments.
    final String _sql = "SELECT * FROM projects WHERE project_name=? COLLATE NOCASE AND fk_subscription = ? AND deleted=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (projectName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, fkSubscription);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_project");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfInitialBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_balance");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityProject _result;
      // Returns the first live row whose name matches ignoring case, or null when no live project
      // in the subscription has that name.
      if (_cursor.moveToFirst()) {
        _result = new EntityProject();
        final int _tmpPkProject;
        _tmpPkProject = _cursor.getInt(_cursorIndexOfPkProject);
        _result.setPkProject(_tmpPkProject);
        final String _tmpProjectName;
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        _result.setProjectName(_tmpProjectName);
        final double _tmpInitialBalance;
        _tmpInitialBalance = _cursor.getDouble(_cursorIndexOfInitialBalance);
        _result.setInitialBalance(_tmpInitialBalance);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _result.setSelected(_tmpSelected);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        final int _tmpFkSubscription;
        _tmpFkSubscription = _cursor.getInt(_cursorIndexOfFkSubscription);
        _result.setFkSubscription(_tmpFkSubscription);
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

  @Override
  public EntityProject getProject(final String projectName, final int fkSubscription) {
    // Like the lookup above but without deleted=0, so a row flagged deleted can still be returned
    // for that name and subscription.
    final String _sql = "SELECT * FROM projects WHERE project_name=? COLLATE NOCASE AND fk_subscription = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (projectName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, fkSubscription);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_project");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfInitialBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_balance");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityProject _result;
      // With several rows sharing a name ignoring case, the first one read is returned.
      if (_cursor.moveToFirst()) {
        _result = new EntityProject();
        final int _tmpPkProject;
        _tmpPkProject = _cursor.getInt(_cursorIndexOfPkProject);
        _result.setPkProject(_tmpPkProject);
        final String _tmpProjectName;
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        _result.setProjectName(_tmpProjectName);
        final double _tmpInitialBalance;
        _tmpInitialBalance = _cursor.getDouble(_cursorIndexOfInitialBalance);
        _result.setInitialBalance(_tmpInitialBalance);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _result.setSelected(_tmpSelected);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        final int _tmpFkSubscription;
        _tmpFkSubscription = _cursor.getInt(_cursorIndexOfFkSubscription);
        _result.setFkSubscription(_tmpFkSubscription);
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

  @Override
  public EntityProject getBySubscriptionSelected(final int fkSubscription) {
    final String _sql = "SELECT * FROM projects WHERE fk_subscription = ? AND selected = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Only the subscription is bound; the selected value 1 is fixed in the SQL.
    _statement.bindLong(_argIndex, fkSubscription);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_project");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfInitialBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_balance");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityProject _result;
      // Mapping is identical to the other single-row lookups; only the WHERE clause differs.
      if (_cursor.moveToFirst()) {
        _result = new EntityProject();
        final int _tmpPkProject;
        _tmpPkProject = _cursor.getInt(_cursorIndexOfPkProject);
        _result.setPkProject(_tmpPkProject);
        final String _tmpProjectName;
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        _result.setProjectName(_tmpProjectName);
        final double _tmpInitialBalance;
        _tmpInitialBalance = _cursor.getDouble(_cursorIndexOfInitialBalance);
        _result.setInitialBalance(_tmpInitialBalance);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _result.setSelected(_tmpSelected);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        final int _tmpFkSubscription;
        _tmpFkSubscription = _cursor.getInt(_cursorIndexOfFkSubscription);
        _result.setFkSubscription(_tmpFkSubscription);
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

  @Override
  public int getCount() {
    final String _sql = "SELECT count(pk_project) FROM projects";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query always returns one row, so the else branch returning 0 is a fallback.
      // An empty table yields getInt(0) == 0.
      if (_cursor.moveToFirst()) {
        // Column 0 is the only column of the result, the count itself, so no name lookup is
        // needed.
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

  @Override
  public int getCountUpload(final int fkSubscription) {
    final String _sql = "SELECT count(pk_project) FROM projects WHERE fk_subscription = ? AND local_update = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The subscription is the only bound value; the local_update test against 1 is fixed in the
    // SQL.
    _statement.bindLong(_argIndex, fkSubscription);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // Returns 0 both for a subscription with no flagged rows and for one with no rows at all.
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
