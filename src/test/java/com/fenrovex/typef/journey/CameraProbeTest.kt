package com.fenrovex.typef.journey

import android.view.TextureView
import android.view.View
import com.fenrovex.typef.R
import com.fenrovex.typef.screen.camera.CameraStreamScreen
import com.fenrovex.typef.videoplayer.filter.FilterVideoView
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CameraProbeTest {
    companion object {
        @BeforeClass @JvmStatic fun startHosts() = AppStart.startHosts()
        @AfterClass @JvmStatic fun stopHosts() { CameraLink.stop(); AppStart.stopHosts() }
    }

    @Test
    fun probe() {
        val t0 = System.currentTimeMillis()
        val home = AppStart.launchToHome()
        println("PROBE home " + (System.currentTimeMillis() - t0))
        CameraLink.install()
        CameraLink.camera.log = true
        val m = home.cameraDevicesManager
        m.currentDeviceInfo = com.fenrovex.typef.repositories.entities.HardwareInfoEntity().apply { wifiMacAddress = CameraLink.camera.wifiMac }
        var err: Throwable? = null
        Thread { try { m.connectDeviceByWIFI(CameraLink.camera.wifiSsid(), CameraLink.camera.wifiPassword()).blockingAwait() } catch (e: Throwable) { err = e } }.start()
        CameraLink.pump(home, 30000) { err != null || (m.isWIFIConnected() && CameraLink.homeScreen(home).getPresenter()?.currentDevice != null) }
        println("PROBE err " + err + " " + m.isWIFIConnected() + " " + CameraLink.homeScreen(home).getPresenter()?.currentDevice)
        println("PROBE wifi " + (System.currentTimeMillis() - t0))
        home.findViewById<View>(R.id.imgCamera).performClick()
        CameraLink.pump(home, 8000) { home.getCurrentScreen() is CameraStreamScreen }
        println("PROBE screen " + home.getCurrentScreen() + " " + (System.currentTimeMillis() - t0))
        CameraLink.pump(home, 8000)
        val stream = home.findViewById<FilterVideoView>(R.id.streamView)
        println("PROBE prepared " + stream.isPrepareDataSource() + " status " + CameraLink.camera.setting("app_status") + " res " + CameraLink.camera.setting("video_resolution"))
        CameraLink.camera.setOrientation("vertical")
        CameraLink.pump(home, 3000)
        println("PROBE rotation " + (stream.getChildAt(0) as TextureView).rotation)
        println("PROBE bitmap " + (stream.getChildAt(0) as TextureView).bitmap)
    }
}
