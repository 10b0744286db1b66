package com.fenrovex.typef.repositories.effect

import androidx.room.Room
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.common.file.manager.ILocalFileManager
import com.fenrovex.typef.db.AppDataBase
import com.fenrovex.typef.db.entity.EffectEntity
import com.fenrovex.typef.repositories.data.DataLocalRepository
import com.fenrovex.typef.repositories.effect.usecase.LocalEffectsUseCase
import com.fenrovex.typef.screen.browsing.Recorder
import io.reactivex.Completable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The bundled effect packs are imported and unpacked on the first start only. */
@RunWith(RobolectricTestRunner::class)
class DefaultEffectsTest {

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
    }

    @Test
    fun defaultPacksAreImportedAndUnpackedOnce() {
        val recorder = Recorder()
        val done = mapOf<String, Any?>(
            "deleteAllEffects" to Completable.complete(), "addListEffects" to Completable.complete(),
            "deleteAllStickerCategories" to Completable.complete(), "addListStickerCategory" to Completable.complete()
        )
        val useCase = LocalEffectsUseCase(
            DataLocalRepository(CanonApplication.instance),
            recorder.fake<IEffectRepository>(done),
            recorder.fake<IStickerCategoryRepository>(done),
            recorder.fake<ILocalFileManager>()
        )

        useCase.extractDefaultEffectIfNeed().blockingAwait()

        @Suppress("UNCHECKED_CAST")
        val inserted = recorder.calls.filter { it.first == "addListEffects" }.map { it.second[0] as List<EffectEntity> }
        assertEquals(listOf(listOf(1001, 1002), listOf(2001, 2002, 2003), listOf(3001, 3002, 3003)),
            inserted.map { list -> list.map { it.effectID } })
        assertEquals(listOf(4, 1, 2), inserted.map { it.first().effectType })
        assertTrue(inserted.flatten().all { it.source == "LOCAL" && it.downloadUrl == null })
        assertEquals("[1, 2, 3, 4, 5]", inserted[0][0].aspectRatio)
        assertEquals(listOf(1, 1, 2), inserted[2].map { it.categoryID })
        val root = ILocalFileManager.localRootPath + "/Effect"
        listOf("Frame/1001/config.json", "Frame/thumb/1002.png", "ColorTone/2001/config.json", "ColorTone/2002/texture.png",
            "Sticker/3001.png", "Sticker/thumb/3003.png", "Sticker/Category/2.png").forEach {
            assertTrue(it, File("$root/$it").exists())
        }

        val callsAfterFirst = recorder.calls.size
        useCase.extractDefaultEffectIfNeed().blockingAwait()
        assertEquals(callsAfterFirst, recorder.calls.size)
    }

    @Test
    fun stickerCategoryListsOnlyStickers() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDataBase::class.java)
            .allowMainThreadQueries().build()
        fun entity(id: Int, type: Int) = EffectEntity(id, type, "LOCAL", null, 1, null, null, null, 1, 7, null)
        db.effectDAO().addListEffects(listOf(entity(1, 4), entity(2, 2), entity(3, 2))).blockingAwait()

        assertEquals(listOf(2, 3), db.effectDAO().getEffectsByCategory(7).blockingGet().map { it.effectID }.sorted())
        db.close()
    }
}
