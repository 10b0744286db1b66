/*
 * Maps EffectEntity objects to and from rows of the SQLite `effects` table through Room, and
 * exposes every write as an RxJava Completable and every read as a Single. The constructor builds,
 * against the shared RoomDatabase, one insert adapter, a delete adapter and an update adapter that
 * both match on the effectID and categoryID pair, and five reusable statements. Write methods wrap
 * their work in a Callable that opens a transaction, runs one adapter or statement, marks success
 * and ends the transaction. Read methods bind their query arguments when the method is called, run
 * the query only when the Single is subscribed, and turn each cursor row into an EffectEntity
 * column by column.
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

import com.fenrovex.typef.db.DateTypeConverter;
import com.fenrovex.typef.db.entity.EffectEntity;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class EffectDAO_Impl implements EffectDAO {
  /**
   * Database that every adapter and statement below is built against; its beginTransaction,
   * setTransactionSuccessful and endTransaction calls bracket every write in this class.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter whose SQL uses INSERT OR REPLACE, so inserting an entity whose key already
   * exists overwrites the stored row instead of failing.
   */
  private final EntityInsertionAdapter<EffectEntity> __insertionAdapterOfEffectEntity;

  /**
   * Delete adapter keyed on the effectID and categoryID pair, so the other fields of the entity
   * passed in play no part in choosing the row.
   */
  private final EntityDeletionOrUpdateAdapter<EffectEntity> __deletionAdapterOfEffectEntity;

  /**
   * Update adapter that writes all eleven columns of the row found by the effectID and categoryID
   * pair.
   */
  private final EntityDeletionOrUpdateAdapter<EffectEntity> __updateAdapterOfEffectEntity;

  /**
   * Each SharedSQLiteStatement hands out one compiled statement through acquire, and every acquire
   * in this class is paired with a release in a finally block so the statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveEffect;

  private final SharedSQLiteStatement __preparedStmtOfRemoveEffectByCategoryId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateExpiredEffect;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEffects;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEffectsByType;

  /**
   * Builds every adapter and statement up front; each one only supplies its SQL and binding logic,
   * and the database compiles that SQL when the adapter or statement is first used.
   */
  public EffectDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEffectEntity = new EntityInsertionAdapter<EffectEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `effects` (`effectID`,`effectType`,`source`,`effectName`,`priority`,`createdDate`,`downloadUrl`,`thumbnailUrl`,`version`,`categoryID`,`aspectRatiosSupported`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final EffectEntity value) {
        // effectID at 1 and categoryID at 10 are bound with bindLong and no null check, which
        // matches the read paths below, where both are taken with getInt as plain ints.
        stmt.bindLong(1, value.getEffectID());
        // Each nullable field follows the same pattern: a null getter result becomes SQL NULL
        // through bindNull, so a missing value is kept apart from 0 or an empty string.
        // Placeholder numbers follow the column list in createQuery, 1 to 11.
        if (value.getEffectType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getEffectType());
        }
        if (value.getSource() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSource());
        }
        if (value.getEffectName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEffectName());
        }
        if (value.getPriority() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getPriority());
        }
        // createdDate is bound as a long through DateTypeConverter, or as NULL like the nullable
        // columns around it.
        if (value.getCreatedDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, DateTypeConverter.toLong(value.getCreatedDate()));
        }
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDownloadUrl());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getThumbnailUrl());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getVersion());
        }
        // categoryID is the second half of the key that the delete and update adapters match on,
        // so it has to be bound here for those adapters to find the row later.
        stmt.bindLong(10, value.getCategoryID());
        if (value.getAspectRatio() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAspectRatio());
        }
      }
    };
    // handle and handleMultiple on this adapter bind one entity per execution, so deleting a list
    // runs the statement once for each element.
    this.__deletionAdapterOfEffectEntity = new EntityDeletionOrUpdateAdapter<EffectEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `effects` WHERE `effectID` = ? AND `categoryID` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final EffectEntity value) {
        // Only the two key fields are read from the entity, so an entity built with just its
        // effectID and categoryID is enough to delete the row.
        stmt.bindLong(1, value.getEffectID());
        stmt.bindLong(2, value.getCategoryID());
      }
    };
    // Bound with thirteen placeholders: eleven SET values in column order, followed by the two
    // WHERE key values.
    this.__updateAdapterOfEffectEntity = new EntityDeletionOrUpdateAdapter<EffectEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE replaces a row that the new values conflict with. The WHERE uses the
        // old key pair bound at 12 and 13, but these take the same getters as 1 and 10, so the key
        // itself never changes here.
        return "UPDATE OR REPLACE `effects` SET `effectID` = ?,`effectType` = ?,`source` = ?,`effectName` = ?,`priority` = ?,`createdDate` = ?,`downloadUrl` = ?,`thumbnailUrl` = ?,`version` = ?,`categoryID` = ?,`aspectRatiosSupported` = ? WHERE `effectID` = ? AND `categoryID` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final EffectEntity value) {
        // Placeholders 1 to 11 repeat the insert binding exactly, so any column added to the table
        // has to be added in the same position in both adapters.
        stmt.bindLong(1, value.getEffectID());
        if (value.getEffectType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getEffectType());
        }
        if (value.getSource() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSource());
        }
        if (value.getEffectName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEffectName());
        }
        if (value.getPriority() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getPriority());
        }
        if (value.getCreatedDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, DateTypeConverter.toLong(value.getCreatedDate()));
        }
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDownloadUrl());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getThumbnailUrl());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getVersion());
        }
        stmt.bindLong(10, value.getCategoryID());
        if (value.getAspectRatio() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAspectRatio());
        }
        // The WHERE values come from the same entity as the SET values. For example, an entity
        // with effectID 7 and categoryID 3 updates only the row stored as (7, 3).
        stmt.bindLong(12, value.getEffectID());
        stmt.bindLong(13, value.getCategoryID());
      }
    };
    // Deletes by effectID alone, so rows with that effectID in every category go, unlike the
    // delete adapter, which also matches categoryID.
    this.__preparedStmtOfRemoveEffect = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM effects WHERE effectID = ?";
        return _query;
      }
    };
    // Deletes every effect row in one category, whatever its effectType.
    this.__preparedStmtOfRemoveEffectByCategoryId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM effects WHERE categoryID = ?";
        return _query;
      }
    };
    // Changes only the downloadUrl column and matches on effectID alone, so every row sharing that
    // effectID across categories gets the new URL.
    this.__preparedStmtOfUpdateExpiredEffect = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE effects SET downloadUrl = ? WHERE effectID = ?";
        return _query;
      }
    };
    // Has no WHERE clause, so it empties the whole table.
    this.__preparedStmtOfDeleteAllEffects = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM effects";
        return _query;
      }
    };
    // Deletes every row whose effectType equals the bound value, across all categories.
    this.__preparedStmtOfDeleteAllEffectsByType = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM effects WHERE effectType = ?";
        return _query;
      }
    };
  }

  /**
   * Nothing runs until the Completable is subscribed. If the insert throws,
   * setTransactionSuccessful is skipped, endTransaction rolls the transaction back, and the
   * exception reaches the subscriber as onError.
   */
  @Override
  public Completable addEffect(final EffectEntity effect) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @Nullable
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfEffectEntity.insert(effect);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * The whole list is written in one transaction, so one failing row rolls back every row of the
   * list. Within the list, a later entity with the same key replaces an earlier one because of
   * INSERT OR REPLACE.
   */
  @Override
  public Completable addListEffects(final List<EffectEntity> effects) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @Nullable
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfEffectEntity.insert(effects);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * All entities are deleted in a single transaction; entities whose key pair matches no row
   * change nothing and raise no error.
   */
  @Override
  public Completable deleteListEffects(final EffectEntity... effects) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @Nullable
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfEffectEntity.handleMultiple(effects);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * The row to change is found by the entity's own effectID and categoryID, so this cannot move an
   * entity to a different key.
   */
  @Override
  public Completable updateEffect(final EffectEntity effect) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @Nullable
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfEffectEntity.handle(effect);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Updates every entity in a single transaction, so a failure on one entity rolls back the
   * updates made to the others.
   */
  @Override
  public Completable updateListEffects(final EffectEntity... effects) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @Nullable
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfEffectEntity.handleMultiple(effects);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * The statement is acquired and bound before the transaction starts and released only after
   * endTransaction, inside the same finally, so it goes back for reuse even when the delete
   * throws.
   */
  @Override
  public Completable removeEffect(final int effectId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @Nullable
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveEffect.acquire();
        // The argument index starts at 1 because SQLite placeholders are 1-based; here it fills
        // the single ? of the effectID clause.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, effectId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfRemoveEffect.release(_stmt);
        }
      }
    });
  }

  /**
   * Follows the same acquire, bind, transaction, release order as removeEffect, with categoryID
   * bound as the only argument.
   */
  @Override
  public Completable removeEffectByCategoryId(final int categoryId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @Nullable
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveEffectByCategoryId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, categoryId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfRemoveEffectByCategoryId.release(_stmt);
        }
      }
    });
  }

  /**
   * A null actualUrl is bound as SQL NULL, which clears downloadUrl on the matched rows instead of
   * skipping the update.
   */
  @Override
  public Completable updateExpiredEffect(final int effectId, final String actualUrl) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @Nullable
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateExpiredEffect.acquire();
        int _argIndex = 1;
        if (actualUrl == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, actualUrl);
        }
        // Index 2 is the effectID in the WHERE clause; index 1, set just above, is the new URL,
        // following the order of the ? marks in the SQL.
        _argIndex = 2;
        _stmt.bindLong(_argIndex, effectId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateExpiredEffect.release(_stmt);
        }
      }
    });
  }

  /**
   * Binds nothing because the statement has no placeholders; success is marked even when the table
   * was already empty.
   */
  @Override
  public Completable deleteAllEffects() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @Nullable
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEffects.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllEffects.release(_stmt);
        }
      }
    });
  }

  /**
   * effectType is bound as a long from the int argument; rows whose effectType is NULL never
   * match.
   */
  @Override
  public Completable deleteAllEffectsByType(final int effectType) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @Nullable
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEffectsByType.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, effectType);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllEffectsByType.release(_stmt);
        }
      }
    });
  }

  /**
   * The statement is acquired and its argument bound as soon as this method is called, not at
   * subscription. For example, a ratioSupported of "16:9" matches a stored value of "1:1,16:9". A
   * null argument makes the LIKE pattern NULL in SQLite, so no row matches. Rows come back grouped
   * by categoryID, highest version first within each group.
   */
  @Override
  public Single<List<EffectEntity>> getFramesByRatioSupported(final String ratioSupported) {
    // The effectType value 4 is fixed in the SQL, so only rows of that type are returned. The
    // argument is wrapped in % wildcards, so any aspectRatiosSupported text containing it matches.
    final String _sql = "SELECT * FROM effects WHERE aspectRatiosSupported LIKE '%' || ? || '%' AND effectType = 4 ORDER BY categoryID ASC, version DESC";
    // The second argument reserves one bind slot, matching the single ? in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ratioSupported == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ratioSupported);
    }
    // createSingle defers the query to subscription time; each subscription runs call again
    // against the same bound statement.
    return RxRoom.createSingle(new Callable<List<EffectEntity>>() {
      @Override
      @NonNull
      public List<EffectEntity> call() throws Exception {
        // false asks DBUtil not to copy the cursor and null passes no cancellation signal; the
        // cursor is closed in the finally below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query, before the row loop;
          // getColumnIndexOrThrow throws if the SELECT * result lacks a column this mapping
          // expects.
          final int _cursorIndexOfEffectID = CursorUtil.getColumnIndexOrThrow(_cursor, "effectID");
          final int _cursorIndexOfEffectType = CursorUtil.getColumnIndexOrThrow(_cursor, "effectType");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfEffectName = CursorUtil.getColumnIndexOrThrow(_cursor, "effectName");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfCategoryID = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryID");
          final int _cursorIndexOfAspectRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "aspectRatiosSupported");
          // The list is sized from the cursor's row count, so an empty result returns an empty
          // list rather than null.
          final List<EffectEntity> _result = new ArrayList<EffectEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EffectEntity _item;
            final int _tmpEffectID;
            // effectID and categoryID are read with getInt without an isNull check, matching the
            // way they are bound on insert.
            _tmpEffectID = _cursor.getInt(_cursorIndexOfEffectID);
            final Integer _tmpEffectType;
            // Each nullable column is checked with isNull first, because getInt on a NULL column
            // would return 0 and lose the difference between missing and zero.
            if (_cursor.isNull(_cursorIndexOfEffectType)) {
              _tmpEffectType = null;
            } else {
              _tmpEffectType = _cursor.getInt(_cursorIndexOfEffectType);
            }
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            final String _tmpEffectName;
            if (_cursor.isNull(_cursorIndexOfEffectName)) {
              _tmpEffectName = null;
            } else {
              _tmpEffectName = _cursor.getString(_cursorIndexOfEffectName);
            }
            final Integer _tmpPriority;
            if (_cursor.isNull(_cursorIndexOfPriority)) {
              _tmpPriority = null;
            } else {
              _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            }
            final Date _tmpCreatedDate;
            final long _tmp;
            // createdDate is read with getLong and handed straight to DateTypeConverter.toDate,
            // the inverse of the toLong call used when binding.
            _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
            _tmpCreatedDate = DateTypeConverter.toDate(_tmp);
            final String _tmpDownloadUrl;
            if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
              _tmpDownloadUrl = null;
            } else {
              _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
            }
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            final Integer _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _tmpVersion = null;
            } else {
              _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            }
            final int _tmpCategoryID;
            _tmpCategoryID = _cursor.getInt(_cursorIndexOfCategoryID);
            final String _tmpAspectRatio;
            if (_cursor.isNull(_cursorIndexOfAspectRatio)) {
              _tmpAspectRatio = null;
            } else {
              _tmpAspectRatio = _cursor.getString(_cursorIndexOfAspectRatio);
            }
            // Constructor arguments follow the column order of the table, the same order used for
            // binding in the insert adapter.
            _item = new EffectEntity(_tmpEffectID,_tmpEffectType,_tmpSource,_tmpEffectName,_tmpPriority,_tmpCreatedDate,_tmpDownloadUrl,_tmpThumbnailUrl,_tmpVersion,_tmpCategoryID,_tmpAspectRatio);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally so it is released even when the mapping throws part
          // way through the rows.
          _cursor.close();
        }
      }

      // The bound statement outlives each call because the Single may be subscribed again, so it
      // is released back to the RoomSQLiteQuery pool only when this Callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The query filters on effectID alone, and the table's rows are keyed by the effectID and
   * categoryID pair, so several rows can match; moveToFirst keeps whichever one SQLite returns
   * first.
   */
  @Override
  public Single<EffectEntity> getEffectById(final int effectId) {
    final String _sql = "SELECT * FROM effects WHERE effectID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, effectId);
    return RxRoom.createSingle(new Callable<EffectEntity>() {
      @Override
      @NonNull
      public EffectEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEffectID = CursorUtil.getColumnIndexOrThrow(_cursor, "effectID");
          final int _cursorIndexOfEffectType = CursorUtil.getColumnIndexOrThrow(_cursor, "effectType");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfEffectName = CursorUtil.getColumnIndexOrThrow(_cursor, "effectName");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfCategoryID = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryID");
          final int _cursorIndexOfAspectRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "aspectRatiosSupported");
          final EffectEntity _result;
          // With no matching row, _result stays null and the check below turns that into an error.
          if (_cursor.moveToFirst()) {
            final int _tmpEffectID;
            _tmpEffectID = _cursor.getInt(_cursorIndexOfEffectID);
            final Integer _tmpEffectType;
            if (_cursor.isNull(_cursorIndexOfEffectType)) {
              _tmpEffectType = null;
            } else {
              _tmpEffectType = _cursor.getInt(_cursorIndexOfEffectType);
            }
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            final String _tmpEffectName;
            if (_cursor.isNull(_cursorIndexOfEffectName)) {
              _tmpEffectName = null;
            } else {
              _tmpEffectName = _cursor.getString(_cursorIndexOfEffectName);
            }
            final Integer _tmpPriority;
            if (_cursor.isNull(_cursorIndexOfPriority)) {
              _tmpPriority = null;
            } else {
              _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            }
            final Date _tmpCreatedDate;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
            _tmpCreatedDate = DateTypeConverter.toDate(_tmp);
            final String _tmpDownloadUrl;
            if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
              _tmpDownloadUrl = null;
            } else {
              _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
            }
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            final Integer _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _tmpVersion = null;
            } else {
              _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            }
            final int _tmpCategoryID;
            _tmpCategoryID = _cursor.getInt(_cursorIndexOfCategoryID);
            final String _tmpAspectRatio;
            if (_cursor.isNull(_cursorIndexOfAspectRatio)) {
              _tmpAspectRatio = null;
            } else {
              _tmpAspectRatio = _cursor.getString(_cursorIndexOfAspectRatio);
            }
            _result = new EffectEntity(_tmpEffectID,_tmpEffectType,_tmpSource,_tmpEffectName,_tmpPriority,_tmpCreatedDate,_tmpDownloadUrl,_tmpThumbnailUrl,_tmpVersion,_tmpCategoryID,_tmpAspectRatio);
          } else {
            _result = null;
          }
          // The Single never emits null: an empty result fails the subscriber with
          // EmptyResultSetException, whose message includes the SQL text.
          if (_result == null) {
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
   * The type is bound as a long when this method is called; the list is ordered by priority,
   * highest first.
   */
  @Override
  public Single<List<EffectEntity>> getAllEffectsByType(final int type) {
    // ORDER BY priority DESC places rows with NULL priority last under SQLite ordering rules.
    final String _sql = "SELECT * FROM effects WHERE effectType = ? ORDER BY priority DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    return RxRoom.createSingle(new Callable<List<EffectEntity>>() {
      @Override
      @NonNull
      public List<EffectEntity> call() throws Exception {
        // Runs at each subscription with the statement bound in getAllEffectsByType; the row
        // mapping below is the same as in getFramesByRatioSupported.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEffectID = CursorUtil.getColumnIndexOrThrow(_cursor, "effectID");
          final int _cursorIndexOfEffectType = CursorUtil.getColumnIndexOrThrow(_cursor, "effectType");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfEffectName = CursorUtil.getColumnIndexOrThrow(_cursor, "effectName");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfCategoryID = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryID");
          final int _cursorIndexOfAspectRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "aspectRatiosSupported");
          // An unmatched type yields an empty list, not an error, unlike getEffectById.
          final List<EffectEntity> _result = new ArrayList<EffectEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EffectEntity _item;
            final int _tmpEffectID;
            _tmpEffectID = _cursor.getInt(_cursorIndexOfEffectID);
            final Integer _tmpEffectType;
            if (_cursor.isNull(_cursorIndexOfEffectType)) {
              _tmpEffectType = null;
            } else {
              _tmpEffectType = _cursor.getInt(_cursorIndexOfEffectType);
            }
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            final String _tmpEffectName;
            if (_cursor.isNull(_cursorIndexOfEffectName)) {
              _tmpEffectName = null;
            } else {
              _tmpEffectName = _cursor.getString(_cursorIndexOfEffectName);
            }
            final Integer _tmpPriority;
            if (_cursor.isNull(_cursorIndexOfPriority)) {
              _tmpPriority = null;
            } else {
              _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            }
            final Date _tmpCreatedDate;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
            _tmpCreatedDate = DateTypeConverter.toDate(_tmp);
            final String _tmpDownloadUrl;
            if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
              _tmpDownloadUrl = null;
            } else {
              _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
            }
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            final Integer _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _tmpVersion = null;
            } else {
              _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            }
            final int _tmpCategoryID;
            _tmpCategoryID = _cursor.getInt(_cursorIndexOfCategoryID);
            final String _tmpAspectRatio;
            if (_cursor.isNull(_cursorIndexOfAspectRatio)) {
              _tmpAspectRatio = null;
            } else {
              _tmpAspectRatio = _cursor.getString(_cursorIndexOfAspectRatio);
            }
            _item = new EffectEntity(_tmpEffectID,_tmpEffectType,_tmpSource,_tmpEffectName,_tmpPriority,_tmpCreatedDate,_tmpDownloadUrl,_tmpThumbnailUrl,_tmpVersion,_tmpCategoryID,_tmpAspectRatio);
            _result.add(_item);
          }
          // Rows appear in the list in cursor order, so the priority ordering from the SQL carries
          // through to callers.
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
   * effectType 2 is fixed in the SQL, so only rows of that type in the given category are
   * returned; with no ORDER BY, the row order is whatever SQLite produces.
   */
  @Override
  public Single<List<EffectEntity>> getEffectsByCategory(final int categoryId) {
    final String _sql = "SELECT * FROM effects WHERE effectType = 2 AND categoryID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    return RxRoom.createSingle(new Callable<List<EffectEntity>>() {
      @Override
      @NonNull
      public List<EffectEntity> call() throws Exception {
        // The same cursor mapping as the other list queries; the categoryID and effectType filters
        // are applied by SQLite before any row reaches this loop.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEffectID = CursorUtil.getColumnIndexOrThrow(_cursor, "effectID");
          final int _cursorIndexOfEffectType = CursorUtil.getColumnIndexOrThrow(_cursor, "effectType");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfEffectName = CursorUtil.getColumnIndexOrThrow(_cursor, "effectName");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfCategoryID = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryID");
          final int _cursorIndexOfAspectRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "aspectRatiosSupported");
          final List<EffectEntity> _result = new ArrayList<EffectEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EffectEntity _item;
            final int _tmpEffectID;
            _tmpEffectID = _cursor.getInt(_cursorIndexOfEffectID);
            final Integer _tmpEffectType;
            if (_cursor.isNull(_cursorIndexOfEffectType)) {
              _tmpEffectType = null;
            } else {
              _tmpEffectType = _cursor.getInt(_cursorIndexOfEffectType);
            }
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            final String _tmpEffectName;
            if (_cursor.isNull(_cursorIndexOfEffectName)) {
              _tmpEffectName = null;
            } else {
              _tmpEffectName = _cursor.getString(_cursorIndexOfEffectName);
            }
            final Integer _tmpPriority;
            if (_cursor.isNull(_cursorIndexOfPriority)) {
              _tmpPriority = null;
            } else {
              _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            }
            final Date _tmpCreatedDate;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
            _tmpCreatedDate = DateTypeConverter.toDate(_tmp);
            final String _tmpDownloadUrl;
            if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
              _tmpDownloadUrl = null;
            } else {
              _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
            }
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            final Integer _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _tmpVersion = null;
            } else {
              _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            }
            final int _tmpCategoryID;
            _tmpCategoryID = _cursor.getInt(_cursorIndexOfCategoryID);
            final String _tmpAspectRatio;
            if (_cursor.isNull(_cursorIndexOfAspectRatio)) {
              _tmpAspectRatio = null;
            } else {
              _tmpAspectRatio = _cursor.getString(_cursorIndexOfAspectRatio);
            }
            _item = new EffectEntity(_tmpEffectID,_tmpEffectType,_tmpSource,_tmpEffectName,_tmpPriority,_tmpCreatedDate,_tmpDownloadUrl,_tmpThumbnailUrl,_tmpVersion,_tmpCategoryID,_tmpAspectRatio);
            _result.add(_item);
          }
          // Returns an empty list when the category has no rows of type 2.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As in the other reads, the pooled statement is released only when this Callable is
        // finalized, so repeated subscriptions reuse the same bound query.
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list, so Room is told of no converter instances to supply; DateTypeConverter
   * is reached only through static calls in this class.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
