/*
 * Checks a first launch during which every backend request fails. Before any test runs, the
 * base-URL system property points the network module at an address that refuses connections, and
 * the property is cleared afterwards. The launch callback waits for the splash image, then Home
 * must be on the EULA screen showing the bundled EULA file. The region, language and splash image
 * must all come from the defaults. No firmware list may be handed to Home, and no further activity
 * may start.
 */
package com.fenrovex.typef.screen.splash

import android.widget.ImageView
import androidx.navigation.findNavController
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.Constants
import com.fenrovex.typef.R
import com.fenrovex.typef.di.module.NetworkModule
import com.fenrovex.typef.journey.AppStart
import com.fenrovex.typef.screen.splash.SplashActivityTest.Companion.imageOf
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A first launch with no backend reachable: every server step fails, the bundled defaults stand
 * in (region, texts, EULA page), and Home opens on the EULA and stays (no restart to the splash).
 */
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

    @Test
    fun failingStepsOpenHomeOnTheBundledDefaults() {
        // A camera was connected before, so the firmware is checked too, and fails.
        SplashActivityTest.prefs().edit().putString("KEY_FRAME_DEVICE_VERSION", "2.2.00.0").commit()
        // Set inside the launch callback and read after launchToHome returns.
        var splashImage: Int? = null
        val home = AppStart.launchToHome(firstRunDone = false) { splash ->
            val image = splash.findViewById<ImageView>(R.id.ivSplash)
            // The image is set some time after the splash starts, so the test waits up to 10 s for
            // it before reading it.
            AppStart.runUntil(10000) { imageOf(image) != null }
            splashImage = imageOf(image)
        }
        assertEquals(R.drawable.splash_launch_background_us_canada, splashImage)
        assertEquals("us_canada", CanonApplication.instance.region)
        // The failed firmware check leaves Home without the firmware list extra, even though a
        // device version is stored.
        assertFalse(home.intent.hasExtra(SplashActivity.BUNDLE_FIRMWARE_INFO_LIST))

        AppStart.runUntil(2000)
        assertEquals(R.id.eulaScreen, home.findNavController(R.id.fragment).currentDestination?.id)
        val eula = home.findViewById<android.webkit.WebView>(R.id.webView)
        assertEquals("file:///${Constants.Localization.DEFAULT_FILES_INTERNAL_PATH}/EULA/us_canada/EULA.html",
            shadowOf(eula).lastLoadedUrl)
        // The null result means nothing was queued to start after Home, and isFinishing being
        // false means Home is not closing.
        assertNull(shadowOf(CanonApplication.instance).nextStartedActivity)
        assertFalse(home.isFinishing)
        // With no server answer, the stored language code is en.
        assertEquals("en", SplashActivityTest.prefs().getString("KEY_LANGUAGE_CODE", null))
    }
}
