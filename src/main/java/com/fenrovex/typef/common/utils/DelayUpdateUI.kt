/*
 * Set the delay and the start time, then call onJobDone. With both left at 0 the job always runs
 * at once.
 */
package com.fenrovex.typef.common.utils

import android.os.Handler
import android.os.Looper

/**
 * Holds a job back until a minimum time has passed since the start time, e.g. until a screen
 * change animation has finished; a job done later than that runs at once.
 */
class DelayUpdateUI {

    private var minDelayTime: Int = 0
    private var startTime: Long = 0L
    private val handler = Handler(Looper.getMainLooper())

    fun setMinDelayTime(minDelayTime: Int) {
        this.minDelayTime = minDelayTime
    }

    fun setStartTime(startTime: Long) {
        this.startTime = startTime
    }

    fun onJobDone(block: () -> Unit) {
        // For example, start 1000, delay 500 and now 1200 leave 300 ms, so the job is posted to
        // the main thread. At now 1600 it runs at once on the caller's thread.
        val remaining = startTime + minDelayTime - System.currentTimeMillis()
        if (remaining > 0) {
            handler.postDelayed({ block() }, remaining)
        } else {
            block()
        }
    }
}
