/*
 * Drives the home screen from a stream of camera device states that cameraManager emits. The
 * presenter keeps the latest state in currentDevice and uses it to choose the connect mode shown
 * (Wi-Fi, BLE or disconnected) and to route gallery and camera clicks. A click may first refresh
 * the operation modes or run a handover to Wi-Fi, then open the target screen from a callback. It
 * also downloads firmware, verifies it by MD5 and records the verified path and version, and asks
 * once per flag about updates. loadData must run first, because every click handler reads the
 * currentDevice it fills, and all subscriptions share the presenter's disposables.
 */
package com.fenrovex.typef.screen.home

import com.fenrovex.typef.common.utils.StorageUtils
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.connector.ble.usecase.BLEHandoverRequestUseCase
import com.fenrovex.typef.repositories.connector.ble.usecase.ProcessAPModeUseCase
import com.fenrovex.typef.repositories.data.usecase.CheckTutorialUseCase
import com.fenrovex.typef.repositories.entities.getCameraDeviceError
import com.fenrovex.typef.repositories.entities.firmware.FirmwareInfoEntity
import com.fenrovex.typef.repositories.entities.firmware.ProductModel
import com.fenrovex.typef.repositories.firmware.usecase.CancelPutFileUseCase
import com.fenrovex.typef.repositories.firmware.usecase.CheckUpdatableUseCase
import com.fenrovex.typef.repositories.firmware.usecase.DownloadFirmwareUseCase
import com.fenrovex.typef.repositories.firmware.usecase.FirmwareSharedPrefManageUseCase
import com.fenrovex.typef.repositories.firmware.usecase.FirmwareUpdateUseCase
import com.fenrovex.typef.repositories.firmware.usecase.SendFirmwareFileUseCase
import com.fenrovex.typef.repositories.hardware.usecase.GetOperationModeUseCase
import com.fenrovex.typef.repositories.media.usecase.DeleteFileCameraDeviceUseCase
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.models.HardwareInfoModel
import com.fenrovex.typef.screen.models.enums.CameraDeviceMode
import com.fenrovex.typef.screen.models.enums.ConnectMode
import com.fenrovex.typef.screen.models.enums.USBDeviceMode
import com.fenrovex.typef.screen.settings.devices.IUpgradeFirmware
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import com.galratec.mvpbase.mvp.utils.toMainThread
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * Constructor-injected; the properties marked override satisfy the supertypes, while the
 * operation-mode and tutorial use cases are used only inside this class.
 */
