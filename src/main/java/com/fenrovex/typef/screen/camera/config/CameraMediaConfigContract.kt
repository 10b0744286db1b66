/*
 * Declares the view and presenter roles for the camera media config dialog, and the screen choice
 * that decides whether the photo or the video config fragment is shown. The view is asked to open
 * a config screen or to close.
 */
package com.fenrovex.typef.screen.camera.config

import androidx.fragment.app.FragmentActivity

import com.fenrovex.typef.screen.config.models.ImageConfigModel
import com.fenrovex.typef.screen.config.models.VideoConfigModel
import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

/**
 * Camera media config contract
 *
 */
interface CameraMediaConfigContract {

  interface View : BaseView {
    fun showShootingConfigDialog(activity: FragmentActivity?, initConfig: ImageConfigModel)
    fun showRecordingConfigDialog(activity: FragmentActivity?, initConfig: VideoConfigModel)
    /**
     * Close
     *
     */
    fun close()
  }

  /**
   * Presenter
   *
   */
  abstract class Presenter: BasePresenter<View>() {
  }

  /**
   * Screen
   *
   */
  enum class Screen {
    /**
     * Default screen; the dialog also saves this choice in its instance state and restores it
     * after recreation.
     */
    SHOOTING,
    RECORDING
  }
}
