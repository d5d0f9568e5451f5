/*
 * Maps rows of the `currencies` table (pk_currency, iso_code, symbol) to EntityCurrency objects
 * and back, on top of the RoomDatabase given to the constructor. Reads bind their arguments into a
 * pooled RoomSQLiteQuery, walk the cursor, copy each column into a new entity, and close the
 * cursor and release the statement in a finally block. Writes go through two adapters built once
 * in the constructor, each call wrapped in its own transaction that commits only if the adapter
 * returns normally. Every method first calls assertNotSuspendingTransaction before touching the
 * database.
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

import mic.app.gastosdecompras.database.entity.EntityCurrency;

public final class DaoCurrency_Impl implements DaoCurrency {
  private final RoomDatabase __db;

  /**
   * Holds the insert statement and binding logic, reused by both insert overloads.
   */
  private final EntityInsertionAdapter<EntityCurrency> __insertionAdapterOfEntityCurrency;

  private final EntityDeletionOrUpdateAdapter<EntityCurrency> __updateAdapterOfEntityCurrency;

  public DaoCurrency_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityCurrency = new EntityInsertionAdapter<EntityCurrency>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes NULL instead of a key of 0, so an entity left at key 0 is stored
        // without that literal key; OR ABORT makes a constraint violation fail the statement with
        // an exception.
        return "INSERT OR ABORT INTO `currencies` (`pk_currency`,`iso_code`,`symbol`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityCurrency value) {
        // Slot numbers follow the column list above. Null strings get an explicit bindNull because
        // bindString on Android rejects null.
        stmt.bindLong(1, value.getPkCurrency());
        if (value.getIsoCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIsoCode());
        }
        if (value.getSymbol() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSymbol());
        }
      }
    };
    this.__updateAdapterOfEntityCurrency = new EntityDeletionOrUpdateAdapter<EntityCurrency>(__db) {
      @Override
      public String createQuery() {
        // The key fills both SET and WHERE, so the row is located by the entity's own key and the
        // key itself never changes; if no row has that key, nothing is updated.
        return "UPDATE OR ABORT `currencies` SET `pk_currency` = ?,`iso_code` = ?,`symbol` = ? WHERE `pk_currency` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityCurrency value) {
        stmt.bindLong(1, value.getPkCurrency());
        if (value.getIsoCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIsoCode());
        }
        if (value.getSymbol() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSymbol());
        }
        // Slot 4 is the WHERE key, the same value as slot 1.
        stmt.bindLong(4, value.getPkCurrency());
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // An empty list, because every column maps to an int or String without any converter.
    return Collections.emptyList();
  }

  @Override
  public EntityCurrency get(final int pkCurrency) {
    final String _sql = "SELECT * FROM currencies WHERE pk_currency = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pkCurrency);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name because SELECT * does not fix their order in code;
      // a missing column throws here instead of reading wrong data.
      final int _cursorIndexOfPkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_currency");
      final int _cursorIndexOfIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "iso_code");
      final int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
      final EntityCurrency _result;
      // Only the first row is read; the key is matched by equality, so at most one row is
      // expected.
      if(_cursor.moveToFirst()) {
        _result = new EntityCurrency();
        _result.setPkCurrency(_cursor.getInt(_cursorIndexOfPkCurrency));
        final String _tmpIsoCode;
        if (_cursor.isNull(_cursorIndexOfIsoCode)) {
          _tmpIsoCode = null;
        } else {
          _tmpIsoCode = _cursor.getString(_cursorIndexOfIsoCode);
        }
        _result.setIsoCode(_tmpIsoCode);
        final String _tmpSymbol;
        if (_cursor.isNull(_cursorIndexOfSymbol)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
        }
        _result.setSymbol(_tmpSymbol);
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
  public List<EntityCurrency> getAll() {
    // COLLATE NOCASE sorts ignoring case, so "eur" falls between "AUD" and "USD"; rows with a NULL
    // iso_code come first, since SQLite orders NULL lowest.
    final String _sql = "SELECT * FROM currencies ORDER BY iso_code COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_currency");
      final int _cursorIndexOfIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "iso_code");
      final int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
      // Sized to the cursor's row count so the list does not grow while filling; an empty table
      // returns an empty list, never null.
      final List<EntityCurrency> _result = new ArrayList<EntityCurrency>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityCurrency _item;
        _item = new EntityCurrency();
        _item.setPkCurrency(_cursor.getInt(_cursorIndexOfPkCurrency));
        final String _tmpIsoCode;
        if (_cursor.isNull(_cursorIndexOfIsoCode)) {
          _tmpIsoCode = null;
        } else {
          _tmpIsoCode = _cursor.getString(_cursorIndexOfIsoCode);
        }
        _item.setIsoCode(_tmpIsoCode);
        final String _tmpSymbol;
        if (_cursor.isNull(_cursorIndexOfSymbol)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
        }
        _item.setSymbol(_tmpSymbol);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntityCurrency> getAllLimit() {
    // There is no ORDER BY, so which ten rows come back, and in what order, is left to SQLite.
    final String _sql = "SELECT * FROM currencies limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_currency");
      final int _cursorIndexOfIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "iso_code");
      final int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
      final List<EntityCurrency> _result = new ArrayList<EntityCurrency>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityCurrency _item;
        _item = new EntityCurrency();
        _item.setPkCurrency(_cursor.getInt(_cursorIndexOfPkCurrency));
        final String _tmpIsoCode;
        if (_cursor.isNull(_cursorIndexOfIsoCode)) {
          _tmpIsoCode = null;
        } else {
          _tmpIsoCode = _cursor.getString(_cursorIndexOfIsoCode);
        }
        _item.setIsoCode(_tmpIsoCode);
        final String _tmpSymbol;
        if (_cursor.isNull(_cursorIndexOfSymbol)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
        }
        _item.setSymbol(_tmpSymbol);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final EntityCurrency entityCurrency) {
    __db.assertNotSuspendingTransaction();
    // endTransaction rolls back unless setTransactionSuccessful was reached, so an aborted insert
    // leaves the table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityCurrency.insert(entityCurrency);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EntityCurrency entityCurrency) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle reports how many rows changed, but that count is discarded here.
      __updateAdapterOfEntityCurrency.handle(entityCurrency);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<EntityCurrency> listCurrency) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items are inserted inside one transaction: if, say, the third of five fails, the first
      // two are rolled back too. An empty list commits without writing anything.
      __insertionAdapterOfEntityCurrency.insert(listCurrency);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
