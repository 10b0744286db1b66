/*
 * Runs the splash steps on the test backend, with Robolectric's qualifiers set to Japanese in
 * Japan. It then checks what each step left behind: the region's splash image and region code, and
 * the EULA and shop URLs built on the backend's base URL. It also checks the device info stored as
 * JSON in settings, and the firmware prompt Home shows in the server's texts. The companion's
 * helpers for image resources, the settings file and dialog text are shared with the offline
 * splash test.
 */
package com.fenrovex.typef.screen.splash

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.findNavController
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.R
import com.fenrovex.typef.journey.AppStart
import com.fenrovex.typef.repositories.entities.DeviceInfoEntity
import com.google.gson.Gson
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Launch on the stand-in backend, with the phone in Japan: the region's splash image, the
 * server steps (region data, texts, URLs, EULA URL, device info, firmware check), then Home.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "ja-rJP")
class SplashActivityTest {

    companion object {
        @BeforeClass @JvmStatic
        fun startHosts() = AppStart.startHosts()

        @AfterClass @JvmStatic
        fun stopHosts() = AppStart.stopHosts()

        /** The drawable resource the image shows, or null before one is set. */
        fun imageOf(imageView: ImageView): Int? = imageView.drawable?.let { shadowOf(it).createdFromResId }

        /**
         * The settings file that both splash tests write before launch and read afterwards.
         */
        fun prefs() = CanonApplication.instance
            .getSharedPreferences("com.fenrovex.cebm.minicam.android.us_PREFS_SETTINGS", Context.MODE_PRIVATE)

        /**
         * Gives the text of a view inside the dialog, or null when the dialog has no view with
         * that id.
         */
        fun Dialog.text(id: Int) = findViewById<TextView>(id)?.text?.toString()
    }

    @Test
    fun runsTheServerStepsAndOpensHomeWithTheirResults() {
        // A camera with firmware 2.2.00.0 was connected on an earlier run; the server has 2.3.00.0.
        prefs().edit().putString("KEY_FRAME_DEVICE_VERSION", "2.2.00.0").commit()
        var splashImage: Int? = null
        val home = AppStart.launchToHome { splash ->
            val image = splash.findViewById<ImageView>(R.id.ivSplash)
            AppStart.runUntil(10000) { imageOf(image) != null }
            splashImage = imageOf(image)
        }
        assertEquals(R.drawable.splash_launch_background_jpn, splashImage)
        assertEquals("jpn", CanonApplication.instance.region)

        val base = AppStart.backend!!.url()
        val helper = CanonApplication.instance.appComponent.provideCanonLocationHelper()
        assertEquals("${base}files/eula/jpn/ja.html", helper.loadEULAResource())
        // The lang value is ja_jp, matching the ja-rJP qualifier the class runs under.
        assertEquals("${base}files/pages/shop.html?lang=ja_jp", helper.getResourceURL("Shop"))
        // The device info is stored as a JSON string and parsed back into its entity with Gson.
        val device = Gson().fromJson(prefs().getString("KEY_DEVICE_INFO", ""), DeviceInfoEntity::class.java)
        assertEquals("ja", device.languageCode)
        // The region and country topics must both be present; other topics are allowed as well.
        assertTrue(device.topic.containsAll(listOf("region-jpn", "country-jp")))

        // Home asks to download the newer firmware, in the texts the server sent for the region.
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(ask.isShowing)
        assertEquals("ファームウェア 2.3.00.0 をダウンロードしますか？", ask.text(android.R.id.message))
        assertEquals(R.id.homeScreen, home.findNavController(R.id.fragment).currentDestination?.id)
    }
}
