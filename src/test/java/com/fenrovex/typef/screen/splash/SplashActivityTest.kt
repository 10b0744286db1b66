package com.fenrovex.typef.screen.splash

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.widget.ImageView
import com.fenrovex.typef.R
import com.fenrovex.typef.di.module.NetworkModule
import com.fenrovex.typef.screen.HomeActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Launch: the region's image, the server steps, then Home after at least 3 s. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    companion object {
        private var backend: StartBackend? = null

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = StartBackend("jpn")
            System.setProperty(NetworkModule.BASE_URL_PROPERTY, backend!!.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend?.stop()
            System.clearProperty(NetworkModule.BASE_URL_PROPERTY)
        }

        /** Lets the main looper run while the io threads talk to the backend. */
        fun waitFor(timeoutMs: Long = 20000, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + timeoutMs
            while (!condition()) {
                shadowOf(Looper.getMainLooper()).idle()
                if (System.currentTimeMillis() > end) throw AssertionError("timed out")
                Thread.sleep(20)
            }
        }

        /** Advances the main looper clock a second at a time until the splash starts its next screen. */
        fun awaitNextActivity(activity: SplashActivity, timeoutMs: Long = 20000): Intent {
            val end = System.currentTimeMillis() + timeoutMs
            var next = shadowOf(activity).nextStartedActivity
            while (next == null) {
                if (System.currentTimeMillis() > end) throw AssertionError("no activity started")
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                Thread.sleep(20)
                next = shadowOf(activity).nextStartedActivity
            }
            return next
        }

        fun colorOf(imageView: ImageView): Int? =
            (imageView.drawable as? GradientDrawable)?.color?.defaultColor
    }

    @Test
    fun showsTheRegionImageRunsTheServerStepsThenOpensHome() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val image = activity.findViewById<ImageView>(R.id.ivSplash)

        waitFor { colorOf(image) != null }
        assertEquals(0xFFF9A825.toInt(), colorOf(image)) // splash_launch_background_jpn

        waitFor { backend!!.requests.contains("/devices") }
        assertTrue(backend!!.requests.containsAll(listOf("/regions", "/localization/strings", "/localization/urls", "/eula")))

        val next = awaitNextActivity(activity)
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
