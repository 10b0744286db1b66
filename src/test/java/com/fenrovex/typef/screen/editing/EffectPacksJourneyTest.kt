/*
 * Runs one long test over two app starts to follow the effect packs from first install through
 * server sync to an on-demand frame download. The base URL points at a free local port on which
 * nothing listens, so the first start is offline. The backend is then started on that same port,
 * so the already-set URL reaches it at the next start. The helpers ids and synced query the effect
 * DAO and poll until syncing stops and the colour-tone ids match the expected set.
 */
package com.fenrovex.typef.screen.editing

import android.view.View
import androidx.navigation.findNavController
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.EffectType
import com.fenrovex.typef.common.effect.model.FrameInfo
import com.fenrovex.typef.common.file.manager.ILocalFileManager
import com.fenrovex.typef.di.module.NetworkModule
import com.fenrovex.typef.journey.AppStart
import com.fenrovex.typef.journey.EditingStart
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendStandIn
import java.io.File
import java.net.ServerSocket

/**
 * The effect packs, from the start: the first start, offline, unpacks the bundled effect
 * packs; the next start, online, syncs the lists with the stand-in backend (for the region
 * us_canada; the bundled packs it does not list are dropped, as the sync does), downloading its
 * colour tones; a frame whose link has since expired is downloaded when chosen, over a link the
 * backend hands out afresh.
 */
@RunWith(RobolectricTestRunner::class)
class EffectPacksJourneyTest {

    companion object {
        /**
         * Chosen in backendNotYetUp and reused when the backend is started mid-test.
         */
        private var port = 0

        @BeforeClass @JvmStatic
        fun backendNotYetUp() {
            // Port 0 lets the OS pick a free port; the socket is closed at once, leaving the port
            // free but unserved.
            port = ServerSocket(0).use { it.localPort }
            // Set before the test starts the app, so every start uses this address.
            System.setProperty(NetworkModule.BASE_URL_PROPERTY, "http://127.0.0.1:$port/")
        }

        @AfterClass @JvmStatic
        fun stopHosts() = AppStart.stopHosts()
    }

    @Test
    fun bundledPacksThenServerSyncThenAFrameOverAnExpiredLink() {
        EditingStart.phoneWith(EditingStart.cameraFile("IMG_0002.JPG"))
        val graph = CanonApplication.instance.appComponent
        val effects = graph.provideEffectDao()
        val sync = graph.provideSynchronizeEffectsManager()
        // Sorted so comparisons do not depend on the order the DAO returns rows in.
        fun ids(type: EffectType) = effects.getAllEffectsByType(type.type).blockingGet().map { it.effectID }.sorted()
        // Polls for up to 30000 ms; check throws if the tone ids never reach the expected set or
        // sync is still running.
        fun synced(cloud: Boolean) = check(AppStart.runUntil(30000) {
            !sync.isSyncing && ids(EffectType.COLOR_TONE) == if (cloud) listOf(301, 302) else listOf(2001, 2002, 2003)
        })
        val root = File(ILocalFileManager.localRootPath, "Effect")

        // First start, no backend: the bundled packs
        EditingStart.restartApp()
        // With no server reachable, only the bundled packs can fill the tables.
        synced(cloud = false)
        assertEquals(listOf(1001, 1002), ids(EffectType.FRAME))
        assertEquals(listOf(3001, 3002, 3003), ids(EffectType.STICKER))
        assertTrue(File(root, "ColorTone/2002/texture.png").isFile && File(root, "Frame/1001/frame_4x3.png").isFile)

        // Next start, backend up: the server's lists (the region's, without test-only items)
        AppStart.backend = BackendStandIn.start("127.0.0.1", port, File("stubs/backend/data"))
        val home = EditingStart.restartApp()
        synced(cloud = true)
        // the language settled with the region, the app asks its EULA and tutorial again
        val nav = home.findNavController(R.id.fragment)
        check(AppStart.runUntil(5000) { nav.currentDestination?.id == R.id.eulaScreen })
        home.findViewById<View>(R.id.btnAllow).performClick()
        check(AppStart.runUntil(5000) { home.findViewById<View>(R.id.btnSkip)?.isShown == true })
        home.findViewById<View>(R.id.btnSkip).performClick()
        check(AppStart.runUntil(5000) { nav.currentDestination?.id == R.id.homeScreen })
        assertEquals(listOf(201), ids(EffectType.FRAME))
        assertEquals(listOf(401, 402), ids(EffectType.STICKER))
        assertTrue(File(root, "ColorTone/302/texture.png").isFile && File(root, "ColorTone/301/config.json").isFile)
        // After sync a frame has only its thumbnail; its pack folder is created when the frame is
        // chosen.
        assertTrue(File(root, "Frame/thumb/201.png").isFile && !File(root, "Frame/201").exists())


        // The frame's stored link has since expired; chosen in the editor, it is fetched anew
        val stored = effects.getEffectById(201).blockingGet().downloadUrl!!
        // Setting expires to 1 puts the stored link's expiry one second after the epoch, so it is
        // long past.
        effects.updateExpiredEffect(201, stored.replace(Regex("expires=\\d+"), "expires=1")).blockingAwait()
        assertEquals(R.id.photoEditingScreen, EditingStart.openEditor(home, "IMG_0002.JPG"))
        val menu = EditingStart.Menu(home)
        menu.section(3)
        menu.item(menu.items.indexOfFirst { it is FrameInfo && it.effectID == 201 })
        // The result is not checked here; the asserts below fail if frame 201 was never applied.
        AppStart.runUntil(10000) { menu.combine.getAppliedFrame()?.effectID == 201 }
        assertEquals("${root.path}/Frame/201/4x3.png", menu.combine.getAppliedFrame()!!.actualPath)
        assertTrue(File(root, "Frame/201/1x1.png").isFile)
        val fresh = effects.getEffectById(201).blockingGet().downloadUrl!!
        // The refreshed link's expiry, in epoch seconds, must be later than now; the link itself
        // is the failure message.
        assertTrue(fresh, Regex("expires=(\\d+)").find(fresh)!!.groupValues[1].toLong() > System.currentTimeMillis() / 1000)
    }
}
