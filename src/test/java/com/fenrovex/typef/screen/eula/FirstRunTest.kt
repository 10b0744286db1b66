package com.fenrovex.typef.screen.eula

import android.os.Looper
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.viewpager.widget.ViewPager
import com.fenrovex.typef.R
import com.fenrovex.typef.di.module.NetworkModule
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.StartTestData
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** First run: EULA (decline alert, accept), the tutorial (pages, skip), then Home; later runs go straight to Home. */
@RunWith(RobolectricTestRunner::class)
class FirstRunTest {

    @Before
    fun region() {
        StartTestData.clearStoredData()
        StartTestData.loadRegion()
        StartTestData.bindVideoPlayerService()
        StartTestData.keepGlideOffline()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun offline() {
            // Nothing listens on port 1 of this machine, so every backend call fails at once.
            System.setProperty(NetworkModule.BASE_URL_PROPERTY, "http://127.0.0.1:1/")
        }

        @AfterClass
        @JvmStatic
        fun clear() {
            System.clearProperty(NetworkModule.BASE_URL_PROPERTY)
        }
    }

    private fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }

    private fun HomeActivity.destination() = findNavController(R.id.fragment).currentDestination?.id

    private fun HomeActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun eulaThenTutorialThenHomeOnlyOnce() {
        val first = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitFor { first.destination() == R.id.eulaScreen }

        first.click(R.id.btnDeny)
        val alert = ShadowDialog.getLatestDialog()
        assertNotNull(alert)
        assertTrue(alert.isShowing)
        assertEquals(first.getString(R.string.eulaDeclineEulaMessage), alert.findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals(R.id.eulaScreen, first.destination())

        first.click(R.id.btnAllow)
        waitFor { first.destination() == R.id.tutorialScreen }

        val pager = first.findViewById<ViewPager>(R.id.viewPagerTutorial)
        waitFor { pager.adapter?.count == 4 }
        // Four pages; the CDN images fail here, so each page shows its bundled image (phone_1..4).
        val pageColors = { (0 until pager.childCount).mapNotNull { i ->
            (pager.getChildAt(i).findViewById<ImageView>(R.id.imageTutorial)?.drawable as? GradientDrawable)?.color?.defaultColor
        }.toSet() }
        waitFor { pageColors().size == 4 }
        assertEquals(setOf(0xFF42A5F5, 0xFF66BB6A, 0xFFFFA726, 0xFFAB47BC).map { it.toInt() }.toSet(), pageColors())
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.btnSkip).visibility)
        pager.currentItem = 3
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.btnDone).visibility)
        assertEquals(View.INVISIBLE, first.findViewById<View>(R.id.btnSkip).visibility)
        pager.currentItem = 0
        shadowOf(Looper.getMainLooper()).idle()
        first.click(R.id.btnSkip)
        waitFor { first.destination() == R.id.homeScreen }
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.container).visibility)

        val later = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.homeScreen, later.destination())
    }
}
