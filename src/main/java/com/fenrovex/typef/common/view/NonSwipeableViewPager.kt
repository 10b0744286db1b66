/*
 * Turns off swipe paging by refusing touch input at both stages, interception and handling, so
 * drags never move between pages.
 */
package com.fenrovex.typef.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class NonSwipeableViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Never intercepting leaves touches with the child views inside each page.
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false means the pager never consumes a touch it would otherwise use to drag
        // pages.
        return false
    }
}
