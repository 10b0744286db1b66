/*
 * Runs two editing rules end to end. The first downloads a colour tone through the app's file
 * downloader, using a backend started once for the class. The second saves a clip shorter than 6 s
 * from the video editor, opened from the home screen. Private fields of the menu and the presenter
 * are read by reflection through EditingStart.field.
 */
package com.fenrovex.typef.screen.editing

import android.media.MediaMetadataRetriever
import android.view.View
import android.widget.TextView
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType
import com.fenrovex.typef.journey.AppStart
import com.fenrovex.typef.journey.EditingStart
import com.fenrovex.typef.screen.browsing.viewer.ViewerScreen
import com.fenrovex.typef.screen.editing.videoediting.VideoEditingScreen
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

/** Rules the editing jobs rest on, run against the stand-in backend and through the real screens. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EditingStart.MediaScanner::class])
class EditingJourneyRulesTest {

    /**
     * The backend starts once before all the tests and every host stops after the last one, so all
     * tests share one server.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun startHosts() = EditingStart.startBackend()

        @AfterClass @JvmStatic
        fun stopHosts() = AppStart.stopHosts()
    }

    @Test
    fun aColourToneLinkThatExpiredIsRefreshedAndTheToneDownloaded() {
        EditingStart.phoneWith()
        val base = AppStart.backend!!.url()
        val folder = File(CanonApplication.instance.filesDir, "tone302")
        // The assertion reads expires as seconds since the epoch, so a value of 1 is long past and
        // the link must be refreshed before the download.
        val tone = ColorToneEffect(effectID = 302, actualUrl = "${base}files/effects/color_tone_302.zip?expires=1",
            actualPath = folder.path)

        // blockingAwait keeps the test on this thread until the download and the unpacking
        // complete or fail.
        CanonApplication.instance.appComponent.provideFileDownloader().downloadEffectColorTone(listOf(tone)).blockingAwait()

        // The archive ends up unpacked in the folder given as actualPath.
        assertEquals(listOf("config.json", "texture.png"), folder.list()!!.sorted())
        // The same tone object is read after the download, so the refreshed link has been written
        // back into its actualUrl.
        val expires = Regex("expires=(\\d+)").find(tone.actualUrl!!)!!.groupValues[1].toLong()
        assertTrue(expires > System.currentTimeMillis() / 1000)
    }

    @Test
    fun aShortClipCannotBeTrimmedAndWithoutEffectsItsCopyIsTheExport() {
        val folder = EditingStart.phoneWith(EditingStart.cameraFile("MVI_0004.MP4"))
        // 5999 ms is one millisecond under the 6 s below which the trim item is disabled.
        EditingStart.clipFacts(File(folder, "MVI_0004.MP4").path, 1080, 1920, 5999)
        // what the phone's media framework reads from the trimmed copy, named as copies are
        val copy = File(folder, "MVI_0004 2.MP4")
        // The duration is given in milliseconds, the unit METADATA_KEY_DURATION uses.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(copy.path), MediaMetadataRetriever.METADATA_KEY_DURATION, "5999")
        val home = AppStart.launchToHome()
        // openEditor returns the destination it reached, which must be the video editing screen.
        assertEquals(R.id.videoEditingScreen, EditingStart.openEditor(home, "MVI_0004.MP4"))
        val menu = EditingStart.Menu(home)
        // The editor is the only child fragment of the host fragment.
        val presenter = (home.supportFragmentManager.findFragmentById(R.id.fragment)!!
            .childFragmentManager.fragments.single() as VideoEditingScreen).getPresenter()!!

        // under 6 s: the trim item is disabled
        assertFalse((field<List<ControlEffect>>(field<Any>(menu.view, "mControlEffectAdapter"), "mListControlEffect")
            .first { it.type == ControlEffectType.TRIM }).isEnable())

        home.findViewById<View>(R.id.ivSaveVideoEdit).performClick()
        // Waits up to 15 s for the dialog that reports the save result.
        AppStart.runUntil(15000) { EditingStart.latestDialog() != null }
        assertEquals(home.getString(R.string.videoEditingScreenVideoSaveSuccessMessage),
            EditingStart.latestDialog()!!.findViewById<TextView>(android.R.id.message).text.toString())
        // No GPU composer is ever created, so nothing is encoded again and the saved copy has the
        // same byte length as the original.
        assertNull(field<Any?>(presenter, "viewGPUMp4Composer"))
        assertEquals(copy.path, ViewerScreen.mediaFilesEdited.first().path)
        assertEquals(File(folder, "MVI_0004.MP4").length(), copy.length())
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> field(target: Any, name: String) = EditingStart.field(target, name) as T
}
