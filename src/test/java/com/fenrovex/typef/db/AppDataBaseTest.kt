/*
 * Runs each DAO of AppDataBase against a fresh in-memory database per test, blocking on every
 * RxJava Completable and Single. It then opens a hand-built version 1 file through AppModule to
 * check the migrations. The asserts pin down the sort orders, the unique camera index, soft versus
 * hard notification deletion and the two-part effect key.
 */
package com.fenrovex.typef.db

import android.app.Application
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import com.fenrovex.typef.db.entity.CameraEntity
import com.fenrovex.typef.db.entity.EffectEntity
import com.fenrovex.typef.db.entity.NotificationLocalEntity
import com.fenrovex.typef.db.entity.StickerCategoryEntity
import com.fenrovex.typef.di.module.AppModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date

/**
 * The DAOs through the real AppDataBase_Impl, and the database that AppModule builds (with the
 * migrations) opening a version 1 file.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDataBaseTest {
    private lateinit var db: AppDataBase

    @Before
    fun setUp() {
        // allowMainThreadQueries is needed because the blocking calls run on the thread
        // Robolectric treats as main, where Room otherwise refuses queries. Each test gets its own
        // empty database, closed in tearDown.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDataBase::class.java)
            .allowMainThreadQueries()
            .build()
    }

    @After
    fun tearDown() = db.close()

    @Test
    fun cameras_newestFirst_andDuplicateAddressesIgnored() {
        val dao = db.cameraDao()
        dao.addCamera(CameraEntity("AA", "W1", "first", "ble1", "SERIAL1", "Canon0001")).blockingAwait()
        dao.addCamera(CameraEntity("BB", "W2", "second", "ble2", "SERIAL2", "Canon0002")).blockingAwait()
        // Same BLE MAC, Wi-Fi MAC and SSID as the first: skipped by the unique index.
        dao.addCamera(CameraEntity("AA", "W1", "again", "ble1", "SERIAL1", "Canon0001")).blockingAwait()

        val all = dao.getAllCamera().blockingGet()
        // The newest insert comes first. The duplicate left no third row and did not overwrite the
        // name "first".
        assertEquals(listOf("second", "first"), all.map { it.nameCamera })

        // all[1] is the older camera, AA. Its id was assigned on insert, hence the !!, and a
        // rename by id shows up in a lookup by BLE MAC.
        dao.updateCameraName(all[1].id!!, "renamed").blockingAwait()
        assertEquals("renamed", dao.getCamera("AA").blockingGet().single().nameCamera)

        // removeCamera deletes by BLE MAC, leaving only BB.
        dao.removeCamera("AA").blockingAwait()
        assertEquals(listOf("BB"), dao.getAllCamera().blockingGet().map { it.bleMacAddress })
    }

    @Test
    fun notifications_byLanguage_count_read_remove_delete() {
        val dao = db.notificationDao()
        fun item(id: Int, lang: String, time: Long) =
            NotificationLocalEntity(id, Date(time), null, "title $id", lang, "message $id", null, false, false)
        // Notifications 1 and 2 are English and 3 is French, with creation times 1000, 3000 and
        // 2000.
        dao.addNotification(item(1, "en", 1000), item(2, "en", 3000), item(3, "fr", 2000)).blockingAwait()

        // The language filter keeps only en, newest date first: 3000 before 1000. The false
        // argument selects rows not flagged deleted, and each row gets an autoincrement id on
        // insert.
        val english = dao.getNotificationsByLanguage("en", false).blockingGet()
        assertEquals(listOf(2, 1), english.map { it.notificationId })
        assertEquals(Date(3000), english[0].createdDate)
        assertEquals(false, english[0].isReceived)
        assertTrue(english.all { it.id != null })
        assertEquals(2, dao.getNumberNewNotification(false, "en", false).blockingGet())

        // readAllNotification marks only the given language: English drops to 0 while the French
        // row still counts.
        dao.readAllNotification(true, "en").blockingAwait()
        assertEquals(0, dao.getNumberNewNotification(false, "en", false).blockingGet())
        assertEquals(1, dao.getNumberNewNotification(false, "fr", false).blockingGet())

        // removeNotifications flags notification 1 as deleted without dropping it, so it leaves
        // the false query and appears under true.
        dao.removeNotifications(1, true).blockingAwait()
        assertEquals(listOf(2), dao.getNotificationsByLanguage("en", false).blockingGet().map { it.notificationId })
        assertEquals(listOf(1), dao.getNotificationsByLanguage("en", true).blockingGet().map { it.notificationId })

        // deleteNotifications removes the listed notification ids outright, flagged or not,
        // leaving only 2.
        dao.deleteNotifications(listOf(1, 3)).blockingAwait()
        assertEquals(listOf(2), dao.getAllNotification().blockingGet().map { it.notificationId })
    }

    @Test
    fun effects_keyedByEffectAndCategory() {
        val dao = db.effectDAO()
        fun frame(id: Int, category: Int, priority: Int, version: Int, ratios: String?) =
            EffectEntity(id, DataBaseConstants.FRAME_TYPE_VALUE, "cloud", "frame $id", priority, null, "url$id", null, version, category, ratios)
        // Effect 1 is stored in both category 10 and category 20, and both rows survive, so a row
        // is told apart by effect id and category together. Priorities 1, 5 and 3 fix the order
        // read below.
        dao.addListEffects(listOf(frame(1, 10, 1, 1, "1,2"), frame(2, 10, 5, 2, "2"), frame(1, 20, 3, 1, "3"))).blockingAwait()
        // Effect 7 is not of the frame type, so it stays out of the frame queries; its category is
        // left at the constructor default.
        dao.addEffect(EffectEntity(7, 1, "cloud", "tone", 9, Date(5), null, null, 1, aspectRatio = null)).blockingAwait()

        // Highest priority first.
        assertEquals(listOf(2, 1, 1), dao.getAllEffectsByType(DataBaseConstants.FRAME_TYPE_VALUE).blockingGet().map { it.effectID })
        // Stickers of one category; the frames of that category are not among them.
        dao.addEffect(EffectEntity(30, DataBaseConstants.STICKER_TYPE_VALUE, "cloud", "sticker", 1, null, null, null, 1, 10, null)).blockingAwait()
        // Category 10 holds frames 1 and 2 and sticker 30, yet only the sticker comes back. In the
        // ratio query next, only frames 1 ("1,2") and 2 ("2") carry "2". Both are in category 10,
        // so version 2 sorts before version 1, and frame 1 of category 20 ("3") is left out.
        assertEquals(listOf(30), dao.getEffectsByCategory(10).blockingGet().map { it.effectID })
        // Category ascending, then version descending.
        assertEquals(listOf(2, 1), dao.getFramesByRatioSupported("2").blockingGet().map { it.effectID })
        // The Date stored for effect 7 comes back equal.
        assertEquals(Date(5), dao.getEffectById(7).blockingGet().createdDate)

        // updateExpiredEffect changes the download URL of every row with effect id 1, in both
        // categories.
        dao.updateExpiredEffect(1, "fresh").blockingAwait()
        assertEquals(listOf("fresh", "fresh"), dao.getAllEffectsByType(DataBaseConstants.FRAME_TYPE_VALUE).blockingGet()
            .filter { it.effectID == 1 }.map { it.downloadUrl })

        // Delete by entity matches the row of effect 1 in category 20 although priority, version
        // and ratios differ from what is stored.
        dao.deleteListEffects(frame(1, 20, 0, 0, null)).blockingAwait()
        // removeEffectByCategoryId clears category 10 whatever the type: frames 1 and 2 and
        // sticker 30 all go.
        dao.removeEffectByCategoryId(10).blockingAwait()
        assertTrue(dao.getAllEffectsByType(DataBaseConstants.FRAME_TYPE_VALUE).blockingGet().isEmpty())
        assertTrue(dao.getEffectsByCategory(10).blockingGet().isEmpty())
        dao.deleteAllEffectsByType(1).blockingAwait()
        // With effect 7 deleted, getEffectById reports the missing row as an error on the Single
        // rather than as a value.
        assertTrue(dao.getEffectById(7).test().await().errorCount() == 1)
    }

    @Test
    fun stickerCategories_replaceUpdateDelete() {
        val dao = db.stickerCategoryDAO()
        dao.addListStickerCategory(listOf(StickerCategoryEntity(1, "animals", null, 1, 1), StickerCategoryEntity(2, "food", null, 2, 1))).blockingAwait()
        // Writing category 1 again replaces the first row with the new name and version instead of
        // failing or being skipped.
        dao.addStickerCategory(StickerCategoryEntity(1, "pets", "thumb", 1, 2)).blockingAwait()
        assertEquals("pets", dao.getStickerCategoryById(1).blockingGet().name)

        dao.updateStickerCategory(StickerCategoryEntity(2, "meals", null, 2, 3)).blockingAwait()
        assertEquals(3, dao.getStickerCategoryById(2).blockingGet().version)

        // Delete by entity needs only the key; the null name and other fields do not stop the
        // match.
        dao.deleteStickerCategory(StickerCategoryEntity(1, null, null, null, null)).blockingAwait()
        assertEquals(listOf(2), dao.getStickerCategory().blockingGet().map { it.categoryID })
        dao.deleteAllCategories().blockingAwait()
        assertTrue(dao.getStickerCategory().blockingGet().isEmpty())
    }

    @Test
    fun appModuleDatabase_migratesVersionOneFile() {
        val app: Application = RuntimeEnvironment.getApplication()
        val file = app.getDatabasePath(DataBaseConstants.DATABASE_NAME)
        file.parentFile?.mkdirs()
        // Builds by hand, under the app's database name, the version 1 camera and notification
        // tables with one camera row. use closes the file before Room opens it.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE `table_camera` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `bleMacAddressCamera` TEXT NOT NULL, `wifiMacAddressCamera` TEXT NOT NULL, `nameCamera` TEXT NOT NULL, `nameBLE` TEXT NOT NULL, `serialIdCamera` TEXT NOT NULL, `wifiSSID` TEXT NOT NULL)")
            old.execSQL("CREATE UNIQUE INDEX `index_table_camera_bleMacAddressCamera_wifiMacAddressCamera_wifiSSID` ON `table_camera` (`bleMacAddressCamera`, `wifiMacAddressCamera`, `wifiSSID`)")
            old.execSQL("CREATE TABLE `table_notification` (`notificationId` INTEGER, `notificationCreateDate` INTEGER NOT NULL, `notificationImageUrl` TEXT, `notificationTitle` TEXT, `notificationLanguageCode` TEXT, `notificationMessage` TEXT, `notificationUrl` TEXT, `notificationIsReceived` INTEGER, `notificationIsDeleted` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT)")
            old.insert("table_camera", null, ContentValues().apply {
                put("bleMacAddressCamera", "AA"); put("wifiMacAddressCamera", "W"); put("nameCamera", "kept")
                put("nameBLE", "ble"); put("serialIdCamera", "S"); put("wifiSSID", "Canon0001")
            })
            // Room reads this user version to decide which migrations to run, starting here from
            // 1.
            old.version = 1
        }

        // The finally block closes the migrated database even when an assert fails.
        val migrated = AppModule(app).provideAppDatabase(app)
        try {
            // The camera survives (no destructive fallback) and the tables of versions 2 and 3 exist.
            assertEquals(listOf("kept"), migrated.cameraDao().getAllCamera().blockingGet().map { it.nameCamera })
            migrated.effectDAO().addEffect(EffectEntity(1, 4, null, null, null, null, null, null, null, 1, "1")).blockingAwait()
            migrated.stickerCategoryDAO().addStickerCategory(StickerCategoryEntity(1, "a", null, null, null)).blockingAwait()
            assertEquals(1, migrated.effectDAO().getAllEffectsByType(4).blockingGet().size)
            // openHelper reports the user version after Room opened and migrated the file, which
            // must be 3.
            assertEquals(3, migrated.openHelper.readableDatabase.version)
        } finally {
            migrated.close()
        }
    }
}
