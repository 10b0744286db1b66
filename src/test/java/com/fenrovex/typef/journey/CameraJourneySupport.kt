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

    /**
     * Resolved on each read through CameraLink, so it needs AppStart.startHosts to have run.
     */
    val camera get() = CameraLink.camera

    /** Launches to Home, connects the stand-in camera and opens the camera screen with its live view playing. */
    fun openCameraScreen(): HomeActivity {
        val home = AppStart.launchToHome()
        shadowOf(CanonApplication.instance).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        // The live stream as the player sees it: it opens at once and does not end during a test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LIVE_VIEW), ShadowMediaPlayer.MediaInfo(86_400_000, 0))
        // Installed before adding the camera. addCameraOverBle would install on its own only if
        // the application instance had changed.
        CameraLink.install()
        CameraLink.addCameraOverBle(home)
        home.findViewById<View>(R.id.imgCamera).performClick()
        // All three must hold together: the camera screen is current, the camera reports
        // viewfinder status, and the stream view plays.
        check(CameraLink.pump(home, 60000) {
            home.getCurrentScreen() is CameraStreamScreen && camera.setting("app_status") == "vf" &&
                home.findViewById<FilterVideoView>(R.id.streamView).isPlaying()
        }) { "live view not started" }
        return home
    }

    /**
     * The cast throws when another screen is current.
     */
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
