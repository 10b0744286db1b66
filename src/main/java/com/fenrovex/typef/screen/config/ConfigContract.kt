/*
 * Contract between the camera configuration screen and its presenter. The presenter loads settings
 * and saves the image and video config for a given ViewMode. The view shows the resolution
 * configs, switches mode and reports read, video-write and photo-write failures separately.
 */
package com.fenrovex.typef.screen.config

import com.fenrovex.typef.screen.config.models.ImageConfigModel
import com.fenrovex.typef.screen.config.models.VideoConfigModel
import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

interface ConfigContract {
    enum class ViewMode {
        DEFAULT, IMAGE, VIDEO
    }

    interface View : BaseView {
        fun showCameraResolutionConfig(videoConfig: VideoConfigModel, photoConfig: ImageConfigModel)
        fun processMode(mode: ViewMode)
        fun dismiss()
        fun showGetSettingsErrorDialog()
        /**
         * Video and photo write failures have their own dialogs, so the view can say which
         * resolution failed to save.
         */
        fun showSetVideoResolutionErrorDialog()
        fun showSetPhotoResolutionErrorDialog()
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun loadData()
        abstract fun saveConfig(
            currentMode: ViewMode,
            imageConfig: ImageConfigModel,
            videoConfig: VideoConfigModel
        )
    }
}
