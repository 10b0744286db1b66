/*
 * Tests the rules and error paths of the camera jobs through the real screens, driving the app
 * with taps and pumping its main looper through CameraLink until a condition holds or the time
 * runs out. The hosts start once for the class, and each test then launches Home and adds the
 * camera over BLE. Some tests change CameraLink's switches (wifiJoins, inRange) or the camera's
 * battery and card before acting. restore() disconnects and resets the battery and card after each
 * test, so every test begins from a connected-capable camera with a card and 80 percent battery.
 */
package com.fenrovex.typef.journey

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.R
import com.fenrovex.typef.journey.CameraLink.sheet
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.selectdevice.SelectDeviceActionSheet
import com.fenrovex.typef.screen.settings.SettingScreen
import com.fenrovex.typef.screen.settings.devices.DeviceInfoScreen
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules and error paths of the camera-link jobs, through the real screens on the stand-in camera. */
@RunWith(RobolectricTestRunner::class)
class DeviceRulesTest {
    companion object {
        /**
         * Runs once before all tests of the class, so every test shares the same hosts;
         * stopHosts() releases them after the last one.
         */
        @BeforeClass @JvmStatic fun startHosts() = AppStart.startHosts()
        @AfterClass @JvmStatic fun stopHosts() = AppStart.stopHosts()
    }

    /**
     * Read through CameraLink on each access, so a test always sees the camera CameraLink
     * currently holds.
     */
    private val camera get() = CameraLink.camera
    private val app get() = CanonApplication.instance.appComponent

    /**
     * Disconnect runs before CameraLink.stop() so the app drops its link while the camera still
     * answers. Battery and card are reset last, because tests lower the battery or remove the
     * card.
     */
    @After
    fun restore() {
        app.provideCameraDeviceManager().disconnect()
        CameraLink.stop()
        camera.battery = 80
        camera.insertCard()
    }

    /**
     * Pumps Home's looper until done() is true or ms milliseconds pass, and returns whether done()
     * became true; a test that passes { false } just lets the full time run.
     */
    private fun pump(home: HomeActivity, ms: Long, done: () -> Boolean) = CameraLink.pump(home, ms, done)

    /**
     * Taps the device status button, waits up to 10 s for the SelectDeviceActionSheet to have a
     * view, then pumps 800 ms more so its pages finish binding before the caller reads them.
     */
    private fun openDeviceSheet(home: HomeActivity): View {
        home.findViewById<View>(R.id.btnDeviceStatus).performClick()
        assertTrue(pump(home, 10000) { home.sheet<SelectDeviceActionSheet>()?.view != null })
        CameraLink.pump(home, 800)
        return home.sheet<SelectDeviceActionSheet>()!!.requireView()
    }

    /**
     * Goes Home -> settings -> device info, waiting up to 10 s at each step for the expected
     * screen to be current with a view. It pumps 800 ms after each so the next tap lands on a
     * laid-out screen.
     */
    private fun openDeviceInfo(home: HomeActivity): View {
        home.findViewById<View>(R.id.itemSetting).performClick()
        assertTrue(pump(home, 10000) { home.getCurrentScreen() is SettingScreen && home.getCurrentScreen()?.view != null })
        CameraLink.pump(home, 800)
        home.getCurrentScreen()!!.requireView().findViewById<View>(R.id.deviceInfoLayout).performClick()
        assertTrue(pump(home, 10000) { home.getCurrentScreen() is DeviceInfoScreen && home.getCurrentScreen()?.view != null })
        CameraLink.pump(home, 800)
        return home.getCurrentScreen()!!.requireView()
    }

