/*
 * A relative layout that keeps multi-touch gestures and rapid repeated taps from its children by
 * intercepting those events itself.
 */
package com.galratec.mvpbase.mvp

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

open class SingleTouchViewGroup : RelativeLayout {
	private var isBlockingTouchEvent = false


	constructor(context: Context) : this(context, null)

	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

	// Swallows multi-touch and any new touch arriving within BLOCKING_TIME of the previous one
	override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
		if (ev.pointerCount >= 2) {
			// Returning true takes the gesture away from the children, which receive
			// ACTION_CANCEL.
			return true
		}
		if (ev.action == MotionEvent.ACTION_DOWN) {
			if (isBlockingTouchEvent) {
				return true
			}
			isBlockingTouchEvent = true
			// The block lifts 300 ms after an accepted ACTION_DOWN: with downs at 0 and 200 ms the
			// second is intercepted, and a down at 350 ms reaches the children.
			Handler().postDelayed({
				isBlockingTouchEvent = false
			}, BLOCKING_TIME)
		}
		return super.onInterceptTouchEvent(ev)
	}

	companion object {
		private const val BLOCKING_TIME = 300L
	}
}
