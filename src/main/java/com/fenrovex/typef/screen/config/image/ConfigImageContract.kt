/*
 * Declares the MVP contract for the image settings screen. The view shows an image config and
 * adapts its layout to an orientation value, and the presenter saves a config.
 */
package com.fenrovex.typef.screen.config.image

import com.fenrovex.typef.screen.config.SubmitConfigListener
import com.fenrovex.typef.screen.config.models.ImageConfigModel
import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

class ConfigImageContract {
    interface View : BaseView {
        fun showConfig(config: ImageConfigModel?)
        fun dismiss()
        fun showViewByOrientation(orientation: Int)
        fun showConfigOrientation(imgConfig: ImageConfigModel?, orientation: Int)
        fun setViewByOrientation(orientation: Int)
    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * A null config or a listener veto ends the save before any work starts.
         */
        abstract fun saveConfig(config: ImageConfigModel?, submitConfigListener: SubmitConfigListener?)
    }
}
