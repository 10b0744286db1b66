package com.fenrovex.typef.journey

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.di.module.NetworkModule
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.StartTestData
import com.fenrovex.typef.screen.splash.SplashActivity
import com.fenrovex.typef.videoplayer.player.VideoPlayerService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn
import stubs.camera.CameraStandIn
import java.io.File
import java.nio.file.Paths
import java.time.Duration

/**
 * The host's part of a start, shared by the launcher and the journey tests: the stand-in backend
 * and camera on this machine (call [startHosts] from @BeforeClass, before the app builds its graph),
 * and the app started as Android starts it, from SplashActivity until Home shows.
 */
object AppStart {
    var backend: BackendStandIn? = null
    var camera: CameraStandIn? = null

    fun startHosts() {
        if (backend == null) backend = BackendStandIn.start("127.0.0.1", 0, File("stubs/backend/data"))
        if (camera == null) camera = CameraStandIn.start("127.0.0.1", CameraStandIn.COMMAND_PORT,
            CameraStandIn.DATA_PORT, Paths.get("stubs/camera/media"))
        // Set on every call, even when the backend already runs. It comes from url() rather than
        // the start arguments, so the app gets whatever address the running backend reports.
        System.setProperty(NetworkModule.BASE_URL_PROPERTY, backend!!.url())
    }

    fun stopHosts() {
        backend?.stop(); backend = null
        camera?.stop(); camera = null
    }

    /** Runs the main looper, letting background threads work, until [done] or [timeoutMs]. */
    fun runUntil(timeoutMs: Long, done: () -> Boolean = { false }): Boolean {
        // The deadline is wall-clock time, while each pass idles 100 ms of simulated main-looper
        // time and then sleeps 20 ms of real time for background threads.
        val end = System.currentTimeMillis() + timeoutMs
        // done is checked before the deadline, so a condition that is already true returns true
        // even with a zero timeout. With the default done the loop always runs to the deadline and
        // returns false, which makes it a plain wait.
        while (!done()) {
            if (System.currentTimeMillis() >= end) return false
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        return true
    }

    /**
     * Starts SplashActivity, waits for the Home intent it sends and starts HomeActivity with it.
     * With [firstRunDone] the EULA and tutorial count as already passed.
     */
    fun launchToHome(firstRunDone: Boolean = true, onSplash: (SplashActivity) -> Unit = {}): HomeActivity {
        // Cleared on every launch, so each call starts as a fresh install. Setting first-run done
        // afterwards skips only the EULA and tutorial.
        StartTestData.clearStoredData()
        if (firstRunDone) StartTestData.setFirstRunDone()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Runs after Splash is set up but before the wait, so a test can act on Splash before it
        // hands over.
        onSplash(splash)
        val app = shadowOf(CanonApplication.instance)
        var next: Intent? = null
        check(runUntil(30000) {
            // nextStartedActivity takes the intent off the shadow's queue, so the first one read
            // is held in next and checked again on later passes.
            next = next ?: app.nextStartedActivity
            next?.component?.className == HomeActivity::class.java.name
        }) { "Home was not started" }
        // Android creates a bound service and hands its binder to the connection; so does this host.
        val service = Robolectric.buildService(VideoPlayerService::class.java).create().get()
        // Registered before Home is built, because the binding is answered from this registration.
        // The component's package comes from the splash context.
        app.setComponentNameAndServiceForBindService(ComponentName(splash, VideoPlayerService::class.java),
            service.onBind(Intent(splash, VideoPlayerService::class.java)))
        // Home gets the exact intent Splash sent, extras included.
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        // Lets Home's first posted work run. The false result of this default-condition wait is
        // ignored.
        runUntil(1000)
        return home
    }
}
