/*
 * Room database over the camera, notification, effect and sticker-category tables, with Date
 * fields stored through DateTypeConverter and one DAO per table. getInstance builds the database
 * once from the application context and caches it in the companion. Later calls reuse that
 * instance. Opening an older file runs the registered migrations in order, which create the
 * effects and stickerCategory tables. Any upgrade with no migration path makes Room drop and
 * recreate the tables instead.
 */
package com.fenrovex.typef.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.db.dao.CameraDao
import com.fenrovex.typef.db.dao.EffectDAO
import com.fenrovex.typef.db.dao.NotificationDao
import com.fenrovex.typef.db.dao.StickerCategoryDAO
import com.fenrovex.typef.db.entity.CameraEntity
import com.fenrovex.typef.db.entity.EffectEntity
import com.fenrovex.typef.db.entity.NotificationLocalEntity
import com.fenrovex.typef.db.entity.StickerCategoryEntity

@Database(
    entities = [CameraEntity::class, NotificationLocalEntity::class, EffectEntity::class, StickerCategoryEntity::class],
    version = DataBaseConstants.DATABASE_VERSION,
    exportSchema = true
)
@TypeConverters(DateTypeConverter::class)
abstract class AppDataBase : RoomDatabase() {
    abstract fun cameraDao(): CameraDao

    abstract fun notificationDao(): NotificationDao

    abstract fun effectDAO(): EffectDAO

    abstract fun stickerCategoryDAO(): StickerCategoryDAO

    companion object {
        private var instance: AppDataBase? = null
        /**
         * Creates effects with the composite key (effectID, categoryID), so one effect id can be
         * stored once per category. Room checks the migrated table against the schema it derives
         * for EffectEntity, and any difference in columns, nullability or keys makes opening fail.
         */
        internal val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `effects` (`effectID` INTEGER NOT NULL, `effectType` INTEGER, `source` TEXT, `effectName` TEXT, `priority` INTEGER, `createdDate` INTEGER, `downloadUrl` TEXT, `thumbnailUrl` TEXT, `version` INTEGER, `categoryID` INTEGER NOT NULL, `aspectRatiosSupported` TEXT, PRIMARY KEY(`effectID`, `categoryID`))")
            }
        }
        /**
         * Creates stickerCategory keyed by a nullable integer categoryID. As with the table above,
         * this SQL must match StickerCategoryEntity's generated schema.
         */
        internal val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `stickerCategory` (`categoryID` INTEGER, `name` TEXT, `thumbnailUrl` TEXT, `priority` INTEGER, `version` INTEGER, PRIMARY KEY(`categoryID`))")
            }
        }

        /**
         * Needs CanonApplication.instance to be set before the first call. Going from version 1 to
         * 3 chains MIGRATION_1_2 and then MIGRATION_2_3. A version gap with no registered path
         * falls back to recreating every table, which loses stored cameras and notifications.
         */
        fun getInstance(): AppDataBase {
            if (null == instance) {
                instance = Room.databaseBuilder(
                    CanonApplication.instance.applicationContext,
                    AppDataBase::class.java,
                    DataBaseConstants.DATABASE_NAME
                )
                    .fallbackToDestructiveMigration()
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                    .build()
            }
            // Nothing resets instance to null, so once it is assigned this non-null assertion
            // holds.
            return instance!!
        }
    }
}
