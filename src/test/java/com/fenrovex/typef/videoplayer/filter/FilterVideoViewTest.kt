/*
 * Each test builds the view or service on its own and drives Robolectric's paused main looper by
 * hand, so posted prepare callbacks run only when a test idles it; the layout test needs no looper
 * at all, since measure and layout run synchronously.
 */
package com.fenrovex.typef.videoplayer.filter

import android.app.Application
import android.os.Looper
import android.view.TextureView
import android.view.View
import com.fenrovex.typef.videoplayer.player.PlayerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The video view of the live view, the viewer and the editors, over the ijkplayer stand-in (and so
 * android.media.MediaPlayer, here Robolectric's): a source that fails, the player service's
 * auto-start, and the turned picture's layout (playing and seeking: GalleryJourneyTest,
 * CameraScreenJourneyTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FilterVideoViewTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aSourceThatCannotBeOpenedLeavesTheViewUnprepared() {
        val view = FilterVideoView(context)
        var prepared = false
        view.setCallbackWhenPlayerPrepared { prepared = true }

        // No media info is registered for this source, unlike in the service test, so the shadowed
        // player has nothing it can prepare.
        view.prepareDataSourceOnMainThread("rtsp://camera.invalid/live")
        // Idling runs all posted main-thread work, so any prepared callback would have fired
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(prepared)
        assertFalse(view.isPlaying())
    }

    @Test
    fun thePlayerServiceStartsASourcePreparedWithAutoStart() {
        // Registers a 5000 ms source with no preparation delay, so preparing it completes on the
        // next idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/clip.mp4"), ShadowMediaPlayer.MediaInfo(5000, 0))
        val service = Robolectric.buildService(PlayerService::class.java).create().get()

        service.prepareDataSource("/clip.mp4", true)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(service.isPlaying)
    }

    @Test
    fun aQuarterTurnLaysThePictureOutWithWidthAndHeightSwapped() {
        val view = FilterVideoView(context)
        val picture = view.getChildAt(0) as TextureView

        // With a quarter turn the picture is sized as the container swapped, 200 by 400, and
        // centred: left is (400 − 200) / 2 = 100, top is (200 − 400) / 2 = −100; rotating about
        // its centre then covers the 400 by 200 box.
        view.rotate(90)
        view.measure(
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, 400, 200)

        assertEquals(200, picture.width)
        assertEquals(400, picture.height)
        assertEquals(100, picture.left)
        assertEquals(-100, picture.top)
        assertEquals(90f, picture.rotation)

        view.setFlipHorizontal(true)
        // A horizontal flip is a negative X scale on the picture, kept alongside the rotation.
        assertEquals(-1f, picture.scaleX)
    }
}
