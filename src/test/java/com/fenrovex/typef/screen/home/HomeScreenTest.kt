package com.fenrovex.typef.screen.home

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.findNavController
import com.fenrovex.typef.R
import com.fenrovex.typef.di.module.NetworkModule
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.StartTestData
import com.fenrovex.typef.screen.bledevices.BLEDevicesActionSheet
import com.fenrovex.typef.screen.models.HardwareInfoModel
import com.fenrovex.typef.screen.models.SDCardInfoModel
import com.fenrovex.typef.screen.selectdevice.SelectDeviceActionSheet
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Home (EULA and tutorial done): device info, camera button without a device, the drawer, and the add-device tutorial. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    private lateinit var activity: HomeActivity

    @Before
    fun start() {
        StartTestData.clearStoredData()
        StartTestData.setFirstRunDone()
        StartTestData.loadRegion()
        StartTestData.bindVideoPlayerService()
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun offline() {
            // Nothing listens on port 1 of this machine, so every backend call fails at once.
            System.setProperty(NetworkModule.BASE_URL_PROPERTY, "http://127.0.0.1:1/")
        }

        @AfterClass
        @JvmStatic
        fun clear() {
            System.clearProperty(NetworkModule.BASE_URL_PROPERTY)
        }
    }

    private fun idle() {
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun destination() = activity.findNavController(R.id.fragment).currentDestination?.id

    private fun colorOf(view: ImageView) = (view.drawable as? GradientDrawable)?.color?.defaultColor

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun showsTheCurrentCameraAndNoDeviceState() {
        assertEquals(R.id.homeScreen, destination())
        val name = activity.findViewById<TextView>(R.id.nameCameraDevice)
        val status = activity.findViewById<ImageView>(R.id.btnDeviceStatus)
        assertEquals(View.INVISIBLE, name.visibility)

        activity.cameraDevicesManager.subscribeCheckingCameraDevice().onNext(
            HardwareInfoModel(name = "FV-100 test", battery = 90, sdCardInfo = SDCardInfoModel(free = 3 * 1024 * 1024, total = 8 * 1024 * 1024))
        )
        idle()
        assertEquals(View.VISIBLE, name.visibility)
        assertEquals("FV-100 test", name.text.toString())
        assertEquals(0xFF4CAF50.toInt(), colorOf(status)) // home_device_battery_100
        assertEquals("3GB", activity.findViewById<TextView>(R.id.tvCapacity).text.toString())

        activity.cameraDevicesManager.subscribeCheckingCameraDevice().onNext(HardwareInfoModel())
        idle()
        assertEquals(View.INVISIBLE, name.visibility)
        assertEquals(0.5f, activity.findViewById<ImageView>(R.id.imgCamera).alpha)
    }

    @Test
    fun cameraButtonWithoutDeviceOffersTheDeviceChoice() {
        click(R.id.imgCamera)
        assertTrue(activity.supportFragmentManager.fragments.any { it is SelectDeviceActionSheet })
    }

    @Test
    fun drawerOpensAndLeadsToAbout() {
        val homeMenu = (activity.getCurrentScreen() as HomeScreen)
            .requireView().findViewById<View>(R.id.btnMenu)
        assertFalse(activity.isNavigationDrawerOpen())
        homeMenu.performClick()
        // The drawer slides in as frames are drawn; nothing draws under Robolectric unless asked.
        val decor = activity.window.decorView
        val canvas = Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888))
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            decor.draw(canvas)
        }
        assertTrue(activity.isNavigationDrawerOpen())
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.badgeNotification).visibility)

        activity.showNewNotificationNumber(3)
        assertEquals("3", activity.findViewById<TextView>(R.id.badgeNotification).text.toString())

        click(R.id.itemAbout)
        assertEquals(R.id.aboutScreen, destination())
    }

    @Test
    fun addDeviceTutorialEndsInTheBleDeviceList() {
        activity.findNavController(R.id.fragment).navigate(R.id.action_homeScreen_to_addDeviceTutorialScreen)
        idle()
        assertEquals(R.id.addDeviceTutorialScreen, destination())
        repeat(4) { click(R.id.btnNextAddDeviceTutorial) }
        assertTrue(activity.supportFragmentManager.fragments.any { it is BLEDevicesActionSheet })
        assertFalse(activity.isFinishing)
    }
}
