package com.fenrovex.typef.screen.browsing

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.Constants
import com.fenrovex.typef.R
import com.fenrovex.typef.di.module.NetworkModule
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.StartTestData
import com.fenrovex.typef.screen.browsing.calendar.entity.Day
import com.fenrovex.typef.screen.browsing.models.SectionModel
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.content.Intent
import android.content.pm.PackageInfo
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import java.io.File
import java.time.Duration
import java.util.Calendar

/**
 * The phone's media (no camera connected): the album by day, the calendar, one day's media and the
 * viewer, each reached the way a user does.
 */
@RunWith(RobolectricTestRunner::class)
class GalleryJourneyTest {

    /** The phone's media store, answering for the images of DCIM/Canon FV100 only. */
    class FakeMediaStore : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) images.forEachIndexed { i, file ->
                cursor.addRow(projection!!.map {
                    when (it) {
                        MediaStore.Images.Media._ID -> i + 1L
                        MediaStore.Images.Media.DISPLAY_NAME -> file.name
                        MediaStore.Images.Media.DATA -> file.absolutePath
                        MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT -> 64
                        else -> 0.0
                    }
                })
            }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    companion object {
        val images = mutableListOf<File>()

        @BeforeClass
        @JvmStatic
        fun offline() {
            System.setProperty(NetworkModule.BASE_URL_PROPERTY, "http://127.0.0.1:1/")
        }

        @AfterClass
        @JvmStatic
        fun clear() {
            System.clearProperty(NetworkModule.BASE_URL_PROPERTY)
        }
    }

    private lateinit var home: HomeActivity

    private fun at(month: Int, day: Int, hour: Int) =
        Calendar.getInstance().apply { set(2023, month, day, hour, 0, 0) }.timeInMillis

    private fun idle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); Thread.sleep(30) }

    @Before
    fun start() {
        val app = CanonApplication.instance
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        images.clear()
        val folder = File(Constants.PATH_FOLDER_CANON).apply { mkdirs() }
        listOf("A.JPG" to at(Calendar.MAY, 2, 9), "B.JPG" to at(Calendar.MAY, 2, 17), "C.JPG" to at(Calendar.APRIL, 30, 8)).forEach { (name, time) ->
            val file = File(folder, name)
            file.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it) }
            file.setLastModified(time)
            images.add(file)
        }
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        StartTestData.setFirstRunDone()
        StartTestData.loadRegion()
        StartTestData.bindVideoPlayerService()
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        home.findNavController(R.id.fragment).navigate(R.id.action_homeScreen_to_galleryScreen)
        idle()
    }

    private fun albumRows(): List<String> {
        val adapter = home.findViewById<RecyclerView>(R.id.rvMediaFiles).adapter!!
        val field = adapter.javaClass.getDeclaredField("data").apply { isAccessible = true }
        return (field.get(adapter) as List<*>).map {
            if (it is SectionModel) "# " + it.sectionName else (it as com.fenrovex.typef.screen.browsing.models.MediaModel).name
        }
    }

    @Test
    fun albumCalendarDayAndViewer() {
        assertEquals(listOf("# May 02 2023, Tuesday", "B.JPG", "A.JPG", "# Apr 30 2023, Sunday", "C.JPG"), albumRows())

        // Calendar tab: the newest month, with its two days that hold media.
        home.findViewById<View>(R.id.tabTime).performClick()
        idle()
        assertEquals("MAY - 2023", home.findViewById<TextView>(R.id.tvCalendarMonth).text.toString())
        val days = home.findViewById<RecyclerView>(R.id.rvCalendar)
        val may2 = (0 until days.childCount).map { days.getChildAt(it).findViewById<TextView>(R.id.calendar_day_button) }
            .first { (it.tag as Day).let { d -> d.hasData && d.day == 2 } }
        may2.performClick()
        idle()
        val nav = home.findNavController(R.id.fragment)
        assertEquals(R.id.galleryDateScreen, nav.currentDestination?.id)
        assertEquals(2, home.findViewById<RecyclerView>(R.id.recycler_image_date).adapter!!.itemCount)

        // A day's media opens in the viewer, titled with its date.
        val grid = home.findViewById<RecyclerView>(R.id.recycler_image_date)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertEquals(R.id.viewerScreen, nav.currentDestination?.id)
        assertEquals(2, home.findViewById<ViewPager2>(R.id.vpMediaViewer).adapter!!.itemCount)
        assertEquals(1, home.findViewById<ViewPager2>(R.id.vpMediaViewer).currentItem)
        assertEquals("May 02, 2023", home.findViewById<TextView>(R.id.tvTitleFirst).text.toString())
    }

    private fun currentScreen(): Fragment =
        (home.supportFragmentManager.findFragmentById(R.id.fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    @Test
    fun viewerPrintsThroughTheMiniPrinterAppOrOpensItsStorePage() {
        val nav = home.findNavController(R.id.fragment)
        home.findViewById<RecyclerView>(R.id.rvMediaFiles).findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        idle()
        assertEquals(R.id.viewerScreen, nav.currentDestination?.id)
        assertEquals(2, home.findViewById<ViewPager2>(R.id.vpMediaViewer).currentItem)

        // The printer app is missing: its store page opens.
        val print = currentScreen().requireView().findViewById<View>(R.id.controllerView).findViewById<View>(2)
        print.performClick()
        idle()
        assertEquals("market://details?id=com.fenrovex.cebm.miniprint.android.us", shadowOf(home).nextStartedActivity.dataString)

        // Installed: the print preview, then the picture is sent to the app.
        shadowOf(home.packageManager).installPackage(PackageInfo().apply { packageName = "com.fenrovex.cebm.miniprint.android.us"; versionName = "1.0.1" })
        print.performClick()
        idle()
        assertEquals(R.id.preSendImageScreen, nav.currentDestination?.id)
        currentScreen().requireView().findViewById<View>(R.id.imgPrint).performClick()
        idle()
        val send = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("com.fenrovex.cebm.miniprint.android.us", send.`package`)
    }
}
