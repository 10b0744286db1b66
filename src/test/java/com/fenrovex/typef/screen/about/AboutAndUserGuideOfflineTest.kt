/*
 * Runs the About screen and the user guide with the backend address pointed at a closed local
 * port, so the app falls back to its bundled texts and URL list. The test launches to Home, opens
 * About from the drawer, and checks the bundled title, the license text and the license link. It
 * then opens the user guide twice. With an internet-capable network and Google Drive installed,
 * the manual goes to Drive through a chooser. With no internet capability, nothing starts and a
 * no-connection dialog shows. The click, text and openedUrl helpers come from
 * AboutAndUserGuideTest's companion.
 */
package com.fenrovex.typef.screen.about

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.TextView
import com.fenrovex.typef.R
import com.fenrovex.typef.di.module.NetworkModule
import com.fenrovex.typef.journey.AppStart
import com.fenrovex.typef.journey.GalleryStart
import com.fenrovex.typef.screen.about.AboutAndUserGuideTest.Companion.click
import com.fenrovex.typef.screen.about.AboutAndUserGuideTest.Companion.openedUrl
import com.fenrovex.typef.screen.about.AboutAndUserGuideTest.Companion.text
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** About and the user guide with no backend reachable: the bundled texts and URL list stand in. */
@RunWith(RobolectricTestRunner::class)
class AboutAndUserGuideOfflineTest {

    companion object {
        @BeforeClass @JvmStatic
        fun offline() {
            // Nothing listens on port 1 of this machine, so every backend call fails at once.
            System.setProperty(NetworkModule.BASE_URL_PROPERTY, "http://127.0.0.1:1/")
        }

        @AfterClass @JvmStatic
        fun clear() {
            // Removed so that test classes run later in the same JVM don't inherit the closed
            // port.
            System.clearProperty(NetworkModule.BASE_URL_PROPERTY)
        }
    }

    @Test
    fun offlineTheBundledTextsAndUrlListStandInAndDriveNeedsTheInternet() {
        val home = AppStart.launchToHome()
        GalleryStart.openFromDrawer(home, R.id.itemAbout)
        assertEquals("About", home.text(R.id.tvTitleSingle))
        assertEquals("License Agreement", home.text(R.id.txtLicense))
        home.click(R.id.txtLicense)
        // openedUrl pops the next started activity, so each link check consumes exactly one
        // chooser.
        assertEquals("https://www.example.com/minicam/license-agreement", openedUrl(home))

        home.click(R.id.btnStart)
        GalleryStart.openFromDrawer(home, R.id.itemUserGuide)
        // Google Drive installed: the manual opens in it, unless the phone has no internet.
        val connectivity = home.getSystemService(ConnectivityManager::class.java)
        // The active network is given the internet capability, which decides whether the manual is
        // handed to Drive or the no-connection dialog shows.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val drive = "com.google.android.apps.docs"
        shadowOf(home.packageManager).installPackage(PackageInfo().apply { packageName = drive })
        // Without this resolve entry, an intent aimed at the Drive package would find no activity,
        // even though the package is installed.
        shadowOf(home.packageManager).addResolveInfoForIntent(Intent().setPackage(drive),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = drive; name = "$drive.Viewer" } })
        home.click(R.id.imgUserGuide)
        // Passes when no dialog was ever shown or the latest one is closed.
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
        val chooser = shadowOf(home).nextStartedActivity
        // The chooser wraps the real intent; its package and data show where the manual went.
        @Suppress("DEPRECATION")
        val inDrive = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(drive, inDrive.`package`)
        assertEquals("https://www.example.com/minicam/user-manual.pdf", inDrive.dataString)

        // A capabilities object with no capability at all, so the same network now reports no
        // internet.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        home.click(R.id.imgUserGuide)
        // Null means the tap started no activity.
        assertEquals(null, shadowOf(home).nextStartedActivity)
        assertEquals(home.getString(R.string.cannotConnectInternetMessage),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }
}
