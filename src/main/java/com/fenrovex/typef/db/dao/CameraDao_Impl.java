/*
 * Stores and reads camera rows in table_camera through Room and returns each operation as an
 * RxJava Completable or Single, so no SQL runs until something subscribes. The constructor builds
 * one insertion adapter, one update adapter and three shared statements, and the write methods
 * reuse them. Each write runs inside a transaction that is marked successful only when execution
 * returns normally, so a thrown error rolls it back and reaches the subscriber. The two queries
 * map cursor rows to CameraEntity in the same way: they read seven columns by name and turn SQL
 * NULL into null fields.
 */
package com.fenrovex.typef.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenrovex.typef.db.entity.CameraEntity;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CameraDao_Impl implements CameraDao {
  // Every statement and transaction in this class runs against this database.
  private final RoomDatabase __db;

  // Holds the insert SQL and its binding; only addCamera uses it.
  private final EntityInsertionAdapter<CameraEntity> __insertionAdapterOfCameraEntity;

  // Holds the update keyed by id; only updateCamera uses it.
  private final EntityDeletionOrUpdateAdapter<CameraEntity> __updateAdapterOfCameraEntity;

  // Each shared statement must be paired: acquire() hands out the compiled statement and release()
  // gives it back, and every method here calls release in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfUpdateCameraName;

  private final SharedSQLiteStatement __preparedStmtOfRemoveCamera;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllCamera;

  // The SQL is only defined here; a shared statement is compiled when it is first acquired.
  public CameraDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCameraEntity = new EntityInsertionAdapter<CameraEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE skips a camera whose id or address combination is already stored
        // instead of failing.
        return "INSERT OR IGNORE INTO `table_camera` (`id`,`bleMacAddressCamera`,`wifiMacAddressCamera`,`nameCamera`,`nameBLE`,`serialIdCamera`,`wifiSSID`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CameraEntity value) {
        // getId() returns a boxed Long and bindLong would unbox it, so null has to be checked
        // first.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getBleMacAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBleMacAddress());
        }
        if (value.getWifiMacAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWifiMacAddress());
        }
        if (value.getNameCamera() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNameCamera());
        }
        if (value.getNameBLE() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNameBLE());
        }
        if (value.getSerialCamera() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSerialCamera());
        }
        if (value.getWifiSSID() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWifiSSID());
        }
      }
    };
    this.__updateAdapterOfCameraEntity = new EntityDeletionOrUpdateAdapter<CameraEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE replaces a row that conflicts on a constraint; the eighth parameter is
        // the id again, used in the WHERE clause.
        return "UPDATE OR REPLACE `table_camera` SET `id` = ?,`bleMacAddressCamera` = ?,`wifiMacAddressCamera` = ?,`nameCamera` = ?,`nameBLE` = ?,`serialIdCamera` = ?,`wifiSSID` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CameraEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getBleMacAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBleMacAddress());
        }
        if (value.getWifiMacAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWifiMacAddress());
        }
        if (value.getNameCamera() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNameCamera());
        }
        if (value.getNameBLE() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNameBLE());
        }
        if (value.getSerialCamera() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSerialCamera());
        }
        if (value.getWifiSSID() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWifiSSID());
        }
        // A null id binds NULL here, and WHERE id = NULL matches no row, so an entity without an
        // id updates nothing.
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getId());
        }
      }
    };
    this.__preparedStmtOfUpdateCameraName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only the name column of the single row with this id.
        final String _query = "UPDATE table_camera SET nameCamera = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveCamera = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every row whose BLE address matches, which can be more than one row.
        final String _query = "DELETE FROM table_camera WHERE bleMacAddressCamera = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAllCamera = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Without a WHERE clause this empties the whole table.
        final String _query = "DELETE FROM table_camera";
        return _query;
      }
    };
  }

  @Override
  public Completable addCamera(final CameraEntity camera) {
    // The callable returns null because a Completable ignores any value and only signals
    // completion or error.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // endTransaction in finally commits only if setTransactionSuccessful was reached;
        // otherwise it rolls back and the exception propagates.
        __db.beginTransaction();
        try {
          // A skipped duplicate still completes normally, so the caller cannot tell from the
          // Completable whether a row was added.
          __insertionAdapterOfCameraEntity.insert(camera);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return null;
      }
    });
  }

  @Override
  public Completable updateCamera(final CameraEntity camera) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handle() runs the update for this one entity. If no row has its id, nothing changes
          // and the Completable still completes.
          __updateAdapterOfCameraEntity.handle(camera);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return null;
      }
    });
  }

  @Override
  public Completable updateCameraName(final long id, final String name) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Parameters are bound before the transaction begins: slot 1 holds the name, and a null
        // name stores NULL; slot 2 holds the id.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCameraName.acquire();
        int _argIndex = 1;
        if (name == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, name);
        }
        _argIndex = 2;
        // id is a primitive long, so it needs no null check.
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          // For example, updateCameraName(3, "Front") sets nameCamera to 'Front' where id = 3. An
          // unknown id affects zero rows and raises no error.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
          // The statement is released after the transaction ends, even when execution threw, so
          // the next caller can acquire it.
          __preparedStmtOfUpdateCameraName.release(_stmt);
        }
        return null;
      }
    });
  }

  @Override
  public Completable removeCamera(final String macAddress) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveCamera.acquire();
        int _argIndex = 1;
        // A null address binds NULL, and bleMacAddressCamera = NULL matches no row, so
        // removeCamera(null) deletes nothing.
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
          __preparedStmtOfRemoveCamera.release(_stmt);
        }
        return null;
      }
    });
  }

  @Override
  public Completable removeAllCamera() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // There is nothing to bind; the statement runs alone inside its own transaction.
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllCamera.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
          __preparedStmtOfRemoveAllCamera.release(_stmt);
        }
        return null;
      }
    });
  }

  @Override
  public Single<List<CameraEntity>> getAllCamera() {
    // Rows come back highest id first: stored ids 1, 2 and 5 are returned as 5, 2, 1.
    final String _sql = "SELECT * FROM table_camera ORDER BY id DESC";
    // The query object is taken when getAllCamera is called, not when the Single is subscribed,
    // and it goes back only in the callable's finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createSingle runs the callable on each subscription. An empty table gives an empty list
    // rather than an error.
    return RxRoom.createSingle(new Callable<List<CameraEntity>>() {
      @Override
      public List<CameraEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query, so the mapping does not depend
          // on column order in SELECT *. A missing column makes getColumnIndexOrThrow throw.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBleMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "bleMacAddressCamera");
          final int _cursorIndexOfWifiMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiMacAddressCamera");
          final int _cursorIndexOfNameCamera = CursorUtil.getColumnIndexOrThrow(_cursor, "nameCamera");
          final int _cursorIndexOfNameBLE = CursorUtil.getColumnIndexOrThrow(_cursor, "nameBLE");
          final int _cursorIndexOfSerialCamera = CursorUtil.getColumnIndexOrThrow(_cursor, "serialIdCamera");
          final int _cursorIndexOfWifiSSID = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiSSID");
          // The list is presized to the cursor's row count.
          final List<CameraEntity> _result = new ArrayList<CameraEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CameraEntity _item;
            final Long _tmpId;
            // getLong cannot express NULL, so isNull is checked first to keep a NULL id as null.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpBleMacAddress;
            if (_cursor.isNull(_cursorIndexOfBleMacAddress)) {
              _tmpBleMacAddress = null;
            } else {
              _tmpBleMacAddress = _cursor.getString(_cursorIndexOfBleMacAddress);
            }
            final String _tmpWifiMacAddress;
            if (_cursor.isNull(_cursorIndexOfWifiMacAddress)) {
              _tmpWifiMacAddress = null;
            } else {
              _tmpWifiMacAddress = _cursor.getString(_cursorIndexOfWifiMacAddress);
            }
            final String _tmpNameCamera;
            if (_cursor.isNull(_cursorIndexOfNameCamera)) {
              _tmpNameCamera = null;
            } else {
              _tmpNameCamera = _cursor.getString(_cursorIndexOfNameCamera);
            }
            final String _tmpNameBLE;
            if (_cursor.isNull(_cursorIndexOfNameBLE)) {
              _tmpNameBLE = null;
            } else {
              _tmpNameBLE = _cursor.getString(_cursorIndexOfNameBLE);
            }
            final String _tmpSerialCamera;
            if (_cursor.isNull(_cursorIndexOfSerialCamera)) {
              _tmpSerialCamera = null;
            } else {
              _tmpSerialCamera = _cursor.getString(_cursorIndexOfSerialCamera);
            }
            final String _tmpWifiSSID;
            if (_cursor.isNull(_cursorIndexOfWifiSSID)) {
              _tmpWifiSSID = null;
            } else {
              _tmpWifiSSID = _cursor.getString(_cursorIndexOfWifiSSID);
            }
            // The arguments must follow CameraEntity's constructor order. Swapping two String
            // columns would still compile but would mix up the fields.
            _item = new CameraEntity(_tmpId,_tmpBleMacAddress,_tmpWifiMacAddress,_tmpNameCamera,_tmpNameBLE,_tmpSerialCamera,_tmpWifiSSID);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when reading a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object goes back to Room's pool only when this callable is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<CameraEntity>> getCamera(final String macAddress) {
    // Uses the same order as getAllCamera but keeps only rows with the given BLE address.
    final String _sql = "SELECT * FROM table_camera WHERE bleMacAddressCamera = ? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The address is bound once at call time, so every subscription reuses it. A null address
    // binds NULL and returns an empty list.
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, macAddress);
    }
    return RxRoom.createSingle(new Callable<List<CameraEntity>>() {
      @Override
      public List<CameraEntity> call() throws Exception {
        // This mapping mirrors getAllCamera's, so a change to the columns must be made in both
        // places.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBleMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "bleMacAddressCamera");
          final int _cursorIndexOfWifiMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiMacAddressCamera");
          final int _cursorIndexOfNameCamera = CursorUtil.getColumnIndexOrThrow(_cursor, "nameCamera");
          final int _cursorIndexOfNameBLE = CursorUtil.getColumnIndexOrThrow(_cursor, "nameBLE");
          final int _cursorIndexOfSerialCamera = CursorUtil.getColumnIndexOrThrow(_cursor, "serialIdCamera");
          final int _cursorIndexOfWifiSSID = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiSSID");
          final List<CameraEntity> _result = new ArrayList<CameraEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CameraEntity _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpBleMacAddress;
            if (_cursor.isNull(_cursorIndexOfBleMacAddress)) {
              _tmpBleMacAddress = null;
            } else {
              _tmpBleMacAddress = _cursor.getString(_cursorIndexOfBleMacAddress);
            }
            final String _tmpWifiMacAddress;
            if (_cursor.isNull(_cursorIndexOfWifiMacAddress)) {
              _tmpWifiMacAddress = null;
            } else {
              _tmpWifiMacAddress = _cursor.getString(_cursorIndexOfWifiMacAddress);
            }
            final String _tmpNameCamera;
            if (_cursor.isNull(_cursorIndexOfNameCamera)) {
              _tmpNameCamera = null;
            } else {
              _tmpNameCamera = _cursor.getString(_cursorIndexOfNameCamera);
            }
            final String _tmpNameBLE;
            if (_cursor.isNull(_cursorIndexOfNameBLE)) {
              _tmpNameBLE = null;
            } else {
              _tmpNameBLE = _cursor.getString(_cursorIndexOfNameBLE);
            }
            final String _tmpSerialCamera;
            if (_cursor.isNull(_cursorIndexOfSerialCamera)) {
              _tmpSerialCamera = null;
            } else {
              _tmpSerialCamera = _cursor.getString(_cursorIndexOfSerialCamera);
            }
            final String _tmpWifiSSID;
            if (_cursor.isNull(_cursorIndexOfWifiSSID)) {
              _tmpWifiSSID = null;
            } else {
              _tmpWifiSSID = _cursor.getString(_cursorIndexOfWifiSSID);
            }
            // As in getAllCamera, the argument order must match CameraEntity's constructor.
            _item = new CameraEntity(_tmpId,_tmpBleMacAddress,_tmpWifiMacAddress,_tmpNameCamera,_tmpNameBLE,_tmpSerialCamera,_tmpWifiSSID);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // No type converters are needed because every column is read as a Long or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
