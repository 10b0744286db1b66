/*
 * Runs the firmware upgrade flow for a camera device as default methods that any presenter-like
 * implementer can inherit. startUpdateFirmware checks the SD card and battery, then either pushes
 * the firmware straight away over an existing Wi-Fi link or first joins the camera's Wi-Fi through
 * a simple-AP connection or a BLE handover. The push reports progress and then asks the device to
 * burn the file. Every Rx chain is added to disposablesInterface, and each outcome is shown to the
 * user only through the abstract show* callbacks.
 */
package com.fenrovex.typef.screen.settings.devices

import com.fenrovex.typef.Constants
import com.fenrovex.typef.common.utils.ConnectUtils
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.connector.ble.usecase.BLEHandoverRequestUseCase
import com.fenrovex.typef.repositories.connector.ble.usecase.ProcessAPModeUseCase
import com.fenrovex.typef.repositories.entities.firmware.ProductModel
import com.fenrovex.typef.repositories.entities.getCameraDeviceError
import com.fenrovex.typef.repositories.firmware.usecase.CancelPutFileUseCase
import com.fenrovex.typef.repositories.firmware.usecase.CheckUpdatableUseCase
import com.fenrovex.typef.repositories.firmware.usecase.DownloadFirmwareUseCase
import com.fenrovex.typef.repositories.firmware.usecase.FirmwareSharedPrefManageUseCase
import com.fenrovex.typef.repositories.firmware.usecase.FirmwareUpdateUseCase
import com.fenrovex.typef.repositories.firmware.usecase.SendFirmwareFileUseCase
import com.fenrovex.typef.repositories.media.usecase.DeleteFileCameraDeviceUseCase
import com.fenrovex.typef.screen.models.HardwareInfoModel
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

interface IUpgradeFirmware {
    val cameraManager: CameraDevicesManager
    val disposablesInterface: CompositeDisposable
    var currentDevice: HardwareInfoModel?
    val checkUpdatableUseCase: CheckUpdatableUseCase
    val checkAPModeUC: ProcessAPModeUseCase
    val bleHandoverRequestUC: BLEHandoverRequestUseCase
    val downloadFirmwareUseCase: DownloadFirmwareUseCase
    val sendFirmwareFileUseCase: SendFirmwareFileUseCase
    val deleteFileCameraDeviceUseCase: DeleteFileCameraDeviceUseCase
    val cancelPutFileUseCase: CancelPutFileUseCase
    val firmwareSharedPrefManageUseCase: FirmwareSharedPrefManageUseCase
    val firmwareUpdateUseCase: FirmwareUpdateUseCase
    var mobileVersion: String

    /**
     * Holds the running handover subscription so the implementer can dispose it; it is reset to
     * null in that chain's doFinally.
     */
    var handoverDisposable: Disposable?
    var isUpgrading: Boolean

    fun showLoading(show: Boolean)
    fun showWaitDeviceRestartAlert()
    fun showUpdateFailAlert()
    fun showNotInsertSDCardAlert()
    fun showNotEnoughSpaceSDCard()
    fun showAskChangeWirelessMode()
    fun showNotEnoughBatteryAlert()
    fun showConnectWifiErrorDialog()
    fun showLoadingDialog(showCancelButton: Boolean)
    fun closeLoadingDialog()
    fun updatePercentageLoadingDialog(percent: Float)

    /**
     * Free space must be at least 100 * 1024 in whatever unit sdCardInfo reports. A total of zero
     * or less is treated as no card inserted. A null device or null card info returns false
     * without any alert.
     */
    fun checkSDCard(): Boolean {
        currentDevice?.sdCardInfo?.let { sdcardInfo ->
            if (sdcardInfo.free >= 100 * 1024) return true
            if (sdcardInfo.total > 0) {
                showNotEnoughSpaceSDCard()
                return false
            } else {
                showNotInsertSDCardAlert()
                return false
            }
        }
        return false
    }

    fun checkBattery(): Boolean {
        // A null battery level returns false with no alert, so the upgrade is silently refused.
        currentDevice?.battery?.let { battery ->
            if (battery < Constants.Firmware.BATTERY_THRESHOLD_ALLOW_UPGRADE) {
                showNotEnoughBatteryAlert()
                return false
            } else {
                return true
            }
        }
        return false
    }

