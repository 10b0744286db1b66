/*
 * Runs SynchronizeEffectsTask for the colour-tone type, feeding it stored rows and a server list.
 * The DAO and the downloader are recording fakes. The io scheduler runs inline, so
 * run().blockingAwait() returns after every write and download. The test then reads which effect
 * IDs each recorded call received.
 */
package com.fenrovex.typef.repositories.effect

import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.EffectItem
import com.fenrovex.typef.common.effect.model.EffectType
import com.fenrovex.typef.common.file.downloader.IFileDownloader
import com.fenrovex.typef.common.file.manager.ILocalFileManager
import com.fenrovex.typef.db.dao.EffectDAO
import com.fenrovex.typef.db.entity.EffectEntity
import com.fenrovex.typef.repositories.effect.synchronize.SynchronizeEffectsTask
import com.fenrovex.typef.screen.browsing.Recorder
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The server's effect list is merged into the stored one: new rows added, changed rows rewritten. */
@RunWith(RobolectricTestRunner::class)
class SynchronizeEffectsTaskTest {

    private val recorder = Recorder()
    /**
     * The one completed Completable returned by every write and download method of the fakes.
     */
    private val done = Completable.complete()

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
    }

    /**
     * Stored and server rows for the same id share type and URL, so only the version and priority
     * given decide whether a row differs.
     */
    private fun stored(id: Int, version: Int, priority: Int) =
        EffectEntity(id, EffectType.COLOR_TONE.type, "CLOUD", null, priority, null, "http://host/$id.zip", null, version, -1, null)

    private fun cloud(id: Int, version: Int, priority: Int) =
        EffectItem(id, "tone $id", EffectType.COLOR_TONE.type, null, "http://host/$id.zip", version, null, null, priority, null, null)

    private fun task(database: List<EffectEntity>, server: List<EffectItem>): SynchronizeEffectsTask {
        val dao = recorder.fake<EffectDAO>(mapOf(
            "getAllEffectsByType" to Single.just(database), "deleteListEffects" to done, "updateListEffects" to done,
            "addListEffects" to done, "deleteAllEffectsByType" to done
        ))
        val downloader = recorder.fake<IFileDownloader>(mapOf("downloadFile" to done, "downloadEffectColorTone" to done))
        return SynchronizeEffectsTask(dao, recorder.fake<ILocalFileManager>(), downloader, EffectType.COLOR_TONE, server)
    }

    @Suppress("UNCHECKED_CAST")
    private fun ids(call: String) = recorder.calls.filter { it.first == call }.map { (name, args) ->
        when (val arg = args[0]) {
            is Array<*> -> arg.map { (it as EffectEntity).effectID }
            is List<*> -> arg.map { if (it is EffectEntity) it.effectID else (it as ColorToneEffect).effectID }
            else -> listOf(arg)
        }
    }

    @Test
    fun serverListIsMergedIntoTheStoredOne() {
        // Stored rows 1, 2 and 3 meet server rows 1 (version 2), 2 (priority 5) and 4 (new). So 3
        // is gone from the server, 2 and 1 changed, and 4 is added.
        task(listOf(stored(1, 1, 1), stored(2, 1, 1), stored(3, 1, 1)),
            listOf(cloud(1, 2, 1), cloud(2, 1, 5), cloud(4, 1, 1))).run().blockingAwait()

        assertEquals(listOf(listOf(3)), ids("deleteListEffects"))
        // the priority-only change first, then the new version
        assertEquals(listOf(listOf(2), listOf(1)), ids("updateListEffects"))
        assertEquals(listOf(listOf(4)), ids("addListEffects"))
        // new and changed colour tones are downloaded
        assertEquals(listOf(listOf(4, 1)), ids("downloadEffectColorTone"))
    }

    @Test
    fun emptyServerListClearsTheType() {
        task(listOf(stored(1, 1, 1)), emptyList()).run().blockingAwait()

        // With no server rows, the type is cleared with one call that names the type, and nothing
        // is added.
        assertEquals(listOf(listOf(EffectType.COLOR_TONE.type)), ids("deleteAllEffectsByType"))
        assertEquals(emptyList<Any>(), ids("addListEffects"))
    }
}
