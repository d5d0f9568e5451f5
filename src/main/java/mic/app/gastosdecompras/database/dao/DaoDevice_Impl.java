/*
 * Maps rows of the device table to EntityDevice objects and back. The constructor builds an
 * insertion adapter and a deletion adapter over the shared database; the insert methods hand
 * entities to the first, delete hands them to the second, and each write wraps that call in begin,
 * mark-successful and end on the same database. The two lookups select one device linked either to
 * a user only or to a sub-user only, copy its eight columns into a new entity, and return null
 * when nothing matches.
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

import java.util.Collections;
import java.util.List;

import mic.app.gastosdecompras.database.entity.EntityDevice;

/**
 * Reads, inserts and deletes rows of the device table. Each write runs in its own transaction and
 * is rolled back when its statement throws.
 */
public final class DaoDevice_Impl implements DaoDevice {
  /**
   * The database every adapter and query here runs on; set once in the constructor and shared by
   * all methods, so the adapters' statements join the transactions the write methods open on it.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused by both insert overloads, so the single and list inserts share the same
   * SQL and binding order.
   */
  private final EntityInsertionAdapter<EntityDevice> __insertionAdapterOfEntityDevice;

  /**
   * Used only by delete; no update adapter exists for this table.
   */
  private final EntityDeletionOrUpdateAdapter<EntityDevice> __deletionAdapterOfEntityDevice;

