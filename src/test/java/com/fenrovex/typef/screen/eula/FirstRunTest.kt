/*
 * Drives a first launch through Robolectric. Home opens on the EULA screen, whose WebView loads
 * the backend's page for the region and language. Deny raises an alert that leaves the EULA in
 * place, Allow moves on to the tutorial, and Done on the last page lands on Home. Each step waits
 * on AppStart.runUntil until its condition holds or the time runs out. A second launch, wrapped in
 * StartTestData.laterRun, must then go straight to Home, although it again passes firstRunDone =
 * false.
 */
package com.fenrovex.typef.screen.eula

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import androidx.viewpager.widget.ViewPager
import com.fenrovex.typef.R
import com.fenrovex.typef.journey.AppStart
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.StartTestData
import com.fenrovex.typef.screen.tutorial.TutorialViewAdapter
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * First run from the start on the stand-ins: the server's EULA (decline alert, accept),
 * the tutorial (pages, done), then Home; a later run goes straight to Home.
 */
@RunWith(RobolectricTestRunner::class)
class FirstRunTest {

    companion object {
        @BeforeClass @JvmStatic
        fun startHosts() = AppStart.startHosts()

        @AfterClass @JvmStatic
        fun stopHosts() = AppStart.stopHosts()
    }

    /**
     * Gives the id of the nav destination shown in the R.id.fragment host, or null before the
     * graph has one. Every wait in the test compares this value with a screen id to decide that
     * the screen has arrived.
     */
    private fun HomeActivity.destination() = findNavController(R.id.fragment).currentDestination?.id

    /**
     * Clicks the view, then gives the app 300 ms to react, so the click's navigation or dialog is
     * in place before the next assertion runs.
     */
    private fun HomeActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        AppStart.runUntil(300)
    }

    @Test
    fun eulaThenTutorialThenHomeOnlyOnce() {
        // Called before the launch so that it already applies to the tutorial image loads checked
        // further down.
        StartTestData.keepGlideOffline()
        val first = AppStart.launchToHome(firstRunDone = false)
        assertTrue(AppStart.runUntil(5000) { first.destination() == R.id.eulaScreen })
        val eula = shadowOf(first.findViewById<WebView>(R.id.webView))
        // The WebView loads asynchronously. Waiting for a non-null last URL keeps the assertion
        // from running before the first load.
        assertTrue(AppStart.runUntil(5000) { eula.lastLoadedUrl != null })
        assertEquals("${AppStart.backend!!.url()}files/eula/us_canada/en.html", eula.lastLoadedUrl)

        // Deny must not leave the EULA. The alert's positive button only closes the dialog, and
        // the destination is checked again afterwards.
        first.click(R.id.btnDeny)
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(alert.isShowing)
        assertEquals(first.getString(R.string.eulaDeclineEulaMessage), alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppStart.runUntil(300)
        assertEquals(R.id.eulaScreen, first.destination())

        first.click(R.id.btnAllow)
        assertTrue(AppStart.runUntil(5000) { first.destination() == R.id.tutorialScreen })
        val pager = first.findViewById<ViewPager>(R.id.viewPagerTutorial)
        // The adapter is filled after the screen shows, so the count of 4 is awaited rather than
        // read at once.
        assertTrue(AppStart.runUntil(5000) { pager.adapter?.count == 4 })
        // Each page's picture is asked for the phone's region and language; the CDN is not
        // reachable here, so each page shows its bundled image (phone_1..4).
        assertEquals("https://beta-tutorial.cdn.example/tutorial/us_canada/en/2_phone.jpg",
            (pager.adapter as TutorialViewAdapter).listTutorialInfo[1].tutorialImagePath)
        // Collects the resource ids of the drawables shown by the pages created so far. It is a
        // lambda, so each poll rereads the pager's current children. The set drops repeats, so its
        // size counts distinct images.
        val pageImages = { (0 until pager.childCount).mapNotNull { i ->
            pager.getChildAt(i).findViewById<ImageView>(R.id.imageTutorial)?.drawable?.let { shadowOf(it).createdFromResId }
        }.toSet() }
        assertTrue(AppStart.runUntil(5000) { pageImages().size == 4 })
        assertEquals(setOf(R.drawable.phone_1, R.drawable.phone_2, R.drawable.phone_3, R.drawable.phone_4), pageImages())
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.btnSkip).visibility)
        // Moving to index 3, the last of the four pages, must hide Skip and leave Done as the only
        // way on.
        pager.currentItem = 3
        AppStart.runUntil(300)
        assertEquals(View.INVISIBLE, first.findViewById<View>(R.id.btnSkip).visibility)
        first.click(R.id.btnDone)
        assertTrue(AppStart.runUntil(5000) { first.destination() == R.id.homeScreen })
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.container).visibility)

        // This launch passes the same flag as the first one, so reaching Home instead of the EULA
        // is what tells this run apart from the first.
        val later = StartTestData.laterRun { AppStart.launchToHome(firstRunDone = false) }
        AppStart.runUntil(1000)
        assertEquals(R.id.homeScreen, later.destination())
        assertEquals(View.VISIBLE, later.findViewById<View>(R.id.container).visibility)
    }
}
