package com.fenrovex.typef.journey

import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceJourneyTest {
    companion object {
        @BeforeClass @JvmStatic fun startHosts() = AppStart.startHosts()
        @AfterClass @JvmStatic fun stopHosts() { CameraLink.stop(); AppStart.stopHosts() }
    }

    @Test
    fun scanAndAddOverBleThenHandOverToWifi() {
        val home = AppStart.launchToHome()
        CameraLink.install()
        CameraLink.camera.log = true
        org.robolectric.shadows.ShadowLog.stream = System.out
        CameraLink.addCameraOverBle(home)
        CameraLink.connectOverWifi(home)
        assertTrue(home.cameraDevicesManager.isWIFIConnected())
    }
}
