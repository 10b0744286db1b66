/*
 * Exercises Home in Robolectric against the test backend and a simulated camera reached through
 * CameraLink. With a camera added over BLE, it checks the device card, the drawer's badge and
 * items, the hand-over to the camera stream, and the gallery. Without a camera, it checks the
 * dimmed camera button and the device sheet. It also checks that a firmware download failing its
 * checksum, or missing on the server, shows the failure dialog and stores no version. The camera
 * link is stopped after every test, and every wait goes through pump, whose Boolean result the
 * assertions check.
 */
package com.fenrovex.typef.screen.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.R
import com.fenrovex.typef.journey.AppStart
import com.fenrovex.typef.journey.CameraLink
import com.fenrovex.typef.journey.CameraLink.sheet
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.notification.NotificationScreen
import com.fenrovex.typef.screen.selectdevice.SelectDeviceActionSheet
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Home from the start on the stand-in backend and camera, then the rules it rests on (the
 * add-device tutorial and the firmware download: DeviceJourneyTest, whose cameras are all
 * added through the tutorial).
 */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    /**
     * The hosts are shared by all tests in the class; each test launches its own Home.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun startHosts() = AppStart.startHosts()

        @AfterClass @JvmStatic
        fun stopHosts() {
            CameraLink.stop()
            AppStart.stopHosts()
        }

        /**
         * The app's settings file, read directly to check what a failed download left stored.
         */
        private fun prefs() = CanonApplication.instance
            .getSharedPreferences("com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS", Context.MODE_PRIVATE)
    }

    /**
     * Runs after every test, so one test's camera connection does not carry over into the next
     * test's new Home.
     */
    @After
    fun radioOff() = CameraLink.stop()

    /**
     * Set by each test's launch. Every helper below reads it, so none of them may be called before
     * launchToHome.
     */
    private lateinit var home: HomeActivity

    /**
     * Forwards home, the time limit and the condition to CameraLink.pump. The default condition
     * never holds, so a call without one only lets the app run for ms.
     */
    private fun pump(ms: Long, done: () -> Boolean = { false }) = CameraLink.pump(home, ms, done)

    private fun destination() = home.findNavController(R.id.fragment).currentDestination?.id

    /**
     * Gives the resource id of the drawable an ImageView shows, read through Robolectric's shadow,
     * or null when it shows none.
     */
    private fun imageOf(view: ImageView) = view.drawable?.let { shadowOf(it).createdFromResId }

    private fun text(id: Int) = home.findViewById<TextView>(id).text.toString()

    /**
     * Returns the latest dialog only if it is an AlertDialog that is still showing, so a dialog
     * dismissed earlier is not mistaken for a new one.
     */
    private fun dialog(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    private fun dialogMessage() = dialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * Taps a drawer item and waits for its screen to show (Home's view goes, which closes the
     * drawer); the drawer opens again when that screen goes back to Home.
     */
    private fun drawerItem(id: Int, opened: () -> Boolean) {
        home.findViewById<View>(id).performClick()
        assertTrue(pump(10000) { opened() && home.getCurrentScreen() !is HomeScreen && !home.isNavigationDrawerOpen() })
    }

    private fun backToHomeWithDrawer() {
        // Back from a drawer screen must restore both Home and the open drawer, because the next
        // drawerItem call taps inside that drawer.
        home.onBackPressed()
        assertTrue(pump(10000) { home.getCurrentScreen() is HomeScreen && home.isNavigationDrawerOpen() })
    }

    @Test
    fun homeShowsTheCameraAndLeadsToItsScreensAndDrawer() {
        home = AppStart.launchToHome()
        // Added before any assertion, because the name, battery, capacity and camera image checked
        // below all come from this camera.
        CameraLink.addCameraOverBle(home)
        assertEquals(CameraLink.camera.wifiSsid(), text(R.id.nameCameraDevice)) // the camera's own name, kept when added
        assertEquals(R.drawable.home_device_battery_75, imageOf(home.findViewById(R.id.btnDeviceStatus))) // battery 80
        assertEquals("30GB", text(R.id.tvCapacity)) // the stand-in's nearly empty 31,250,000 KB card
        assertEquals(1f, home.findViewById<View>(R.id.imgCamera).alpha)
        assertEquals(R.drawable.home_screen_img_camera_wifi_selector, imageOf(home.findViewById(R.id.imgCamera))) // can hand over: Wi-Fi image

        // The drawer: the badge counts the stand-in's notifications for this phone.
        home.findViewById<View>(R.id.btnMenu).performClick()
        assertTrue(pump(5000) { home.isNavigationDrawerOpen() })
        // The badge is filled by a sync that can finish after the drawer opens, so its visibility
        // is awaited separately from the drawer.
        assertTrue(pump(10000) { home.findViewById<View>(R.id.badgeNotification).visibility == View.VISIBLE })
        assertEquals("3", text(R.id.badgeNotification))
        drawerItem(R.id.itemSetting) { destination() == R.id.settingScreen }
        backToHomeWithDrawer()
        drawerItem(R.id.itemUserGuide) { destination() == R.id.userGuideScreen }
        backToHomeWithDrawer()
        drawerItem(R.id.itemAbout) { destination() == R.id.aboutScreen }
        backToHomeWithDrawer()
        // The notifications slide in over the whole window, the drawer staying open beneath.
        home.findViewById<View>(R.id.itemNotifications).performClick()
        assertTrue(pump(10000) { home.getCurrentScreen() is NotificationScreen })
        backToHomeWithDrawer()
        home.findViewById<View>(R.id.itemEShop).performClick()
        // The shop link leaves the app as a chooser. The page address is in the inner intent
        // carried as EXTRA_INTENT, and its lang value comes from the phone's language and country.
        val shop = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, shop.action)
        // Calling getParcelableExtra without a class argument is deprecated on newer Android
        // versions, hence the suppression.
        @Suppress("DEPRECATION")
        assertEquals("${AppStart.backend!!.url()}files/pages/shop.html?lang=en_us",
            shop.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data.toString())
        home.closeNavigationDrawer()
        assertTrue(pump(5000) { !home.isNavigationDrawerOpen() })

        // Camera over BLE: the app hands over to the camera's Wi-Fi, then opens the camera screen.
        home.findViewById<View>(R.id.imgCamera).performClick()
        // The longest wait in the file, because the destination changes only after the hand-over
        // to Wi-Fi. isWIFIConnected is checked right after it.
        assertTrue(pump(60000) { destination() == R.id.cameraStreamScreen })
        assertTrue(home.cameraDevicesManager.isWIFIConnected())
        home.onBackPressed()
        assertTrue(pump(10000) { home.getCurrentScreen() is HomeScreen })
        // Granted before the tap, so the gallery is opened with the media read permissions already
        // held.
        shadowOf(CanonApplication.instance).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // After returning from the stream, the gallery button is found in the HomeScreen
        // fragment's own view.
        CameraLink.homeScreen(home).requireView().findViewById<View>(R.id.imgGallery).performClick()
        assertTrue(pump(10000) { destination() == R.id.galleryScreen })
    }

    @Test
    fun withoutACameraTheCameraButtonOffersTheDeviceChoiceAndTheGalleryOpens() {
        home = AppStart.launchToHome()
        // With no camera stored, the name is hidden and the camera button is dimmed to half
        // opacity, yet the button still responds to clicks.
        assertEquals(View.INVISIBLE, home.findViewById<View>(R.id.nameCameraDevice).visibility)
        assertEquals(0.5f, home.findViewById<View>(R.id.imgCamera).alpha)
        home.findViewById<View>(R.id.imgCamera).performClick()
        assertTrue(pump(5000) { home.sheet<SelectDeviceActionSheet>()?.view != null })
        // With no camera stored yet the sheet opens on its add page.
        val pager = home.sheet<SelectDeviceActionSheet>()!!.requireView().findViewById<ViewPager2>(R.id.pagerDevice)
        // The add page is the last page. With itemCount pages its index is itemCount - 1, which is
        // 0 when the add page is the only one.
        assertEquals(pager.adapter!!.itemCount - 1, pager.currentItem)
        // The sheet is dismissed and given a second, so the gallery tap below reaches Home rather
        // than the sheet.
        home.sheet<SelectDeviceActionSheet>()!!.dismissActionSheet()
        pump(1000)
        home.findViewById<View>(R.id.imgGallery).performClick()
        assertTrue(pump(5000) { destination() == R.id.galleryScreen })
    }

    @Test
    fun aDownloadedFirmwareIsKeptOnlyWhenItsChecksumMatches() {
        home = AppStart.launchToHome()
        // Gets the presenter from Home's fragment and drives it directly, so no dialog starts the
        // download.
        val presenter = CameraLink.homeScreen(home).getPresenter()!!
        val url = "${AppStart.backend!!.url()}files/firmware/VCN01_V2.3.00.0.bin"
        // The second argument is the version, and the third is the checksum the downloaded file is
        // compared against.
        presenter.downloadFirmware(url, "2.3.00.0", "0".repeat(32))
        // Success and failure are told apart only by the message, so the wait matches the exact
        // failure text.
        assertTrue(pump(20000) { dialogMessage() == home.getString(R.string.homeScreenDownloadFirmwareFailMessage) })
        // The file came whole; only its checksum differs from the one the server named.
        assertEquals(File("stubs/backend/data/files/firmware/VCN01_V2.3.00.0.bin").length(),
            File(home.filesDir, "CANON_FIRMWARE/FV-100/VCN01_V2.3.00.0.bin").length())
        // Closes the failure dialog, so that the dialog found after the second download is a new
        // one.
        dialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A file missing on the server must end in the same failure message as a checksum
        // mismatch.
        presenter.downloadFirmware("${AppStart.backend!!.url()}files/firmware/missing.bin", "2.3.00.0", "")
        assertTrue(pump(20000) { dialogMessage() == home.getString(R.string.homeScreenDownloadFirmwareFailMessage) })
        // Neither failure may record a firmware version, so the key still reads back as its
        // default.
        assertEquals("0.0.0.0", prefs().getString("KEY_FRAME_MOBILE_VERSION", "0.0.0.0"))
    }
}
