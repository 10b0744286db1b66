/*
 * Drives the BLE connector against an in-process GATT camera whose Camera writes to a temporary
 * card directory. Each test first connects with a listener that collects notification strings. It
 * then starts a session and stores the returned token on the connector, because later commands and
 * the token-check answer carry it. One test follows a card-removal notification and the
 * connector's own reply to a token check. The other makes the camera answer late and checks the
 * resend and the timeout error.
 */
package com.fenrovex.typef.repositories.cameradevice

import android.app.Application
import android.bluetooth.BluetoothAdapter
import com.fenrovex.typef.screen.models.BLEDeviceModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.fenrovex.typef.journey.BleCamera
import com.google.gson.JsonParser
import org.junit.After
import stubs.camera.Camera
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * The BLE transport to the stand-in camera's GATT side ([BleCamera] answering with a transport-free
 * Camera): notifications, the token check and a command timeout (connecting and commands: DeviceJourneyTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BLECameraDeviceConnectorTest {

    private val card = Files.createTempDirectory("ble-card")
    private val camera = Camera(card)
    private val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(camera.bleMac)
    /**
     * The GATT side is started when the test instance is built, so it is already serving before
     * connect() runs.
     */
    private val gattCamera = BleCamera(camera, device).also { it.start() }
    private val connector = BLECameraDeviceConnector(RuntimeEnvironment.getApplication(), BLEDeviceModel(camera.wifiSsid(), camera.bleMac, device))
    private val notifications = CopyOnWriteArrayList<String>()

    @After
    fun tearDown() {
        connector.disconnect()
        gattCamera.stop()
        card.toFile().deleteRecursively()
    }

    private fun connect() {
        connector.setConnectListener(object : ICameraDeviceConnector.ConnectListener {
            override fun onConnected(connector: ICameraDeviceConnector) {}
            override fun onDisconnected(connector: ICameraDeviceConnector) {}
            override fun onReceiveNotificationMessage(message: String) { notifications.add(message) }
        })
        val observer = connector.connect().test()
        // Waits up to 5 s. If the connection has not completed by then, assertComplete fails the
        // test.
        observer.awaitTerminalEvent(5, TimeUnit.SECONDS)
        observer.assertComplete()
    }

    /** Starts the camera's session and keeps its token on the connector, as the device manager does. */
    private fun startSession() {
        val reply = connector.sendCommand("{\"msg_id\":257}").blockingGet()
        // The session reply's param holds the token. For example, a reply with "param":7 sets
        // token 7, which then goes into command 5 and into the 1793 answer.
        connector.token = JsonParser.parseString(reply).asJsonObject.get("param").asInt
    }

    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        // Polls every 20 ms for at most 5 s and returns quietly on timeout. The assertion that
        // follows is what reports a condition that never came true.
        while (!done() && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    @Test
    fun notificationsGoToTheListenerAndTheTokenCheckIsAnswered() {
        connect()
        startSession()
        camera.removeCard()
        await { notifications.isNotEmpty() }
        assertEquals("card_removed", JsonParser.parseString(notifications.single()).asJsonObject.get("type").asString)

        camera.checkToken()
        await { gattCamera.requestsWith(1793).isNotEmpty() }
        // The connector answers the token check by itself, exactly once, with msg_id 1793, its
        // stored token and rval 0.
        assertEquals("{\"msg_id\":1793,\"token\":${connector.token},\"rval\":0}", gattCamera.requestsWith(1793).single())
        assertTrue(connector.isConnected())
    }

    @Test
    fun anUnansweredCommandIsSentTwiceThenFailsAsACommandTimeout() {
        connect()
        startSession()
        // A 1000 ms reply delay outlasts the 200 ms timeout given to this command, so neither
        // attempt is answered in time.
        camera.replyDelayMs = 1000
        val observer = connector.sendCommand("{\"msg_id\":5,\"token\":${connector.token}}", 200).test()
        observer.awaitTerminalEvent(5, TimeUnit.SECONDS)
        // The error text is the msg_id, a colon, then a code: 5 is this command's msg_id, and 3 is
        // the code this test treats as a command timeout.
        observer.assertError { it.message == "5:3" }
        assertEquals(2, gattCamera.requestsWith(5).size)
    }
}
