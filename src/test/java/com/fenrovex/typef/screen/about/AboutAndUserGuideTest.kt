/*
 * Drives About and the user guide against a local backend under a Japanese locale. It checks that
 * titles, labels and links come from the texts and URL list served for that region. Each link tap
 * is followed by openedUrl, which pops the started chooser and reads the address of the intent it
 * wraps. All expected addresses are built from the backend's URL plus a files path. The
 * companion's helpers are also used by the offline test in this package.
 */
package com.fenrovex.typef.screen.about

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import com.fenrovex.typef.R
import com.fenrovex.typef.di.module.NetworkModule
import com.fenrovex.typef.journey.AppStart
import com.fenrovex.typef.journey.GalleryStart
import com.fenrovex.typef.journey.EditingStart
import com.fenrovex.typef.screen.HomeActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * About and the user guide from Home's drawer: their texts and links come from the
 * texts and URL list the backend serves for the region (AboutAndUserGuideOfflineTest: from the
 * bundled defaults when the backend can't be reached).
 */
@RunWith(RobolectricTestRunner::class)
class AboutAndUserGuideTest {

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = EditingStart.startBackend()

        /**
         * Stops the hosts started for the class and clears the base URL property, so later classes
         * don't inherit it.
         */
        @AfterClass @JvmStatic
        fun stopBackend() {
            AppStart.stopHosts()
            System.clearProperty(NetworkModule.BASE_URL_PROPERTY)
        }

        /** The address a link opened in: the chooser's intent's data. */
        fun openedUrl(home: HomeActivity): String {
            // nextStartedActivity removes the intent from Robolectric's queue, so a second call
            // reads the next activity, not the same one.
            val chooser = shadowOf(home).nextStartedActivity
            // Links open through a chooser; any other action fails here.
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            @Suppress("DEPRECATION")
            return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data.toString()
        }

        fun HomeActivity.click(id: Int) {
            findViewById<View>(id).performClick()
            // Gives the app 600 ms of looper time to react to the click before the next check.
            AppStart.runUntil(600)
        }

        fun HomeActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    }

    /**
     * The ja-rJP qualifier selects the Japanese resources and region, so the served texts are the
     * Japanese ones.
     */
    @Test
    @Config(qualifiers = "ja-rJP")
    fun aboutAndUserGuideShowTheServersTextsAndOpenItsLinks() {
        val home = AppStart.launchToHome()
        // Every served link sits under this prefix; pages/info.html, for example, becomes base
        // followed by that path.
        val base = AppStart.backend!!.url() + "files/"

        GalleryStart.openFromDrawer(home, R.id.itemAbout)
        assertEquals(R.id.aboutScreen, home.findNavController(R.id.fragment).currentDestination?.id)
        assertEquals("このアプリについて", home.text(R.id.tvTitleSingle))
        assertEquals(listOf("詳細情報", "使用許諾契約", "プライバシーポリシー"),
            listOf(R.id.txtMoreInformation, R.id.txtLicense, R.id.txtPrivacy).map { home.text(it) })
        // Checks only that the version line contains the version string, not its exact wording.
        assertTrue(home.text(R.id.txtVersion).contains("1.2.1"))
        home.click(R.id.txtMoreInformation)
        assertEquals(base + "pages/info.html", openedUrl(home))
        home.click(R.id.txtLicense)
        assertEquals(base + "pages/license.html", openedUrl(home))
        home.click(R.id.txtPrivacy)
        assertEquals(base + "pages/privacy.html", openedUrl(home))

        home.click(R.id.btnStart)
        GalleryStart.openFromDrawer(home, R.id.itemUserGuide)
        assertEquals("ユーザーガイド", home.text(R.id.tvTitleSingle))
        // The manual is a PDF and Google Drive is not installed: the Google Docs viewer opens it.
        home.click(R.id.imgUserGuide)
        // The PDF's address is appended, unencoded, as the url parameter of the Docs viewer
        // address.
        assertEquals("https://docs.google.com/gview?url=${base}guide/userGuide.pdf", openedUrl(home))
        home.click(R.id.imgUserGuideFAQ)
        assertEquals(base + "pages/faq.html", openedUrl(home))
    }
}
