/*
 * Throttles clicks with one shared timestamp: every registered view's click goes through
 * isAvailableClick, which reads SystemClock.elapsedRealtime so that changes to the wall clock do
 * not affect the interval.
 */
package com.galratec.mvpbase.mvp.utils

import android.os.SystemClock
import android.view.View

/**
 * Click guard shared by many views: a click that comes within [intervalMs] of the last accepted
 * click, on any of its views, is ignored.
 */
class SafetyClickListener(private val intervalMs: Long = DEFAULT_INTERVAL) {
    /**
     * Zero means no click has been accepted yet, so the first click always passes.
     */
    private var lastClickTime = 0L
    private val views = mutableListOf<View>()

    fun setViewClickListener(view: View, onClick: (View) -> Unit) {
        views.add(view)
        view.setOnClickListener { v ->
            isAvailableClick {
                onClick(v)
                // Clicks set through setViewClickListener always count once they run.
                true
            }
        }
    }

    /**
     * Runs [action] when the interval since the last accepted click has passed; the click counts
     * (starts a new interval) when the action returns true. Returns whether the action ran.
     */
    fun isAvailableClick(action: () -> Boolean): Boolean {
        val now = SystemClock.elapsedRealtime()
        // With the 400 ms default and a click accepted at 1000, a click at 1300 is refused and one
        // at 1400 runs.
        if (lastClickTime != 0L && now - lastClickTime < intervalMs) return false
        if (action()) lastClickTime = now
        return true
    }

    /**
     * Removes the click listeners this instance set.
     */
    fun cleanListeners() {
        views.forEach { it.setOnClickListener(null) }
        views.clear()
    }

    companion object {
        const val DEFAULT_INTERVAL = 400L
    }
}
