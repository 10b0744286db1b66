/*
 * Drives the app end to end under Robolectric against a camera host and backend running on this
 * machine. Each test launches Home through AppStart and links the camera with CameraLink helpers.
 * It then clicks real views and checks both sides: the app's database, shared preferences, device
 * manager and visible views, and the camera's own settings, card and firmware. CameraLink.pump
 * runs the app for up to the given milliseconds and reports whether its condition came true, so
 * most asserts wrap it. Hosts start once per class and are restarted after every test. The private
 * helpers find the sheets, pager pages and screens that several tests share.
 */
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
import com.fenrovex.typef.common.view.IOSSwitch
import com.fenrovex.typef.screen.browsing.viewer.DownloadDialog
import com.fenrovex.typef.screen.config.ConfigScreen
import com.fenrovex.typef.screen.connectionhelp.ConnectionHelpScreen
import com.fenrovex.typef.screen.home.HomeScreenDirections
import com.fenrovex.typef.screen.models.enums.CameraDeviceMode
import androidx.navigation.findNavController
import com.fenrovex.typef.repositories.settings.SettingsRepository
import com.fenrovex.typef.repositories.settings.usecase.GPSSettingUseCase
import com.fenrovex.typef.screen.settings.SettingScreen
import com.fenrovex.typef.screen.settings.devices.DeviceInfoScreen
import com.fenrovex.typef.screen.settings.sheet.autooff.SettingPowerOffActionSheet
import com.fenrovex.typef.screen.settings.sheet.language.SettingLanguageActionSheet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The camera-link jobs, each from the app's start through the real screens, with the
 * stand-in camera on this machine (BLE under Robolectric, Wi-Fi on its TLS ports).
 */
@RunWith(RobolectricTestRunner::class)
class DeviceJourneyTest {
    /**
     * The hosts outlive single tests: started before the first test of the class and stopped after
     * the last. Between tests they are restarted by stopLink.
     */
    companion object {
        @BeforeClass @JvmStatic fun startHosts() = AppStart.startHosts()
        @AfterClass @JvmStatic fun stopHosts() = AppStart.stopHosts()
    }

    /**
     * A getter rather than a stored value, so each read returns whatever camera CameraLink holds
     * at that moment, not one captured when the test instance was built.
     */
    private val camera get() = CameraLink.camera
    /**
     * Also re-read on every access, so it always goes through the application's current component.
     */
    private val app get() = CanonApplication.instance.appComponent

    /**
     * Runs after every test, passed or failed. The app's own link is closed first, then
     * CameraLink's side, then the hosts are cycled.
     */
    @After
    fun stopLink() {
        app.provideCameraDeviceManager().disconnect()
        CameraLink.stop()
        // A job changes the camera (its firmware, its mode): the next one meets fresh hosts. The
        // app reads the backend's address when it is created, before @Before, so they start here.
        AppStart.stopHosts()
        AppStart.startHosts()
    }

    /**
     * Blocks on the DAO's query and returns every saved camera. Tests call it after a pump has let
     * the app finish its writes.
     */
    private fun savedCameras() = app.provideCameraDao().getAllCamera().blockingGet()

    /** The BLE list shows the camera found by the scan; tapping it connects, saves it and Home shows it. */
    @Test
    fun scanForTheCameraOverBleAndAddIt() {
        val home = AppStart.launchToHome()
        CameraLink.addCameraOverBle(home, "Trip camera")

        // single() throws on zero or on two or more rows, so this also proves the scan saved the
        // camera exactly once.
        val saved = savedCameras().single()
        assertEquals("Trip camera", saved.nameCamera)
        assertEquals(camera.bleMac, saved.bleMacAddress)
        assertEquals(camera.serialNumber, saved.serialCamera)
        // The empty default makes a missing key fail the comparison instead of matching by
        // accident.
        assertEquals(camera.bleMac, app.provideSettingsSharedPreference().getString("LAST_MAC_CONNECTED", ""))
        assertEquals("Trip camera", home.findViewById<TextView>(R.id.nameCameraDevice).text.toString())
        assertTrue(home.cameraDevicesManager.isBLEConnected())
        // The server's hardware-tracking topic for this camera is kept; the GPS setting is off, so no position goes out.
        assertTrue(CameraLink.pump(home, 5000) {
            app.provideSettingsSharedPreference().getString("KEY_TOPIC_HARDWARE_TRACKING_INFO", "") == "hw-FV-100-us-2.2.00.0"
        })
        // A negative check needs the whole window: pump only gives false if camera.gps() stays
        // null for the full 2000 ms.
        assertFalse(CameraLink.pump(home, 2000) { camera.gps() != null })
    }

