package com.fenrovex.typef.screen.browsing

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenrovex.typef.Constants
import com.fenrovex.typef.R
import com.fenrovex.typef.journey.AppStart
import com.fenrovex.typef.journey.CameraLink
import com.fenrovex.typef.journey.GalleryStart
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.models.SectionModel
import com.fenrovex.typef.screen.browsing.viewer.DownloadDialog
import com.fenrovex.typef.screen.browsing.viewer.ViewerScreen
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.FileTime
import java.time.LocalDateTime
import java.time.ZoneId

/**
 * The gallery of the connected camera's media, from the start: Home's gallery
 * button lists the card by day with the thumbnails the camera sends; up to ten picked photos are
 * downloaded to the phone (and then listed there), another is deleted from the camera; the viewer
 * of a camera photo (download, share, print, delete, swipe, edit); and the rules
 * around them: a cancelled download, a failing delete, an empty card, a card taken out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GalleryStart.PhoneMediaScanner::class])
class CameraGalleryJourneyTest {

    companion object {
        @BeforeClass @JvmStatic
        fun startHosts() = AppStart.startHosts()

        @AfterClass @JvmStatic
        fun stopHosts() {
            CameraLink.stop()
            AppStart.stopHosts()
        }
    }

    private lateinit var home: HomeActivity
    private val camera get() = CameraLink.camera
    private val card get() = camera.cardDir().resolve("DCIM/100FV100").toFile()

    /** The card: IMG_0001..IMG_00[photos] on 1 June 2024 (a minute apart from 08:00), MVI_0004 on 2 June. */
    private fun cardWith(photos: Int) {
        card.listFiles()!!.forEach { it.delete() }
        val picture = GalleryStart.cameraFile("IMG_0001.JPG")
        fun put(file: File, at: LocalDateTime) = Files.setLastModifiedTime(file.toPath(), FileTime.from(at.atZone(ZoneId.systemDefault()).toInstant()))
        (1..photos).forEach { put(picture.copyTo(File(card, "IMG_%04d.JPG".format(it))), LocalDateTime.of(2024, 6, 1, 8, it)) }
        put(GalleryStart.cameraFile("MVI_0004.MP4").copyTo(File(card, "MVI_0004.MP4")), LocalDateTime.of(2024, 6, 2, 10, 0))
    }

    @Before
    fun connect() {
        home = AppStart.launchToHome()
        GalleryStart.phoneWith()
        GalleryStart.connectCamera(home)
    }

    @After
    fun cardBack() {
        camera.replyDelayMs = 10
        camera.insertCard()
    }

    private fun openGallery() {
        home.getCurrentScreen()!!.requireView().findViewById<View>(R.id.imgGallery).performClick()
        pump(5000) { home.findViewById<View>(R.id.rvMediaFiles) != null }
    }

    private fun pump(ms: Long, done: () -> Boolean) = assertTrue(CameraLink.pump(home, ms, done))

    private fun album(): List<Any> {
        val adapter = home.findViewById<RecyclerView>(R.id.rvMediaFiles).adapter!!
        return adapter.javaClass.getDeclaredField("data").apply { isAccessible = true }.get(adapter) as List<Any>
    }

    private fun rows() = album().map { if (it is SectionModel) "# " + it.sectionName else (it as MediaModel).name }

    /** Scrolls to the item [name], waits for its thumbnail (asked for once it shows) if it [hasThumb], and taps it. */
    private fun tap(name: String, hasThumb: Boolean = true) {
        val position = rows().indexOf(name)
        val grid = home.findViewById<RecyclerView>(R.id.rvMediaFiles)
        grid.scrollToPosition(position)
        pump(10000) { (album()[position] as MediaModel).pathThumb.isNotEmpty() == hasThumb && grid.findViewHolderForAdapterPosition(position) != null }
        CameraLink.pump(home, 500)
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun selectButton() = home.findViewById<TextView>(R.id.secondTitle)

    /** The item [id] of the current screen's action row, ready to take a tap (its guard drops taps within 400 ms). */
    private fun action(id: Int): View {
        CameraLink.pump(home, 500)
        return home.getCurrentScreen()!!.requireView().findViewById<View>(R.id.controllerView).findViewById(id)
    }

    private fun downloadDialog() = home.supportFragmentManager.fragments.filterIsInstance<DownloadDialog>().lastOrNull()

    private fun dialogButton() = downloadDialog()?.view?.findViewById<TextView>(R.id.btnCancelDownload)

    private fun alert() = ShadowDialog.getLatestDialog() as? AlertDialog

    private fun alertMessage(): String? = alert()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun phoneFiles() = File(Constants.PATH_FOLDER_CANON).listFiles()!!.filter { it.isFile }.map { it.name }.sorted()

    @Test
    fun selectsUpToTenDownloadsThemToThePhoneAndDeletesAnotherFromTheCamera() {
        cardWith(photos = 11)
        openGallery()
        pump(20000) { rows().size == 14 }
        assertEquals(listOf("# Jun 02 2024, Sunday", "MVI_0004.MP4", "# Jun 01 2024, Saturday") +
            (11 downTo 1).map { "IMG_%04d.JPG".format(it) }, rows())

        // Select mode: the clip has no thumbnail (made by the phone's video codec, which can't run
        // here) and can't be picked; of eleven photos tapped, the eleventh is refused until one is unticked.
        selectButton().performClick()
        tap("MVI_0004.MP4", hasThumb = false)
        (11 downTo 1).forEach { tap("IMG_%04d.JPG".format(it)) }
        tap("IMG_0011.JPG")
        tap("IMG_0001.JPG")
        val picked = album().filterIsInstance<MediaModel>().filter { it.isSelectImage }.map { it.name }
        assertEquals((10 downTo 1).map { "IMG_%04d.JPG".format(it) }, picked)
        // Each thumbnail is cached under the MD5 the camera sends with it.
        album().filterIsInstance<MediaModel>().filter { it.isSelectImage }
            .forEach { assertTrue(it.pathThumb, File(it.pathThumb).name.matches(Regex("[0-9a-f]{32}\\.JPG"))) }

        action(2).performClick()
        pump(30000) { dialogButton()?.text == home.getString(R.string.galleryScreenMultiDownloadFinishButton) }
        assertEquals("10/10", downloadDialog()!!.requireView().findViewById<TextView>(R.id.txtCountMediaComplete).text.toString())
        assertEquals(picked.sorted(), phoneFiles())
        val original = GalleryStart.cameraFile("IMG_0001.JPG").readBytes()
        phoneFiles().forEach { assertArrayEquals(original, File(Constants.PATH_FOLDER_CANON, it).readBytes()) }
        assertEquals(10, GalleryStart.PhoneMediaScanner.scanned.size)
        // Completion shown without a button text keeps the finishing word.
        downloadDialog()!!.showComplete(true)
        assertEquals(home.getString(R.string.galleryScreenMultiDownloadFinishButton), dialogButton()!!.text.toString())
        dialogButton()!!.performClick()
        pump(3000) { selectButton().text == home.getString(R.string.galleryScreenRightBarButtonSelectMode) }

        // The phone's album now lists them, dated as on the camera.
        home.findViewById<View>(R.id.canonMode).performClick()
        pump(5000) { rows().size == 11 }
        assertEquals("# Jun 01 2024, Saturday", rows()[0])

        // Back to the camera: IMG_0011 is deleted from it after confirmation.
        home.findViewById<View>(R.id.deviceMode).performClick()
        pump(5000) { rows().size == 14 }
        selectButton().performClick()
        tap("IMG_0011.JPG")
        action(4).performClick()
        alert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        pump(10000) { !rows().contains("IMG_0011.JPG") }
        assertFalse(File(card, "IMG_0011.JPG").exists())
        assertEquals(11, card.listFiles()!!.size)
    }

    private fun viewer() = home.getCurrentScreen() as ViewerScreen

    @Test
    fun theViewerDownloadsSharesPrintsDeletesAndEditsCameraPhotos() {
        cardWith(photos = 2)
        openGallery()
        pump(20000) { rows().size == 5 }
        tap("IMG_0002.JPG")
        pump(5000) { home.getCurrentScreen() is ViewerScreen }
        val pager = home.findViewById<ViewPager2>(R.id.vpMediaViewer)
        assertEquals(listOf("MVI_0004.MP4", "IMG_0002.JPG", "IMG_0001.JPG"), viewer().presenter!!.mediaFiles.map { it.name })
        assertEquals(1, pager.currentItem)
        assertEquals("Jun 01, 2024", home.findViewById<TextView>(R.id.tvTitleFirst).text.toString())
        // The original is fetched from the camera in the background.
        pump(10000) { viewer().presenter!!.mediaFiles[1].pathOrigin.isNotEmpty() }
        val original = GalleryStart.cameraFile("IMG_0001.JPG").readBytes()
        assertArrayEquals(original, File(viewer().presenter!!.mediaFiles[1].pathOrigin).readBytes())

        // Download: to the phone's folder, dated as on the camera.
        action(3).performClick()
        pump(10000) { phoneFiles() == listOf("IMG_0002.JPG") && downloadDialog() == null }
        assertArrayEquals(original, File(Constants.PATH_FOLDER_CANON, "IMG_0002.JPG").readBytes())

        // Share: a copy in the temporary folder, handed to the chooser through the app's file provider.
        action(4).performClick()
        var chooser: Intent? = null
        pump(10000) {
            chooser = generateSequence { shadowOf(home).nextStartedActivityForResult?.intent }.firstOrNull { it.action == Intent.ACTION_CHOOSER }
            chooser != null
        }
        @Suppress("DEPRECATION")
        val share = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("image/jpeg", share.type)
        @Suppress("DEPRECATION")
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.fenrovex.cebm.minicam.android.us.media.provider", uri.authority)
        assertTrue(uri.path!!.endsWith("/IMG_0002.JPG"))

        // Print: the cached original goes to the print preview.
        shadowOf(home.packageManager).installPackage(PackageInfo().apply { packageName = "com.fenrovex.cebm.miniprint.android.us" })
        action(2).performClick()
        pump(5000) { home.findNavController(R.id.fragment).currentDestination?.id == R.id.preSendImageScreen }
        home.onBackPressed()
        pump(5000) { home.getCurrentScreen() is ViewerScreen }
        CameraLink.pump(home, 1000)

        // Delete after confirmation: gone from the camera and from the viewer.
        action(5).performClick()
        alert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        pump(10000) { viewer().presenter!!.mediaFiles.size == 2 }
        assertFalse(File(card, "IMG_0002.JPG").exists())

        // Swipe to IMG_0001 and edit it: a local copy opens in the photo editor.
        pager.currentItem = viewer().presenter!!.mediaFiles.indexOfFirst { it.name == "IMG_0001.JPG" }
        pump(10000) { viewer().presenter!!.mediaFiles.first { it.name == "IMG_0001.JPG" }.pathOrigin.isNotEmpty() }
        assertEquals("Jun 01, 2024", home.findViewById<TextView>(R.id.tvTitleFirst).text.toString())
        action(1).performClick()
        val nav = home.findNavController(R.id.fragment)
        pump(10000) { nav.currentDestination?.id == R.id.photoEditingScreen }
        @Suppress("DEPRECATION")
        val edited = nav.currentBackStackEntry!!.arguments!!.getParcelable<MediaModel>("media")!!
        assertEquals(File(Constants.PATH_FOLDER_TEMP, "IMG_0001.JPG").path, edited.path)
        assertArrayEquals(original, File(edited.path).readBytes())
    }

    @Test
    fun aCancelledDownloadLeavesNothingAndAFailedDeleteIsReported() {
        cardWith(photos = 2)
        openGallery()
        pump(20000) { rows().size == 5 }
        selectButton().performClick()
        tap("IMG_0001.JPG")
        tap("IMG_0002.JPG")

        // The camera answers slowly: the user cancels while the first file is asked for.
        camera.replyDelayMs = 1500
        action(2).performClick()
        pump(3000) { dialogButton() != null }
        dialogButton()!!.performClick()
        pump(5000) { alertMessage() == home.getString(R.string.galleryScreenMultiDownloadMediaCancelMessage) }
        camera.replyDelayMs = 10
        CameraLink.pump(home, 3000)
        assertEquals(emptyList<String>(), phoneFiles())

        // IMG_0002 was removed on the camera meanwhile: its delete fails and is reported.
        alert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        File(card, "IMG_0002.JPG").delete()
        action(4).performClick()
        alert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        pump(10000) { alertMessage() == home.getString(R.string.galleryScreenMultiDeleteMediaFailMessage) }
        assertTrue(rows().contains("IMG_0002.JPG"))
    }

    @Test
    fun anEmptyCardShowsAnEmptyAlbumAndATakenOutCardIsReported() {
        card.listFiles()!!.forEach { it.delete() }
        openGallery()
        pump(10000) { home.findViewById<View>(R.id.tvEmptyAlbum).visibility == View.VISIBLE }
        assertFalse(selectButton().isEnabled && selectButton().alpha == 1f)

        camera.removeCard()
        pump(5000) { alertMessage() == home.getString(R.string.commandErrorNegativeThirtyMessage) }
    }
}
