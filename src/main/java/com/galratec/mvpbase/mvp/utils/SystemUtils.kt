package com.galratec.mvpbase.mvp.utils

import android.content.Context

object SystemUtils {
    private const val HEIGHT_STATUS_BAR_NORMAL_MIN = 24
    private const val HEIGHT_STATUS_BAR_NORMAL_MAX = 27

    /**
     * The pixel height is divided by density to get dp. Only 24 to 27 dp counts as normal, so a
     * height of 0 (resource missing) also reports a notch.
     */
    fun checkDeviceHasNotch(context: Context): Boolean {
        // A status bar height (in dp) outside the normal range is taken as a notch
        val height = (getStatusBarHeight(context) / context.resources.displayMetrics.density).toInt()
        return height !in HEIGHT_STATUS_BAR_NORMAL_MIN..HEIGHT_STATUS_BAR_NORMAL_MAX
    }

    fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform dimen by name. An id of 0 means it was not found.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else 0
    }
}
