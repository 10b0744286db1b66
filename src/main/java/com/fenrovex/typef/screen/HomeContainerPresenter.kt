/*
 * Runs the home container screen. On launch it clears cached files, starts BLE scanning and
 * subscribes twice to the camera-device state stream from cameraDevicesManager: one subscription
 * toggles keep-screen-on for WIFI, the other records connects and disconnects. A disconnect resets
 * the shared connection state and may show an alert; confirming the alert can start a BLE scan for
 * the last-connected device, whose MAC is read from SharedPreferences, and then a connect. The
 * fields connectComplete, requestConnect and findDevicesDisposable, plus the ConnectUtils flags,
 * are shared by the state subscription, the reconnect path and cancelConnectRequest. Other methods
 * handle the notification badge, EULA/tutorial routing, dropping WIFI after cancelling pending
 * transfers, GPS time-sync intervals and the firmware update prompt; onScreenDestroy undoes the
 * BLE registration made in onScreenLaunched.
 */
package com.fenrovex.typef.screen

import android.content.SharedPreferences
import com.fenrovex.typef.Constants
import com.fenrovex.typef.base.CanonRelateConnectFragment
import com.fenrovex.typef.common.utils.ConnectUtils
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.cameradevice.usecase.GetAllCameraDeviceUseCase
import com.fenrovex.typef.repositories.cameradevice.usecase.RemoveInsertSDCardListenerUseCase
import com.fenrovex.typef.repositories.connector.ble.usecase.BLEScanManager
import com.fenrovex.typef.repositories.connector.ble.usecase.ConnectBLECameraDeviceUseCase
import com.fenrovex.typef.repositories.connector.network.usecase.CheckNetworkConnectorUseCase
import com.fenrovex.typef.repositories.connector.wifi.usecase.ConnectWIFICameraDeviceUseCase
import com.fenrovex.typef.repositories.data.usecase.CheckEULAUseCase
import com.fenrovex.typef.repositories.data.usecase.CheckTutorialUseCase
import com.fenrovex.typef.repositories.entities.firmware.ProductModel
import com.fenrovex.typef.repositories.firmware.usecase.CancelPutFileUseCase
import com.fenrovex.typef.repositories.firmware.usecase.CheckUpdatableUseCase
import com.fenrovex.typef.repositories.localization.usecase.LocalizationUseCase
import com.fenrovex.typef.repositories.media.usecase.CacheRemoteOriginFileUseCase
import com.fenrovex.typef.repositories.media.usecase.CancelDownloadRemoteFileUseCase
import com.fenrovex.typef.repositories.media.usecase.DeleteFileCameraDeviceUseCase
import com.fenrovex.typef.repositories.media.usecase.DownloadRemoteFileUseCase
import com.fenrovex.typef.repositories.notification.usecase.GetNotificationsUseCase
import com.fenrovex.typef.repositories.notification.usecase.SynchronizeNotificationLocalUseCase
import com.fenrovex.typef.repositories.notification.usecase.UpdateStatusNotificationLocalUseCase
import com.fenrovex.typef.screen.camera.CameraStreamScreen
import com.fenrovex.typef.screen.home.HomePresenter
import com.fenrovex.typef.screen.home.HomeScreen
import com.fenrovex.typef.screen.models.HardwareInfoModel
import com.fenrovex.typef.screen.models.enums.CameraDeviceMode
import com.fenrovex.typef.screen.notification.model.NotificationModel
import com.fenrovex.typef.screen.settings.devices.IUpgradeFirmware
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import com.galratec.mvpbase.mvp.utils.toMainThread
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Presenter whose use cases are injected through the constructor; cameraDevicesManager is
 * internal, not private, so code in the same module can read it from the presenter.
 */
