package com.fenrovex.typef.screen.about

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.navigation.findNavController
import com.fenrovex.typef.R
import com.fenrovex.typef.di.module.NetworkModule
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.StartTestData
import com.fenrovex.typef.screen.splash.SplashActivity
import com.fenrovex.typef.screen.splash.SplashActivityTest.Companion.awaitNextActivity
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

/**
 * From the start, offline: the bundled URL list gives About its links and the user guide its
 * manual, each opened outside the app.
 */
@RunWith(RobolectricTestRunner::class)
class AboutAndUserGuideTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun offline() {
            System.setProperty(NetworkModule.BASE_URL_PROPERTY, "http://127.0.0.1:1/")
        }

        @AfterClass
        @JvmStatic
        fun clear() {
            System.clearProperty(NetworkModule.BASE_URL_PROPERTY)
        }
    }

    private fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); Thread.sleep(20) }

    private fun openedUrl(home: HomeActivity): String {
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        return (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.data.toString()
    }

    @Test
    fun aboutLinksAndUserManualComeFromTheBundledUrlList() {
        StartTestData.setFirstRunDone()
        StartTestData.bindVideoPlayerService()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = awaitNextActivity(splash)
        // The splash may ask for the EULA again; here it has been accepted before.
        StartTestData.setFirstRunDone()
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        idle()
        val nav = home.findNavController(R.id.fragment)

        nav.navigate(R.id.action_homeScreen_to_aboutScreen)
        idle()
        assertTrue(home.findViewById<android.widget.TextView>(R.id.txtVersion).text.contains("1.2.1"))
        home.findViewById<View>(R.id.txtLicense).performClick()
        idle()
        assertEquals("https://www.example.com/minicam/license-agreement", openedUrl(home))
        home.findViewById<View>(R.id.txtPrivacy).performClick()
        idle()
        assertEquals("https://www.example.com/minicam/privacy-statement", openedUrl(home))

        nav.popBackStack()
        nav.navigate(R.id.action_homeScreen_to_userGuideScreen)
        idle()
        // The manual is a PDF and Google Drive is not installed: the Google Docs viewer opens it.
        home.findViewById<View>(R.id.imgUserGuide).performClick()
        idle()
        assertEquals("https://docs.google.com/gview?url=https://www.example.com/minicam/user-manual.pdf", openedUrl(home))
        home.findViewById<View>(R.id.imgUserGuideFAQ).performClick()
        idle()
        assertEquals("https://www.example.com/minicam/faq-camera", openedUrl(home))
    }
}