  public DaoDevice_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityDevice = new EntityInsertionAdapter<EntityDevice>(__db) {
      @Override
      public String createQuery() {
        // A key of 0 is sent as NULL through nullif, so the table never receives 0 as a key;
        // nonzero keys are inserted as given. OR ABORT throws on a conflicting row, such as a
        // repeated key.
        return "INSERT OR ABORT INTO `device` (`pk_device`,`name`,`model`,`phone_version`,`fk_user`,`fk_sub_user`,`app_version`,`session_finish`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityDevice value) {
        // Binding order must match the eight columns named in the query.
        stmt.bindLong(1, value.getPkDevice());
        // A null String field is bound with bindNull because bindString does not accept null; the
        // same pattern repeats for every nullable text column below.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getModel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getModel());
        }
        if (value.getPhoneVersion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhoneVersion());
        }
        // fk_user and fk_sub_user are nullable Integers. A null is bound as SQL NULL; otherwise
        // the value is unboxed and bound as a long.
        if (value.getFkUser() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getFkUser());
        }
        if (value.getFkSubUser() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getFkSubUser());
        }
        if (value.getAppVersion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAppVersion());
        }
        if (value.getSessionFinish() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSessionFinish());
        }
      }
    };
    // The deletion adapter reads nothing from the entity but its key.
    this.__deletionAdapterOfEntityDevice = new EntityDeletionOrUpdateAdapter<EntityDevice>(__db) {
      @Override
      public String createQuery() {
        // Only the key is used to match. A device whose key is not in the table deletes nothing
        // and raises no error.
        return "DELETE FROM `device` WHERE `pk_device` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityDevice value) {
        // Only pk_device is bound, so an entity with just its key set is enough to delete the row,
        // and its other fields are ignored.
        stmt.bindLong(1, value.getPkDevice());
      }
    };
  }

  /**
   * Returns an empty list because every column here is an int, Integer or String that maps
   * straight to SQLite, so no type converters are needed.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(final EntityDevice entityDevice) {
    // Room's check runs before beginTransaction so that a blocking transaction is not started on a
    // thread that already holds a suspending one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If handle throws, the transaction ends without being marked successful and nothing is
      // deleted.
      __deletionAdapterOfEntityDevice.handle(entityDevice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public EntityDevice getByFkSubUser(final int idSubUser) {
    // Matches a device owned by a sub-user alone: fk_user may be NULL or 0, and both count as no
    // user. For idSubUser 5, a row with fk_sub_user 5 and fk_user 0 matches; one with fk_sub_user
    // 5 and fk_user 3 does not.
    final String _sql = "SELECT * FROM device WHERE fk_sub_user = ? AND (fk_user is null OR fk_user = 0)";
    // Takes a pooled statement with one argument slot; the finally block gives it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, idSubUser);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means the query has no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before any row is read; a missing column throws here
      // rather than returning wrong data.
      final int _cursorIndexOfPkDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_device");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfPhoneVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_version");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version");
      final int _cursorIndexOfSessionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "session_finish");
      final EntityDevice _result;
      // Only the first matching row is read. If several devices match, the others are ignored, and
      // without ORDER BY which one comes first is up to SQLite.
      if(_cursor.moveToFirst()) {
        _result = new EntityDevice();
        // pk_device is read with getInt and no null check, since it is the key every insert
        // supplies or SQLite assigns.
        _result.setPkDevice(_cursor.getInt(_cursorIndexOfPkDevice));
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpModel;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmpModel = null;
        } else {
          _tmpModel = _cursor.getString(_cursorIndexOfModel);
        }
        _result.setModel(_tmpModel);
        final String _tmpPhoneVersion;
        if (_cursor.isNull(_cursorIndexOfPhoneVersion)) {
          _tmpPhoneVersion = null;
        } else {
          _tmpPhoneVersion = _cursor.getString(_cursorIndexOfPhoneVersion);
        }
        _result.setPhoneVersion(_tmpPhoneVersion);
        final Integer _tmpFkUser;
        // isNull is checked before getInt, so a NULL foreign key reaches the entity as null rather
        // than as a number.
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
        final String _tmpAppVersion;
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _tmpAppVersion = null;
        } else {
          _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        _result.setAppVersion(_tmpAppVersion);
        final String _tmpSessionFinish;
        if (_cursor.isNull(_cursorIndexOfSessionFinish)) {
          _tmpSessionFinish = null;
        } else {
          _tmpSessionFinish = _cursor.getString(_cursorIndexOfSessionFinish);
        }
        _result.setSessionFinish(_tmpSessionFinish);
      } else {
        // No matching row yields null, so callers must check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EntityDevice getByFkUser(final int idUser) {
    // The reverse of getByFkSubUser: the device must belong to the user and have no sub-user, with
    // NULL or 0 in fk_sub_user. For idUser 7, fk_user 7 with fk_sub_user NULL matches; fk_sub_user
    // 2 does not.
    final String _sql = "SELECT * FROM device WHERE fk_user = ? AND (fk_sub_user is null OR fk_sub_user = 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, idUser);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_device");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfPhoneVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_version");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version");
      final int _cursorIndexOfSessionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "session_finish");
      final EntityDevice _result;
      // As in getByFkSubUser, only the first matching row becomes the result.
      if(_cursor.moveToFirst()) {
        _result = new EntityDevice();
        _result.setPkDevice(_cursor.getInt(_cursorIndexOfPkDevice));
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpModel;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmpModel = null;
        } else {
          _tmpModel = _cursor.getString(_cursorIndexOfModel);
        }
        _result.setModel(_tmpModel);
        final String _tmpPhoneVersion;
        if (_cursor.isNull(_cursorIndexOfPhoneVersion)) {
          _tmpPhoneVersion = null;
        } else {
          _tmpPhoneVersion = _cursor.getString(_cursorIndexOfPhoneVersion);
        }
        _result.setPhoneVersion(_tmpPhoneVersion);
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
        final String _tmpAppVersion;
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _tmpAppVersion = null;
        } else {
          _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        _result.setAppVersion(_tmpAppVersion);
        final String _tmpSessionFinish;
        if (_cursor.isNull(_cursorIndexOfSessionFinish)) {
          _tmpSessionFinish = null;
        } else {
          _tmpSessionFinish = _cursor.getString(_cursorIndexOfSessionFinish);
        }
        _result.setSessionFinish(_tmpSessionFinish);
      } else {
        // Returns null rather than an empty entity when no device matches the user.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final EntityDevice entityDevice) {
    // Runs the same check as delete before opening a blocking transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityDevice.insert(entityDevice);
      // Reached only when the insert did not throw; endTransaction then commits, otherwise it
      // rolls the row back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<EntityDevice> listDevices) {
    // The same suspending-transaction check guards the batch before its single transaction starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, so a single conflicting device rolls back
      // every row of the call.
      __insertionAdapterOfEntityDevice.insert(listDevices);
      // Marked successful only after every device in the list has been inserted, so partial
      // batches are never committed.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
