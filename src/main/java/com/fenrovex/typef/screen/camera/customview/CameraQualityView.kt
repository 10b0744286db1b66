/*
 * Shows the camera's current quality settings. Each constructor inflates the same layout into the
 * view itself. The mode methods switch between an image and a video container, and the config
 * methods fill their texts from ImageConfigModel or VideoConfigModel. Mode methods change only
 * visibility and config methods only text, so callers need both.
 */
package com.fenrovex.typef.screen.camera.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.fenrovex.typef.R
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.screen.config.models.ImageConfigModel
import com.fenrovex.typef.screen.config.models.VideoConfigModel

class CameraQualityView : LinearLayout {

  constructor(context: Context) : super(context) {
    View.inflate(context, R.layout.camera_quality_view, this)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    View.inflate(context, R.layout.camera_quality_view, this)
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    View.inflate(context, R.layout.camera_quality_view, this)
  }

  fun showCaptureMode() {
    // INVISIBLE keeps the hidden container's space, so switching modes does not resize the view.
    findViewById<LinearLayout>(R.id.videoQualityContainerLand).visibility = View.INVISIBLE
    findViewById<LinearLayout>(R.id.imageQualityContainerLand).visibility = View.VISIBLE
  }

  fun showRecordingMode() {
    findViewById<LinearLayout>(R.id.videoQualityContainerLand).visibility = View.VISIBLE
    findViewById<LinearLayout>(R.id.imageQualityContainerLand).visibility = View.INVISIBLE
  }

  fun showCaptureConfig(config: ImageConfigModel) {
    // These texts belong to the image container, so they are visible only after showCaptureMode.
    findViewById<CanonTextView>(R.id.tvImageRatio).setText(config.ratio)
    findViewById<CanonTextView>(R.id.tvImageQuality).setText(config.getResolutionIndicator())
  }

  fun showRecordingConfig(config: VideoConfigModel) {
    // This text is visible only after showRecordingMode.
    findViewById<CanonTextView>(R.id.tvVideoQuality).setText(config.displayConfigGeneral)
  }
}
