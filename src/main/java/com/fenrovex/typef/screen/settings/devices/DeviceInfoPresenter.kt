/*
 * Presents a connected camera's hardware details, lets the user format its SD card and starts
 * firmware update prompts. loadData subscribes to the camera device stream; each connected
 * emission is shown and triggers a firmware update check, and a disconnect cancels any pending
 * handover. Formatting runs only after the user confirms, then clears cached thumbnails and the
 * temp folder. The remaining overrides hand use cases and the disposable container to
 * IUpgradeFirmware and forward its show and close requests to the view. Every subscription kept
 * here is added to the shared disposables container.
 */
package com.fenrovex.typef.screen.settings.devices

import com.fenrovex.typef.R
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.connector.ble.usecase.BLEHandoverRequestUseCase
import com.fenrovex.typef.repositories.connector.ble.usecase.ProcessAPModeUseCase
import com.fenrovex.typef.repositories.entities.firmware.ProductModel
import com.fenrovex.typef.repositories.firmware.usecase.CancelPutFileUseCase
import com.fenrovex.typef.repositories.firmware.usecase.CheckUpdatableUseCase
import com.fenrovex.typef.repositories.firmware.usecase.DownloadFirmwareUseCase
import com.fenrovex.typef.repositories.firmware.usecase.FirmwareSharedPrefManageUseCase
import com.fenrovex.typef.repositories.firmware.usecase.FirmwareUpdateUseCase
import com.fenrovex.typef.repositories.firmware.usecase.SendFirmwareFileUseCase
import com.fenrovex.typef.repositories.media.usecase.CacheRemoteOriginFileUseCase
import com.fenrovex.typef.repositories.media.usecase.DeleteFileCameraDeviceUseCase
import com.fenrovex.typef.repositories.settings.usecase.FormatSDCardUseCase
import com.fenrovex.typef.screen.home.HomePresenter
import com.fenrovex.typef.screen.models.HardwareInfoModel
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import com.galratec.mvpbase.mvp.utils.toMainThread

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import javax.inject.Inject

