/*
 * Maps StickerCategoryEntity objects to and from rows of the stickerCategory table. The
 * constructor builds three statement adapters (insert-or-replace, delete by key, update by key)
 * and a shared delete-all statement, all tied to one RoomDatabase. Each write wraps a single
 * adapter call in a Completable that opens a transaction, marks it successful only after the call
 * returns, and ends it in a finally block. Reads bind their query up front, run it inside a
 * Single, turn each row into an entity through readEntity, and release the query when the callable
 * is finalized. Every subscription runs the work again.
 */
package com.fenrovex.typef.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenrovex.typef.db.entity.StickerCategoryEntity;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the stickerCategory table, keyed by categoryID. Writes return Completable and reads
 * return Single; each does its work only when subscribed.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StickerCategoryDAO_Impl implements StickerCategoryDAO {
  // Runs every adapter and query, and supplies the transaction that each write opens and ends.
  private final RoomDatabase __db;

  // INSERT OR REPLACE means a row whose categoryID already exists is replaced instead of raising a
  // conflict, so adding works as an upsert.
  private final EntityInsertionAdapter<StickerCategoryEntity> __insertionAdapterOfStickerCategoryEntity;

  // Matches on categoryID alone, so the other fields of the passed entity play no part in which
  // row is removed.
  private final EntityDeletionOrUpdateAdapter<StickerCategoryEntity> __deletionAdapterOfStickerCategoryEntity;

  // The same categoryID is bound to the SET and WHERE parts, so an update rewrites the other four
  // columns and leaves the key as it was.
  private final EntityDeletionOrUpdateAdapter<StickerCategoryEntity> __updateAdapterOfStickerCategoryEntity;

  // One compiled statement is reused across calls, so each acquire must be paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCategories;

  // Only builds the adapters, which are held for the life of the DAO; no SQL runs until a returned
  // Completable or Single is subscribed.
  public StickerCategoryDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStickerCategoryEntity = new EntityInsertionAdapter<StickerCategoryEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `stickerCategory` (`categoryID`,`name`,`thumbnailUrl`,`priority`,`version`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final StickerCategoryEntity value) {
        // Parameters 1 to 5 follow the column list of the INSERT above, so the two must stay in
        // the same order.
        bindEntity(stmt, value);
      }
    };
    this.__deletionAdapterOfStickerCategoryEntity = new EntityDeletionOrUpdateAdapter<StickerCategoryEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `stickerCategory` WHERE `categoryID` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final StickerCategoryEntity value) {
        // A null key binds SQL NULL, and since NULL = NULL is not true in SQL, deleting such an
        // entity removes no row.
        if (value.getCategoryID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getCategoryID());
        }
      }
    };
    this.__updateAdapterOfStickerCategoryEntity = new EntityDeletionOrUpdateAdapter<StickerCategoryEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE OR REPLACE `stickerCategory` SET `categoryID` = ?,`name` = ?,`thumbnailUrl` = ?,`priority` = ?,`version` = ? WHERE `categoryID` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final StickerCategoryEntity value) {
        // Fills the five SET parameters; only the WHERE parameter is bound separately below.
        bindEntity(stmt, value);
        // Parameter 6 fills the WHERE clause with the same key as parameter 1.
        if (value.getCategoryID() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCategoryID());
        }
      }
    };
    // The statement has no WHERE clause and no parameters, so it empties the whole table.
    this.__preparedStmtOfDeleteAllCategories = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM stickerCategory";
        return _query;
      }
    };
  }

  /**
   * Binds the five columns in table order to parameters 1 to 5.
   */
  private static void bindEntity(final SupportSQLiteStatement stmt,
      final StickerCategoryEntity value) {
    // Each column is checked on its own, so any mix of null fields binds SQL NULL where needed;
    // the Integer fields widen to long, e.g. categoryID 7 binds as 7L.
    if (value.getCategoryID() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getCategoryID());
    }
    if (value.getName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getName());
    }
    if (value.getThumbnailUrl() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getThumbnailUrl());
    }
    if (value.getPriority() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindLong(4, value.getPriority());
    }
    if (value.getVersion() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindLong(5, value.getVersion());
    }
  }

  // Inserts or replaces one row in its own transaction; if the insert throws,
  // setTransactionSuccessful is skipped, endTransaction rolls back, and the Completable reports
  // the error.
  @Override
  public Completable addStickerCategory(final StickerCategoryEntity stickerCategoryEntity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @Nullable
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfStickerCategoryEntity.insert(stickerCategoryEntity);
          // Reached only when the insert did not throw, so endTransaction below commits instead of
          // rolling back.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // An empty list still opens and commits a transaction that writes nothing.
  @Override
  public Completable addListStickerCategory(
      final List<StickerCategoryEntity> listStickerCategoryEntity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @Nullable
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list goes in one transaction, so an error on any one rolls back all.
          __insertionAdapterOfStickerCategoryEntity.insert(listStickerCategoryEntity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // If no row has the entity's categoryID, the update changes nothing and the Completable still
  // completes normally, since the affected count is ignored.
  @Override
  public Completable updateStickerCategory(final StickerCategoryEntity stickerCategoryEntity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @Nullable
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfStickerCategoryEntity.handle(stickerCategoryEntity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // The varargs entities are updated one by one inside a single transaction, so one failure rolls
  // back all of them; calling with no arguments completes with no change.
  @Override
  public Completable updateListCategories(final StickerCategoryEntity... stickerCategoryEntities) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @Nullable
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfStickerCategoryEntity.handleMultiple(stickerCategoryEntities);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // A missing row is not an error: the delete just affects no rows and completes.
  @Override
  public Completable deleteStickerCategory(final StickerCategoryEntity stickerCategoryEntity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @Nullable
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfStickerCategoryEntity.handle(stickerCategoryEntity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // All deletes share one transaction, so they are kept or rolled back together.
  @Override
  public Completable deleteListCategories(final StickerCategoryEntity... stickerCategoryEntities) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @Nullable
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfStickerCategoryEntity.handleMultiple(stickerCategoryEntities);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // The shared statement is acquired before the transaction and released in the finally block
  // after endTransaction, so it goes back to the pool even when the delete throws.
  @Override
  public Completable deleteAllCategories() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @Nullable
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCategories.acquire();
        __db.beginTransaction();
        try {
          // The number of deleted rows is ignored, so an already empty table completes normally.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllCategories.release(_stmt);
        }
      }
    });
  }

  // The query is acquired when this method is called, not at subscription; each subscription
  // reruns it and builds a new list, and an empty table gives an empty list, not an error.
  @Override
  public Single<List<StickerCategoryEntity>> getStickerCategory() {
    final String _sql = "SELECT * FROM stickerCategory";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<StickerCategoryEntity>>() {
      @Override
      @NonNull
      public List<StickerCategoryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized up front from the cursor's row count.
          final List<StickerCategoryEntity> _result = new ArrayList<StickerCategoryEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(readEntity(_cursor));
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when readEntity throws on a missing column.
          _cursor.close();
        }
      }

      // The same bound query serves every subscription, so it cannot be released after the first
      // call; it goes back to the pool only when the callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // The id is bound once, right away, e.g. getStickerCategoryById(7) binds 7 to the single
  // placeholder, and every subscription reuses that binding.
  @Override
  public Single<StickerCategoryEntity> getStickerCategoryById(final int id) {
    final String _sql = "SELECT * FROM stickerCategory WHERE categoryID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return RxRoom.createSingle(new Callable<StickerCategoryEntity>() {
      @Override
      @NonNull
      public StickerCategoryEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final StickerCategoryEntity _result;
          // Only the first row is read; any later rows with the same categoryID are ignored.
          if (_cursor.moveToFirst()) {
            _result = readEntity(_cursor);
          } else {
            _result = null;
          }
          if (_result == null) {
            // Singles cannot carry null, so an unknown id fails with EmptyResultSetException.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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

  /**
   * Reads the row under the cursor; every column may be NULL.
   */
  private static StickerCategoryEntity readEntity(final Cursor _cursor) {
    // Column positions are looked up by name for every row, so the column order of SELECT * does
    // not matter, but a column missing from the result makes the lookup throw.
    final int _cursorIndexOfCategoryID = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryID");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
    final Integer _tmpCategoryID;
    // Checking isNull before getInt keeps SQL NULL as a null Integer rather than a number.
    if (_cursor.isNull(_cursorIndexOfCategoryID)) {
      _tmpCategoryID = null;
    } else {
      _tmpCategoryID = _cursor.getInt(_cursorIndexOfCategoryID);
    }
    final String _tmpName;
    if (_cursor.isNull(_cursorIndexOfName)) {
      _tmpName = null;
    } else {
      _tmpName = _cursor.getString(_cursorIndexOfName);
    }
    final String _tmpThumbnailUrl;
    if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
      _tmpThumbnailUrl = null;
    } else {
      _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
    }
    final Integer _tmpPriority;
    if (_cursor.isNull(_cursorIndexOfPriority)) {
      _tmpPriority = null;
    } else {
      _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
    }
    final Integer _tmpVersion;
    if (_cursor.isNull(_cursorIndexOfVersion)) {
      _tmpVersion = null;
    } else {
      _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
    }
    // The arguments follow the constructor's order of categoryID, name, thumbnailUrl, priority,
    // version.
    return new StickerCategoryEntity(_tmpCategoryID,_tmpName,_tmpThumbnailUrl,_tmpPriority,_tmpVersion);
  }

  // This DAO needs no type converters, so the list is empty.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
