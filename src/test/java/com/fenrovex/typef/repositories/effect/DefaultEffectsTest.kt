/*
 * Runs LocalEffectsUseCase.extractDefaultEffectIfNeed twice. The effect, sticker-category and
 * file-manager interfaces are recording fakes, while the local data repository is real and built
 * on CanonApplication. The io scheduler is swapped for trampoline so the Completable work runs
 * inline. The recorder's call list then shows what the first run wrote and that the second run
 * called nothing.
 */
package com.fenrovex.typef.repositories.effect

import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.common.file.manager.ILocalFileManager
import com.fenrovex.typef.repositories.data.DataLocalRepository
import com.fenrovex.typef.repositories.effect.usecase.LocalEffectsUseCase
import com.fenrovex.typef.screen.browsing.Recorder
import io.reactivex.Completable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The bundled effect packs are imported and unpacked on the first start only (what they hold: EffectPacksJourneyTest). */
@RunWith(RobolectricTestRunner::class)
class DefaultEffectsTest {

    @Before
    fun setUp() {
        // Trampoline runs work scheduled on io immediately on the calling thread, so blockingAwait
        // returns only after all of it. tearDown resets the plugins so other tests get the real
        // schedulers.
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
        // frames, colour tones, stickers
        assertEquals(3, recorder.calls.count { it.first == "addListEffects" })

        // One recorder logs calls on all three fakes, so an unchanged size proves the second run
        // touched none of them.
        val callsAfterFirst = recorder.calls.size
        useCase.extractDefaultEffectIfNeed().blockingAwait()
        assertEquals(callsAfterFirst, recorder.calls.size)
    }
}
