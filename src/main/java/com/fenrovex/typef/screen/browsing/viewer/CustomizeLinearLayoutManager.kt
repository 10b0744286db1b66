/*
 * Extends LinearLayoutManager with a switch that blocks horizontal scrolling while it is off.
 */
package com.fenrovex.typef.screen.browsing.viewer

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class CustomizeLinearLayoutManager : LinearLayoutManager {
    private var isEnable = true

    fun setScrollEnable(enable: Boolean) {
        isEnable = enable
    }

    constructor(context: Context?, orient: Int, reverseLayout: Boolean) : super(
        context,
        orient,
        reverseLayout
    )

    override fun canScrollHorizontally(): Boolean {
        // Both checks must pass, so a vertical layout never scrolls horizontally, and vertical
        // scrolling is never blocked.
        return isEnable && super.canScrollHorizontally()
    }
}