    /** The handover fails when the phone cannot join the camera's access point; the BLE link stays. */
    @Test
    fun aRefusedWifiJoinEndsTheHandoverWithAnErrorAndKeepsBle() {
        val home = AppStart.launchToHome()
        CameraLink.addCameraOverBle(home)
        // Set after the camera is added over BLE, so only the Wi-Fi join of the handover is
        // refused.
        CameraLink.wifiJoins = false
        var result: Boolean? = null
        // The callback stores the handover's outcome, and null means it has not finished yet; the
        // pump below waits up to 60 s for it.
        CameraLink.homeScreen(home).getPresenter()!!.startHandover(camera.firmwareVersion) { result = it }
        assertTrue(pump(home, 60000) { result != null })
        assertEquals(false, result)
        assertEquals(CameraLink.text(R.string.commandErrorCannotConnectWifiMessage), CameraLink.dialogMessage())
        // Both link states are checked: the refused join must not drop the BLE link the handover
        // started from.
        assertFalse(home.cameraDevicesManager.isWIFIConnected())
        assertTrue(home.cameraDevicesManager.isBLEConnected())
    }

    /**
     * Picking a saved camera that no scan finds fails after the 10 s wait, and a typed serial of a
     * camera not in range is refused at once.
     */
    @Test
    fun aCameraOutOfRangeCanNeitherBePickedNorAddedBySerial() {
        val home = AppStart.launchToHome()
        CameraLink.addCameraOverBle(home, "Far camera")
        // Disconnecting before the camera leaves range makes the later tap a fresh connection
        // attempt rather than a reuse of a live link.
        home.cameraDevicesManager.disconnect()
        CameraLink.inRange = false
        pump(home, 11000) { false } // two scan cycles drop the camera from what was seen
        // Dismisses whatever alert the disconnect or the lost camera raised, so the dialog checked
        // next is the one from the tap.
        CameraLink.answerDialogIfAny(home)

        val sheet = openDeviceSheet(home)
        // The current page of the device sheet shows the saved camera; its picture starts a
        // connection to it.
        CameraLink.currentPage(sheet).findViewById<View>(R.id.ivDevice).performClick()
        assertTrue(pump(home, 20000) { CameraLink.dialogMessage() == CameraLink.text(R.string.commandErrorCannotConnectBLEMessage) })
        assertFalse(home.cameraDevicesManager.isConnected())
        CameraLink.answerDialog(home)

        val list = CameraLink.openBleDeviceList(home, null).requireView()
        val rv = list.findViewById<RecyclerView>(R.id.rvDevices)
        val manualText = CameraLink.text(R.string.actionSheetBLEDevicesEnterManuallyItem)
        // Waits up to 15 s for the list to show the manual-entry row, found by its text and not by
        // position, since scanned cameras may come first.
        assertTrue(pump(home, 15000) { (0 until rv.childCount).any { rv.getChildAt(it).findViewById<TextView>(R.id.tvItemName)?.text == manualText } })
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvItemName)?.text == manualText }.performClick()
        assertTrue(pump(home, 10000) { home.sheet<com.fenrovex.typef.screen.adddevicemanual.AddDeviceManualActionSheet>()?.view != null })
        val manual = home.sheet<com.fenrovex.typef.screen.adddevicemanual.AddDeviceManualActionSheet>()!!.requireView()
        // The camera's own serial is typed; it must still be refused within 5 s because the camera
        // is out of range.
        manual.findViewById<android.widget.EditText>(R.id.edtNameDevice).setText(camera.serialNumber)
        manual.findViewById<View>(R.id.actionSheetBottomSecondButton).performClick()
        assertTrue(pump(home, 5000) { CameraLink.dialogMessage() == CameraLink.text(R.string.commandErrorCannotConnectBLEMessage) })
        assertFalse(home.cameraDevicesManager.isConnected())
    }

    /** The update needs a card with room and at least half a battery; each lack has its alert and nothing is sent. */
    @Test
    fun theFirmwareUpdateNeedsBatteryAndACard() {
        // Set before launch so the camera reports 30 percent from the first status the app reads.
        camera.battery = 30
        val home = AppStart.launchToHome()
        CameraLink.addCameraOverBle(home)
        // A newer firmware already downloaded on the phone.
        app.provideSettingsSharedPreference().edit().putString("KEY_FRAME_MOBILE_VERSION", "2.3.00.0").commit()

        var info = openDeviceInfo(home)
        info.findViewById<View>(R.id.firmwareItem).performClick()
        assertTrue(pump(home, 5000) { CameraLink.dialog() != null })
        // The first dialog is answered, and the alert it leads to must name the 50 percent
        // minimum.
        CameraLink.answerDialog(home)
        assertTrue(CameraLink.dialogMessage()!!.contains("50"))
        CameraLink.answerDialog(home)

        camera.battery = 90
        camera.removeCard()
        // Waits until the app's device info reports a total of -1 for the card, so the next tap
        // sees the card as gone.
        assertTrue(pump(home, 10000) { home.cameraDevicesManager.getCurrentDeviceInfo().blockingGet().sdCardInfo.total == -1 })
        info = home.getCurrentScreen()!!.requireView()
        info.findViewById<View>(R.id.firmwareItem).performClick()
        assertTrue(pump(home, 5000) { CameraLink.dialog() != null })
        CameraLink.answerDialog(home)
        assertEquals(CameraLink.text(R.string.homeScreenInsertSDCardMessage), CameraLink.dialogMessage())
        // No request with this code may have reached the camera over BLE, and the camera's
        // firmware version must be unchanged.
        assertTrue(CameraLink.ble!!.requestsWith(1286).isEmpty())
        assertEquals("VCN01_V2.2.00.0", camera.firmwareVersion)
    }

    /** Formatting without a card: the camera refuses it, and the app says it failed. */
    @Test
    fun formattingWithoutACardFails() {
        val home = AppStart.launchToHome()
        CameraLink.addCameraOverBle(home)
        val info = openDeviceInfo(home)
        // The card is removed after the screen is open, so the screen still offers formatting and
        // the failure comes from the camera's answer.
        camera.removeCard()
        info.findViewById<View>(R.id.tvFormat).performClick()
        CameraLink.pump(home, 300)
        // Accepts the format confirmation; the failure message must then appear within 10 s.
        CameraLink.answerDialog(home)
        assertTrue(pump(home, 10000) { CameraLink.dialogMessage() == CameraLink.text(R.string.deviceInfoScreenFormatSDCardFailedMessage) })
    }

    /**
     * Tapping the connected camera in the BLE list says it is added already; deleting the
     * connected camera disconnects it and forgets it as the last camera.
     */
    @Test
    fun theConnectedCameraIsAddedOnceAndDeletingItDisconnects() {
        val home = AppStart.launchToHome()
        CameraLink.addCameraOverBle(home, "Only camera")
        val rv = CameraLink.openBleDeviceList(home).requireView().findViewById<RecyclerView>(R.id.rvDevices)
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvItemName)?.text == camera.wifiSsid() }.performClick()
        assertTrue(pump(home, 10000) { CameraLink.dialogMessage() == CameraLink.text(R.string.addDeviceBLESelectionViewAddReadyMessage) })
        CameraLink.answerDialog(home)
        // Still exactly one saved camera: tapping the connected one adds no duplicate.
        assertEquals(1, app.provideCameraDao().getAllCamera().blockingGet().size)

        val sheet = openDeviceSheet(home)
        sheet.findViewById<View>(R.id.deleteDevice).performClick()
        CameraLink.pump(home, 300)
        CameraLink.answerDialog(home)
        assertTrue(pump(home, 10000) { app.provideCameraDao().getAllCamera().blockingGet().isEmpty() })
        assertTrue(pump(home, 5000) { !home.cameraDevicesManager.isConnected() })
        // An empty string means no camera is remembered as the last connected one.
        assertEquals("", app.provideSettingsSharedPreference().getString("LAST_MAC_CONNECTED", ""))
    }
}
