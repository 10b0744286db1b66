package com.fenrovex.typef.screen.camera.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.fenrovex.typef.R
import com.fenrovex.typef.common.utils.StringFormatCommon
import com.fenrovex.typef.common.view.BaseActionBar
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.screen.models.enums.BatteryLevel
import com.fenrovex.typef.screen.models.enums.WIFILevel

/**
 * Action bar that shows camera status: battery, GPS and Wi-Fi icons, the remaining photo count or
 * video length in one shared text field, and a recording countdown. Starting the countdown shows
 * the small countdown view and hides the SD card counter, and stopping swaps them back.
 * showSDCardInfo changes only the counter, so it can hide both parts or show both next to a
 * running countdown.
 */
class CameraInfoActionBar: BaseActionBar {
  constructor(context: Context) : super(context)
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
      context,
      attrs,
      defStyleAttr
  )

  override fun getContentLayout(): Int = R.layout.action_bar_camera_info

  override fun onInflatedView() {
  }

  fun showBatteryLevel(level: BatteryLevel) {
    findViewById<ImageView>(R.id.ivBatteryLevel).setImageResource(level.icon3)
  }

  fun showGPSState(enable: Boolean) {
    findViewById<ImageView>(R.id.ivLocation).setImageResource(
        when (enable) {
          // true shows the enabled location icon, false the disabled one.
          true -> R.drawable.cc_location
          else -> R.drawable.cc_location_disable
        }
    )
  }

  fun showWIFILevel(level: WIFILevel) {
    findViewById<ImageView>(R.id.ivWifiStrength).setImageResource(level.icon)
  }

  /**
   * This and showRemainVideoLength write the same text view, so whichever ran last is what is
   * shown.
   */
  fun showRemainNumberOfPhoto(numberOfPhoto: Int) {
    findViewById<CanonTextView>(R.id.tvRemainMedia).setText(numberOfPhoto.toString())
  }

  fun showRemainVideoLength(videoLengthSecond: Int) {
    findViewById<CanonTextView>(R.id.tvRemainMedia).setText(StringFormatCommon.getHumanReadableVideoLength(videoLengthSecond))
  }

  /**
   * Arguments go to the countdown view unchanged, and startCountDownTime defaults to 0.
   */
  fun startCountDown(countDownDuration: Long,startCountDownTime:Long = 0,onRecordReachLimit:()->Unit) {
    findViewById<SmallCountDownRecordingView>(R.id.timerRecordingContainer)?.startCountDown(countDownDuration,startCountDownTime,onRecordReachLimit)
    showStateView(true)
  }

  fun stopCountDown() {
    findViewById<SmallCountDownRecordingView>(R.id.timerRecordingContainer)?.stopCountDown()
    showStateView(false)
  }

  /**
   * INVISIBLE instead of GONE keeps the hidden part's space, so swapping it does not shift the
   * rest of the bar.
   */
  private fun showStateView(isRecording: Boolean) {
    if (isRecording) {
      findViewById<SmallCountDownRecordingView>(R.id.timerRecordingContainer).visibility = View.VISIBLE
      findViewById<LinearLayout>(R.id.layoutCountSDCard).visibility = View.INVISIBLE
    } else {
      findViewById<LinearLayout>(R.id.layoutCountSDCard).visibility = View.VISIBLE
      findViewById<SmallCountDownRecordingView>(R.id.timerRecordingContainer).visibility = View.INVISIBLE
    }
  }

  fun showSDCardInfo(show: Boolean) {
    findViewById<LinearLayout>(R.id.layoutCountSDCard).visibility = if (show) View.VISIBLE else View.INVISIBLE
  }
}
