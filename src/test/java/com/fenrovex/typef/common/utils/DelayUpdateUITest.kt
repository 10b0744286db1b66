/*
 * Checks DelayUpdateUI's minimum wait under Robolectric. A job given to onJobDone is held until
 * the minimum delay since the start time has passed, or runs straight away when it already has.
 */
package com.fenrovex.typef.common.utils

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DelayUpdateUITest {

    @Test
    fun jobWaitsForTheMinimumDelay() {
        val delay = DelayUpdateUI()
        delay.setMinDelayTime(300)
        delay.setStartTime(System.currentTimeMillis())
        var runs = 0
        delay.onJobDone { runs++ }
        assertEquals(0, runs)
        // After 100 ms the 300 ms minimum has not passed, so nothing has run. After a further 300
        // ms, 400 in all, the job has run exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(0, runs)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(1, runs)
    }

    @Test
    fun jobAfterTheDelayRunsAtOnce() {
        val delay = DelayUpdateUI()
        delay.setMinDelayTime(300)
        delay.setStartTime(System.currentTimeMillis() - 1000)
        var runs = 0
        delay.onJobDone { runs++ }
        // The start was 1000 ms ago, well past the 300 ms minimum, so the job ran inside onJobDone
        // without the looper being idled.
        assertEquals(1, runs)
    }
}
