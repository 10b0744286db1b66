package com.fenrovex.typef

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenrovex.typef.di.module.NetworkModule
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.splash.SplashActivity
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.backend.BackendStandIn
import stubs.camera.CameraStandIn
import java.io.File
import java.nio.file.Paths
import java.time.Duration

/**
 * The host's part of a start, and no more: with the stand-in backend and camera running on this
 * machine, it builds SplashActivity as Android would, lets the main looper run until Home shows, and
 * saves what each screen shows under target/launch (a PNG and the view tree as text).
 * Run: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    companion object {
        private var backend: BackendStandIn? = null
        private var camera: CameraStandIn? = null

        @BeforeClass @JvmStatic
        fun startHosts() {
            backend = BackendStandIn.start("127.0.0.1", 0, File("stubs/backend/data"))
            camera = CameraStandIn.start("127.0.0.1", CameraStandIn.COMMAND_PORT, CameraStandIn.DATA_PORT,
                Paths.get("stubs/camera/media"))
            System.setProperty(NetworkModule.BASE_URL_PROPERTY, backend!!.url())
        }

        @AfterClass @JvmStatic
        fun stopHosts() {
            backend?.stop()
            camera?.stop()
        }

        /** Runs the main looper, letting background threads work, until [done] or [timeoutMs]. */
        fun runUntil(timeoutMs: Long, done: () -> Boolean) {
            val end = System.currentTimeMillis() + timeoutMs
            while (!done() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
        }

        fun save(activity: Activity, name: String) {
            val out = File("target/launch").apply { mkdirs() }
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1),
                Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            File(out, "$name.txt").writeText(StringBuilder().also { dump(root, 0, it) }.toString())
        }

        private fun dump(view: View, depth: Int, sb: StringBuilder) {
            if (view.visibility != View.VISIBLE) return
            val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
            sb.append("  ".repeat(depth)).append(view.javaClass.simpleName)
            id?.let { sb.append(" #").append(it) }
            (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { sb.append(" \"").append(it).append('"') }
            sb.append('\n')
            if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1, sb)
        }
    }

    @Test
    fun launch() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        runUntil(1500) { false }
        save(splash, "1-splash")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next = app.nextStartedActivity
        runUntil(30000) { next = next ?: app.nextStartedActivity; next?.component?.className == HomeActivity::class.java.name }
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        runUntil(5000) { false }
        save(home, "2-home")
        println("Saved target/launch/1-splash.png and 2-home.png, with their view trees")
    }
}
