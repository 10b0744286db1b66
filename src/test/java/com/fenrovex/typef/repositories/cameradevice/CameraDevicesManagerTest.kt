package com.fenrovex.typef.repositories.cameradevice

import android.app.Application
import android.bluetooth.BluetoothAdapter
import com.fenrovex.typef.repositories.cameradevice.usecase.AddCameraDeviceUseCase
import com.fenrovex.typef.repositories.connector.ble.usecase.BLEScanManager
import com.fenrovex.typef.repositories.connector.ble.usecase.ConnectBLECameraDeviceUseCase
import com.fenrovex.typef.repositories.connector.wifi.usecase.ConnectWIFICameraDeviceUseCase
import com.fenrovex.typef.repositories.entities.CameraRequestEntity
import com.fenrovex.typef.repositories.firmware.FirmwareRepository
import com.fenrovex.typef.repositories.firmware.usecase.FirmwareSharedPrefManageUseCase
import com.fenrovex.typef.repositories.media.usecase.SetCLNTInfoUseCase
import com.fenrovex.typef.screen.adddevicemanual.AddDeviceManualContract
import com.fenrovex.typef.screen.adddevicemanual.AddDeviceManualPresenter
import com.fenrovex.typef.screen.models.BLEDeviceModel
import com.fenrovex.typef.journey.BleCamera
import stubs.camera.Camera
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/**
 * The device manager over a BLE link to the stand-in camera ([BleCamera] and a transport-free Camera): the handshake, what it leaves in the
 * device info, the error text of a refused command, notifications, and adding a new camera.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CameraDevicesManagerTest {

    private val offline = OfflineManager("device-test")
    private val app = offline.app
    private val prefs = offline.prefs
    private val db = offline.db
    private val service = offline.service
    private val localRepository = offline.localRepository
    private val manager = offline.manager
    private val card = Files.createTempDirectory("ble-card")
    private val camera = Camera(card)
    private val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(camera.bleMac)
    private val gattCamera = BleCamera(camera, device).also { it.start() }
    private val model = BLEDeviceModel(camera.wifiSsid(), camera.bleMac, device)

    @After
    fun tearDown() {
        manager.disconnect()
        gattCamera.stop()
        db.close()
        card.toFile().deleteRecursively()
    }

    private fun connect() {
        val observer = manager.connectDeviceByBLE(model).test()
        observer.awaitTerminalEvent(10, TimeUnit.SECONDS)
        observer.assertComplete()
    }

    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    @Test
    fun theHandshakeFillsTheDeviceInfoAndTheSessionTokenGoesOnEveryCommand() {
        connect()
        val ids = gattCamera.requests.map { com.google.gson.JsonParser.parseString(it).asJsonObject.get("msg_id").asInt }
        assertEquals(listOf(257, 2, 18, 17, 5, 11), ids.take(6))
        assertTrue(manager.isBLEConnected())

        val info = manager.getCurrentDeviceInfo().blockingGet()
        assertEquals(camera.battery, info.battery)
        assertFalse(info.isDisconnected())
        assertEquals(camera.bleMac, info.bleMacAddress)
        assertEquals(camera.wifiMac, info.wifiMacAddress)
        assertEquals(camera.serialNumber, info.serialNumber)
        assertEquals(camera.firmwareVersion, info.firmwareVersion)
        assertEquals(camera.rfVersion, info.rfVersion)
        assertEquals(camera.cardTotalKb, info.sdCardInfo.total.toLong())
        // The camera answers a wrong token with -4, so the identity above came with the session's token.
        assertTrue(com.google.gson.JsonParser.parseString(gattCamera.requestsWith(11).single()).asJsonObject.get("token").asInt != 0)
    }

    @Test
    fun aRefusedCommandFailsWithItsMessageIdAndCodeUnlessTheCallerReadsTheError() {
        connect()
        camera.removeCard()
        val request = CameraRequestEntity().also { it.msgId = 4; it.param = "C:" }
        val refused = manager.sendCommand(request).test()
        refused.awaitTerminalEvent(5, TimeUnit.SECONDS)
        // -30 (card removed) has no Error entry, so it reads as UNDEFINED_ERROR; the raw reply keeps it.
        refused.assertError { it.message == "4:1" }

        val raw = manager.sendCommand(request, handleError = true).test()
        raw.awaitTerminalEvent(5, TimeUnit.SECONDS)
        raw.assertValue("{\"msg_id\":4,\"rval\":-30}")
    }

    @Test
    fun cardAndForceDisconnectNotificationsChangeTheDeviceState() {
        connect()
        camera.removeCard()
        await { manager.getCurrentDeviceInfo().blockingGet().sdCardInfo.total == -1 }
        assertEquals(-1, manager.getCurrentDeviceInfo().blockingGet().sdCardInfo.total)

        camera.forceDisconnect("power off")
        await { !manager.isConnected() }
        assertFalse(manager.isConnected())
        assertTrue(manager.getCurrentDeviceInfo().blockingGet().isDisconnected())
    }

    @Test
    fun withTheGpsSettingOffNoPositionIsLookedUp() {
        val observer = io.reactivex.Single.just(false).flatMap(GpsEnabledToPositionMapper(manager)).test()
        observer.assertError { it.message == "GPS do not enable" }
    }

    @Test
    fun aNewCameraIsSavedOnceAndKnownTheNextTime() {
        val addCamera = AddCameraDeviceUseCase(localRepository, manager)
        val firmware = FirmwareSharedPrefManageUseCase(FirmwareRepository(manager, SetCLNTInfoUseCase(manager), service, prefs))
        val connectBLE = ConnectBLECameraDeviceUseCase(app, manager, addCamera, prefs, firmware, BLEScanManager(app))

        val first = connectBLE.request(model).test()
        first.awaitTerminalEvent(10, TimeUnit.SECONDS)
        first.assertValue(false)

        val saved = localRepository.getAllCameraDevice().blockingGet().single()
        assertEquals(camera.wifiSsid(), saved.nameCamera)
        assertEquals(camera.bleMac, saved.bleMacAddress)
        assertEquals(camera.bleMac, prefs.getString("LAST_MAC_CONNECTED", ""))
        assertEquals(camera.wifiSsid(), manager.getCurrentDeviceInfo().blockingGet().name)

        manager.disconnect()
        val again = connectBLE.request(model).test()
        again.awaitTerminalEvent(10, TimeUnit.SECONDS)
        again.assertValue(true)
        assertEquals(1, localRepository.getAllCameraDevice().blockingGet().size)
    }

    @Test
    fun theSerialCheckAcceptsOnlyTwelveCapitalLettersAndDigitsWithSomeOfEach() {
        val addCamera = AddCameraDeviceUseCase(localRepository, manager)
        val firmware = FirmwareSharedPrefManageUseCase(FirmwareRepository(manager, SetCLNTInfoUseCase(manager), service, prefs))
        val scanner = BLEScanManager(app)
        val presenter = AddDeviceManualPresenter(
            manager,
            ConnectBLECameraDeviceUseCase(app, manager, addCamera, prefs, firmware, scanner),
            ConnectWIFICameraDeviceUseCase(manager, addCamera, prefs, firmware),
            scanner,
            manager
        )
        val shown = mutableListOf<Boolean>()
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AddDeviceManualContract.View::class.java)) { _, method, args ->
            if (method.name == "showStatusConfirmButton") shown.add(args[0] as Boolean)
            if (method.returnType == String::class.java) "" else null
        } as AddDeviceManualContract.View
        presenter.attachView(view)

        listOf("AB12CD34EF56", "ABCDEFGHIJK1", "ab12cd34ef56", "ABCDEFGHIJKL", "123456789012", "AB12CD34EF5", "AB12CD34EF567", "AB12-D34EF56")
            .forEach { presenter.checkPatternSerialNumberInput(it) }
        assertEquals(listOf(true, true, false, false, false, false, false, false), shown)
    }
}
