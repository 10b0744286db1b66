package com.fenrovex.typef.screen.camera.customview

import android.content.Context
import android.util.AttributeSet

import com.fenrovex.typef.R

/**
 * Large variant of the recording countdown view that inflates its own layout and disables
 * two-count mode. resetCountDown passes zero for both time values in the current count mode.
 */
class BigCountDownRecordingView : CountDownRecordingView {
  constructor(context: Context) : super(context)
  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  override val viewLayout: Int
    get() = R.layout.count_down_recording_big_view

  override fun supportTwoCountMode(): Boolean = false

  fun resetCountDown(){
    updateRecordingTime(countMode,0,0)
  }
}