    /** After the list's "enter manually" row, a typed serial connects to the camera named after it. */
    @Test
    fun addTheCameraByTypingItsSerial() {
        val home = AppStart.launchToHome()
        val list = CameraLink.openBleDeviceList(home).requireView()
        val rv = list.findViewById<RecyclerView>(R.id.rvDevices)
        // The manual row is appended after 5 s, after the devices.
        val manualText = CameraLink.text(R.string.actionSheetBLEDevicesEnterManuallyItem)
        // Re-reads the RecyclerView's attached children on every call, because the manual row
        // appears late and rows are rebound. A row not yet laid out is not found.
        fun manualRow() = (0 until rv.childCount).map { rv.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tvItemName)?.text == manualText }
        // The 15 s budget leaves room for the 5 s delay before the manual row is added.
        assertTrue(CameraLink.pump(home, 15000) { manualRow() != null })
        // The !! holds because the pump above has just seen the row.
        manualRow()!!.performClick()
        assertTrue(CameraLink.pump(home, 10000) { home.sheet<AddDeviceManualActionSheet>()?.view != null })
        val sheet = home.sheet<AddDeviceManualActionSheet>()!!.requireView()
        val confirm = sheet.findViewById<View>(R.id.actionSheetBottomSecondButton)
        val field = sheet.findViewById<android.widget.EditText>(R.id.edtNameDevice)

        // Twelve capital letters and digits, with some of each.
        listOf("ab12cd34ef56", "ABCDEFGHIJKL", "123456789012", "AB12CD34EF5").forEach {
            // Every case must keep confirm disabled: lowercase, letters only, digits only, and
            // eleven characters instead of twelve.
            field.setText(it)
            // The tried string is the assertion message, so a failure names the input that slipped
            // through.
            assertFalse(it, confirm.isEnabled)
        }
        field.setText(camera.serialNumber)
        assertTrue(confirm.isEnabled)
        // The lambda always returns false, so pump runs the full 1000 ms and advertises the camera
        // all along. This lets a scan see it before confirm is tapped.
        CameraLink.pump(home, 1000) { CameraLink.advertise(); false }
        confirm.performClick()
        // With no name given, the camera keeps its default name, which the asserts below show is
        // the camera's Wi-Fi SSID.
        CameraLink.nameNewCamera(home, null)

