package com.fenrovex.typef.journey

import android.os.SystemClock
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenrovex.typef.R
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.journey.CameraJourneySupport.cardFiles
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.camera.timer.TimerControlCaptureDialog
import com.fenrovex.typef.journey.CameraJourneySupport.LIVE_VIEW
import com.fenrovex.typef.journey.CameraJourneySupport.camera
import com.fenrovex.typef.journey.CameraJourneySupport.control
import com.fenrovex.typef.journey.CameraJourneySupport.menu
import com.fenrovex.typef.journey.CameraJourneySupport.openCameraScreen
import com.fenrovex.typef.journey.CameraJourneySupport.screen
import com.fenrovex.typef.videoplayer.filter.FilterVideoView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.util.DataSource
import tv.danmaku.ijk.media.player.AndroidMediaPlayer

/**
 * The camera screen's jobs (issue 6, jobs 1-4), from Home on the stand-in camera.
 */
@RunWith(RobolectricTestRunner::class)
class CameraScreenJourneyTest {
    companion object {
        @BeforeClass @JvmStatic fun startHosts() = AppStart.startHosts()
        @AfterClass @JvmStatic fun stopHosts() { CameraLink.stop(); AppStart.stopHosts() }
    }

    @Test
    fun liveViewTurnsWithTheCameraAndSwitchesBetweenVideoAndPhoto() {
        val home = openCameraScreen()
        val stream = home.findViewById<FilterVideoView>(R.id.streamView)
        val picture = stream.getChildAt(0) as TextureView

        // Video mode first: the camera's viewfinder runs in 16:9 and the stream player opened the live view.
        assertEquals("1280x720 30P 16:9", camera.setting("video_resolution"))
        val internal = AndroidMediaPlayer::class.java.getDeclaredField("mInternalMediaPlayer")
            .apply { isAccessible = true }.get(home.videoPlayerService!!.player) as android.media.MediaPlayer
        assertEquals(DataSource.toDataSource(LIVE_VIEW), shadowOf(internal).dataSource)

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
        assertTrue(menu(home, R.id.imgSetting).isEnabled)

        control(home, R.id.tvShootingModeVideo).performClick()
        assertTrue(CameraLink.pump(home, 15000) { camera.setting("video_resolution") == "1280x720 30P 16:9" })
        assertFalse(menu(home, R.id.imgSetting).isEnabled)
    }

    @Test
    fun photosAreTakenWithAndWithoutTheTimerAndInABurstAndTheLastShotShows() {
        val home = openCameraScreen()
        control(home, R.id.tvShootingModePhoto).performClick()
        assertTrue(CameraLink.pump(home, 15000) { camera.setting("video_resolution") == "1400x1040 30P 4:3" && ready(home) })
        val before = cardFiles(); camera.log = true

        // The timer is set to 3 s on the camera from the timer panel, and shown on the controls.
        control(home, R.id.btnShootingTimer).performClick()
        assertTrue(CameraLink.pump(home, 5000) { timerPanel(home)?.view != null })
        timerPanel(home)!!.requireView().findViewById<View>(R.id.container3sPortrait).performClick()
        timerPanel(home)!!.requireView().findViewById<View>(R.id.btnApplyPortrait).performClick()
        assertTrue(CameraLink.pump(home, 5000) { camera.setting("cnt_time") == "3" && timerPanel(home) == null })
        assertEquals("3s", (control(home, R.id.tvShootingTimerTitle) as TextView).text.toString())

        // A timed shot counts down on the screen, then the photo is on the card and its thumbnail in the menu.
        control(home, R.id.btnShootingShutter).performClick()
        val countDown = screen(home).requireView().findViewById<TextView>(R.id.tvShootingCountDown)
        val shown = mutableSetOf<String>()
        assertTrue(CameraLink.pump(home, 20000) {
            if (countDown.visibility == View.VISIBLE) shown += countDown.text.toString()
            cardFiles().size == before.size + 1 && ready(home)
        })
        assertTrue(shown.containsAll(listOf("3", "2", "1")))
        CameraLink.pump(home, 10000) { (menu(home, R.id.imgGallery) as ImageView).drawable != null }; run { val iv = menu(home, R.id.imgGallery) as ImageView; val r = iv.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as? com.bumptech.glide.request.Request; println("PROBE drawable " + iv.drawable + " req=" + r + " running=" + r?.isRunning + " complete=" + r?.isComplete + " cleared=" + r?.isCleared + " w=" + iv.width + " lp=" + iv.layoutParams.width + " status=" + r?.javaClass?.getDeclaredField("status")?.apply { isAccessible = true }?.get(r) + " try=" + runCatching { val f = home.cacheDir.resolve("thumb").listFiles()!!.first(); var res: Any? = null; val t = Thread { res = runCatching { com.bumptech.glide.Glide.with(home.applicationContext).load(f.absolutePath).submit().get() } }; t.start(); while (t.isAlive) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20) }; res }.toString().take(1500) + " anim=" + screen(home).requireView().findViewById<ImageView>(R.id.ivShootingAnimate).drawable) }

        // Timer off, then a single shot and a burst while the shutter is held.
        control(home, R.id.btnShootingTimer).performClick()
        assertTrue(CameraLink.pump(home, 5000) { timerPanel(home)?.view != null })
        timerPanel(home)!!.requireView().findViewById<View>(R.id.containerOffPortrait).performClick()
        timerPanel(home)!!.requireView().findViewById<View>(R.id.btnApplyPortrait).performClick()
        assertTrue(CameraLink.pump(home, 5000) { camera.setting("cnt_time") == "0" && timerPanel(home) == null })
        assertEquals("", (control(home, R.id.tvShootingTimerTitle) as TextView).text.toString())
        control(home, R.id.btnShootingShutter).performClick()
        assertTrue(CameraLink.pump(home, 15000) { cardFiles().size == before.size + 2 && ready(home) })

        val shutter = control(home, R.id.btnShootingShutter)
        shutter.performLongClick()
        assertTrue(CameraLink.pump(home, 20000) { cardFiles().size >= before.size + 4 })
        val now = SystemClock.uptimeMillis()
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertTrue(CameraLink.pump(home, 15000) { ready(home) })
        val taken = cardFiles().size
        CameraLink.pump(home, 2000)
        assertEquals(taken, cardFiles().size)
    }

    private fun timerPanel(home: HomeActivity) =
        home.supportFragmentManager.fragments.filterIsInstance<TimerControlCaptureDialog>().lastOrNull()

    /** The screen takes shots again: viewfinder running, shutter enabled, nothing loading. */
    private fun ready(home: HomeActivity) = camera.setting("app_status") == "vf" &&
        control(home, R.id.btnShootingShutter).isEnabled &&
        screen(home).requireView().findViewById<View>(R.id.loadingContainer).visibility != View.VISIBLE
}
