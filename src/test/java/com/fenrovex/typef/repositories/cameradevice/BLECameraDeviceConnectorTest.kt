package com.fenrovex.typef.repositories.cameradevice

import android.app.Application
import android.bluetooth.BluetoothAdapter
import com.fenrovex.typef.screen.models.BLEDeviceModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BLECameraDeviceConnectorTest {

    private val address = "AA:BB:CC:DD:EE:FF"
    private val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
    private val camera = FakeBleCamera()
    private val connector = BLECameraDeviceConnector(RuntimeEnvironment.getApplication(), BLEDeviceModel("Canon FV100", address, device))
    private val connected = CopyOnWriteArrayList<ICameraDeviceConnector>()
    private val notifications = CopyOnWriteArrayList<String>()

    private fun connect() {
        connector.setConnectListener(object : ICameraDeviceConnector.ConnectListener {
            override fun onConnected(connector: ICameraDeviceConnector) { connected.add(connector) }
            override fun onDisconnected(connector: ICameraDeviceConnector) {}
            override fun onReceiveNotificationMessage(message: String) { notifications.add(message) }
        })
        val observer = connector.connect().test()
        camera.install(device)
        camera.connect(device)
        observer.awaitTerminalEvent(5, TimeUnit.SECONDS)
        observer.assertComplete()
    }

    @Test
    fun connectsThroughTheCameraServiceAndTellsTheListener() {
        assertFalse(connector.isConnected())
        connect()
        assertTrue(connector.isConnected())
        assertSame(connector, connected.single())
        connector.disconnect()
        assertTrue(connector.isDisconnected())
    }

    @Test
    fun aCommandGoesOutInPacketsAndItsReplyIsJoinedAgain() {
        connect()
        val reply = connector.sendCommand("{\"msg_id\":11,\"token\":7}").blockingGet()
        assertEquals(camera.replies[11], reply)
        assertEquals("{\"msg_id\":11,\"token\":7}", camera.requests.single())
    }

    @Test
    fun notificationsGoToTheListenerAndTheTokenCheckIsAnswered() {
        connect()
        connector.token = 7
        camera.send("{\"msg_id\":7,\"type\":\"card_removed\"}")
        assertEquals("{\"msg_id\":7,\"type\":\"card_removed\"}", notifications.single())

        camera.send("{\"msg_id\":1793}")
        val deadline = System.currentTimeMillis() + 5000
        while (camera.requestsWith(1793).isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals("{\"msg_id\":1793,\"token\":7,\"rval\":0}", camera.requestsWith(1793).single())
    }

    @Test
    fun anUnansweredCommandIsSentTwiceThenFailsAsACommandTimeout() {
        connect()
        camera.replies[5] = "{\"rval\":0,\"msg_id\":6}"
        val observer = connector.sendCommand("{\"msg_id\":5}", 200).test()
        observer.awaitTerminalEvent(5, TimeUnit.SECONDS)
        observer.assertError { it.message == "5:3" }
        assertEquals(2, camera.requestsWith(5).size)
    }
}
