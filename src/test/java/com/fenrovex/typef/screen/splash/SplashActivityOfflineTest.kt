package com.fenrovex.typef.screen.splash

import android.widget.ImageView
import com.fenrovex.typef.R
import com.fenrovex.typef.di.module.NetworkModule
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.StartTestData
import com.fenrovex.typef.screen.splash.SplashActivityTest.Companion.awaitNextActivity
import com.fenrovex.typef.screen.splash.SplashActivityTest.Companion.colorOf
import com.fenrovex.typef.screen.splash.SplashActivityTest.Companion.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Launch with no backend reachable: the default image, then Home all the same. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityOfflineTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun noBackend() {
            // Nothing listens on port 1 of this machine, so every step fails at once.
            System.setProperty(NetworkModule.BASE_URL_PROPERTY, "http://127.0.0.1:1/")
        }

        @AfterClass
        @JvmStatic
        fun clear() {
            System.clearProperty(NetworkModule.BASE_URL_PROPERTY)
        }
    }

    @Before
    fun clearStoredData() = StartTestData.clearStoredData()

    @Test
    fun failingStepsStillOpenHome() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val activity = controller.get()
        val image = activity.findViewById<ImageView>(R.id.ivSplash)

        waitFor { colorOf(image) != null }
        assertEquals(0xFF1565C0.toInt(), colorOf(image)) // splash_launch_background_us_canada

        val next = awaitNextActivity(activity)
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
    }
}
