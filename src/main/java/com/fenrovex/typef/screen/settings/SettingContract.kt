/*
 * Defines the contract between the settings screen and its presenter: the presenter reads and
 * writes notification, GPS and auto power off settings and reports each result through the view's
 * methods.
 */
package com.fenrovex.typef.screen.settings

import com.fenrovex.typef.base.CanonRelateConnectView
import com.galratec.mvpbase.mvp.BasePresenter
import kotlin.Pair

interface SettingContract {

    abstract class Presenter : BasePresenter<View>() {
        abstract fun setGPSSetting(isEnable: Boolean)
        abstract fun getGPSSetting()
        abstract fun setNotificationSetting(isReceive: Boolean)
        abstract fun loadInitData()
        /**
         * Only the pair's first value is used, as the time sent to the camera.
         */
        abstract fun autoPowerOff(value: Pair<String, String>)
        abstract fun getPowerOffSetting()
    }

    interface View :  CanonRelateConnectView {
        fun showNotificationsSetting(isReceive: Boolean)
        fun showGPSSetting(isEnable: Boolean)
        fun backToPreviousScreen()
        fun showCurrentLanguage(languageName: String)
        fun showCameraDeviceSetting(show: Boolean)
        fun setCurrentValuePowerOff(value: String)
        fun showSetAutoPowerOffError()
        fun showGetAutoPowerOffError()
    }
}
