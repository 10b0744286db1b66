package com.fenrovex.typef.screen.notification

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.typef.R
import com.fenrovex.typef.di.module.NetworkModule
import com.fenrovex.typef.journey.AppStart
import com.fenrovex.typef.journey.EditingStart
import com.fenrovex.typef.journey.GalleryStart
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.selectdevice.SelectDeviceActionSheet
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Notifications from the stand-in backend, from the start: synced into the local cache for the
 * current language and counted on the drawer's badge; newest first; a link opens outside the app,
 * a swipe deletes, Back leaves, and leaving marks all read (the badge goes).
 */
@RunWith(RobolectricTestRunner::class)
class NotificationJourneyTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = EditingStart.startBackend()

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            AppStart.stopHosts()
            System.clearProperty(NetworkModule.BASE_URL_PROPERTY)
        }
    }

    private lateinit var home: HomeActivity

    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun list() = home.findViewById<RecyclerView>(R.id.rvNotification)

    private fun titles() = (0 until list().childCount).map {
        list().getChildAt(it).findViewById<TextView>(R.id.tvTitleNotification).text.toString()
    }

    private fun badge() = home.findViewById<TextView>(R.id.badgeNotification).let {
        if (it.visibility == View.VISIBLE) it.text.toString() else ""
    }

    private fun open(): NotificationScreen {
        GalleryStart.openFromDrawer(home, R.id.itemNotifications)
        runUntil { list()?.adapter?.itemCount ?: 0 > 0 && list().childCount == list().adapter!!.itemCount }
        return home.supportFragmentManager.fragments.filterIsInstance<NotificationScreen>().first()
    }

    @Test
    fun syncedListLinkSwipeToDeleteAndRead() {
        home = AppStart.launchToHome()
        // Home syncs the list after its start: three unread in English for region us_canada.
        runUntil { badge() == "3" }
        // The device sheet, opened and closed first, leaves its used back-stack entry behind.
        home.findViewById<View>(R.id.btnDeviceStatus).performClick()
        runUntil { home.findViewById<View>(R.id.actionSheetBottomFirstButton) != null }
        home.findViewById<View>(R.id.actionSheetBottomFirstButton).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val screen = open()
        // The list is the screen that Back asks (no headless fragment stands after it).
        assertTrue(home.getCurrentScreen() is NotificationScreen)
        // The English messages of the notifications for region us_canada, Android, newest first.
        assertEquals(listOf("Firmware 2.3.00.0", "New frames", "Welcome"), titles())
        assertEquals(View.VISIBLE, list().getChildAt(0).findViewById<View>(R.id.viewStatusNotification).visibility)

        list().getChildAt(2).findViewById<View>(R.id.viewNavigateNotification).performClick()
        val browser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(AppStart.backend!!.url() + "files/pages/welcome.html", browser.dataString)

        screen.onSwiped(list().findViewHolderForAdapterPosition(1)!!, ItemTouchHelper.LEFT, 1)
        runUntil { list().childCount == 2 }
        assertEquals(listOf("Firmware 2.3.00.0", "Welcome"), titles())
        // Marked read while the list is open, a reload from the cache (as after a push) hides the dots.
        screen.getPresenter()!!.readAllNotification(true)
        runUntil {
            home.callShowLatestNotifications()
            list().getChildAt(0).findViewById<View>(R.id.viewStatusNotification).visibility == View.INVISIBLE
        }

        // The phone's Back leaves the list.
        home.onBackPressed()
        runUntil { home.supportFragmentManager.fragments.none { it is NotificationScreen } }
        // Back also closes the device sheet opened again, though the stack's first entry id is used.
        home.findViewById<View>(R.id.btnDeviceStatus).performClick()
        runUntil { home.supportFragmentManager.fragments.any { it is SelectDeviceActionSheet } }
        home.onBackPressed()
        runUntil { home.supportFragmentManager.fragments.none { it is SelectDeviceActionSheet } }

        // Back again: the deletion holds after a new sync, and everything shown before is read.
        home.getCurrentScreen()!!.requireView().findViewById<View>(R.id.btnMenu).performClick()
        runUntil { badge() == "" }
        open()
        runUntil { list().childCount == 2 && titles() == listOf("Firmware 2.3.00.0", "Welcome") }
        assertEquals(View.INVISIBLE, list().getChildAt(0).findViewById<View>(R.id.viewStatusNotification).visibility)
    }
}
