/*
 * Declares the view and presenter pair for the video settings screen: the view renders a
 * VideoConfigModel per orientation, and the presenter saves a model and reports the outcome to a
 * SubmitConfigListener.
 */
package com.fenrovex.typef.screen.config.video

import com.fenrovex.typef.screen.config.SubmitConfigListener
import com.fenrovex.typef.screen.config.models.VideoConfigModel
import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

class ConfigVideoContract {
    interface View : BaseView {
        fun showConfig(config: VideoConfigModel?)
        fun setViewByOrientation(orientation: Int)
        fun showViewByOrientation(orientation: Int)
        fun showConfigOrientation(config: VideoConfigModel?, orientation: Int)
        fun dismiss()
    }

    abstract class Presenter : BasePresenter<View>() {
       abstract fun saveConfig(config: VideoConfigModel, listener: SubmitConfigListener?)
    }
}