class HomePresenter @Inject constructor(private val getOperationModeUC: GetOperationModeUseCase,
                                        private val checkTutorialUseCase: CheckTutorialUseCase,
                                        override val checkUpdatableUseCase: CheckUpdatableUseCase,
                                        override val firmwareUpdateUseCase: FirmwareUpdateUseCase,
                                        override val sendFirmwareFileUseCase: SendFirmwareFileUseCase,
                                        override val bleHandoverRequestUC: BLEHandoverRequestUseCase,
                                        override val downloadFirmwareUseCase: DownloadFirmwareUseCase,
                                        override val firmwareSharedPrefManageUseCase: FirmwareSharedPrefManageUseCase,
                                        override val cameraManager: CameraDevicesManager,
                                        override val checkAPModeUC: ProcessAPModeUseCase,
                                        override val cancelPutFileUseCase: CancelPutFileUseCase,
                                        override val deleteFileCameraDeviceUseCase: DeleteFileCameraDeviceUseCase) : HomeContract.Presenter(), IUpgradeFirmware {

    /**
     * Latest connected device, or null when none is connected; loadData writes it and the click
     * handlers and onOperationChange read it.
     */
    override var currentDevice: HardwareInfoModel? = null
    /**
     * Disposed when the device disconnects, so any handover in progress is stopped at that point.
     */
    override var handoverDisposable: Disposable? = null

    override var isUpgrading = false
    /**
     * Holds the firmware version that checkAskUpdateFirmware last reported as needing an update;
     * empty until then.
     */
    override var mobileVersion: String = ""

    /**
     * Returns the presenter's own disposables, so anything added through this property shares
     * their lifetime.
     */
    override val disposablesInterface: CompositeDisposable
        get() = disposables

    companion object {
        /**
         * Declared in the companion object, so a single list is shared by every HomePresenter
         * instance for the lifetime of the process.
         */
        var oldMedias: ArrayList<MediaModel> = ArrayList()
    }

    /**
     * Subscribes for the whole screen lifetime: each emission is either a disconnect, which resets
     * the UI to the no-device state, or a live device, which becomes currentDevice and refreshes
     * the info and the connect mode.
     */
    override fun loadData() {
        val checkingDeviceDisposable = cameraManager.subscribeCheckingCameraDevice()
                .toMainThread()
                .subscribe({ info ->
                    if (info.isDisconnected()) {
                        handoverDisposable?.dispose()
                        view?.showLoading(false)
                        view?.dismissBLECameraResolutionConfigDialog()
                        view?.showNoDeviceConnectedMode()
                        // Cleared after the view calls, so the screen is already in the no-device
                        // state when later clicks see null.
                        currentDevice = null
                    } else {
                        currentDevice = info
                        // One-shot flag: it is reset before startUpdateFirmware, so a later device
                        // emission cannot start the update a second time.
                        if (HomeScreen.onAgreeUpgradeFirmwareHomeActivity) {
                            HomeScreen.onAgreeUpgradeFirmwareHomeActivity = false
                            startUpdateFirmware()
                        }

                        view?.showCurrentCameraDeviceInfo(info)
                        // Called without an argument, so it takes the currentDevice that was just
                        // assigned above.
                        showConnectMode()
                    }
                }, {
                    // An error ends the Rx subscription, so device changes are not seen again
                    // until loadData subscribes once more.
                    currentDevice = null
                    view?.showNoDeviceConnectedMode()
                })
        checkingDeviceDisposable.addToCompositeDisposable(disposables)
    }

    /**
     * blockingGet stalls the calling thread until the tutorial check completes.
     */
    override fun checkReadTutorial(): Boolean = checkTutorialUseCase.checkTutorial().blockingGet()

    override fun checkFirmwareState(firmwareInfoList: ArrayList<FirmwareInfoEntity>) {
        // Shows one download prompt per entry; an empty list shows nothing.
        firmwareInfoList.forEach {
            view?.showAskDownloadNewFirmware(it)
        }
    }

    /**
     * With no current device the mode fields stay untouched, but the connect mode is still
     * refreshed from the BLE state.
     */
    private fun onOperationChange(operationMode: Pair<CameraDeviceMode, USBDeviceMode>) {
        currentDevice?.deviceMode = operationMode.first
        currentDevice?.usbMode = operationMode.second

        showConnectMode()
    }

    /**
     * Priority: a device that can hand over shows WIFI, otherwise a live BLE link shows BLE,
     * otherwise DISCONNECT. A null info skips straight to the BLE check.
     */
    private fun showConnectMode(info: HardwareInfoModel? = currentDevice) {
        if (info?.isCanHandover() == true) {
            view?.showConnectMode(ConnectMode.WIFI)
        } else {
            if (cameraManager.isBLEConnected()) {
                view?.showConnectMode(ConnectMode.BLE)
            } else {
                view?.showConnectMode(ConnectMode.DISCONNECT)
            }
        }
    }

    /**
     * Every branch ends on the gallery; only a device that is not on Wi-Fi but can hand over runs
     * a handover first, and its callback opens the gallery whatever the handover result.
     */
    override fun clickGallery() {
        // Copied to a local val so the mutable property can be smart-cast to non-null.
        val currentDevice = currentDevice
        if (currentDevice != null) {
            if (cameraManager.isWIFIConnected()) {
                view?.moveToGalleryScreen()
            } else {
                if (currentDevice.isCanHandover()) {
                    startHandover(this.currentDevice?.firmwareVersion ?: "0.0.0.0") {
                        view?.moveToGalleryScreen()
                    }
                } else {
                    view?.moveToGalleryScreen()
                }
            }
        } else {
            view?.moveToGalleryScreen()
        }

    }

    /**
     * With no device it opens the add-device sheet; with a device that has neither a Wi-Fi nor a
     * BLE link the click does nothing.
     */
    override fun clickCamera() {
        val currentDevice = currentDevice
        if (currentDevice != null) {
            if (cameraManager.isWIFIConnected()) {
                view?.moveToShootingAndRecordingScreen()

            } else {
                if (cameraManager.isBLEConnected()) {
                    clickCameraByBLE()
                }
            }
        } else {
            view?.openAddDeviceActionSheet(2)
        }
    }

    /**
     * A device that can hand over first gets its operation modes refreshed, which can change
     * whether it can still hand over; otherwise it goes to the configuration screen for its
     * current mode.
     */
    private fun clickCameraByBLE() {
        val device = currentDevice
        if (device != null) {
            if (device.isCanHandover()) {
                view?.showLoading(true)
                // Refresh the operation modes, then hand over to Wi-Fi before opening the shooting screen
                getOperationModeUC.requestGetOperationModes().applyScheduler().subscribe({ modes ->
                    onOperationChange(modes)

                    // Read again after onOperationChange, because the refreshed modes decide
                    // whether the handover still applies.
                    val info = currentDevice
                    if (info != null && info.isCanHandover()) {
                        // Only a successful handover opens the shooting screen.
                        startHandover(currentDevice?.firmwareVersion ?: "0.0.0.0") { success ->
                            if (success)
                                view?.moveToShootingAndRecordingScreen()
                        }
                    } else {
                        // Hides the spinner shown before the request when the refreshed modes no
                        // longer allow a handover.
                        view?.showLoading(false)
                    }
                }, { error ->
                    DebugLog.e(error.getCameraDeviceError().name)
                    view?.showLoading(false)
                    view?.showConnectWifiErrorDialog()
                }).addToCompositeDisposable(disposables)
            } else {
                if (cameraManager.isBLEConnected()) {
                    view?.showDeviceConfigurationScreen(device.deviceMode)
                }
            }
        }

    }

    /**
     * The target path comes from the use case for FRAME and the given version. Progress emissions
     * update the percentage dialog, and only completion runs the MD5 check that decides success.
     */
    override fun downloadFirmware(url: String, version: String, md5: String) {

        val firmwarePath = downloadFirmwareUseCase.getDownloadFilePath(ProductModel.FRAME, version)

        view?.showLoadingDialog(true)
        val downloadFirmwareDisposable = downloadFirmwareUseCase.request(url, firmwarePath)
                .applyScheduler()
                .subscribe({ (percentage: Int, _) ->
                    view?.updatePercentageLoadingDialog(percentage.toFloat())
                }, {
                    view?.closeLoadingDialog()
                    view?.showDownloadFirmwareFail()
                    it.printStackTrace()
                    DebugLog.e("Fail to download firmware")
                }, {
                    // Version and path are stored only after the MD5 matches, so the stored path
                    // only ever names a checksum-verified file.
                    if (checkDownloadSuccess(firmwarePath, md5)) {
                        view?.showCompleteLoadingDialog()
                        firmwareSharedPrefManageUseCase.updateMobileVersion(ProductModel.FRAME, version)
                        firmwareSharedPrefManageUseCase.setFirmwarePath(ProductModel.FRAME, firmwarePath)
                    } else {
                        view?.closeLoadingDialog()

                        view?.showDownloadFirmwareFail()
                    }
                })

        downloadFirmwareDisposable.addToCompositeDisposable(disposables)
    }

    private fun checkDownloadSuccess(firmwarePath: String, md5: String): Boolean {
        // Plain == comparison, so a checksum that differs only in letter case, such as "ab12"
        // against "AB12", counts as a failed download.
        val md5DownloadFile = StorageUtils.getMD5ChecksumOfFile(firmwarePath)
        return md5DownloadFile == md5
    }

    override fun clickCancelDownloadButton() {
        downloadFirmwareUseCase.cancelDownload()
    }

    /**
     * Skips when the asked flag's second value is already set or no device is connected. The flag
     * is set only when an update is actually needed, so a check that finds nothing new allows a
     * later check to run.
     */
    override fun checkAskUpdateFirmware() {
        if (cameraManager.askedUpdateFlag.second || !cameraManager.isConnected()) return
        val checkUpdatableDisposable = checkUpdatableUseCase.request(ProductModel.FRAME)
                .applyScheduler()
                .subscribe({ (isNeedUpdate: Boolean, firmwareVersion: String) ->
                    if (isNeedUpdate) {
                        mobileVersion = firmwareVersion
                        cameraManager.setAskedUpdateFlag(true)
                        view?.showAskUpdateFirmware(firmwareVersion)
                    }
                }, {
                    DebugLog.e("Error check update ${it.message}")
                })
        checkUpdatableDisposable.addToCompositeDisposable(disposables)
    }

    override fun onOkClickedSwitchWireless() {
        val currentDevice = this.currentDevice
        // Only a device that can hand over starts the handover-then-update path; any other device,
        // including none, gets the failure alert.
        if (currentDevice != null && currentDevice.isCanHandover()) {
            startHandoverUpdateFirmware()
        } else {
            view?.showUpdateFailAlert()
        }
    }

    override fun laterUpdateFirmware() {
        // Marks the update as asked, so checkAskUpdateFirmware returns early from then on.
        cameraManager.setAskedUpdateFlag(true)
    }

    /**
     * This override and the ones below only forward to the view, and they do nothing while no view
     * is attached.
     */
    override fun showLoading(show: Boolean) {
        view?.showLoading(show)
    }

    override fun showAskChangeWirelessMode() {
        view?.showAskChangeWirelessMode()
    }

    override fun showNotEnoughSpaceSDCard() {
        view?.showNotEnoughSpaceSDCard()
    }

    override fun showNotInsertSDCardAlert() {
        view?.showNotInsertSDCardAlert()
    }

    override fun showNotEnoughBatteryAlert() {
        view?.showNotEnoughBatteryAlert()
    }

    override fun showLoadingDialog(showCancelButton: Boolean) {
        view?.showLoadingDialog(showCancelButton)
    }

    override fun closeLoadingDialog() {
        view?.closeLoadingDialog()
    }

    override fun updatePercentageLoadingDialog(percent: Float) {
        view?.updatePercentageLoadingDialog(percent)
    }

    override fun showUpdateFailAlert() {
        view?.showUpdateFailAlert()
    }

    override fun showWaitDeviceRestartAlert() {
        view?.showWaitDeviceRestartAlert()
    }

    override fun showConnectWifiErrorDialog() {
        view?.showConnectWifiErrorDialog()
    }
}