class HomeContainerPresenter @Inject constructor(
    private val checkEULAUseCase: CheckEULAUseCase,
    private val getAllCameraDeviceUC: GetAllCameraDeviceUseCase,
    private val checkTutorialUseCase: CheckTutorialUseCase,
    private val updateStatusNotificationLocalUseCase: UpdateStatusNotificationLocalUseCase,
    private val checkNetworkConnectorUseCase: CheckNetworkConnectorUseCase,
    private val getNotificationsUseCase: GetNotificationsUseCase,
    private val synchronizeNotificationLocalUseCase: SynchronizeNotificationLocalUseCase,
    private val connectWIFICameraDeviceUseCase: ConnectWIFICameraDeviceUseCase,
    private val connectBLECameraDeviceUseCase: ConnectBLECameraDeviceUseCase,
    internal val cameraDevicesManager: CameraDevicesManager,
    private val localizeUC: LocalizationUseCase,
    private val bleScannerUC: BLEScanManager,
    private val sharedPreferences: SharedPreferences,
    private val cancelPutFileUseCase: CancelPutFileUseCase,
    private val deleteFileCameraDeviceUseCase: DeleteFileCameraDeviceUseCase,
    private val checkUpdatableUseCase: CheckUpdatableUseCase,
    private val cancelDownloadRemoteFileUseCase: CancelDownloadRemoteFileUseCase,
    private val cacheRemoteUseCase: CacheRemoteOriginFileUseCase,
    private val removeInsertSDCardListenerUseCase: RemoveInsertSDCardListenerUseCase
) : HomeContainerContract.Presenter() {
    /**
     * Set to true only by disconnectCurrentDeviceWifi, and only while WIFI is connected. While
     * true, the disconnect handler skips its alert. reconnectDeviceWifi resets it to false when it
     * handles the return to foreground.
     */
    private var isDisconnectWifi = false
    /**
     * Holds the current connect-related subscription (BLE connect, WIFI reconnect or the 10-second
     * progress timer) so cancelConnectRequest and connectBLEToDevice can dispose it.
     */
    private var requestConnect: Disposable? = null
    /**
     * Updated by the foreground/background callbacks. After its cleanup,
     * doSomeWorkThenDisconnectWifi drops WIFI only if this is still true.
     */
    private var isOnBackground = false
    /**
     * Used only to run the localization load off the main thread.
     */
    private val loadMetaDataScheduler: Scheduler = Schedulers.io()
    /**
     * Subscription of the running reconnect scan, or null when none runs.
     * cancelScanAndReconnectBLE disposes it and sets it back to null.
     */
    private var findDevicesDisposable: Disposable? = null
    /**
     * Mode of the connected device, set back to null on each disconnect.
     * checkStartCountDownReadyHandover compares it with the incoming mode before it is
     * overwritten.
     */
    private var cameraDeviceMode: CameraDeviceMode? = null
    /**
     * True from a connected event until the next disconnected event. The alert logic reads it to
     * tell whether a real connection existed, and the reconnect scan and progress timer read it to
     * stop.
     */
    private var connectComplete: Boolean = false

    /**
     * Every subscription here goes into disposables, so each one lives as long as that composite.
     */
    override fun onScreenLaunched() {
        // onErrorComplete turns a failed cache clear into plain completion, so the bare
        // subscribe() never receives an error.
        cacheRemoteUseCase.clearOriginCacheFolder().applyScheduler()
            .onErrorComplete().subscribe().addToCompositeDisposable(
                disposables
            )
        // A true removal event empties the shared HomePresenter.oldMedias list; a false event
        // leaves it unchanged.
        removeInsertSDCardListenerUseCase.subscribeRemoveSDCard {
                if (it) {
                    HomePresenter.oldMedias.clear()
                }
            }.addToCompositeDisposable(disposables)

        // The state registration and scan started here are stopped again in onScreenDestroy.
        bleScannerUC.registerStateChange()
        bleScannerUC.startScan()

        // Each state maps to one WIFI flag, and distinctUntilChanged passes only changes. For
        // example, the states WIFI, WIFI, disconnected give one keepScreenON call and then one
        // removeKeepScreenON call.
        cameraDevicesManager.subscribeCheckingCameraDevice().map {
            // WIFI counts as connected only while the camera is not disconnected
            return@map !it.isDisconnected() && cameraDevicesManager.isWIFIConnected()
        }.distinctUntilChanged().toMainThread()
            .subscribe { hasWIFIConnected ->
                DebugLog.d("WIFI connected: $hasWIFIConnected")
                if (hasWIFIConnected) {
                    view?.keepScreenON()
                    // The temp folder is cleared each time WIFI becomes connected, not on every
                    // state event.
                    clearFileTempFolder()
                } else {
                    view?.removeKeepScreenON()
                }
            }.addToCompositeDisposable(disposables)

        // This second subscription to the same stream keeps the connection bookkeeping and handles
        // the disconnect alert.
        cameraDevicesManager.subscribeCheckingCameraDevice().toMainThread()
            .subscribe({
                if (it.isDisconnected()) {
                    // On disconnect, the mode, the cached files and the shared MAC are cleared
                    // before the alert is decided.
                    cameraDeviceMode = null
                    clearCacheFile()
                    MAC_ADDRESS_CONNECTED = ""
                    // connectComplete is copied before it is reset, so the alert sees the previous
                    // state. A second disconnect in a row finds false and shows no alert.
                    val wasConnectedCameraDevice = connectComplete
                    connectComplete = false
                    // Only show disconnected alert when connected before, not disconnecting wifi and not switching device
                    if (wasConnectedCameraDevice && !isDisconnectWifi && !ConnectUtils.switchDevice) {
                        // When the alert is shown, isDisconnectConfirmed decides whether the
                        // fragment gets onUserConfirmedDisconnect after the user confirms.
                        var shouldShowAlert = true
                        var isDisconnectConfirmed = false
                        val fragment = view?.getCurrentScreen()
                        // A connect-related fragment decides both whether the alert shows and
                        // whether a confirm callback is needed. A HomeScreen only blocks the alert
                        // while its presenter reports an upgrade.
                        if (fragment is CanonRelateConnectFragment<*, *>) {
                            isDisconnectConfirmed = fragment.onDeviceDisconnected()
                                shouldShowAlert = fragment.shouldShowDisconnectedDialog()
                            } else if (fragment is HomeScreen) {
                            // Don't show while upgrading
                            if (fragment.getPresenter()?.isUpgrading == true) {
                                shouldShowAlert = false
                            }
                        }
                        // add delay if wireless is off
                        val wirelessAlert = ConnectUtils.wirelessSwitchOff
                        // Worked example: with wirelessSwitchOff true, the delay is 7000. It
                        // passes through showDeviceDisconnectedAlert to reconnectLastDevice, so
                        // the BLE scan starts 7000 ms after the alert is confirmed. Otherwise the
                        // delay is 0.
                        val timeDelay = if (wirelessAlert) {
                            7000L
                        } else {
                            0L
                        }
                        // The flag is reset right away, so the extra delay applies to this one
                        // disconnect only.
                        ConnectUtils.wirelessSwitchOff = false
                        if (shouldShowAlert) {
                            showDeviceDisconnectedAlert(timeDelay) {
                                if (isDisconnectConfirmed) {
                                    (fragment as? CanonRelateConnectFragment<*, *>)?.onUserConfirmedDisconnect()
                                }
                                // After a wireless switch-off, progress is shown and a 10-second
                                // timer starts. It hides the progress only if no connection has
                                // completed and no BLE connect is still running.
                                if (wirelessAlert) {
                                    view?.showConnectingProgress(true)
                                    // The timer is stored in requestConnect so
                                    // cancelConnectRequest can stop it.
                                    requestConnect =
                                        Completable.complete()
                                            .delay(
                                                10L,
                                                TimeUnit.SECONDS
                                            )
                                            .applyScheduler().subscribe {
                                                if (!connectComplete && !cameraDevicesManager.haveDeviceConnectingBLE()) {
                                                    view?.showConnectingProgress(false)
                                                }
                                            }
                                    requestConnect?.addToCompositeDisposable(disposables)
                                }
                            }
                        }
                    }
                } else {
                    // This runs before cameraDeviceMode is overwritten, because it compares the
                    // old mode with the new one.
                    checkStartCountDownReadyHandover(it.deviceMode)
                    cameraDeviceMode = it.deviceMode
                    MAC_ADDRESS_CONNECTED = it.bleMacAddress
                    // A connected device ends any running reconnect scan and clears
                    // ConnectUtils.requestConnect. connectComplete is set afterwards.
                    cancelScanAndReconnectBLE()
                    connectComplete = true
                }
                // Navigation is refreshed after both disconnect and connect events.
                view?.updateNavigationByConnectMode(cameraDevicesManager.isWIFIConnected())
            }, {
            }).addToCompositeDisposable(disposables)
    }

    /**
     * Records the start time only on a switch into WIFI. For example, null→WIFI or another
     * mode→WIFI sets it, while WIFI→WIFI does not.
     */
    private fun checkStartCountDownReadyHandover(newDeviceMode: CameraDeviceMode?) {
        if (cameraDeviceMode != CameraDeviceMode.WIFI && newDeviceMode == CameraDeviceMode.WIFI) {
            // Start count down hand over time from connected to WIFI
            IUpgradeFirmware.changeToWirelessOperationStartTime = System.currentTimeMillis()
        }
    }

    /**
     * Shows the disconnect alert. On confirm it clears the found BLE devices and runs cbOK. If no
     * connection has completed by then, it reconnects the last device after delay milliseconds;
     * the delay affects only that reconnect.
     */
    private fun showDeviceDisconnectedAlert(delay: Long = 0L, cbOK: (() -> Unit)? = null) {
        view?.showDisconnectAlert {
            bleScannerUC.clearAvailableDevices()
            cbOK?.invoke()
            if (!connectComplete) {
                // Try re-connecting BLE when no device is connected
                reconnectLastDevice(delay)
            }
        }
    }

    /**
     * Empties the in-memory media list and deletes the thumbnail cache. Errors from the delete are
     * ignored.
     */
    override fun clearCacheFile() {
        HomePresenter.oldMedias.clear()
        cacheRemoteUseCase.clearThumbnailCacheFolder().applyScheduler()
            .onErrorComplete().subscribe()
    }

    /**
     * reconnectDeviceWifi acts only when WIFI was dropped on purpose, so a device that was never
     * on WIFI brings no alert here.
     */
    override fun onScreenGoForeground() {
        isOnBackground = false
        bleScannerUC.updateScanForeground()
        if (!cameraDevicesManager.isWIFIConnected()) {
            reconnectDeviceWifi()
        }
        updateTimeSyncGPSForeground()
    }

    /**
     * Marks the screen as backgrounded and switches scanning and time sync to their background
     * settings.
     */
    override fun onScreenGoBackground() {
        isOnBackground = true
        bleScannerUC.updateScanBackground()
        updateTimeSyncGPSBackground()
    }

    /**
     * Enables the add-device item while fewer than Constants.MAX_DEVICE devices are stored. A list
     * size equal to the maximum disables it, and an error enables it.
     */
    override fun checkMaxDeviceIsAdded() {
        getAllCameraDeviceUC.request().applyScheduler().subscribe({
            view?.updateAddDeviceItem(it.size < Constants.MAX_DEVICE)
        }, {
            view?.updateAddDeviceItem(true)
        }).addToCompositeDisposable(disposables)
    }

    /**
     * A count of zero shows the no-new state; any other count is shown as the badge number.
     */
    override fun getNumberNotification(isReceived: Boolean, isDeleted: Boolean) {
        updateStatusNotificationLocalUseCase.getNumberNewNotification(isReceived, isDeleted)
            .applyScheduler().subscribe {
                if (it != 0) {
                    view?.showNewNotificationNumber(it)
                } else {
                    view?.showNoNewNotification()
                }
            }
            .addToCompositeDisposable(disposables)
    }

    /**
     * Checks the network first. With no internet the chain fails, the error is only logged, and
     * local notifications are not synchronized.
     */
    override fun updateNotificationData() {
        checkNetworkConnectorUseCase.request().flatMap {
            if (it) {
                getNotificationsUseCase.getNotifications()
            } else {
                Single.error(Throwable("Not Connected Internet"))
            }
        }.applyScheduler().subscribe({
            synchronizeNotificationData(it)
        }, {
            DebugLog.e(it.message ?: "")
        }).addToCompositeDisposable(disposables)
    }

    /**
     * After the local sync succeeds, the badge is recounted with both flags false and the view is
     * asked to show the latest notifications.
     */
    private fun synchronizeNotificationData(notifications: List<NotificationModel>) {
        synchronizeNotificationLocalUseCase.synchronizeNotifications(notifications).applyScheduler()
            .subscribe(
                {
                    getNumberNotification(false, false)
                    view?.callShowLatestNotifications()
                },
                {
                    DebugLog.e(it.message ?: "")
                }
            ).addToCompositeDisposable(disposables)
    }

    /**
     * The two checks are zipped so both results are handled together. EULA comes first: if it is
     * not accepted, the EULA screen opens whatever the tutorial state.
     */
    override fun checkEULAAndTutorial() {
        Single.zip(
            checkEULAUseCase.checkAllowEULA(),
            checkTutorialUseCase.checkTutorial(),
            BiFunction { isAllowEULA: Boolean, isAllowTutorial: Boolean ->
                Pair(isAllowEULA, isAllowTutorial)
            }).toMainThread().subscribe({
            val isAllowEULA = it.first
            val isAllowTutorial = it.second
            when {
                !isAllowEULA -> {
                    // Show EULA
                    view?.navigateEULAScreen()
                }
                !isAllowTutorial -> {
                    // Show tutorial
                    view?.navigateTutorialScreen()
                }
                // This branch is reached only when both flags are true, so the home-screen event
                // is logged only after EULA and tutorial are both done.
                isAllowTutorial and isAllowEULA -> view?.logHomeScreenFA()
            }
        }, {

        }).addToCompositeDisposable(disposables)
    }

    /**
     * Resetting the flag first means one deliberate WIFI drop leads to at most one reconnect
     * attempt. The action then depends on the screen currently shown.
     */
    override fun reconnectDeviceWifi() {
        if (isDisconnectWifi) {
            isDisconnectWifi = false
            val currentScreen = view?.getCurrentScreen()
            when {
                currentScreen is CameraStreamScreen -> {
                    // A camera stream screen in sample AP mode reconnects WIFI directly. Otherwise
                    // the alert is shown and the view returns to home.
                    if (cameraDevicesManager.deviceInSampleAPMode) {
                        reconnectWIFIForCameraScreen(currentScreen)
                    } else {
                        showDeviceDisconnectedAlert {
                            view?.backToHomeScreen()
                        }
                    }
                }
                currentScreen is CanonRelateConnectFragment<*, *> -> {
                    // Try reconnecting BLE after the alert is confirmed
                    showDeviceDisconnectedAlert {
                        currentScreen.onTryReconnectBLEAfterGoForeground()
                    }
                }
                else ->
                    showDeviceDisconnectedAlert()
            }
        }
    }

    /**
     * The lambda given to showConnectingProgress returns home and starts the BLE reconnect. The
     * WIFI reconnect runs in parallel and is stored in requestConnect.
     */
    private fun reconnectWIFIForCameraScreen(currentScreen: CameraStreamScreen) {
        view?.showConnectingProgress(true) {
            view?.backToHomeScreen()
            reconnectLastDevice()
        }
        // On success the asked flag is reset so the firmware prompt may appear again. On failure
        // the user is offered the BLE fallback. doFinally hides the progress in both cases.
        requestConnect = connectWIFICameraDeviceUseCase.reconnectDeviceWifi()
            .applyScheduler()
            .doFinally {
                view?.showConnectingProgress(false)
            }.subscribe({
                cameraDevicesManager.setAskedUpdateFlag(false)
                checkAskUpdateFirmware()
                currentScreen.onReconnectWIFISuccessfully()
            }, {
                DebugLog.e("Reconnect WIFI error: ${it.message}")
                view?.showConnectWifiErrorTryConnectBLE {
                    view?.backToHomeScreen()
                    reconnectLastDevice()
                }
            })
    }

    /**
     * The flag is set before disconnecting, so the disconnect event that follows is treated as
     * deliberate and shows no generic alert.
     */
    override fun disconnectCurrentDeviceWifi() {
        if (cameraDevicesManager.isWIFIConnected()) {
            isDisconnectWifi = true
            connectWIFICameraDeviceUseCase.disconnectCurrentDeviceWIFI()
        }
    }

    /**
     * Before dropping WIFI, either cancels a pending firmware upload and deletes it from the
     * camera (when the path contains ".bin"), or cancels an in-progress media download; the
     * firmware case wins if both apply. When neither is pending, WIFI is dropped at once.
     */
    fun doSomeWorkThenDisconnectWifi() {
        val haveFirmwareFile = cameraDevicesManager.deviceFirmwarePath.contains(".bin")
        val haveMediaDownloading = DownloadRemoteFileUseCase.downloadingPath != ""
        when {
            haveFirmwareFile -> {
                // andThen runs the delete only after the cancel completes; a failed cancel skips
                // the delete.
                val completable = cancelPutFileUseCase.request(cameraDevicesManager.deviceFirmwarePath).andThen(
                    deleteFileCameraDeviceUseCase.request(cameraDevicesManager.deviceFirmwarePath))

                // doOnTerminate runs on success or error. It clears the path, then drops WIFI only
                // if the screen is still in background.
                completable.applyScheduler().doOnTerminate {
                    cameraDevicesManager.deviceFirmwarePath = ""
                    if (isOnBackground) {
                        disconnectCurrentDeviceWifi()
                    }
                }.subscribe({
                    DebugLog.d("Delete firmware file successful")
                }, {
                    DebugLog.e("Delete firmware file failed: ${it.message}")
                }).addToCompositeDisposable(disposables)
            }
            haveMediaDownloading -> {
                // The same pattern for a download: downloadingPath is cleared when the cancel
                // ends, whatever the outcome.
                cancelDownloadRemoteFileUseCase.request(DownloadRemoteFileUseCase.downloadingPath)
                    .applyScheduler().doOnTerminate {
                        DownloadRemoteFileUseCase.downloadingPath = ""
                        if (isOnBackground) {
                            disconnectCurrentDeviceWifi()
                        }
                    }.subscribe({
                        DebugLog.d("Cancel download media success!")
                    }, {
                        DebugLog.e(it.message ?: "")
                    }).addToCompositeDisposable(disposables)
            }
            else -> disconnectCurrentDeviceWifi()
        }
    }

    override fun disconnectCurrentDevice() {
        cameraDevicesManager.disconnect()
    }

    /**
     * Sends a larger interval value (300000) than the foreground one (30000), ten times as much,
     * and only while a device is connected.
     */
    override fun updateTimeSyncGPSBackground() {
        if (cameraDevicesManager.isConnected()) {
            cameraDevicesManager.updateTimeSyncGPS(300000L)
        }
    }

    override fun updateTimeSyncGPSForeground() {
        if (cameraDevicesManager.isConnected()) {
            cameraDevicesManager.updateTimeSyncGPS(30000L)
        }
    }

    /**
     * cb runs on the main thread only after a successful load. An error is only logged, and cb is
     * then never called.
     */
    override fun loadLocalizeDataIfNeeded(cb: () -> Unit) {
        localizeUC.loadLocalizeDataIfNeeded()
            .subscribeOn(loadMetaDataScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                cb()
            }, {
                DebugLog.e(it.message ?: "")
            })
            .addToCompositeDisposable(disposables)
    }

    fun reconnectLastDevice(delay: Long = 0L) {
        // A missing key and a stored empty string both read as "", which means there is no device
        // to reconnect.
        val lastMacAddress = sharedPreferences.getString("LAST_MAC_CONNECTED", "")
        if (lastMacAddress == "") {
            // No last device -> stop BLE scanning
            cancelScanAndReconnectBLE()
        } else {
            // Errors from reading the stored devices become an empty list, so the reconnect is
            // skipped without an error.
            getAllCameraDeviceUC.request().onErrorResumeNext {
                Single.just(emptyList())
            }.applyScheduler().subscribe { list ->
                val lastDevice = list.firstOrNull { it.bleMacAddress == lastMacAddress }
                if (lastDevice != null) {
                    // Start finding device to re-connect
                    ConnectUtils.requestConnect = true
                    scanAndConnectBLEToDevice(lastDevice, delay)
                }
            }.addToCompositeDisposable(disposables)
        }
    }

    /**
     * Clears the shared request flag and stops the reconnect scan. It is safe to call when no scan
     * is running.
     */
    private fun cancelScanAndReconnectBLE() {
        ConnectUtils.requestConnect = false
        findDevicesDisposable?.dispose()
        findDevicesDisposable = null
    }

    /**
     * Disposing the old scan keeps only one reconnect scan active. The found-device list is
     * cleared inside defer, so it runs after the delay rather than when the chain is built.
     */
    private fun scanAndConnectBLEToDevice(device: HardwareInfoModel, delay: Long) {
        findDevicesDisposable?.dispose()
        Completable.complete().delay(delay, TimeUnit.MILLISECONDS).andThen(
            Completable.defer {
                bleScannerUC.clearAvailableDevices()
                Completable.complete()
            }
        ).andThen(bleScannerUC.subscribeBLEDevicesScanResult())
            .applyScheduler().subscribe {
                // Don't find anymore if no finding required
                // or the connect request is complete
                // or is connecting required device
                if (!ConnectUtils.requestConnect || cameraDevicesManager.haveDeviceConnectingBLE() || connectComplete) {
                    // Stops when the request flag was cleared elsewhere, a BLE connect is already
                    // running, or a device connected.
                    cancelScanAndReconnectBLE()
                } else {
                    // Connect BLE if found last device
                    val lastDevice = it.firstOrNull { it.name == device.bleName }
                    // Matches the scan result by BLE name, then stops scanning before connecting
                    // so no second connect starts.
                    if (lastDevice != null) {
                        cancelScanAndReconnectBLE()
                        connectBLEToDevice(device)
                    }
                }
            }.also {
                // Kept in the field so cancelScanAndReconnectBLE can dispose it, and in
                // disposables so it ends with the screen.
                findDevicesDisposable = it
                it.addToCompositeDisposable(disposables)
            }
    }

    private fun connectBLEToDevice(device: HardwareInfoModel) {
        view?.showConnectingProgress(true)
        // Any earlier connect work or progress timer is disposed, so only this BLE connect stays
        // in requestConnect.
        requestConnect?.dispose()
        requestConnect = connectBLECameraDeviceUseCase.request(device.bleMacAddress)
            .applyScheduler()
            .doFinally {
                // doFinally also runs on dispose, so the progress is hidden and the handover time
                // is reset on success, error or cancel.
                view?.showConnectingProgress(false)
                // Keep count down ready handover
                IUpgradeFirmware.changeToWirelessOperationStartTime = System.currentTimeMillis()
            }.subscribe({
                // Success
                cameraDevicesManager.setAskedUpdateFlag(false)
                // A successful connect clears the asked flag first, so checkAskUpdateFirmware may
                // prompt again.
                checkAskUpdateFirmware()
            }, {
                DebugLog.e("Reconnect BLE error: ${it.message}")
                view?.showConnectBLEErrorDialog()
            })
        requestConnect?.addToCompositeDisposable(disposables)
    }

    /**
     * Stops all connect work: the pending subscription, the manager's connect in progress and the
     * reconnect scan, then hides the progress.
     */
    override fun cancelConnectRequest() {
        requestConnect?.dispose()
        cameraDevicesManager.cancelConnectingDevice()
        cancelScanAndReconnectBLE()
        view?.showConnectingProgress(false)
    }

    override fun onScreenDestroy() {
        bleScannerUC.unregisterStateChange()
        bleScannerUC.stopScan()
    }

    private fun checkAskUpdateFirmware() {
        // Only the second component of askedUpdateFlag is used, as the already-asked marker.
        val (_, isAlreadyAsked) = cameraDevicesManager.askedUpdateFlag
        if (!isAlreadyAsked && cameraDevicesManager.isConnected()) {
            checkUpdatableUseCase.request(ProductModel.FRAME)
                .applyScheduler().subscribe({ (isUpdatable, version) ->
                    if (isUpdatable) {
                        // The flag is set before prompting, so later checks skip the prompt until
                        // a reconnect clears it again.
                        cameraDevicesManager.setAskedUpdateFlag(true)
                        view?.showAskUpdateFirmware(version)
                    }
                }, {
                    DebugLog.e("Error check update ${it.message}")
                }).addToCompositeDisposable(disposables)
        }
    }

    /**
     * Choosing "later" marks the prompt as asked, so it stays hidden until the next successful
     * reconnect resets the flag.
     */
    override fun laterUpdateFirmware() {
        cameraDevicesManager.setAskedUpdateFlag(true)
    }

    /**
     * Errors from deleting the temp folder are ignored.
     */
    override fun clearFileTempFolder() {
        cacheRemoteUseCase.deleteFileTempFolder().applyScheduler()
            .onErrorComplete().subscribe()
    }

    companion object {
        /**
         * MAC of the connected device, or "" after a disconnect. It sits in the companion, so
         * other classes can read it without a presenter instance.
         */
        var MAC_ADDRESS_CONNECTED = ""
    }
}