class DeviceInfoPresenter @Inject constructor (
    private val formatSDCardUseCase: FormatSDCardUseCase,
    private val devicesManager: CameraDevicesManager,
    override val checkUpdatableUseCase: CheckUpdatableUseCase,
    override val firmwareUpdateUseCase: FirmwareUpdateUseCase,
    override val sendFirmwareFileUseCase: SendFirmwareFileUseCase,
    override val bleHandoverRequestUC: BLEHandoverRequestUseCase,
    override val downloadFirmwareUseCase: DownloadFirmwareUseCase,
    override val firmwareSharedPrefManageUseCase: FirmwareSharedPrefManageUseCase,
    override val cameraManager: CameraDevicesManager,
    override val checkAPModeUC: ProcessAPModeUseCase,
    override val cancelPutFileUseCase: CancelPutFileUseCase,
    override val deleteFileCameraDeviceUseCase: DeleteFileCameraDeviceUseCase,
    private val cacheRemoteUseCase: CacheRemoteOriginFileUseCase
) : DeviceInfoContract.Presenter(), IUpgradeFirmware {
    /**
     * Set only from connected emissions and cleared on a stream error; a disconnect leaves the
     * last value in place.
     */
    override var currentDevice: HardwareInfoModel? = null
    /**
     * Holds the mobile version from the last successful update check; stays empty until one
     * completes.
     */
    override var mobileVersion = ""
    override var handoverDisposable: Disposable? = null

    /**
     * Exposes the presenter's own container, so work added through the interface is disposed
     * together with the presenter's subscriptions.
     */
    override val disposablesInterface: CompositeDisposable
        get() = disposables

    /**
     * Read by the disconnect handlers below; while true, a disconnect neither leaves the screen
     * nor asks for the disconnected dialog.
     */
    override var isUpgrading: Boolean = false

    override fun loadData() {
        val disposable = devicesManager.subscribeCheckingCameraDevice()
            .toMainThread()
            .subscribe({
                if (!it.isDisconnected()) {
                    // The firmware version trim below is applied to the object returned by copy(),
                    // not to the emitted one.
                    currentDevice = it.copy()
                    // Keeps the text after the last prefix match, so "VCN01_V1.2.3" becomes
                    // "1.2.3"; if the prefix is absent, the whole string is kept.
                    currentDevice?.firmwareVersion = it.firmwareVersion.substringAfterLast("VCN01_V")
                    currentDevice?.let { device -> view?.showDeviceInfo(device) }
                    // Runs on every connected emission, so repeated emissions start repeated
                    // checks, each tracked in disposables.
                    checkUpdatable(ProductModel.FRAME) { status ->
                        view?.showFirmwareAlert(status)
                    }
                } else {
                    // A disconnect cancels a pending handover request and hides the loading
                    // indicator.
                    handoverDisposable?.dispose()
                    view?.showLoading(false)
                }
            }, {
                // With no device, onOkClickedSwitchWireless falls through to the failure alert.
                currentDevice = null
                view?.showCommandError(it)
            })
        disposable.addToCompositeDisposable(disposables)
    }

    /**
     * Unpacks the result into an update flag and a mobile version and stores the version before
     * calling back. On error it only logs and never calls the callback. No scheduler is applied
     * here.
     */
    private fun checkUpdatable(model: ProductModel, cbCheckUpdatable: (Boolean) -> Unit) {
        val disposable = checkUpdatableUseCase.request(model)
            .subscribe({
                val (status, mobVersion) = it
                mobileVersion = mobVersion
                cbCheckUpdatable(status)
            },{
                DebugLog.e("Error ${it.message}")
            })
        disposable.addToCompositeDisposable(disposables)
    }

    override fun formatSDCard() {
        // The dialog callback receives true only when the user confirms; otherwise nothing runs.
        view?.showAskFormatDialog {
            if(it) {
                view?.showLoading(true)
                val disposable = formatSDCardUseCase.request()
                    .applyScheduler()
                    .doOnTerminate {
                        view?.showLoading(false)
                    }
                    .doFinally {
                        clearCacheThumb()
                        clearTemFolder()
                    }
                    .subscribe({
                        view?.showFormatAlertDialog(
                            R.string.deviceInfoScreenFormatSDCardSuccessTitle,
                            R.string.deviceInfoScreenFormatSDCardSuccessMessage,
                            R.string.deviceInfoScreenFormatSDCardSuccessBottomButton
                        )
                    }, {
                        view?.showFormatAlertDialog(
                            R.string.deviceInfoScreenFormatSDCardFailedTitle,
                            R.string.deviceInfoScreenFormatSDCardFailedMessage,
                            R.string.deviceInfoScreenFormatSDCardFailedBottomButton
                        )
                    })
                disposable.addToCompositeDisposable(disposables)
            }
        }
    }

    private fun clearCacheThumb() {
        // Empties the shared media list on HomePresenter. The cleanup below is not tracked in
        // disposables, and onErrorComplete discards its errors.
        HomePresenter.oldMedias.clear()
        cacheRemoteUseCase.clearThumbnailCacheFolder()
            .applyScheduler()
            .onErrorComplete()
            .subscribe()
    }

    private fun clearTemFolder() {
        cacheRemoteUseCase.deleteFileTempFolder()
            .applyScheduler()
            .onErrorComplete()
            .subscribe()
    }

    override fun laterUpdateFirmware() {
        // Records that the user has already been asked, through the camera manager.
        cameraManager.setAskedUpdateFlag(true)
    }

    override fun firmwareItemClicked() {
        // Only when an update is available does it read the stored version and ask the user;
        // errors are only logged.
        checkUpdatable(ProductModel.FRAME) { status ->
            if (status) {
                val disposable = firmwareSharedPrefManageUseCase.getMobileVersion(ProductModel.FRAME)
                    .subscribe({
                        view?.askUpdateFirmware(it)
                    }, {
                        DebugLog.e("Error ${it.message}")
                    })
                disposable.addToCompositeDisposable(disposables)
            }
        }
    }

    override fun onOkClickedSwitchWireless() {
        // The comparison with true also covers a null device, which shows the failure alert.
        if (currentDevice?.isCanHandover() == true) {
            startHandoverUpdateFirmware()
        } else {
            view?.showUpdateFailAlert()
        }
    }

    /**
     * Maps to the view's full-screen loader, not the showLoading used in loadData and
     * formatSDCard.
     */
    override fun showLoading(show: Boolean) {
        view?.showFullScreenLoading(show)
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

    override fun onDeviceDisconnected() {
        // While an upgrade is running, a disconnect does not navigate away from this screen.
        if(!isUpgrading)
            view?.backToHomeScreen()
    }

    override fun shouldShowDisconnectedDialog(): Boolean {
        return !isUpgrading
    }
}
