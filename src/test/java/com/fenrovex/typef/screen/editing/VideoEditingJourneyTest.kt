/*
 * Drives the video editor end to end: a clip with registered facts (1920x1080, 8000 ms) is
 * trimmed, adjusted, toned, framed, flipped, exported and shared. The MediaScanner shadow is
 * installed for the whole class. Export is checked through the presenter's GPUMp4Composer, read by
 * reflection, for its source and destination paths, flip flag and filter list. The trim is checked
 * on the timeline, the filter keys on the presenter, and sharing on the SEND intent inside the
 * chooser.
 */
package com.fenrovex.typef.screen.editing

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.daasuu.gpuv.egl.filter.GlBrightnessFilter
import com.daasuu.gpuv.egl.filter.GlSaturationFilter
import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.ColorFrameStickerView
import com.fenrovex.typef.common.effect.colortone.GlBlendFilter
import com.fenrovex.typef.common.effect.model.ControlEffectType
import com.fenrovex.typef.journey.AppStart
import com.fenrovex.typef.journey.EditingStart
import com.fenrovex.typef.screen.browsing.playingvideo.AdjustView
import com.fenrovex.typef.screen.browsing.playingvideo.TimeLineTrimVideo
import com.fenrovex.typef.screen.editing.videoediting.VideoEditingScreen
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The video editor, from the start: a clip of the phone's folder opened from the gallery's
 * viewer, trimmed, adjusted, toned, framed and flipped, then exported and shared. The GL filter
 * pass is GPUMp4Composer's (its stand-in copies the clip): what is checked is the trim, the
 * filters, flips and source handed to it, and the file and intent that come out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EditingStart.MediaScanner::class])
class VideoEditingJourneyTest {

    companion object {
        @BeforeClass @JvmStatic
        fun startHosts() = EditingStart.startBackend()

        @AfterClass @JvmStatic
        fun stopHosts() = AppStart.stopHosts()
    }

    @Test
    fun editAClipExportAndShareIt() {
        val folder = EditingStart.phoneWith(EditingStart.cameraFile("MVI_0004.MP4"))
        EditingStart.clipFacts(File(folder, "MVI_0004.MP4").path, 1920, 1080, 8000)
        val home = AppStart.launchToHome()
        assertEquals(R.id.videoEditingScreen, EditingStart.openEditor(home, "MVI_0004.MP4"))
        val menu = EditingStart.Menu(home)
        // The editing screen is the single child fragment of the navigation host, and its
        // presenter holds the filters and the composer.
        val presenter = (home.supportFragmentManager.findFragmentById(R.id.fragment)!!
            .childFragmentManager.fragments.single() as VideoEditingScreen).getPresenter()!!

        // Trim: the start handle dragged a quarter in (2 s of 8 s), applied
        menu.section(0)
        val handles = home.findViewById<AdjustView>(R.id.adjustView)
        // The handles sit inside barriers of this width at each end, so the trimmable track spans
        // width minus two barriers.
        val edge = handles.resources.getDimension(R.dimen.adjust_view_width_barrier)
        val y = handles.height - 2f
        // The drag starts at half a barrier, on the start handle, and ends a quarter of the way
        // along the track. A quarter of 8000 ms gives a start of 2000 ms, and the end stays at
        // 8000 ms.
        EditingStart.touch(handles, edge / 2 to y, edge / 2 + 1 to y, edge + (handles.width - 2 * edge) / 4 to y, edge + (handles.width - 2 * edge) / 4 to y)
        home.findViewById<View>(R.id.btnApply).performClick()
        AppStart.runUntil(800)
        assertEquals(2000L to 8000L, home.findViewById<TimeLineTrimVideo>(R.id.timeLineTrimVideo).spaceTimeAdjustView)

        // Basic adjust: brightness (selected on opening)
        menu.section(1)
        menu.slide(70)
        menu.additional(ControlEffectType.TICK)
        // Colour tone "Bright" (brightness and saturation)
        menu.section(2)
        menu.item(2)
        menu.additional(ControlEffectType.TICK)
        // The basic brightness plus the two parts of the tone make three keys in total.
        assertEquals(setOf(ControlEffectType.BRIGHTNESS, ControlEffectType.BRIGHTNESS_COLOR_TONE, ControlEffectType.SATURATION_COLOR_TONE),
            presenter.getCurrentFilter().keys)
        // Frame: for 16:9 only the colour frame is offered
        menu.section(3)
        menu.item(1)
        assertEquals(99, menu.combine.getAppliedFrame()?.effectID)
        assertTrue((0 until home.findViewById<android.view.ViewGroup>(R.id.aspectRatioView).childCount)
            .any { home.findViewById<android.view.ViewGroup>(R.id.aspectRatioView).getChildAt(it) is ColorFrameStickerView })
        menu.additional(ControlEffectType.TICK)
        // Rotate menu: flip horizontally
        menu.section(4)
        menu.item(1)
        menu.additional(ControlEffectType.TICK)

        // Export: trim, then the filter pass over the trimmed clip, then saved
        home.findViewById<View>(R.id.ivSaveVideoEdit).performClick()
        AppStart.runUntil(15000) { EditingStart.latestDialog() != null }
        assertEquals(home.getString(R.string.videoEditingScreenVideoSaveSuccessMessage),
            EditingStart.latestDialog()!!.findViewById<TextView>(android.R.id.message).text.toString())
        // Reached by reflection once the export dialog has appeared, so the composer's fields
        // describe the finished pass.
        val composer = EditingStart.field(presenter, "viewGPUMp4Composer")!!
        val trimmed = File(EditingStart.field(composer, "srcPath") as String)
        val exported = File(EditingStart.field(composer, "destPath") as String)
        assertEquals(folder, exported.parentFile)
        // The exported name is MOV_ followed by 14 digits and .MP4.
        assertTrue(exported.name.matches(Regex("MOV_\\d{14}\\.MP4")))
        assertFalse(trimmed.exists()) // the trimmed clip only feeds the filter pass
        assertEquals(File(folder, "MVI_0004.MP4").length(), exported.length())
        assertEquals(true, EditingStart.field(composer, "flipHorizontal"))
        val pass = EditingStart.field(EditingStart.field(composer, "filter")!!, "filters") as List<*>
        // The order checked is the tone's brightness and saturation, then the slider's brightness,
        // then the blend.
        assertEquals(listOf(GlBrightnessFilter::class, GlSaturationFilter::class, GlBrightnessFilter::class, GlBlendFilter::class),
            pass.map { it!!::class })
        // the tone's brightness (its 65 of 0..100 on -0.3..0.3), then the slider's 71
        assertEquals(listOf(90, 126), pass.filterIsInstance<GlBrightnessFilter>().map { Math.round(EditingStart.field(it, "brightness") as Float * 1000) })
        EditingStart.latestDialog()!!.dismiss()

        // Share: exported again, scanned, offered to other apps
        home.findViewById<View>(R.id.ivShareVideoEdit).performClick()
        AppStart.runUntil(15000) { shadowOf(home).peekNextStartedActivity() != null }
        val send = shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("video/mp4", send.type)
        // The receiving app needs read permission on the content URI.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared clip is exported afresh with the same MOV_ naming, under the folder's
        // media-provider URI.
        assertTrue(stream.toString().startsWith("content://com.fenrovex.cebm.minicam.android.us.media.provider/dcim/Canon%20FV100/MOV_"))
        assertTrue(File(folder, stream.lastPathSegment!!).isFile)
    }
}
