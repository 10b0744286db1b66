package com.fenrovex.typef.journey

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.R
import com.fenrovex.typef.journey.CameraLink.sheet
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.adddevicemanual.AddDeviceManualActionSheet
import com.fenrovex.typef.screen.selectdevice.SelectDeviceActionSheet
import androidx.viewpager2.widget.ViewPager2
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The camera-link jobs (issue 5), each from the app's start through the real screens, with the
 * stand-in camera on this machine (BLE under Robolectric, Wi-Fi on its TLS ports).
 */
@RunWith(RobolectricTestRunner::class)
class DeviceJourneyTest {
    companion object {
        @BeforeClass @JvmStatic fun startHosts() = AppStart.startHosts()
        @AfterClass @JvmStatic fun stopHosts() = AppStart.stopHosts()
    }

    private val camera get() = CameraLink.camera
    private val app get() = CanonApplication.instance.appComponent

    @After
    fun stopLink() {
        app.provideCameraDeviceManager().disconnect()
        CameraLink.stop()
    }

    private fun savedCameras() = app.provideCameraDao().getAllCamera().blockingGet()

    /** Job 1: the BLE list shows the camera found by the scan; tapping it connects, saves it and Home shows it. */
    @Test
    fun scanForTheCameraOverBleAndAddIt() {
        val home = AppStart.launchToHome()
        CameraLink.addCameraOverBle(home, "Trip camera")

        val saved = savedCameras().single()
        assertEquals("Trip camera", saved.nameCamera)
        assertEquals(camera.bleMac, saved.bleMacAddress)
        assertEquals(camera.serialNumber, saved.serialCamera)
        assertEquals(camera.bleMac, app.provideSettingsSharedPreference().getString("LAST_MAC_CONNECTED", ""))
        assertEquals("Trip camera", home.findViewById<TextView>(R.id.nameCameraDevice).text.toString())
        assertTrue(home.cameraDevicesManager.isBLEConnected())
    }

    /** Job 2: after the list's "enter manually" row, a typed serial connects to the camera named after it. */
    @Test
    fun addTheCameraByTypingItsSerial() {
        val home = AppStart.launchToHome()
        val list = CameraLink.openBleDeviceList(home).requireView()
        val rv = list.findViewById<RecyclerView>(R.id.rvDevices)
        // The manual row is appended after 5 s, after the devices.
        val manualText = CameraLink.text(R.string.actionSheetBLEDevicesEnterManuallyItem)
        fun manualRow() = (0 until rv.childCount).map { rv.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tvItemName)?.text == manualText }
        assertTrue(CameraLink.pump(home, 15000) { manualRow() != null })
        manualRow()!!.performClick()
        assertTrue(CameraLink.pump(home, 10000) { home.sheet<AddDeviceManualActionSheet>()?.view != null })
        val sheet = home.sheet<AddDeviceManualActionSheet>()!!.requireView()
        val confirm = sheet.findViewById<View>(R.id.actionSheetBottomSecondButton)
        val field = sheet.findViewById<android.widget.EditText>(R.id.edtNameDevice)

        field.setText("ab12cd34ef56")
        assertFalse(confirm.isEnabled)
        field.setText(camera.serialNumber)
        assertTrue(confirm.isEnabled)
        CameraLink.pump(home, 1000) { CameraLink.advertise(); false }
        confirm.performClick()
        CameraLink.nameNewCamera(home, null)

        assertEquals(camera.wifiSsid(), savedCameras().single().nameCamera)
        assertEquals(camera.wifiSsid(), home.findViewById<TextView>(R.id.nameCameraDevice).text.toString())
    }

    private fun openDeviceSheet(home: HomeActivity): View {
        home.findViewById<View>(R.id.btnDeviceStatus).performClick()
        assertTrue(CameraLink.pump(home, 10000) { home.sheet<SelectDeviceActionSheet>()?.view != null })
        CameraLink.pump(home, 800)
        return home.sheet<SelectDeviceActionSheet>()!!.requireView()
    }

    /** Swipes the device sheet to the camera named [name]. */
    private fun pageTo(home: HomeActivity, sheet: View, name: String): View {
        val pager = sheet.findViewById<ViewPager2>(R.id.pagerDevice)
        for (i in 0 until pager.adapter!!.itemCount) {
            pager.setCurrentItem(i, false)
            CameraLink.pump(home, 300)
            val page = CameraLink.currentPage(sheet)
            if (page.findViewById<TextView>(R.id.tvNameDevice).text.toString() == name) return page
        }
        throw AssertionError("no page for $name")
    }

    private fun connectedMac(home: HomeActivity) = home.cameraDevicesManager.getCurrentDeviceInfo().blockingGet().bleMacAddress

    /** Job 3: two saved cameras; switch back to the first, rename it, delete the second. */
    @Test
    fun pickSwitchRenameAndDeleteSavedCameras() {
        val home = AppStart.launchToHome()
        CameraLink.addCameraOverBle(home, "Camera A")
        val second = CameraLink.secondCamera("XY98ZW76VU54", "F0:9E:4A:99:88:77", "F0:9E:4A:99:88:78")
        CameraLink.addCameraOverBle(home, "Camera B", second)
        assertEquals(second.bleMac, connectedMac(home))

        // Pick A: the sheet waits for A in a scan, drops B and connects A.
        var sheet = openDeviceSheet(home)
        pageTo(home, sheet, "Camera A").findViewById<View>(R.id.ivDevice).performClick()
        assertTrue(CameraLink.pump(home, 30000) {
            CameraLink.advertise()
            connectedMac(home) == camera.bleMac && home.sheet<SelectDeviceActionSheet>() == null
        })
        assertTrue(CameraLink.pump(home, 5000) { CameraLink.homeShowsCamera(home, "Camera A") })
        assertEquals(camera.bleMac, app.provideSettingsSharedPreference().getString("LAST_MAC_CONNECTED", ""))

        // Rename A: saved in the database only.
        sheet = openDeviceSheet(home)
        val page = pageTo(home, sheet, "Camera A")
        page.findViewById<View>(R.id.editNameDeviceButton).performClick()
        CameraLink.pump(home, 300)
        page.findViewById<android.widget.EditText>(R.id.editNameDevice).setText("  Garden  ")
        sheet.findViewById<View>(R.id.actionSheetBottomSecondButton).performClick()
        assertTrue(CameraLink.pump(home, 5000) { savedCameras().any { it.nameCamera == "Garden" } })

        // Delete B after confirming; A stays connected.
        pageTo(home, sheet, "Camera B").let { sheet.findViewById<View>(R.id.deleteDevice).performClick() }
        CameraLink.pump(home, 300)
        CameraLink.answerDialog(home)
        assertTrue(CameraLink.pump(home, 5000) { savedCameras().size == 1 })
        assertEquals(camera.bleMac, savedCameras().single().bleMacAddress)
        assertTrue(home.cameraDevicesManager.isBLEConnected())
        assertEquals(camera.bleMac, connectedMac(home))
    }
}
