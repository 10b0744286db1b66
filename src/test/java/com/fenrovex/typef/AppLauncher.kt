/*
 * Drives one app launch under Robolectric and records each screen it reaches. The companion starts
 * AppStart's hosts once before the class and stops them after it. launch() hands save() the splash
 * activity from inside launchToHome's callback, then the returned home activity at the end. save()
 * renders the window's root view with native graphics and writes the picture next to a text
 * outline of the visible view tree.
 */
package com.fenrovex.typef

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenrovex.typef.journey.AppStart
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): with the stand-in backend and camera running on this machine, the app
 * starts as Android starts it, from SplashActivity until Home shows, and what each screen shows is
 * saved under target/launch (a PNG and the view tree as text).
 * Run: mvn -B test -Dtest=AppLauncher  (add -Dlaunch.firstRun=true for a first run: EULA, tutorial)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    companion object {
        @BeforeClass @JvmStatic
        fun startHosts() = AppStart.startHosts()

        @AfterClass @JvmStatic
        fun stopHosts() = AppStart.stopHosts()

        /**
         * Writes <name>.png and <name>.txt under target/launch, creating the folder when needed
         * and overwriting earlier files of the same name.
         */
        fun save(activity: Activity, name: String) {
            val out = File("target/launch").apply { mkdirs() }
            val root = activity.window.decorView
            // A window not yet laid out reports zero width or height, and createBitmap throws on
            // zero, so each side is raised to at least 1 pixel.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1),
                Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // PNG is lossless, so the quality 100 has no effect; use closes the stream even if
            // compress throws.
            File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            File(out, "$name.txt").writeText(StringBuilder().also { dump(root, 0, it) }.toString())
            println("Saved target/launch/$name.png and $name.txt")
        }

        private fun dump(view: View, depth: Int, sb: StringBuilder) {
            // Views that are INVISIBLE or GONE are left out together with all their children.
            if (view.visibility != View.VISIBLE) return
            // Only positive ids are looked up, because NO_ID is -1. An id with no resource entry,
            // such as one made at runtime, throws Resources.NotFoundException, which runCatching
            // turns into no name.
            val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
            sb.append("  ".repeat(depth)).append(view.javaClass.simpleName)
            id?.let { sb.append(" #").append(it) }
            (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { sb.append(" \"").append(it).append('"') }
            sb.append('\n')
            // Children are written one level deeper, two spaces per level, in child order.
            if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1, sb)
        }
    }

    @Test
    fun launch() {
        // The first-run screens are skipped unless launch.firstRun is exactly "true", so an unset
        // property counts as done. The splash is saved inside the callback because that is where
        // the splash activity is handed over.
        val home = AppStart.launchToHome(firstRunDone = System.getProperty("launch.firstRun") != "true") { splash ->
            AppStart.runUntil(1500)
            save(splash, "1-splash")
        }
        AppStart.runUntil(4000)
        save(home, "2-home")
    }
}
