/*
 * Extends TouchDelegate with an empty bounds rect, so its own bounds play no role and all routing
 * happens in onTouchEvent. On a down event the delegates are tried in the order added, and the
 * first to accept keeps the gesture; move, up and cancel go to it alone, and up or cancel then
 * release it.
 */
package com.fenrovex.typef.screen.browsing.calendar.entity

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View

/**
 * A TouchDelegate made of several: a view can hold only one TouchDelegate, so this one passes each
 * touch to its delegates until one of them handles it.
 */
class TouchDelegateGroup(view: View) : TouchDelegate(Rect(), view) {

    private val touchDelegates = mutableListOf<TouchDelegate>()
    private var currentTouchDelegate: TouchDelegate? = null

    fun addTouchDelegate(touchDelegate: TouchDelegate) {
        touchDelegates.add(touchDelegate)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        var delegate: TouchDelegate? = null
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The delegate that takes the down event gets the rest of the gesture.
                currentTouchDelegate = null
                // If none accepts, the loop ends with delegate still null and the down returns
                // false.
                for (touchDelegate in touchDelegates) {
                    if (touchDelegate.onTouchEvent(event)) {
                        currentTouchDelegate = touchDelegate
                        return true
                    }
                }
            }
            // A move with no owner returns false.
            MotionEvent.ACTION_MOVE -> delegate = currentTouchDelegate
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                delegate = currentTouchDelegate
                currentTouchDelegate = null
            }
        }
        // Other actions, such as pointer down or up, leave delegate null and return false.
        return delegate?.onTouchEvent(event) ?: false
    }
}
