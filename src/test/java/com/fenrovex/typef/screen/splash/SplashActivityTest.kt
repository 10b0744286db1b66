package com.fenrovex.typef.screen.splash

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.widget.ImageView
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.R
import com.fenrovex.typef.di.module.NetworkModule
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.StartTestData
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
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

    @Before
    fun clearStoredData() = StartTestData.clearStoredData()

    @Test
    fun runsTheServerStepsOpensHomeAndShowsTheServersRegionNextTime() {
        val first = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val firstImage = first.findViewById<ImageView>(R.id.ivSplash)

        // The image comes from the stored region data, before the server is asked; nothing is
        // stored on a first run, so it is the default region's.
        waitFor { colorOf(firstImage) != null }
        assertEquals(0xFF1565C0.toInt(), colorOf(firstImage)) // splash_launch_background_us_canada

        waitFor { backend!!.requests.contains("/devices") }
        assertTrue(backend!!.requests.containsAll(listOf("/regions", "/localization/strings", "/localization/urls", "/eula")))
        val next = awaitNextActivity(first)
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertTrue(first.isFinishing)

        // The region data the server sent was stored: the next launch shows that region's image.
        val second = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val secondImage = second.findViewById<ImageView>(R.id.ivSplash)
        waitFor { colorOf(secondImage) != null }
        assertEquals(0xFFF9A825.toInt(), colorOf(secondImage)) // splash_launch_background_jpn
        assertEquals("jpn", CanonApplication.instance.region)
    }
}
