/*
 * Pairs the home screen's view and presenter. View lists the display commands a presenter can
 * issue: dialogs, alerts, navigation and device info. Presenter, bound to that View through
 * BasePresenter, lists the user and data actions the screen forwards to it.
 */
package com.fenrovex.typef.screen.home

import com.fenrovex.typef.repositories.entities.firmware.FirmwareInfoEntity
import com.fenrovex.typef.screen.models.HardwareInfoModel
import com.fenrovex.typef.screen.models.enums.CameraDeviceMode
import com.fenrovex.typef.screen.models.enums.ConnectMode
import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

interface HomeContract {

    interface View : BaseView {
        fun showLoadingDialog(showCancelButton: Boolean)
        fun closeLoadingDialog()
        /**
         * The contract does not fix whether percent runs from 0 to 1 or from 0 to 100, so each
         * implementer must agree on one scale.
         */
        fun updatePercentageLoadingDialog(percent: Float)
        fun openAddDeviceActionSheet(mode: Int)
        fun showAskUpdateFirmware(version: String)
        fun showAskDownloadNewFirmware(firmwareInfo: FirmwareInfoEntity)
        fun showDeviceConfigurationScreen(deviceMode: CameraDeviceMode)
        fun triggerHomeActivityConnectLastDevice()
        fun showCurrentCameraDeviceInfo(deviceInfo: HardwareInfoModel)
        fun showCompleteLoadingDialog()
        fun showConnectWifiErrorDialog()
        fun showAskChangeWirelessMode()
        fun showWaitDeviceRestartAlert()
        fun showUpdateFailAlert()
        fun showConnectMode(mode: ConnectMode)
        fun showDownloadFirmwareFail()
        fun moveToShootingAndRecordingScreen()
        fun moveToGalleryScreen()
        fun showHomeContent(show: Boolean)
        fun dismissBLECameraResolutionConfigDialog()
        fun showNoDeviceConnectedMode()
        fun showNotEnoughBatteryAlert()
        fun showNotEnoughSpaceSDCard()
        fun showNotInsertSDCardAlert()
        fun popToMe()
    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * Takes the whole firmware list as an ArrayList, so implementers must cope with an empty
         * list.
         */
        abstract fun checkFirmwareState(firmwareInfoList: ArrayList<FirmwareInfoEntity>)
        abstract fun laterUpdateFirmware()
        abstract fun checkAskUpdateFirmware()
        abstract fun downloadFirmware(url: String, version: String, md5: String)
        abstract fun clickGallery()
        /**
         * This is the only presenter method that returns a value, so the view can act on the
         * answer straight away.
         */
        abstract fun checkReadTutorial(): Boolean
        abstract fun onOkClickedSwitchWireless()
        abstract fun clickCamera()
        abstract fun loadData()
        abstract fun clickCancelDownloadButton()

    }
}
