/*
 * Defines the splash screen's MVP contract. The view shows the region image, logs the region code
 * and navigates home with a firmware list. The presenter holds the startup steps that
 * SplashActivity calls from onCreate and initData.
 */
package com.fenrovex.typef.screen.splash

import com.fenrovex.typef.repositories.entities.firmware.FirmwareInfoEntity
import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

interface SplashContract {

    interface View : BaseView {
        fun moveToHomeActivity(firmwareInfoList: ArrayList<FirmwareInfoEntity>)

        fun logUserPropertyFADefine(regionCode: String)

        fun showImageSplashScreen(regionCode: String)
    }

    abstract class Presenter
        : BasePresenter<View>() {
        abstract fun onGetCurrentRegionCode()
        abstract fun onScreenLaunched()
        abstract fun clearFileTempFolder()
        abstract fun startWorkingNotificationCN()
    }
}
