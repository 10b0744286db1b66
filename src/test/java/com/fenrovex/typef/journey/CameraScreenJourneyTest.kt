package com.fenrovex.typef.journey

import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenrovex.typef.Constants
import com.fenrovex.typef.R
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.journey.CameraJourneySupport.cardFiles
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.camera.config.CameraMediaConfigDialog
import com.fenrovex.typef.screen.camera.timer.TimerControlCaptureDialog
import com.fenrovex.typef.screen.config.image.ConfigImageScreen
import com.fenrovex.typef.journey.CameraJourneySupport.LIVE_VIEW
import com.fenrovex.typef.journey.CameraJourneySupport.camera
import com.fenrovex.typef.journey.CameraJourneySupport.control
import com.fenrovex.typef.journey.CameraJourneySupport.menu
import com.fenrovex.typef.journey.CameraJourneySupport.openCameraScreen
import com.fenrovex.typef.journey.CameraJourneySupport.screen
import com.fenrovex.typef.videoplayer.filter.FilterVideoView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.util.DataSource
import tv.danmaku.ijk.media.player.AndroidMediaPlayer
import java.io.File

/**
 * The camera screen's jobs, from Home on the stand-in camera.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GalleryStart.PhoneMediaScanner::class, GalleryStart.GpuTextureView::class])
class CameraScreenJourneyTest {
    // Each job starts with the camera as it comes (its settings and card).
    @Before fun startHosts() = AppStart.startHosts()
    @After fun stopHosts() { CameraLink.stop(); AppStart.stopHosts() }

    @Test
    fun liveViewTurnsWithTheCameraAndSwitchesBetweenVideoAndPhoto() {
        val home = openCameraScreen()
        val stream = home.findViewById<FilterVideoView>(R.id.streamView)
        val picture = stream.getChildAt(0) as TextureView

        // Video mode first: the camera's viewfinder runs in 16:9 and the stream player opened the live view.
        assertEquals("1280x720 30P 16:9", camera.setting("video_resolution"))
        // The player from the bound service wraps an Android MediaPlayer in a private field. It is
        // read by reflection to get the shadow's data source.
        val internal = AndroidMediaPlayer::class.java.getDeclaredField("mInternalMediaPlayer")
            .apply { isAccessible = true }.get(home.videoPlayerService!!.player) as android.media.MediaPlayer
        assertEquals(DataSource.toDataSource(LIVE_VIEW), shadowOf(internal).dataSource)

        // Orientation changes made on the camera side must reach the picture as a rotation of the
        // TextureView: 90 for vertical, 180 for anti-horizontal.
        camera.setOrientation("vertical")
        assertTrue(CameraLink.pump(home, 10000) { picture.rotation == 90f })
        camera.setOrientation("anti-horizontal")
        assertTrue(CameraLink.pump(home, 10000) { picture.rotation == 180f })

        control(home, R.id.tvShootingModePhoto).performClick()
        // Photo mode: the viewfinder takes the photo ratio (4:3) and the photo quality shows.
        assertTrue(CameraLink.pump(home, 15000) { camera.setting("video_resolution") == "1400x1040 30P 4:3" && stream.isPlaying() })
        val quality = screen(home).requireView().findViewById<android.view.View>(R.id.qualityViewPortrait)
        assertEquals("4:3", quality.findViewById<CanonTextView>(R.id.tvImageRatio).text.toString())
        assertEquals("L", quality.findViewById<CanonTextView>(R.id.tvImageQuality).text.toString())
        // Settings are enabled only in photo mode, as the switch back to video below shows.
        assertTrue(menu(home, R.id.imgSetting).isEnabled)

        control(home, R.id.tvShootingModeVideo).performClick()
        assertTrue(CameraLink.pump(home, 15000) { camera.setting("video_resolution") == "1280x720 30P 16:9" })
        assertFalse(menu(home, R.id.imgSetting).isEnabled)
    }

    @Test
    fun photosAreTakenWithAndWithoutTheTimerAndInABurstAndTheLastShotShows() {
        val home = openCameraScreen()
        control(home, R.id.tvShootingModePhoto).performClick()
        // The resolution alone is not enough to continue. ready also needs the shutter enabled and
        // no loading shown.
        assertTrue(CameraLink.pump(home, 15000) { camera.setting("video_resolution") == "1400x1040 30P 4:3" && ready(home) })
        // A snapshot of the card. Later checks count new files against its size.
        val before = cardFiles()

        // The timer is set to 3 s on the camera from the timer panel, and shown on the controls.
        control(home, R.id.btnShootingTimer).performClick()
        assertTrue(CameraLink.pump(home, 5000) { timerPanel(home)?.view != null })
        // Picks 3 s, then applies it. The panel must close and the camera must hold 3.
        timerPanel(home)!!.requireView().findViewById<View>(R.id.container3sPortrait).performClick()
        timerPanel(home)!!.requireView().findViewById<View>(R.id.btnApplyPortrait).performClick()
        assertTrue(CameraLink.pump(home, 5000) { camera.setting("cnt_time") == "3" && timerPanel(home) == null })
        assertEquals("3s", (control(home, R.id.tvShootingTimerTitle) as TextView).text.toString())

        // A timed shot counts down on the screen, then the photo is on the card and its thumbnail in the menu.
        control(home, R.id.btnShootingShutter).performClick()
        val countDown = screen(home).requireView().findViewById<TextView>(R.id.tvShootingCountDown)
        // Collects every countdown text seen while it shows, so a missed frame does not fail the
        // check. Only 3, 2 and 1 must all appear.
        val shown = mutableSetOf<String>()
        assertTrue(CameraLink.pump(home, 20000) {
            if (countDown.visibility == View.VISIBLE) shown += countDown.text.toString()
            cardFiles().size == before.size + 1 && ready(home)
        })
        assertTrue(shown.containsAll(listOf("3", "2", "1")))
        assertTrue(CameraLink.pump(home, 10000) { (menu(home, R.id.imgGallery) as ImageView).drawable != null })

        // Timer off, then a single shot and a burst while the shutter is held.
        control(home, R.id.btnShootingTimer).performClick()
        assertTrue(CameraLink.pump(home, 5000) { timerPanel(home)?.view != null })
        timerPanel(home)!!.requireView().findViewById<View>(R.id.containerOffPortrait).performClick()
        timerPanel(home)!!.requireView().findViewById<View>(R.id.btnApplyPortrait).performClick()
        assertTrue(CameraLink.pump(home, 5000) { camera.setting("cnt_time") == "0" && timerPanel(home) == null })
        // With the timer off the title is empty.
        assertEquals("", (control(home, R.id.tvShootingTimerTitle) as TextView).text.toString())
        control(home, R.id.btnShootingShutter).performClick()
        // One more file than after the timed shot: before plus two.
        assertTrue(CameraLink.pump(home, 15000) { cardFiles().size == before.size + 2 && ready(home) })

        // Held: the press turns long, shots follow one another until the finger is lifted.
        touchShutter(home, MotionEvent.ACTION_DOWN)
        // At least two files beyond the single shot mean the held press produced a burst.
        assertTrue(CameraLink.pump(home, 20000) { cardFiles().size >= before.size + 4 })
        touchShutter(home, MotionEvent.ACTION_UP)
        assertTrue(CameraLink.pump(home, 15000) { ready(home) })
        val taken = cardFiles().size
        // Two more seconds with no new file show that the burst stopped when the finger lifted.
        CameraLink.pump(home, 2000)
        assertEquals(taken, cardFiles().size)
    }

    @Test
    fun aVideoIsRecordedUpToTheCardsLimitAFrameIsGrabbedMeanwhileAndTheClipEnds() {
        GalleryStart.phoneWith()
        // A card with three minutes of 720p video left: the recording limit is that, not the app's ten minutes.
        val usedKb = (camera.cardDir().toFile().walk().filter { it.isFile }.sumOf { it.length() } + 1023) / 1024
        // Worked number: 1280*720*30/25000 is 1105 in integer math, times 180 s gives 198,900 KB
        // over what is used, plus 500 spare.
        camera.cardTotalKb = usedKb + 1280L * 720 * 30 / 25_000 * 180 + 500
        val home = openCameraScreen()
        val before = cardFiles()

        control(home, R.id.btnShootingRecord).performClick()
        val timer = screen(home).requireView().findViewById<TextView>(R.id.tvTimerRecording)
        // The recording must be under way on the camera and the timer shown on screen.
        assertTrue(CameraLink.pump(home, 10000) { camera.isRecording() && timer.isShown })
        // While it records, the frame button shows and the photo/video switch is gone.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.INVISIBLE),
            listOf(R.id.btnShootingCaptureFrame, R.id.tvShootingModePhoto, R.id.tvShootingModeVideo).map { control(home, it).visibility })
        // The timer counts up from 00:00; tapped, it shows the time left before the limit.
        assertTrue(timer.text.toString(), timer.text.matches(Regex("00:0\\d")))
        // Tapping the timer container switches it to the time left, shown as -MM:SS.
        screen(home).requireView().findViewById<View>(R.id.timerRecordingContainer).performClick()
        // Example: -02:58 gives 2*60 + 58 = 178 seconds.
        val left = Regex("-(\\d\\d):(\\d\\d)").matchEntire(timer.text)!!.destructured.let { (m, s) -> m.toInt() * 60 + s.toInt() }
        // A few seconds have already been recorded, so the time left falls somewhat under 180.
        assertTrue("$left s left", left in 170..180)
        // The asserted value is the whole portrait menu's visibility. menu() only has to find the
        // gallery view inside it.
        assertEquals(View.INVISIBLE, menu(home, R.id.imgGallery).let { screen(home).requireView().findViewById<View>(R.id.menuPortrait).visibility })

        // A frame of the live view is grabbed into the phone's folder while the camera records.
        control(home, R.id.btnShootingCaptureFrame).performClick()
        val phone = File(Constants.PATH_FOLDER_CANON)
        assertTrue(CameraLink.pump(home, 10000) { phone.list().orEmpty().any { it.endsWith(".jpg") } })
        // single() also requires exactly one grabbed frame in the folder.
        val frame = phone.listFiles()!!.single { it.name.endsWith(".jpg") }
        // Written, then scanned: the scan follows the closed file.
        assertTrue(CameraLink.pump(home, 5000) { GalleryStart.PhoneMediaScanner.scanned.contains(frame.path) })
        assertTrue(frame.length() > 0)
        // Grabbing a frame must not stop the recording.
        assertTrue(camera.isRecording())

        // Stopped: the clip is on the card, and its first picture (H.264 from the camera) is fetched
        // for the thumbnail; decoding it needs the phone's codec, which does not run here.
        control(home, R.id.btnShootingRecord).performClick()
        assertTrue(CameraLink.pump(home, 10000) { !camera.isRecording() && cardFiles().size == before.size + 1 })
        // The set difference against the earlier snapshot isolates the one new clip.
        val clip = (cardFiles() - before.toSet()).single()
        assertTrue(clip.startsWith("MVI_") && clip.endsWith(".MP4"))
        val idr = home.cacheDir.resolve("thumb")
        // More than 4 bytes means the file holds data beyond a start code.
        assertTrue(CameraLink.pump(home, 10000) { idr.walk().any { it.isFile && it.length() > 4 } })
        val annexB = idr.walk().first { it.isFile }.readBytes()
        // The first four bytes must be the H.264 Annex B start code.
        assertArrayEquals(byteArrayOf(0, 0, 0, 1), annexB.copyOf(4))
        // Once done, the recording timer hides and the portrait menu shows again.
        assertTrue(CameraLink.pump(home, 10000) { !timer.isShown && screen(home).requireView().findViewById<View>(R.id.menuPortrait).isShown })
    }

    @Test
    fun photoQualityIsSetFromTheCameraScreen() {
        val home = openCameraScreen()
        // In video mode the settings are closed (CameraStreamPresenter.showStatePhotoVideoSetting).
        assertFalse(menu(home, R.id.imgSetting).isEnabled)
        control(home, R.id.tvShootingModePhoto).performClick()
        assertTrue(CameraLink.pump(home, 15000) { camera.setting("video_resolution") == "1400x1040 30P 4:3" && menu(home, R.id.imgSetting).isEnabled })

        menu(home, R.id.imgSetting).performClick()
        var config: ConfigImageScreen? = null
        assertTrue(CameraLink.pump(home, 5000) {
            // The image settings screen is a child fragment of the media config dialog, so both
            // levels are searched on each pass.
            config = home.supportFragmentManager.fragments.filterIsInstance<CameraMediaConfigDialog>().lastOrNull()
                ?.childFragmentManager?.fragments?.filterIsInstance<ConfigImageScreen>()?.firstOrNull()
            config?.view != null
        })
        // Choosing ratio 1:1 and resolution M, then applying.
        config!!.requireView().findViewById<View>(R.id.itemRatio11Portrait).performClick()
        config!!.requireView().findViewById<View>(R.id.itemResolutionMPortrait).performClick()
        config!!.requireView().findViewById<View>(R.id.fragmentConfigImageApplyPortrait).performClick()

        // The camera shoots 2208x2208 1:1 now, its viewfinder follows in 1:1, and the screen shows 1:1 M.
        assertTrue(CameraLink.pump(home, 15000) {
            // Checked together: the photo size and viewfinder on the camera, the dialog gone, and
            // the stream playing again.
            camera.setting("photo_size") == "2208x2208 1:1" && camera.setting("video_resolution") == "1560x1560 30P 1:1" &&
                home.supportFragmentManager.fragments.none { it is CameraMediaConfigDialog } &&
                home.findViewById<FilterVideoView>(R.id.streamView).isPlaying()
        })
        val quality = screen(home).requireView().findViewById<View>(R.id.qualityViewPortrait)
        assertEquals("1:1", quality.findViewById<TextView>(R.id.tvImageRatio).text.toString())
        assertEquals("M", quality.findViewById<TextView>(R.id.tvImageQuality).text.toString())
    }

    /** A touch on the portrait shutter, as the screen delivers it to the shooting controls. */
    private fun touchShutter(home: HomeActivity, action: Int) {
        val controls = screen(home).requireView().findViewById<ViewGroup>(R.id.shootingControlPortrait)
        val shutter = controls.findViewById<View>(R.id.btnShootingShutter)
        // The shutter's own rectangle is moved into the controls' coordinates, so the touch lands
        // on its centre as seen by the controls.
        val at = Rect().also { shutter.getDrawingRect(it); controls.offsetDescendantRectToMyCoords(shutter, it) }
        val now = SystemClock.uptimeMillis()
        // Sent to the controls rather than the shutter, so the controls' touch handling sees the
        // event as it would from the screen. Both the down time and the event time are the current
        // uptime.
        controls.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.exactCenterX(), at.exactCenterY(), 0))
    }

    private fun timerPanel(home: HomeActivity) =
        home.supportFragmentManager.fragments.filterIsInstance<TimerControlCaptureDialog>().lastOrNull()

    /** The screen takes shots again: viewfinder running, shutter enabled, nothing loading. */
    private fun ready(home: HomeActivity) = camera.setting("app_status") == "vf" &&
        control(home, R.id.btnShootingShutter).isEnabled &&
        screen(home).requireView().findViewById<View>(R.id.loadingContainer).visibility != View.VISIBLE
}
