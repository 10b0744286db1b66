/*
 * Tests the phone's own gallery with no camera connected and the backend address on a closed local
 * port. start copies four files into the phone folder, gives C.JPG GPS tags and all four files
 * fixed modified times, and registers the size, duration and video metadata that the Robolectric
 * shadows return. It then launches Home, opens the gallery and waits for the six-row album. The
 * tests move through the album, calendar, day screen and viewer by tapping views and advancing the
 * looper with idle or runUntil. albumRows, currentScreen, openInViewer and action read the app's
 * state.
 */
package com.fenrovex.typef.screen.browsing

import android.app.Activity
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.R
import com.fenrovex.typef.di.module.NetworkModule
import com.fenrovex.typef.journey.AppStart
import com.fenrovex.typef.journey.GalleryStart
import com.fenrovex.typef.journey.GalleryStart.cameraFile
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.browsing.calendar.entity.Day
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.models.SectionModel
import com.fenrovex.typef.screen.browsing.playingvideo.CustomHorizontalScrollView
import com.fenrovex.typef.screen.browsing.viewer.ViewerScreen
import com.fenrovex.typef.videoplayer.filter.FilterVideoView
import com.github.chrisbanes.photoview.PhotoView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.Calendar

/**
 * The phone's media (no camera connected), from the start: Home's gallery button, the album by
 * day, the calendar, one day's media, the viewer (swipe, zoom, title with date and place, a video
 * played with its timeline, sought and a frame captured), sharing, deleting and printing from it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GalleryStart.PhoneMediaScanner::class, GalleryStart.PhoneGeocoder::class, GalleryStart.GpuTextureView::class])
class GalleryJourneyTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun offline() {
            // Set before any launch, so every backend call fails at once and the app relies on its
            // bundled data.
            System.setProperty(NetworkModule.BASE_URL_PROPERTY, "http://127.0.0.1:1/")
        }

        @AfterClass
        @JvmStatic
        fun clear() {
            System.clearProperty(NetworkModule.BASE_URL_PROPERTY)
        }
    }

    private lateinit var home: HomeActivity
    private lateinit var folder: File

    /**
     * month is a zero-based Calendar constant; minutes and seconds are set to zero.
     */
    private fun at(month: Int, day: Int, hour: Int) =
        Calendar.getInstance().apply { set(2023, month, day, hour, 0, 0) }.timeInMillis

    /**
     * 1500 ms of looper time, enough for a screen to react and for the action row's 400 ms tap
     * guard to pass.
     */
    private fun idle() = AppStart.runUntil(1500)

    @Before
    fun start() {
        // phoneWith copies the camera test files under new names and returns the phone folder they
        // went to.
        folder = GalleryStart.phoneWith("A.JPG" to cameraFile("IMG_0001.JPG"), "B.JPG" to cameraFile("IMG_0002.JPG"),
            "C.JPG" to cameraFile("IMG_0003.JPG"), "V.MP4" to cameraFile("MVI_0004.MP4"))
        // C.JPG is a large picture taken in Yokohama.
        ExifInterface(File(folder, "C.JPG").path).apply {
            // Latitude and longitude are written as EXIF degree, minute and second rationals with
            // their hemisphere refs, and saveAttributes writes them into the file.
            setAttribute(ExifInterface.TAG_GPS_LATITUDE, "35/1,26/1,0/1"); setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N")
            setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "139/1,38/1,0/1"); setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E")
            saveAttributes()
        }
        // Two photos fall on one day, and a photo and the clip on an earlier day; within each day
        // the later item lists first.
        mapOf("A.JPG" to at(Calendar.MAY, 2, 9), "B.JPG" to at(Calendar.MAY, 2, 17), "C.JPG" to at(Calendar.APRIL, 30, 8),
            "V.MP4" to at(Calendar.APRIL, 30, 7)).forEach { (name, time) -> File(folder, name).setLastModified(time) }
        // The picture size that GalleryStart reports for C.JPG.
        GalleryStart.sizes["C.JPG"] = 4160 to 3120
        GalleryStart.durations["V.MP4"] = 5000
        // What the phone's player and codecs would read from the clip: 5 s, 64x64.
        val video = File(folder, "V.MP4").path
        // Registers the clip with the shadow player as 5000 ms long and prepared without delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), ShadowMediaPlayer.MediaInfo(5000, 0))
        // The retriever's shadow keys metadata by data source, so this key is built from the
        // context and the file's URI.
        val meta = DataSource.toDataSource(CanonApplication.instance, Uri.parse(video))
        mapOf(MediaMetadataRetriever.METADATA_KEY_DURATION to "5000", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "64",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "64", MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION to "0")
            .forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(meta, key, value) }
        home = AppStart.launchToHome()
        home.getCurrentScreen()!!.requireView().findViewById<View>(R.id.imgGallery).performClick()
        // Four files and two day headers make six rows.
        AppStart.runUntil(10000) { albumRows().size == 6 }
    }

    private fun albumRows(): List<String> {
        // Returns an empty list while the grid isn't there yet, so runUntil can poll before the
        // gallery opens.
        val adapter = home.findViewById<RecyclerView>(R.id.rvMediaFiles)?.adapter ?: return emptyList()
        val field = adapter.javaClass.getDeclaredField("data").apply { isAccessible = true }
        return (field.get(adapter) as List<*>).map {
            if (it is SectionModel) "# " + it.sectionName else (it as MediaModel).name
        }
    }

    /**
     * The fragment shown by the nav host, which is the current screen.
     */
    private fun currentScreen(): Fragment =
        (home.supportFragmentManager.findFragmentById(R.id.fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    /**
     * albumPosition counts header rows, but the viewer's index doesn't: position 4 (C.JPG) opens
     * page 2, and position 5 (V.MP4) opens page 3.
     */
    private fun openInViewer(albumPosition: Int): ViewPager2 {
        home.findViewById<RecyclerView>(R.id.rvMediaFiles).findViewHolderForAdapterPosition(albumPosition)!!.itemView.performClick()
        idle()
        assertEquals(R.id.viewerScreen, home.findNavController(R.id.fragment).currentDestination?.id)
        return home.findViewById(R.id.vpMediaViewer)
    }

    /**
     * A ViewPager2's first child is its internal RecyclerView, whose holders are the pages.
     */
    private fun ViewPager2.page(position: Int): View =
        (getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun albumCalendarDayAndViewer() {
        // B at 17:00 lists above A at 09:00, and C at 08:00 above V at 07:00.
        assertEquals(listOf("# May 02 2023, Tuesday", "B.JPG", "A.JPG", "# Apr 30 2023, Sunday", "C.JPG", "V.MP4"), albumRows())

        // Calendar tab: the newest month, with its two days that hold media.
        home.findViewById<View>(R.id.tabTime).performClick()
        idle()
        assertEquals("MAY - 2023", home.findViewById<TextView>(R.id.tvCalendarMonth).text.toString())
        val days = home.findViewById<RecyclerView>(R.id.rvCalendar)
        val previous = home.findViewById<View>(R.id.btnCalendarPreviousMonth)
        val next = home.findViewById<View>(R.id.btnCalendarNextMonth)
        // The newest month can go back but not forward.
        assertEquals(listOf(true, false), listOf(previous.isEnabled, next.isEnabled))

        // The month walk: April holds day 30 alone; it is the oldest month, so only Next leads on.
        previous.performClick()
        idle()
        assertEquals("APR - 2023", home.findViewById<TextView>(R.id.tvCalendarMonth).text.toString())
        // The month grid also shows neighbouring months' days, so only this month's days that hold
        // data are kept.
        assertEquals(listOf(30), (0 until days.childCount).map { days.getChildAt(it).findViewById<TextView>(R.id.calendar_day_button).tag as Day }
            .filter { it.hasData && it.month == Calendar.APRIL }.map { it.day })
        // The earlier month is the oldest with media, so Previous is disabled and Next enabled.
        assertEquals(listOf(false, true), listOf(previous.isEnabled, next.isEnabled))
        next.performClick()
        idle()
        assertEquals("MAY - 2023", home.findViewById<TextView>(R.id.tvCalendarMonth).text.toString())
        // The cell for day 2, found through the Day object tagged on its button.
        val may2 = (0 until days.childCount).map { days.getChildAt(it).findViewById<TextView>(R.id.calendar_day_button) }
            .first { (it.tag as Day).let { d -> d.hasData && d.day == 2 } }
        may2.performClick()
        idle()
        val nav = home.findNavController(R.id.fragment)
        assertEquals(R.id.galleryDateScreen, nav.currentDestination?.id)
        // The day screen lists only that day's two photos.
        assertEquals(2, home.findViewById<RecyclerView>(R.id.recycler_image_date).adapter!!.itemCount)

        // A day's media opens in the viewer, titled with its date.
        val grid = home.findViewById<RecyclerView>(R.id.recycler_image_date)
        // Tapping position 1 opens a viewer of just that day's two items, at page 1.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertEquals(R.id.viewerScreen, nav.currentDestination?.id)
        assertEquals(2, home.findViewById<ViewPager2>(R.id.vpMediaViewer).adapter!!.itemCount)
        assertEquals(1, home.findViewById<ViewPager2>(R.id.vpMediaViewer).currentItem)
        assertEquals("May 02, 2023", home.findViewById<TextView>(R.id.tvTitleFirst).text.toString())
    }

    @Test
    fun viewerSwipesZoomsTitlesWithDateAndPlacePlaysSeeksAndCapturesAVideo() {
        // Album position 4 is C.JPG, which is page 2 in the viewer.
        val pager = openInViewer(4)
        assertEquals(2, pager.currentItem)
        // The place comes from the shadowed geocoder and can arrive after the date.
        assertTrue(AppStart.runUntil(5000) { home.findViewById<TextView>(R.id.tvTitleSecond).text.toString() == "Yokohama" })
        assertEquals("Apr 30, 2023", home.findViewById<TextView>(R.id.tvTitleFirst).text.toString())
        val photo = pager.page(2).findViewById<PhotoView>(R.id.ivViewerPage)
        assertTrue(photo.isZoomable)
        // Zoomed to 2x without animation, so the reset below can be seen.
        photo.setScale(2f, false)

        // Swiping to the clip resets the zoom of the photo left behind, and clears the place: the clip has none.
        pager.currentItem = 3
        idle()
        // Page 3 is the clip. Leaving the photo's page put its scale back to 1.
        assertEquals(1f, photo.scale)
        assertEquals("", home.findViewById<TextView>(R.id.tvTitleSecond).text.toString())
        pager.page(3).findViewById<View>(R.id.ivPlayer).performClick()
        val player = pager.page(3).findViewById<FilterVideoView>(R.id.videoViewPlayback)
        // The wait's result isn't asserted; the checks that follow fail if the clip didn't start.
        AppStart.runUntil(5000) { player.isPlaying() }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.timeLineView).visibility)
        // Paging is switched off while the clip plays.
        assertTrue(!pager.isUserInputEnabled)

        // The user drags the timeline to 80 %: the clip is sought to 4 s.
        val strip = home.findViewById<CustomHorizontalScrollView>(R.id.scrollTimeLineView)
        // The scrollable distance is the strip's content width minus the screen width. Scrolling
        // 4/5 of it is 80 %, which is 4000 ms of a 5000 ms clip.
        val width = strip.getChildAt(0).layoutParams.width - home.resources.displayMetrics.widthPixels
        // A touch at 0,0 with the same down and event time; only the action matters to the strip.
        fun touch(action: Int) = strip.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0f, 0f, 0))
        // The down and up around the scroll make the strip treat it as the user's own drag.
        touch(MotionEvent.ACTION_DOWN)
        strip.scrollTo(width * 4 / 5, 0)
        touch(MotionEvent.ACTION_UP)
        // Allows up to 500 ms of playing past the point the clip was sought to.
        assertTrue(AppStart.runUntil(3000) { player.getTimeCurrentPosition() in 4000L..4500L && player.isPlaying() })

        // Paused, a frame is captured: saved to the phone's folder and put first in the viewer.
        home.findViewById<View>(R.id.ivPause).performClick()
        idle()
        assertTrue(!player.isPlaying())
        // ivPause was tapped, so playback is paused, and the capture button shows while paused.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.ivCapture).visibility)
        home.findViewById<View>(R.id.ivCapture).performClick()
        // The capture adds a fifth item to the viewer.
        AppStart.runUntil(5000) { pager.adapter!!.itemCount == 5 }
        // The lower-case .jpg tells the capture apart from the upper-case names copied in start.
        val saved = folder.listFiles()!!.map { it.name }.filter { it.endsWith(".jpg") }
        assertEquals(1, saved.size)
        // The scanner saw only the capture's path.
        assertEquals(listOf(File(folder, saved[0]).path), GalleryStart.PhoneMediaScanner.scanned)
        // The capture is first in the presenter's list.
        assertEquals(File(folder, saved[0]).path, (currentScreen() as ViewerScreen).presenter!!.mediaFiles[0].path)
    }

    /** The item [id] of the current screen's action row, ready to take a tap (its guard drops taps within 400 ms). */
    private fun action(id: Int): View {
        // Waits 1500 ms so the row's tap guard accepts the next tap.
        idle()
        return currentScreen().requireView().findViewById<View>(R.id.controllerView).findViewById(id)
    }

    @Test
    fun viewerSharesAPhoneClipAndDeletesItWithTheSystemsConsent() {
        // Album position 5 is V.MP4, which is page 3 in the viewer.
        val pager = openInViewer(5)
        assertEquals(3, pager.currentItem)
        // Item 4 shares the clip.
        action(4).performClick()
        idle()
        // first throws if no chooser was started.
        val chooser = generateSequence { shadowOf(home).nextStartedActivityForResult?.intent }.first { it.action == Intent.ACTION_CHOOSER }
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("video/mp4", share.type)
        @Suppress("DEPRECATION")
        assertTrue(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path!!.endsWith("/V.MP4"))

        // Delete: Android asks the user about the clip's entry in the media store's video collection.
        fun askSystem(): Intent {
            // Each call to askSystem taps delete, confirms the app's dialog, and returns the
            // intent the app started to ask the system for consent.
            action(5).performClick()
            idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            return generateSequence { shadowOf(home).nextStartedActivityForResult?.intent }.first { it.action == "android.provider.action.DELETE_REQUEST" }
        }
        var ask = askSystem()
        // The URI of the clip whose deletion was asked for, taken from the intent's clip data.
        @Suppress("DEPRECATION")
        val asked = ask.getParcelableExtra<ClipData>("clip_data")!!.getItemAt(0).uri
        // Dropping the trailing id leaves the URI of the video collection.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString(), asked.toString().substringBeforeLast("/"))
        // The user says no: the clip stays; then yes: the system deletes it and the viewer drops it.
        shadowOf(home).receiveResult(ask, Activity.RESULT_CANCELED, null)
        idle()
        // The cancelled answer left all four items in place.
        assertEquals(4, pager.adapter!!.itemCount)
        ask = askSystem()
        // The file is removed before RESULT_OK arrives, so the app no longer finds it when it
        // reloads.
        File(folder, "V.MP4").delete()
        shadowOf(home).receiveResult(ask, Activity.RESULT_OK, null)
        idle()
        // The viewer's list loses V.MP4 and keeps the others in order.
        assertEquals(listOf("B.JPG", "A.JPG", "C.JPG"), (currentScreen() as ViewerScreen).presenter!!.mediaFiles.map { it.name })
        assertEquals(3, pager.adapter!!.itemCount)
    }

    @Test
    fun viewerPrintsThroughTheMiniPrinterAppOrOpensItsStorePage() {
        val nav = home.findNavController(R.id.fragment)
        assertEquals(2, openInViewer(4).currentItem)

        // The printer app is missing: its store page opens.
        val print = currentScreen().requireView().findViewById<View>(R.id.controllerView).findViewById<View>(2)
        // Item 2 is print; the same view is tapped again below, after the printer package is
        // installed.
        print.performClick()
        idle()
        // With no printer app installed, the tap opens the printer app's store page.
        assertEquals("market://details?id=com.fenrovex.cebm.miniprint.android.us", shadowOf(home).nextStartedActivity.dataString)

        // Installed: the print preview, then the picture is sent to the app.
        shadowOf(home.packageManager).installPackage(PackageInfo().apply { packageName = "com.fenrovex.cebm.miniprint.android.us"; versionName = "1.0.1" })
        // Installing the printer package changes what the same tap does.
        print.performClick()
        idle()
        assertEquals(R.id.preSendImageScreen, nav.currentDestination?.id)
        // From the preview, imgPrint hands the picture to the printer app.
        currentScreen().requireView().findViewById<View>(R.id.imgPrint).performClick()
        idle()
        val send = shadowOf(home).nextStartedActivity
        // Sent by ACTION_SEND, aimed at the printer app's package.
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("com.fenrovex.cebm.miniprint.android.us", send.`package`)
    }
}