    fun checkPreConditionUpgradeFirmware(): Boolean {
        // Because of short-circuiting, the battery is checked only when the SD card passes, so at
        // most one alert appears.
        return checkSDCard() && checkBattery()
    }

    fun performUpdate() {
        // The cached mobile version is loaded from preferences only while it is empty. blockingGet
        // runs on the calling thread.
        if (mobileVersion == "") {
            mobileVersion = firmwareSharedPrefManageUseCase.getMobileVersion(ProductModel.FRAME).blockingGet()
        }
        val firmwarePath = firmwareSharedPrefManageUseCase.getFirmwarePath(ProductModel.FRAME).blockingGet()
        val desFirmwarePath = "/tmp/SD0/" + downloadFirmwareUseCase.getFirmwareNameWithPrefix(mobileVersion)
        showLoadingDialog(false)
        // Each percentage emission updates the dialog. Completion clears the device firmware path
        // and starts burning. An error deletes the partly pushed file.
        sendFirmwareFileUseCase.request(firmwarePath, desFirmwarePath)
            .applyScheduler()
            .doFinally { closeLoadingDialog() }
            .subscribe({ percentage ->
                updatePercentageLoadingDialog(percentage.toFloat())
            }, { error ->
                showUpdateFailAlert()
                deleteFirmwareFile()
                DebugLog.e("Error at push file ${error.message}")
            }, {
                DebugLog.d("Push file success")
                cameraManager.deviceFirmwarePath = ""
                burningFirmware(desFirmwarePath)
            })?.addToCompositeDisposable(disposablesInterface)

    }

    fun startHandoverUpdateFirmware() {
        val firmwareVersion = currentDevice?.firmwareVersion ?: "0.0.0.0"
        startHandover(firmwareVersion) { success ->
            if (success) performUpdate() else showUpdateFailAlert()
        }
    }

    fun startHandover(firmwareVersion: String, startHandoverCb: (Boolean) -> Unit) {
        val version = removeInvalidFirmwareVersion(firmwareVersion.substringAfterLast("VCN01_V"))
        val simpleAPErrorString = "simpleAPError"
        val handoverDelay = getHandoverDelayTime()
        showLoading(true)
        // In simple-AP mode the code connects with credentials derived from the serial number.
        // Those failures are tagged with simpleAPErrorString so they bypass the handover fallback.
        // Any other outcome errors with an untagged Throwable and falls through to BLE handover.
        handoverDisposable = checkAPModeUC.requestGetAPMode().flatMapCompletable { isSimpleAPConnectionMode ->
            if (isSimpleAPConnectionMode) {
                val cameraSerialNumber = currentDevice?.serialNumber
                if (currentDevice == null || cameraSerialNumber == null) {
                    Completable.error(Throwable(simpleAPErrorString))
                } else {
                    val wirelessLANSSID = ConnectUtils.getWifiSSID(cameraSerialNumber)
                    val wirelessLANPassword = ConnectUtils.getPassword(cameraSerialNumber)
                    cameraManager.connectDeviceByWIFI(wirelessLANSSID, wirelessLANPassword).onErrorResumeNext {
                        Completable.error(Throwable(simpleAPErrorString))
                    }
                }
            } else {
                Completable.error(Throwable())
            }
        }.onErrorResumeNext {
            // Only the tagged simple-AP error is passed on. Every other error, including a failure
            // of requestGetAPMode itself, triggers the BLE handover.
            if (it.message == simpleAPErrorString) {
                Completable.error(it)
            } else {
                // Firmware that passes either check against the fixed version delays only the
                // subscription by the remaining cool-down, which may be zero. Older firmware sends
                // the request immediately and delays its result by the full constant.
                if (supportHandoverImmediately(version)) {
                    DebugLog.d("Delay connect WIFI: $handoverDelay" + "ms")
                    bleHandoverRequestUC.request().delaySubscription(handoverDelay, TimeUnit.MILLISECONDS)
                } else {
                    bleHandoverRequestUC.request().delay(Constants.CameraDevice.DELAY_CONNECT_WIFI_BY_HANDOVER, TimeUnit.MILLISECONDS)
                }.flatMapCompletable { data ->
                    cameraManager.connectDeviceByWIFI(data.ssid, data.password)
                }
            }
        }.applyScheduler().doFinally { handoverDisposable = null; showLoading(false) }
            .subscribe({
                startHandoverCb.invoke(true)
            }, { error ->
                showConnectWifiErrorDialog()
                DebugLog.e("Handover error: ${error.getCameraDeviceError()}")
                startHandoverCb.invoke(false)
            })
    }