        assertEquals(camera.wifiSsid(), savedCameras().single().nameCamera)
        assertEquals(camera.wifiSsid(), home.findViewById<TextView>(R.id.nameCameraDevice).text.toString())
    }

    /**
     * Opens the device sheet from Home's status button and waits up to 10 s for its view. It then
     * runs 800 ms more before returning the view, and requireView throws if the view has gone.
     */
    private fun openDeviceSheet(home: HomeActivity): View {
        home.findViewById<View>(R.id.btnDeviceStatus).performClick()
        assertTrue(CameraLink.pump(home, 10000) { home.sheet<SelectDeviceActionSheet>()?.view != null })
        CameraLink.pump(home, 800)
        return home.sheet<SelectDeviceActionSheet>()!!.requireView()
    }

    /** Swipes the device sheet to the camera named [name]. */
    private fun pageTo(home: HomeActivity, sheet: View, name: String): View {
        // Steps through every page without smooth scrolling, running 300 ms after each so the page
        // is bound before its name is read. The first page whose name matches wins; if none
        // matches, the test fails with an AssertionError rather than clicking the wrong page.
        val pager = sheet.findViewById<ViewPager2>(R.id.pagerDevice)
        for (i in 0 until pager.adapter!!.itemCount) {
            pager.setCurrentItem(i, false)
            CameraLink.pump(home, 300)
            val page = CameraLink.currentPage(sheet)
            if (page.findViewById<TextView>(R.id.tvNameDevice).text.toString() == name) return page
        }
        throw AssertionError("no page for $name")
    }

    /**
     * Blocks on the manager's current device info and returns its BLE MAC, i.e. which camera the
     * app is linked to now.
     */
    private fun connectedMac(home: HomeActivity) = home.cameraDevicesManager.getCurrentDeviceInfo().blockingGet().bleMacAddress

    /** Two saved cameras; switch back to the first, rename it, delete the second. */
    @Test
    fun pickSwitchRenameAndDeleteSavedCameras() {
        val home = AppStart.launchToHome()
        CameraLink.addCameraOverBle(home, "Camera A")
        // A second camera with its own serial and two MACs; its bleMac is the one checked below.
        val second = CameraLink.secondCamera("XY98ZW76VU54", "F0:9E:4A:99:88:77", "F0:9E:4A:99:88:78")
        CameraLink.addCameraOverBle(home, "Camera B", second)
        // The most recently added camera becomes the connected one.
        assertEquals(second.bleMac, connectedMac(home))

        // Pick A: the sheet waits for A in a scan, drops B and connects A.
        var sheet = openDeviceSheet(home)
        pageTo(home, sheet, "Camera A").findViewById<View>(R.id.ivDevice).performClick()
        // Advertises on every turn of the pump for up to 30 s. The condition needs both parts: the
        // app is linked to camera A and the sheet has closed.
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
        // The name is padded with two spaces on each side; the check below expects "Garden" stored
        // trimmed.
        page.findViewById<android.widget.EditText>(R.id.editNameDevice).setText("  Garden  ")
        sheet.findViewById<View>(R.id.actionSheetBottomSecondButton).performClick()
        // Checks only the database, since the rename is not sent anywhere else.
        assertTrue(CameraLink.pump(home, 5000) { savedCameras().any { it.nameCamera == "Garden" } })

        // Delete B after confirming; A stays connected.
        pageTo(home, sheet, "Camera B").let { sheet.findViewById<View>(R.id.deleteDevice).performClick() }
        // Lets the confirmation dialog appear before answerDialog handles it.
        CameraLink.pump(home, 300)
        // Confirms the delete; without this answer the camera stays saved.
        CameraLink.answerDialog(home)
        assertTrue(CameraLink.pump(home, 5000) { savedCameras().size == 1 })
        assertEquals(camera.bleMac, savedCameras().single().bleMacAddress)
        assertTrue(home.cameraDevicesManager.isBLEConnected())
        assertEquals(camera.bleMac, connectedMac(home))
    }

    /**
     * True only when the current screen is of the given class and its view exists. A null screen
     * gives false, since Class.isInstance(null) is false.
     */
    private fun screenIs(home: HomeActivity, type: Class<*>) = type.isInstance(home.getCurrentScreen()) &&
        home.getCurrentScreen()?.view != null

    /** The camera drops the link; after the alert the app finds and reconnects it, then hands over to Wi-Fi. */
    @Test
    fun reconnectTheLastCameraAndHandOverToWifi() {
        val home = AppStart.launchToHome()
        CameraLink.addCameraOverBle(home, "Trip camera")
        val manager = home.cameraDevicesManager

        // Restarting the camera drops the BLE link from the camera's side, which the app must
        // notice on its own.
        camera.restart()
        // The disconnect alert must show within 10 s, and the manager must already report no
        // connection.
        assertTrue(CameraLink.pump(home, 10000) { CameraLink.dialogMessage() == CameraLink.text(R.string.deviceDisconnectMessage) })
        assertFalse(manager.isConnected())
        CameraLink.answerDialog(home)
        // Advertises while waiting up to 30 s, so the app's scan can find the camera and link
        // again after the alert is answered.
        assertTrue(CameraLink.pump(home, 30000) {
            CameraLink.advertise()
            manager.isBLEConnected() && CameraLink.homeShowsCamera(home, "Trip camera")
        })

        CameraLink.connectOverWifi(home)
        assertTrue(manager.isWIFIConnected())
        assertFalse(manager.isBLEConnected())
        // Exactly one BLE request carrying 61441 is recorded during the whole test, and the BLE
        // link is closed after the handover.
        assertEquals(1, CameraLink.ble!!.requestsWith(61441).size)
        assertEquals(camera.serialNumber, manager.getCurrentDeviceInfo().blockingGet().serialNumber)
        assertTrue(CameraLink.homeShowsCamera(home, "Trip camera"))
    }

    /** The camera closing the Wi-Fi command channel is noticed by its reader at once, not left spinning. */
    @Test
    fun theCameraClosingTheWifiLinkIsNoticed() {
        val home = AppStart.launchToHome()
        CameraLink.connectOverWifi(home)
        val manager = home.cameraDevicesManager

        // The restart closes the Wi-Fi command channel from the camera's end.
        camera.restart()
        // Waited without running the main looper, so Home's next status poll cannot be what notices it.
        val end = System.currentTimeMillis() + 2000
        // Polls every 20 ms for at most 2000 ms, about 100 polls, and stops as soon as the manager
        // reports no connection.
        while (manager.isConnected() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertFalse(manager.isConnected())
    }

    /**
     * Dispatches a DOWN and then an UP at the view's centre, 50 ms apart, so the view handles a
     * real touch sequence instead of performClick. A view with zero size gets tapped at 0,0.
     */
    private fun tap(view: View) {
        val now = android.os.SystemClock.uptimeMillis()
        val x = view.width / 2f
        val y = view.height / 2f
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0))
    }

    /**
     * Opens Settings from Home, waits up to 10 s for SettingScreen's view, then runs 1000 ms more
     * before returning it.
     */
    private fun openSettings(home: HomeActivity): View {
        home.findViewById<View>(R.id.itemSetting).performClick()
        assertTrue(CameraLink.pump(home, 10000) { screenIs(home, SettingScreen::class.java) })
        CameraLink.pump(home, 1000)
        return home.getCurrentScreen()!!.requireView()
    }

    /** Settings: GPS and push toggles stored, auto power off set on the camera, language changed. */
    @Test
    fun changeTheSettings() {
        val home = AppStart.launchToHome()
        CameraLink.addCameraOverBle(home)
        val screen = openSettings(home)
        // Despite its name, this is the camera device manager, passed to SettingsRepository and
        // checked for its BLE link at the end.
        val settings = app.provideCameraDeviceManager()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.fragmentSettingLayout).visibility)
        // Waits until the screen shows the camera's current auto_power_save value, proving it was
        // read from the camera.
        assertTrue(CameraLink.pump(home, 5000) {
            screen.findViewById<TextView>(R.id.autoPowerOffValue).text.contains(camera.setting("auto_power_save")!!)
        })

        val gps = screen.findViewById<IOSSwitch>(R.id.gpsSwitch)
        val gpsWas = gps.isEnableSwitch()
        tap(gps)
        // Reads the GPS flag back through a fresh use case over the same preferences, so the
        // stored value is checked rather than the switch's look.
        assertEquals(!gpsWas, GPSSettingUseCase(SettingsRepository(settings, app.provideSettingsSharedPreference())).getGPSSetting().blockingGet())
        val push = screen.findViewById<IOSSwitch>(R.id.notificationSwitch)
        val pushWas = push.isEnableSwitch()
        tap(push)
        // Runs the looper so the push switch can update before its state is read.
        CameraLink.pump(home, 300)
        assertEquals(!pushWas, push.isEnableSwitch())

        screen.findViewById<View>(R.id.autoPowerOffItem).performClick()
        assertTrue(CameraLink.pump(home, 5000) { home.getCurrentScreen()!!.childFragmentManager.fragments.any { it is SettingPowerOffActionSheet && it.view != null } })
        val sheet = home.getCurrentScreen()!!.childFragmentManager.fragments.filterIsInstance<SettingPowerOffActionSheet>().single().requireView()
        CameraLink.pump(home, 500)
        val rows = sheet.findViewById<RecyclerView>(R.id.rvPowerOff)
        // Taps the last row of the power-off list. The camera's auto_power_save must then become
        // "10".
        rows.getChildAt(rows.childCount - 1).performClick() // "10"
        assertTrue(CameraLink.pump(home, 10000) { camera.setting("auto_power_save") == "10" })

        screen.findViewById<View>(R.id.languageSettingItemLayout).performClick()
        assertTrue(CameraLink.pump(home, 5000) { home.getCurrentScreen()!!.childFragmentManager.fragments.any { it is SettingLanguageActionSheet && it.view != null } })
        CameraLink.pump(home, 500)
        val languages = home.getCurrentScreen()!!.childFragmentManager.fragments.filterIsInstance<SettingLanguageActionSheet>().single()
            .requireView().findViewById<RecyclerView>(R.id.rvLanguage)
        (0 until languages.childCount).map { languages.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvLanguageItem)?.text == "Español" }.performClick()
        // Holds the first started intent found. nextStartedActivity hands each intent out once, so
        // the elvis keeps a found intent from being lost on the next turn.
        var restarted: android.content.Intent? = null
        // On failure the message carries any dialog text shown, to say why no restart happened.
        // Both Home's shadow and the application's shadow are checked, since either may have
        // started the activity.
        assertTrue("no restart: ${CameraLink.dialogMessage()}", CameraLink.pump(home, 20000) {
            restarted = restarted ?: org.robolectric.Shadows.shadowOf(home).nextStartedActivity ?: org.robolectric.Shadows.shadowOf(CanonApplication.instance).nextStartedActivity
            restarted != null
        })
        // The language change restarts Home itself, and the old instance is finishing.
        assertEquals(HomeActivity::class.java.name, restarted!!.component!!.className)
        assertEquals("es", CanonApplication.instance.appComponent.provideCanonLocationHelper().getCurrentLanguageCode())
        assertTrue(home.isFinishing)
        // The camera link survives the restart.
        assertTrue(settings.isBLEConnected())
    }

    /** The device info page shows the camera's identity and state; formatting empties its card. */
    @Test
    fun readTheDeviceInfoAndFormatTheCard() {
        val home = AppStart.launchToHome()
        CameraLink.addCameraOverBle(home)
        val settings = openSettings(home)
        settings.findViewById<View>(R.id.deviceInfoLayout).performClick()
        assertTrue(CameraLink.pump(home, 10000) { screenIs(home, DeviceInfoScreen::class.java) })
        val info = home.getCurrentScreen()!!.requireView()
        // Waits for the serial, which shows that the page has loaded the camera's data; the other
        // fields are then read at once.
        assertTrue(CameraLink.pump(home, 5000) { info.findViewById<TextView>(R.id.tvSerialNumber).text == camera.serialNumber })
        assertEquals(camera.bleMac, info.findViewById<TextView>(R.id.tvMACBLENumber).text.toString())
        assertEquals(camera.wifiMac, info.findViewById<TextView>(R.id.tvMACWIFINumber).text.toString())
        // Battery is shown as the number with a percent sign, for example 15 becomes "15%".
        assertEquals("${camera.battery}%", info.findViewById<TextView>(R.id.tvBatterPercent).text.toString())
        assertEquals(camera.firmwareVersion.removePrefix("VCN01_V"), info.findViewById<TextView>(R.id.tvFirmwareNumber).text.toString())
        assertEquals(camera.rfVersion, info.findViewById<TextView>(R.id.tvRFVerNumber).text.toString())

        val dcim = camera.cardDir().resolve("DCIM").toFile()
        // The card must hold at least one file under DCIM first; otherwise the emptiness check
        // after formatting would prove nothing.
        assertTrue(dcim.walk().any { it.isFile })
        info.findViewById<View>(R.id.tvFormat).performClick()
        CameraLink.pump(home, 300)
        // Tapping format shows a confirmation dialog first; answering it leads to the success
        // dialog.
        assertEquals(CameraLink.text(R.string.deviceInfoScreenFormatSDCardDialogMessage), CameraLink.dialogMessage())
        CameraLink.answerDialog(home)
        assertTrue(CameraLink.pump(home, 10000) { CameraLink.dialogMessage() == CameraLink.text(R.string.deviceInfoScreenFormatSDCardSuccessMessage) })
        assertFalse(dcim.walk().any { it.isFile })
    }

    /**
     * The next start finds newer firmware on the server and downloads it, then reconnects
     * the camera and offers the update; put off, the device info page offers it again, which hands
     * over to Wi-Fi, pushes the file to the card over the data channel, has the camera burn it and
     * waits for its restart.
     */
    @Test
    fun updateTheCameraFirmware() {
        var home = AppStart.launchToHome()
        CameraLink.addCameraOverBle(home)
        val before = camera.firmwareVersion
        home.cameraDevicesManager.disconnect() // the run ends, and the camera link with it
        // Relaunch returns a new HomeActivity, and home is reassigned so later lookups use it.
        home = CameraLink.relaunch(home)
        val prefs = app.provideSettingsSharedPreference()

        // On the new start, the first dialog is the offer to download newer firmware.
        assertTrue(CameraLink.pump(home, 10000) { CameraLink.dialog() != null })
        assertEquals("Firmware version 2.3.00.0 is ready. Download it now?", CameraLink.dialogMessage()) // the server's text
        CameraLink.answerDialog(home)
        assertTrue(CameraLink.pump(home, 20000) { prefs.getString("KEY_FRAME_MOBILE_VERSION", "") == "2.3.00.0" })
        // The downloaded file's path is taken from the first string preference ending in ".bin";
        // first() throws if there is none.
        val firmwareFile = java.io.File(prefs.all.values.filterIsInstance<String>().first { it.endsWith(".bin") })
        // The download must match the backend's file byte for byte. The path is relative to the
        // test's working directory.
        assertEquals(java.io.File("stubs/backend/data/files/firmware/VCN01_V2.3.00.0.bin").readBytes().toList(), firmwareFile.readBytes().toList())
        // Closes the download dialog, after which the app links the camera again.
        home.supportFragmentManager.fragments.filterIsInstance<DownloadDialog>().single().requireView()
            .findViewById<View>(R.id.btnCancelDownload).performClick()
        // Advertises for up to 60 s until the camera is connected and the upgrade dialog's title
        // matches.
        assertTrue(CameraLink.pump(home, 60000) {
            CameraLink.advertise()
            home.cameraDevicesManager.isConnected() &&
                CameraLink.dialog()?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() == CameraLink.text(R.string.homeScreenUpgradeFirmwareTitle)
        })
        // Declines, so the update is started again from the device info page below.
        CameraLink.answerDialog(home, positive = false)

        val settings = openSettings(home)
        settings.findViewById<View>(R.id.deviceInfoLayout).performClick()
        assertTrue(CameraLink.pump(home, 10000) { screenIs(home, DeviceInfoScreen::class.java) })
        CameraLink.pump(home, 1000)
        home.getCurrentScreen()!!.requireView().findViewById<View>(R.id.firmwareItem).performClick()
        assertTrue(CameraLink.pump(home, 5000) { CameraLink.dialog() != null })
        CameraLink.answerDialog(home)
        // Up to 90 s for the Wi-Fi handover, pushing the file to the card, burning it, and the
        // wait-for-restart message.
        assertTrue(CameraLink.pump(home, 90000) {
            CameraLink.dialogMessage() == CameraLink.text(R.string.homeScreenWaitForDeviceRestartMessage)
        })
        assertEquals("VCN01_V2.2.00.0", before)
        assertEquals("VCN01_V2.3.00.0", camera.firmwareVersion)
        // The pushed .bin is gone from the card after the camera burns it.
        assertFalse(camera.cardDir().resolve("VCN01_V2.3.00.0.bin").toFile().exists())
        // The camera's restart after the update ends the link.
        assertTrue(CameraLink.pump(home, 10000) { !home.cameraDevicesManager.isConnected() })
    }

    /** A camera in photo mode gets the resolution page from Home's camera button; connection help opens. */
    @Test
    fun setThePhotoAndVideoResolutionAndOpenConnectionHelp() {
        val home = AppStart.launchToHome()
        CameraLink.addCameraOverBle(home)
        // The camera changes mode on its own; the app must learn it before the camera button opens
        // the photo page.
        camera.setOperationMode("photo", "No Connection")
        assertTrue(CameraLink.pump(home, 10000) {
            // Waits until Home's presenter reports PHOTO, since the camera button opens a
            // different page for each mode.
            CameraLink.homeScreen(home).getPresenter()?.currentDevice?.deviceMode == CameraDeviceMode.PHOTO
        })
        val photoBefore = camera.setting("photo_size")
        home.findViewById<View>(R.id.imgCamera).performClick()
        assertTrue(CameraLink.pump(home, 10000) { home.sheet<ConfigScreen>()?.view != null })
        CameraLink.pump(home, 1000)
        val config = home.sheet<ConfigScreen>()!!.requireView()
        // Picks ratio 1:1 and resolution M, then applies; the camera's photo_size must change and
        // end in "1:1".
        config.findViewById<View>(R.id.itemRatio11Land).performClick()
        config.findViewById<View>(R.id.itemResolutionMLand).performClick()
        config.findViewById<View>(R.id.fragmentConfigImageApplyLand).performClick()
        assertTrue(CameraLink.pump(home, 10000) { camera.setting("photo_size") != photoBefore })
        assertTrue(camera.setting("photo_size")!!.endsWith("1:1"))
        // Applying closes the config sheet.
        assertTrue(CameraLink.pump(home, 5000) { home.sheet<ConfigScreen>() == null })

        // In video mode the same button opens the video page.
        camera.setOperationMode("video", "No Connection")
        assertTrue(CameraLink.pump(home, 10000) {
            // MOVIE is the app's mode for the camera's "video" operation mode.
            CameraLink.homeScreen(home).getPresenter()?.currentDevice?.deviceMode == CameraDeviceMode.MOVIE
        })
        val videoBefore = camera.setting("video_resolution")
        home.findViewById<View>(R.id.imgCamera).performClick()
        assertTrue(CameraLink.pump(home, 10000) { home.sheet<ConfigScreen>()?.view != null })
        CameraLink.pump(home, 1000)
        val video = home.sheet<ConfigScreen>()!!.requireView()
        // Picks video resolution S and applies; the camera's video_resolution must change.
        video.findViewById<View>(R.id.itemResolutionVideoSLand).performClick()
        video.findViewById<View>(R.id.fragmentConfigVideoApplyLand).performClick()
        assertTrue(CameraLink.pump(home, 10000) { camera.setting("video_resolution") != videoBefore })
        assertTrue(CameraLink.pump(home, 5000) { home.sheet<ConfigScreen>() == null })

        // Goes to connection help through the navigation graph rather than a button.
        home.findNavController(R.id.fragment).navigate(HomeScreenDirections.actionHomeScreenToConnectionHelpScreen())
        assertTrue(CameraLink.pump(home, 5000) { screenIs(home, ConnectionHelpScreen::class.java) })
    }

    /**
     * Once connected the app sets the camera's clock and sends the phone's position; its
     * status poll brings a new battery level to Home; a card taken out and a forced disconnect,
     * told by the camera's notifications, change what Home shows.
     */
    @Test
    fun whileConnectedTheClockAndPositionAreSyncedTheStatusPolledAndNotificationsFollowed() {
        val home = AppStart.launchToHome()
        // The GPS setting is off until the user turns it on (see changeTheSettings); on, the position goes out at once.
        SettingsRepository(app.provideCameraDeviceManager(), app.provideSettingsSharedPreference()).setGPSSetting(true)
        CameraLink.addCameraOverBle(home)
        // Among the BLE requests carrying 2, one must hold "camera_clock", which shows the clock
        // was set on connect.
        assertTrue(CameraLink.ble!!.requestsWith(2).any { it.contains("camera_clock") })
        // Compared as a list, so the order of the two values counts as well as the values.
        assertTrue(CameraLink.pump(home, 10000) { camera.gps()?.toList() == listOf(35.5, -139.7) })

        val status = home.findViewById<android.widget.ImageView>(R.id.btnDeviceStatus)
        // Lowering the camera's battery to 15 must reach Home through the status poll within 15 s,
        // shown by the low-battery icon.
        camera.battery = 15
        assertTrue(CameraLink.pump(home, 15000) {
            org.robolectric.Shadows.shadowOf(status.drawable).createdFromResId == R.drawable.home_device_battery_low
        })
        // Capacity is visible first, so its change to GONE after the card is removed is
        // meaningful.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tvCapacity).visibility)
        camera.removeCard()
        assertTrue(CameraLink.pump(home, 10000) { home.findViewById<View>(R.id.tvCapacity).visibility == View.GONE })

        // After a forced disconnect, the name is hidden as INVISIBLE, not GONE, and the manager
        // reports no connection.
        camera.forceDisconnect("power off")
        assertTrue(CameraLink.pump(home, 10000) {
            !home.cameraDevicesManager.isConnected() && home.findViewById<View>(R.id.nameCameraDevice).visibility == View.INVISIBLE
        })
    }
}
