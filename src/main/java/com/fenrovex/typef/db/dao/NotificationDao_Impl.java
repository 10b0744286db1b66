/*
 * Stores and reads notifications in table_notification through Room, returning RxJava types.
 * Writes use an INSERT OR IGNORE adapter or reusable update statements, each run inside a
 * transaction when the Completable is subscribed. Reads bind their arguments when the method is
 * called, run the query on subscribe and map rows with readNotifications. removeNotifications only
 * sets the deleted flag, while deleteNotifications removes rows.
 */
package com.fenrovex.typef.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenrovex.typef.db.DateTypeConverter;
import com.fenrovex.typef.db.entity.NotificationLocalEntity;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for table_notification. Booleans are stored as 1 or 0 and dates as epoch milliseconds;
 * every call is deferred until the returned Completable or Single is subscribed.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationDao_Impl implements NotificationDao {
  // The database whose connection, transactions and invalidation tracking every statement here
  // uses.
  private final RoomDatabase __db;

  // Built once; it compiles the INSERT statement and binds each entity through bind.
  private final EntityInsertionAdapter<NotificationLocalEntity> __insertionAdapterOfNotificationLocalEntity;

  // Shared statements compile their SQL once and are lent out by acquire and returned by release,
  // so repeated calls reuse the compiled update.
  private final SharedSQLiteStatement __preparedStmtOfReadAllNotification;

  private final SharedSQLiteStatement __preparedStmtOfRemoveNotifications;

  // Only prepares the adapter and statements; nothing touches the database until one of them is
  // used.
  public NotificationDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationLocalEntity = new EntityInsertionAdapter<NotificationLocalEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Column order here fixes the bind indexes used in bind: 1 for notificationId through 10
        // for id.
        return "INSERT OR IGNORE INTO `table_notification` (`notificationId`,`notificationCreateDate`,`notificationImageUrl`,`notificationTitle`,`notificationLanguageCode`,`notificationMessage`,`notificationUrl`,`notificationIsReceived`,`notificationIsDeleted`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final NotificationLocalEntity value) {
        // Each nullable field binds NULL when absent, since bindString and bindLong need a value.
        if (value.getNotificationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getNotificationId());
        }
        // createdDate is bound as the long DateTypeConverter.toLong returns, matching the NOT NULL
        // notificationCreateDate column.
        stmt.bindLong(2, DateTypeConverter.toLong(value.getCreatedDate()));
        if (value.getImageUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImageUrl());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getLanguageCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLanguageCode());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMessage());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUrl());
        }
        // Three states are kept: null stays NULL, true becomes 1 and false 0; readNotifications
        // maps them back the same way.
        final Integer _tmp = value.isReceived() == null ? null : (value.isReceived() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        final Integer _tmp_1 = value.isDeleted() == null ? null : (value.isDeleted() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
        // A null id lets SQLite assign the next rowid.
        if (value.getId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getId());
        }
      }
    };
    this.__preparedStmtOfReadAllNotification = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Marks every row of one language at once, whatever its notificationId or deleted flag.
        final String _query = "UPDATE table_notification SET notificationIsReceived =? WHERE  notificationLanguageCode =?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveNotifications = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Sets the deleted flag only; rows stay in the table, and every row with that
        // notificationId changes, since the column is not unique.
        final String _query = "UPDATE table_notification SET notificationIsDeleted =? WHERE notificationId =?";
        return _query;
      }
    };
  }

  @Override
  public Completable addNotification(final NotificationLocalEntity... notificationLocalEntity) {
    // Nothing runs until subscription, and each subscription runs the insert again.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @Nullable
      public Void call() throws Exception {
        // One transaction for the whole array, so an exception during the insert rolls back rows
        // already added.
        __db.beginTransaction();
        try {
          // A row that breaks a constraint is skipped; the others are still inserted.
          __insertionAdapterOfNotificationLocalEntity.insert(notificationLocalEntity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable readAllNotification(final boolean isReceived, final String languageCode) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @Nullable
      public Void call() throws Exception {
        // acquire lends the shared statement; binding happens on the subscribing thread, before
        // the transaction starts.
        final SupportSQLiteStatement _stmt = __preparedStmtOfReadAllNotification.acquire();
        int _argIndex = 1;
        final int _tmp = isReceived ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        // A null language binds NULL, and "= NULL" is never true in SQL, so no row changes.
        if (languageCode == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, languageCode);
        }
        __db.beginTransaction();
        try {
          // The count of changed rows is discarded; zero matching rows still completes normally.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Released after the transaction ends, also when it failed, so the next call can reuse
          // the statement.
          __preparedStmtOfReadAllNotification.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable removeNotifications(final int notificationId, final boolean isDeleted) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @Nullable
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveNotifications.acquire();
        // The flag comes first in the SQL, so it takes parameter 1 and the id parameter 2.
        int _argIndex = 1;
        final int _tmp = isDeleted ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        // e.g. removeNotifications(12, true) sets notificationIsDeleted to 1 where notificationId
        // is 12.
        _stmt.bindLong(_argIndex, notificationId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfRemoveNotifications.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteNotifications(final List<Integer> notificationIds) {
    // Deferred like the other writes; each subscription runs the delete again.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      @Nullable
      public Void call() throws Exception {
        // One placeholder per id; a null list binds none, and "IN ()" matches no rows.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM table_notification WHERE notificationId IN (");
        // A null list still gets one placeholder, bound to NULL, and IN (NULL) matches no row; an
        // empty list gives IN (), which also deletes nothing. For [3, 7] the SQL ends in IN (?,?)
        // with 3 and 7 bound.
        final int _inputSize = notificationIds == null ? 1 : notificationIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled anew on each call because the placeholder count follows the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (notificationIds == null) {
          _stmt.bindNull(_argIndex);
        } else {
          for (Integer _item : notificationIds) {
            // A null id binds NULL, which matches no row but still takes its place in the index
            // count.
            if (_item == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
          }
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<List<NotificationLocalEntity>> getAllNotification() {
    // Newest first by notificationCreateDate, across all languages and including rows flagged
    // deleted.
    final String _sql = "SELECT * FROM table_notification ORDER BY notificationCreateDate DESC";
    // Taken from Room's shared query pool; finalize below returns it when the callable is
    // collected, so the Single can be subscribed more than once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<NotificationLocalEntity>>() {
      @Override
      @NonNull
      public List<NotificationLocalEntity> call() throws Exception {
        // false means the cursor is not copied into memory first, and null means no cancellation
        // signal; readNotifications closes the cursor.
        return readNotifications(DBUtil.query(__db, _statement, false, null));
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<NotificationLocalEntity>> getNotificationsByLanguage(final String languageCode,
      final boolean isDeleted) {
    final String _sql = "SELECT * FROM table_notification WHERE notificationIsDeleted =? AND notificationLanguageCode =? ORDER BY notificationCreateDate DESC";
    // Arguments are bound now, at call time, so every later subscription uses these values.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Parameters follow their order in the SQL: the deleted flag, then the language code.
    int _argIndex = 1;
    final int _tmp = isDeleted ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // With a null language code the "= ?" test is never true and the Single emits an empty list.
    if (languageCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, languageCode);
    }
    return RxRoom.createSingle(new Callable<List<NotificationLocalEntity>>() {
      @Override
      @NonNull
      public List<NotificationLocalEntity> call() throws Exception {
        return readNotifications(DBUtil.query(__db, _statement, false, null));
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<Integer> getNumberNewNotification(final boolean isReceived,
      final String languageCode, final boolean isDeleted) {
    // Counts rows matching all three values, e.g. three rows in "en" with notificationIsReceived 0
    // and notificationIsDeleted 0 give 3 for (false, "en", false).
    final String _sql = "SELECT COUNT(*) FROM table_notification WHERE notificationIsReceived =? AND notificationLanguageCode =? AND notificationIsDeleted =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final int _tmp = isReceived ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (languageCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, languageCode);
    }
    _argIndex = 3;
    final int _tmp_1 = isDeleted ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp_1);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) without GROUP BY always returns one row, so the 0 fallback applies only to an
          // empty cursor.
          if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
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
   * Reads every row of the cursor into entities and closes it.
   */
  private static List<NotificationLocalEntity> readNotifications(final Cursor _cursor) {
    try {
      // Column indexes are found by name once, before the loop; a missing column throws instead of
      // reading the wrong data.
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationCreateDate");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationImageUrl");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTitle");
      final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationLanguageCode");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationMessage");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationUrl");
      final int _cursorIndexOfIsReceived = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationIsReceived");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationIsDeleted");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Sized from the row count so the list does not grow while filling.
      final List<NotificationLocalEntity> _result = new ArrayList<NotificationLocalEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NotificationLocalEntity _item;
        final Integer _tmpNotificationId;
        if (_cursor.isNull(_cursorIndexOfNotificationId)) {
          _tmpNotificationId = null;
        } else {
          _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        }
        final Date _tmpCreatedDate;
        // Read without a null check, as the column is NOT NULL.
        _tmpCreatedDate = DateTypeConverter.toDate(_cursor.getLong(_cursorIndexOfCreatedDate));
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLanguageCode;
        if (_cursor.isNull(_cursorIndexOfLanguageCode)) {
          _tmpLanguageCode = null;
        } else {
          _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
        }
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final Boolean _tmpIsReceived;
        if (_cursor.isNull(_cursorIndexOfIsReceived)) {
          _tmpIsReceived = null;
        } else {
          // Any non-zero value reads as true, e.g. 2 gives true and 0 gives false.
          _tmpIsReceived = _cursor.getInt(_cursorIndexOfIsReceived) != 0;
        }
        final Boolean _tmpIsDeleted;
        if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
          _tmpIsDeleted = null;
        } else {
          _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
        }
        // The constructor takes the nine notification fields; id is not among them and is set
        // afterwards.
        _item = new NotificationLocalEntity(_tmpNotificationId,_tmpCreatedDate,_tmpImageUrl,_tmpTitle,_tmpLanguageCode,_tmpMessage,_tmpUrl,_tmpIsReceived,_tmpIsDeleted);
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          // id is read as a long, while notificationId is read as an int.
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Dates go through DateTypeConverter's static methods, so no converter instance is required.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
