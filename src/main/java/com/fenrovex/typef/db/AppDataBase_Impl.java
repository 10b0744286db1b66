/*
 * Opens the app's SQLite database through Room. createOpenHelper wires a delegate that creates,
 * drops, migrates and checks the four tables, and the other methods give Room the invalidation
 * tracker, the table wipe and the DAOs. On open, RoomOpenHelper calls onCreate or the migrations,
 * then onValidateSchema, then onOpen, which stores the connection and starts invalidation
 * tracking. DAOs are created lazily, one per database instance, and all share this database's
 * connection and transactions.
 */
package com.fenrovex.typef.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.fenrovex.typef.db.dao.CameraDao;
import com.fenrovex.typef.db.dao.CameraDao_Impl;
import com.fenrovex.typef.db.dao.EffectDAO;
import com.fenrovex.typef.db.dao.EffectDAO_Impl;
import com.fenrovex.typef.db.dao.NotificationDao;
import com.fenrovex.typef.db.dao.NotificationDao_Impl;
import com.fenrovex.typef.db.dao.StickerCategoryDAO;
import com.fenrovex.typef.db.dao.StickerCategoryDAO_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database of the app (schema version 3). Room.databaseBuilder finds this class by name. The
 * effects and stickerCategory tables are created with the same SQL as AppDataBase's migrations, so
 * a migrated database and a new one pass the same schema check.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDataBase_Impl extends AppDataBase {
  // Set once by cameraDao(); volatile so a thread reading it outside the lock sees a fully built
  // DAO. The other three DAO fields follow the same rule.
  private volatile CameraDao _cameraDao;

  private volatile NotificationDao _notificationDao;

  private volatile EffectDAO _effectDAO;

  private volatile StickerCategoryDAO _stickerCategoryDAO;

  // Room calls this once while building the database; the helper it returns opens the file only
  // when a database is first requested.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 3 is the target: RoomOpenHelper runs migrations from the stored version up to it,
    // and compares the identity hash kept in room_master_table with the first hash passed below to
    // catch a schema changed without a version bump.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Every camera column but id is NOT NULL, so inserting a null into any of them fails with
        // a constraint error.
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_camera` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `bleMacAddressCamera` TEXT NOT NULL, `wifiMacAddressCamera` TEXT NOT NULL, `nameCamera` TEXT NOT NULL, `nameBLE` TEXT NOT NULL, `serialIdCamera` TEXT NOT NULL, `wifiSSID` TEXT NOT NULL)");
        // Unique over the three columns together: two cameras may share a Wi-Fi SSID, but not the
        // same BLE MAC, Wi-Fi MAC and SSID.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_table_camera_bleMacAddressCamera_wifiMacAddressCamera_wifiSSID` ON `table_camera` (`bleMacAddressCamera`, `wifiMacAddressCamera`, `wifiSSID`)");
        // id is the row key; notificationId is neither a key nor unique, so one notification can
        // be stored in more than one row, and only notificationCreateDate is NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_notification` (`notificationId` INTEGER, `notificationCreateDate` INTEGER NOT NULL, `notificationImageUrl` TEXT, `notificationTitle` TEXT, `notificationLanguageCode` TEXT, `notificationMessage` TEXT, `notificationUrl` TEXT, `notificationIsReceived` INTEGER, `notificationIsDeleted` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // The key is the pair (effectID, categoryID), so an effect may appear once in each
        // category, e.g. effect 5 in categories 1 and 2 gives two rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `effects` (`effectID` INTEGER NOT NULL, `effectType` INTEGER, `source` TEXT, `effectName` TEXT, `priority` INTEGER, `createdDate` INTEGER, `downloadUrl` TEXT, `thumbnailUrl` TEXT, `version` INTEGER, `categoryID` INTEGER NOT NULL, `aspectRatiosSupported` TEXT, PRIMARY KEY(`effectID`, `categoryID`))");
        // categoryID is a single INTEGER primary key, which SQLite treats as the rowid, so
        // inserting a null categoryID gets a new number instead of failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS `stickerCategory` (`categoryID` INTEGER, `name` TEXT, `thumbnailUrl` TEXT, `priority` INTEGER, `version` INTEGER, PRIMARY KEY(`categoryID`))");
        // Row 42 holds the identity hash; INSERT OR REPLACE keeps it to one row when this runs
        // again.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5c1c0c3b2f3e8c1f6b0e9d3a7a4f2e61')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs when Room falls back to a destructive migration; RoomOpenHelper then calls
        // createAllTables, so all stored cameras, notifications, effects and categories are lost.
        db.execSQL("DROP TABLE IF EXISTS `table_camera`");
        db.execSQL("DROP TABLE IF EXISTS `table_notification`");
        db.execSQL("DROP TABLE IF EXISTS `effects`");
        db.execSQL("DROP TABLE IF EXISTS `stickerCategory`");
        // Read once into a local so the null check and the loop see the same list; null means no
        // callbacks were added.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Callbacks hear about the loss only after the tables are gone.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs only for a new database, after createAllTables, so callbacks can seed rows into the
      // empty tables.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The connection is stored and invalidation tracking set up before user callbacks run, so
        // writes made in onOpen already reach observers.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes Room's FTS sync triggers before migrations run; this schema has no FTS tables,
        // so normally there is nothing to drop.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Empty: no step runs after migrations.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      /**
       * Runs after migrations: each table read back from SQLite must equal the table the entities
       * describe, or opening fails with the expected and found tables in the message.
       */
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsTableCamera = new HashMap<String, TableInfo.Column>(7);
        // Column arguments: name, SQLite type, NOT NULL, position in the primary key (1 for the
        // first key column, 0 for none) and default value; id is nullable here because its CREATE
        // statement has no NOT NULL.
        _columnsTableCamera.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCamera.put("bleMacAddressCamera", new TableInfo.Column("bleMacAddressCamera", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCamera.put("wifiMacAddressCamera", new TableInfo.Column("wifiMacAddressCamera", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCamera.put("nameCamera", new TableInfo.Column("nameCamera", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCamera.put("nameBLE", new TableInfo.Column("nameBLE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCamera.put("serialIdCamera", new TableInfo.Column("serialIdCamera", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCamera.put("wifiSSID", new TableInfo.Column("wifiSSID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are expected; a table on disk that had one would fail the check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableCamera = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableCamera = new HashSet<TableInfo.Index>(1);
        // Must match the index made in createAllTables: unique, same name, same three columns in
        // the same order, all ascending.
        _indicesTableCamera.add(new TableInfo.Index("index_table_camera_bleMacAddressCamera_wifiMacAddressCamera_wifiSSID", true, Arrays.asList("bleMacAddressCamera", "wifiMacAddressCamera", "wifiSSID"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoTableCamera = new TableInfo("table_camera", _columnsTableCamera, _foreignKeysTableCamera, _indicesTableCamera);
        // Reads the table as it exists on disk, with its columns, foreign keys and indices.
        final TableInfo _existingTableCamera = TableInfo.read(db, "table_camera");
        // Any difference fails, e.g. a migration that made bleMacAddressCamera nullable or dropped
        // the unique index would stop the database from opening.
        if (!_infoTableCamera.equals(_existingTableCamera)) {
          return new RoomOpenHelper.ValidationResult(false, "table_camera(com.fenrovex.typef.db.entity.CameraEntity).\n"
                  + " Expected:\n" + _infoTableCamera + "\n"
                  + " Found:\n" + _existingTableCamera);
        }
        // Tables are checked one at a time; the first mismatch is returned and later tables are
        // not checked.
        final HashMap<String, TableInfo.Column> _columnsTableNotification = new HashMap<String, TableInfo.Column>(10);
        _columnsTableNotification.put("notificationId", new TableInfo.Column("notificationId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableNotification.put("notificationCreateDate", new TableInfo.Column("notificationCreateDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableNotification.put("notificationImageUrl", new TableInfo.Column("notificationImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableNotification.put("notificationTitle", new TableInfo.Column("notificationTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableNotification.put("notificationLanguageCode", new TableInfo.Column("notificationLanguageCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableNotification.put("notificationMessage", new TableInfo.Column("notificationMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableNotification.put("notificationUrl", new TableInfo.Column("notificationUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableNotification.put("notificationIsReceived", new TableInfo.Column("notificationIsReceived", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableNotification.put("notificationIsDeleted", new TableInfo.Column("notificationIsDeleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Position 1 makes id the whole primary key; notificationId at position 0 is an ordinary
        // column.
        _columnsTableNotification.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableNotification = new TableInfo("table_notification", _columnsTableNotification, _foreignKeysTableNotification, _indicesTableNotification);
        final TableInfo _existingTableNotification = TableInfo.read(db, "table_notification");
        if (!_infoTableNotification.equals(_existingTableNotification)) {
          return new RoomOpenHelper.ValidationResult(false, "table_notification(com.fenrovex.typef.db.entity.NotificationLocalEntity).\n"
                  + " Expected:\n" + _infoTableNotification + "\n"
                  + " Found:\n" + _existingTableNotification);
        }
        final HashMap<String, TableInfo.Column> _columnsEffects = new HashMap<String, TableInfo.Column>(11);
        // effectID and categoryID carry key positions 1 and 2, the order of PRIMARY KEY(effectID,
        // categoryID), and both are NOT NULL as created.
        _columnsEffects.put("effectID", new TableInfo.Column("effectID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEffects.put("effectType", new TableInfo.Column("effectType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEffects.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEffects.put("effectName", new TableInfo.Column("effectName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEffects.put("priority", new TableInfo.Column("priority", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEffects.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEffects.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEffects.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEffects.put("version", new TableInfo.Column("version", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEffects.put("categoryID", new TableInfo.Column("categoryID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEffects.put("aspectRatiosSupported", new TableInfo.Column("aspectRatiosSupported", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEffects = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEffects = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEffects = new TableInfo("effects", _columnsEffects, _foreignKeysEffects, _indicesEffects);
        final TableInfo _existingEffects = TableInfo.read(db, "effects");
        if (!_infoEffects.equals(_existingEffects)) {
          return new RoomOpenHelper.ValidationResult(false, "effects(com.fenrovex.typef.db.entity.EffectEntity).\n"
                  + " Expected:\n" + _infoEffects + "\n"
                  + " Found:\n" + _existingEffects);
        }
        final HashMap<String, TableInfo.Column> _columnsStickerCategory = new HashMap<String, TableInfo.Column>(5);
        // categoryID is the key at position 1 but, as in its CREATE statement, is not marked NOT
        // NULL.
        _columnsStickerCategory.put("categoryID", new TableInfo.Column("categoryID", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCategory.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCategory.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCategory.put("priority", new TableInfo.Column("priority", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCategory.put("version", new TableInfo.Column("version", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStickerCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStickerCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStickerCategory = new TableInfo("stickerCategory", _columnsStickerCategory, _foreignKeysStickerCategory, _indicesStickerCategory);
        final TableInfo _existingStickerCategory = TableInfo.read(db, "stickerCategory");
        if (!_infoStickerCategory.equals(_existingStickerCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "stickerCategory(com.fenrovex.typef.db.entity.StickerCategoryEntity).\n"
                  + " Expected:\n" + _infoStickerCategory + "\n"
                  + " Found:\n" + _existingStickerCategory);
        }
        // Reached only when all four tables match what the entities describe.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5c1c0c3b2f3e8c1f6b0e9d3a7a4f2e61", "0b7e3f6a2d1c4e5f8a9b0c1d2e3f4a5b");
    // The helper gets the configured file name and the callback above; a null name gives an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the builder configuration, so the same delegate works with any
    // SupportSQLiteOpenHelper implementation.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers registered with the tracker are told when any of these four tables changes; a
    // table left out here would never notify them.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_camera", "table_notification", "effects", "stickerCategory");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes run in one transaction, so either every table is emptied or, if one
      // fails, none is.
      super.beginTransaction();
      // DELETE keeps each AUTOINCREMENT counter, so new camera and notification ids continue above
      // the highest id ever used.
      _db.execSQL("DELETE FROM `table_camera`");
      _db.execSQL("DELETE FROM `table_notification`");
      _db.execSQL("DELETE FROM `effects`");
      _db.execSQL("DELETE FROM `stickerCategory`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint copies the deletions into the main file;
      // the cursor is closed at once because only the checkpoint matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open, e.g. when clearAllTables is called from within one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO maps to the converter classes it needs, which Room checks against the converters
    // given to the builder; the notification DAO needs none.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CameraDao.class, CameraDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NotificationDao.class, NotificationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EffectDAO.class, EffectDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(StickerCategoryDAO.class, StickerCategoryDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty: there are no auto-migrations, so upgrades use only the Migration objects in the
    // configuration or the destructive fallback.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public CameraDao cameraDao() {
    // Fast path without locking once the DAO exists; the volatile read sees the fully built
    // instance.
    if (_cameraDao != null) {
      return _cameraDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, since another thread may have created the DAO between the
        // first check and entering synchronized; this keeps one DAO per database.
        if(_cameraDao == null) {
          _cameraDao = new CameraDao_Impl(this);
        }
        return _cameraDao;
      }
    }
  }

  @Override
  public NotificationDao notificationDao() {
    // Same double-checked creation as cameraDao, guarded by the same lock on this database.
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDao_Impl(this);
        }
        return _notificationDao;
      }
    }
  }

  @Override
  public EffectDAO effectDAO() {
    // Same pattern, giving one EffectDAO_Impl per database.
    if (_effectDAO != null) {
      return _effectDAO;
    } else {
      synchronized(this) {
        if(_effectDAO == null) {
          _effectDAO = new EffectDAO_Impl(this);
        }
        return _effectDAO;
      }
    }
  }

  @Override
  public StickerCategoryDAO stickerCategoryDAO() {
    // Same pattern, giving one StickerCategoryDAO_Impl per database.
    if (_stickerCategoryDAO != null) {
      return _stickerCategoryDAO;
    } else {
      synchronized(this) {
        if(_stickerCategoryDAO == null) {
          _stickerCategoryDAO = new StickerCategoryDAO_Impl(this);
        }
        return _stickerCategoryDAO;
      }
    }
  }
}