    // Remaining wait so the handover starts at least 8 s after the wireless mode change began
    private fun getHandoverDelayTime(): Long {
        // A start time of 0 means unset and gives no delay. Otherwise, if 3000 ms have elapsed,
        // the result is the constant minus 3000, and it becomes 0 once the constant is reached.
        val coolDownTime = System.currentTimeMillis() - changeToWirelessOperationStartTime
        return if (changeToWirelessOperationStartTime != 0L && coolDownTime < Constants.CameraDevice.DELAY_CONNECT_WIFI_BY_HANDOVER) {
            Constants.CameraDevice.DELAY_CONNECT_WIFI_BY_HANDOVER - coolDownTime
        } else {
            0L
        }
    }

    private fun removeInvalidFirmwareVersion(version: String): String {
        val stringBuilder = StringBuilder()
        // Segments that are not integers are dropped, and the others lose leading zeros. For
        // example, "2.x.05" becomes "2.5" and an empty input yields "".
        version.split('.').forEach {
            it.toIntOrNull()?.let {
                stringBuilder.append(".$it")
            }
        }
        return stringBuilder.removePrefix(".").toString()
    }

    private fun supportHandoverImmediately(firmwareVersion: String): Boolean {
        // This is true when either checkUpdatableUseCase comparison between the fixed version and
        // firmwareVersion succeeds.
        return checkUpdatableUseCase.checkHaveNewerVersion("2.2.00.0", firmwareVersion) ||
                checkUpdatableUseCase.checkEqualVersion("2.2.00.0", firmwareVersion)
    }

    fun startUpdateFirmware() {
        // Nothing happens without a current device. The direct push is used whenever Wi-Fi is
        // already connected, even if the device could hand over.
        currentDevice?.let {
            if (checkPreConditionUpgradeFirmware()) {
                if (cameraManager.isWIFIConnected()) {
                    performUpdate()
                } else if (it.isCanHandover()) {
                    startHandoverUpdateFirmware()
                } else {
                    showAskChangeWirelessMode()
                }
            }
        }
    }

    fun burningFirmware(desFirmwarePath: String) {
        // isUpgrading becomes true only when the device answers true. A false answer or an error
        // both show the failure alert.
        firmwareUpdateUseCase.request(desFirmwarePath)
            .applyScheduler()
            .subscribe({
                if (it) {
                    isUpgrading = true
                    showWaitDeviceRestartAlert()
                } else {
                    showUpdateFailAlert()
                }
            }, {
                DebugLog.e("Error send update firmware request")
                showUpdateFailAlert()
            }).addToCompositeDisposable(disposablesInterface)
    }

    private fun deleteFirmwareFile() {
        // This acts only when the stored device path contains ".bin". The pending transfer is
        // cancelled before the file is deleted so that the delete does not race the upload.
        if (cameraManager.deviceFirmwarePath.contains(".bin")) {
            cancelPutFileUseCase.request(cameraManager.deviceFirmwarePath)
                .andThen(deleteFileCameraDeviceUseCase.request(cameraManager.deviceFirmwarePath))
                .applyScheduler()
                .doOnTerminate {
                    // The path is cleared whether the cancel-and-delete chain completes or fails,
                    // so the next attempt starts without a stale path.
                    cameraManager.deviceFirmwarePath = ""
                }
                .subscribe({
                    DebugLog.d("Delete firmware file successful")
                }, { error ->
                    DebugLog.e("Delete firmware file failed: ${error.message}")
                }).addToCompositeDisposable(disposablesInterface)
        }
    }

    companion object {
        /**
         * This is a single process-wide value shared by all implementers. getHandoverDelayTime
         * reads it as the moment the wireless mode change began.
         */
        var changeToWirelessOperationStartTime: Long = 0L
    }
}
