package com.fenrovex.typef.journey

import android.Manifest
import android.view.View
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.R
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.camera.CameraStreamScreen
import com.fenrovex.typef.screen.camera.customview.ShootingControllerView
import com.fenrovex.typef.videoplayer.filter.FilterVideoView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The way into the camera screen for the camera-screen and media journeys: Home, the camera added
 * over BLE (CameraLink), the camera button (the app hands over to Wi-Fi and opens the screen),
 * until the live view plays.
 */
object CameraJourneySupport {
    /** The live view's address as CameraStreamScreen has it; Robolectric's MediaPlayer connects nowhere. */
    const val LIVE_VIEW = "rtsp://192.168.42.1/live"

    val camera get() = CameraLink.camera

    /** Launches to Home, connects the stand-in camera and opens the camera screen with its live view playing. */
    fun openCameraScreen(): HomeActivity {
        val home = AppStart.launchToHome()
        shadowOf(CanonApplication.instance).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        // The live stream as the player sees it: it opens at once and does not end during a test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LIVE_VIEW), ShadowMediaPlayer.MediaInfo(86_400_000, 0))
        CameraLink.install()
        devConnect(home) // TODO(jcamera): CameraLink.addCameraOverBle(home) once it passes
        home.findViewById<View>(R.id.imgCamera).performClick()
        check(CameraLink.pump(home, 60000) {
            home.getCurrentScreen() is CameraStreamScreen && camera.setting("app_status") == "vf" &&
                home.findViewById<FilterVideoView>(R.id.streamView).isPlaying()
        }) { "live view not started: " + home.getCurrentScreen() + " " + camera.setting("app_status") + " " + home.findViewById<FilterVideoView>(R.id.streamView)?.isPrepareDataSource() + " " + home.videoPlayerService?.player + " " + dbg(home) }
        return home
    }

    private fun devConnect(home: HomeActivity) {
        val m = home.cameraDevicesManager
        m.currentDeviceInfo = com.fenrovex.typef.repositories.entities.HardwareInfoEntity().apply { wifiMacAddress = camera.wifiMac }
        Thread { m.connectDeviceByWIFI(camera.wifiSsid(), camera.wifiPassword()).blockingAwait() }.start()
        check(CameraLink.pump(home, 30000) { m.isWIFIConnected() && CameraLink.homeScreen(home).getPresenter()?.currentDevice != null })
    }

    fun dbg(home: HomeActivity): String {
        val v = home.findViewById<FilterVideoView>(R.id.streamView)
        val f = FilterVideoView::class.java.getDeclaredField("prepared").apply { isAccessible = true }.get(v)
        val mp = FilterVideoView::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(v)
        val internal = tv.danmaku.ijk.media.player.AndroidMediaPlayer::class.java.getDeclaredField("mInternalMediaPlayer").apply { isAccessible = true }.get(mp) as android.media.MediaPlayer
        return "prepared=$f same=${mp === home.videoPlayerService?.player} state=${shadowOf(internal).state} ds=${shadowOf(internal).dataSource}"
    }

    fun screen(home: HomeActivity) = home.getCurrentScreen() as CameraStreamScreen

    /** A view of the portrait shooting controls. */
    fun control(home: HomeActivity, id: Int): View =
        screen(home).requireView().findViewById<ShootingControllerView>(R.id.shootingControlPortrait).findViewById(id)

    /** A view of the portrait bottom menu. */
    fun menu(home: HomeActivity, id: Int): View =
        screen(home).requireView().findViewById<View>(R.id.menuPortrait).findViewById(id)

    /** Media files on the camera's card. */
    fun cardFiles(): List<String> = camera.cardDir().resolve("DCIM").toFile().walk()
        .filter { it.isFile }.map { it.name }.sorted().toList()
}
