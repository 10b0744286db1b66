/*
 * Checks that one SafetyClickListener guarding two views shares a single interval between them: a
 * click on either view 399 ms after an accepted one is dropped, and one at 400 ms goes through.
 * Time moves only by advancing Robolectric's system clock shadow, so the test never sleeps.
 */
package com.galratec.mvpbase.mvp.utils

import android.app.Application
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SafetyClickListenerTest {

    @Test
    fun clicksWithinTheIntervalOnAnyOfItsViewsAreIgnored() {
        val context = RuntimeEnvironment.getApplication()
        val listener = SafetyClickListener()
        val first = View(context)
        val second = View(context)
        val clicks = mutableListOf<View>()
        listener.setViewClickListener(first) { clicks.add(it) }
        listener.setViewClickListener(second) { clicks.add(it) }

        first.performClick()
        ShadowSystemClock.advanceBy(Duration.ofMillis(399))
        second.performClick()
        assertEquals(listOf(first), clicks)

        // 399 + 1 = 400 ms after the first click: the click dropped at 399 ms did not restart the
        // interval, or this one would be dropped too.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1))
        second.performClick()
        assertEquals(listOf(first, second), clicks)
    }
}
