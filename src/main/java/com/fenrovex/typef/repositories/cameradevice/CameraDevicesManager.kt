/*
 * Keeps one active camera connection, over Bluetooth LE or Wi-Fi, and exposes its state as a
 * stream of hardware models plus a stream of camera notifications. A connect call builds a
 * connector and registers this manager as its listener, so onConnected sets currentCameraDevice.
 * It then runs the handshake chain, which fills the shared currentDeviceInfo object in place
 * before notifyCurrentCameraInfo pushes a fresh model to the behavior subject. While a device is
 * connected, a main-looper Handler refreshes basic info and an Rx delay loop sends the phone's
 * location every syncGPSTime milliseconds. disconnect, onDisconnected, a command timeout and the
 * force_disconnect notification all clear the connector and reset the shared info object.
 */
package com.fenrovex.typef.repositories.cameradevice

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.fenrovex.typef.Constants
import com.fenrovex.typef.base.CanonBaseFragment
import com.fenrovex.typef.common.utils.ConnectUtils
import com.fenrovex.typef.common.utils.SystemUtils
import com.fenrovex.typef.common.utils.TimeUtils
import com.fenrovex.typef.di.ApplicationContext
import com.fenrovex.typef.networking.NetworkUtils
import com.fenrovex.typef.repositories.connector.ble.BLEConnectorRepository
import com.fenrovex.typef.repositories.connector.ble.usecase.ProcessAPModeUseCase
import com.fenrovex.typef.repositories.entities.CameraNotificationEntity
import com.fenrovex.typef.repositories.entities.CameraRequestEntity
import com.fenrovex.typef.repositories.entities.CameraResponseEntity
import com.fenrovex.typef.repositories.entities.DeviceInfoResponseEntity
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant
import com.fenrovex.typef.repositories.entities.HardwareInfoEntity
import com.fenrovex.typef.repositories.entities.OperationModeResponseEntity
import com.fenrovex.typef.repositories.entities.SDCardInfoResponseEntity
import com.fenrovex.typef.repositories.entities.StartSessionResponseEntity
import com.fenrovex.typef.repositories.entities.TopicHardwareTrackingInfo
import com.fenrovex.typef.repositories.entities.getCameraDeviceError
import com.fenrovex.typef.repositories.hardware.HardwareRepository
import com.fenrovex.typef.repositories.hardware.usecase.GetBasicHardwareInfoUseCase
import com.fenrovex.typef.repositories.hardware.usecase.GetOperationModeUseCase
import com.fenrovex.typef.repositories.hardwaretracking.HardwareTrackingRepository
import com.fenrovex.typef.repositories.notification.NotificationRepository
import com.fenrovex.typef.repositories.settings.SettingsRepository
import com.fenrovex.typef.repositories.settings.usecase.GPSSettingUseCase
import com.fenrovex.typef.screen.browsing.GalleryScreen
import com.fenrovex.typef.screen.browsing.date.GalleryDateScreen
import com.fenrovex.typef.screen.browsing.viewer.ViewerScreen
import com.fenrovex.typef.screen.camera.CameraStreamScreen
import com.fenrovex.typef.screen.models.BLEDeviceModel
import com.fenrovex.typef.screen.models.HardwareInfoModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Acts as the listener for every connector it creates, so connect, disconnect and notification
 * callbacks from either transport all land here and change the same fields.
 */
class CameraDevicesManager(
        @ApplicationContext internal val context: Context,
        private val cameraLocalRepos: LocalCameraDeviceRepository,
        private val hardwareTrackingRepository: HardwareTrackingRepository,
        private val notificationRepository: NotificationRepository,
        sharedPreferences: SharedPreferences
) : ICameraDeviceConnector.ConnectListener {

    /**
     * Single-thread scheduler that sendCommand uses by default and that is also handed to each
     * Wi-Fi connector, so commands from different callers are sent one after another.
     */
    private val commandSequentialScheduler = Schedulers.from(Executors.newSingleThreadExecutor())
    /**
     * These are built on first use; each one receives this manager, so it is created only after
     * the constructor has finished.
     */
    private val hardwareRepository: HardwareRepository by lazy { HardwareRepository(this) }
    private val getBasicHardwareInfoUC: GetBasicHardwareInfoUseCase by lazy { GetBasicHardwareInfoUseCase(hardwareRepository) }
    private val getOperationModeUC: GetOperationModeUseCase by lazy { GetOperationModeUseCase(hardwareRepository) }
    private val bleConnectorRepository by lazy { BLEConnectorRepository(this, sharedPreferences) }
    private val processAPModeUC by lazy { ProcessAPModeUseCase(bleConnectorRepository, this) }
    private val settingsRepository = SettingsRepository(this, sharedPreferences)
    /**
     * Interval of the GPS sync loop in milliseconds, 30000 by default; updateTimeSyncGPS replaces
     * it.
     */
    private var syncGPSTime = (30 * 1000L)
    /**
     * Holds the in-flight periodic info requests; disconnect clears it, which disposes any request
     * still running.
     */
    private var timerDisposables = CompositeDisposable()
    /**
     * Holds the GPS loop's delay subscription and its sync call; each tick of updateInfoGPS clears
     * it before starting the next round.
     */
    private var timerGPSDisposables = CompositeDisposable()
    private var checkingDeviceDisposable: Disposable? = null

    /**
     * Remembered by connectDeviceByBLE so reconnectBLEDevice can retry the same device; disconnect
     * sets it back to null.
     */
    private var lastBLEDevice: BLEDeviceModel? = null
    /**
     * Set only by disconnectCurrentDeviceWIFI and consumed once by reconnectDevice.
     */
    private var lastConnector: ICameraDeviceConnector? = null
    /**
     * Only onConnected assigns a new connector here, and sendCommand always targets whatever this
     * holds at subscription time.
     */
    internal var currentCameraDevice: ICameraDeviceConnector? = null
    /**
     * The BLE connector whose connect and handshake are still running; cleared on success, on
     * error and by cancelConnectingDevice.
     */
    private var connectingConnector: ICameraDeviceConnector? = null
    private var handlerInfoTimer: Handler? = null
    /**
     * Pairs a camera serial number with whether the update prompt was already answered for it; the
     * flag drops to false whenever the serial changes.
     */
    var askedUpdateFlag = Pair("", false)
    /**
     * The handshake steps and notification handling write into this same object, and setNullObject
     * resets it without replacing the field.
     */
    internal var currentDeviceInfo = HardwareInfoEntity.NULL_OBJECT
    /**
     * Seeded with the empty info, so a new subscriber receives a model at once, even before any
     * device connects.
     */
    private val cameraDevicesBehaviorSubject: BehaviorSubject<HardwareInfoModel> = BehaviorSubject.create<HardwareInfoModel>().apply {
        onNext(currentDeviceInfo.convertToHardwareInfoModel())
    }
    /**
     * Also passed into each Wi-Fi connector; onReceiveNotificationMessage publishes parsed
     * notifications here.
     */
    private val deviceNotificationPublishSubject = PublishSubject.create<CameraNotificationEntity>()
    /**
     * Supplied from outside; the info refresh reads the current screen to choose a shorter
     * timeout.
     */
    var getCurrentScreen: (() -> Fragment?)? = null
    var deviceInSampleAPMode = false
    var deviceFirmwarePath = ""

    fun resetDeviceInSampleAPModeToDefault() {
        deviceInSampleAPMode = false
    }

    /**
     * Every command runs on commandSequentialScheduler unless a scheduler is passed, so commands
     * from different callers reach the camera one at a time. Each reply updates the device info
     * (SendCommandResponseHandler). With handleError false, a reply whose rval is not 0 becomes an
     * error; with handleError true the raw JSON is passed on so the caller reads the error itself.
     */
    fun sendCommand(request: CameraRequestEntity, timeout: Long? = null, scheduler: Scheduler = commandSequentialScheduler, handleError: Boolean = false): Single<String> {
        // Deferred so that the token and JSON are built when the command is subscribed, which
        // picks up the token stored by startSession in the same chain.
        return Single.defer {
            // With no connector or before the session opens the token is 0; afterwards it is the
            // value the camera returned.
            request.token = currentCameraDevice?.token ?: 0
            val requestJSON = Gson().toJson(request)
            currentCameraDevice?.sendCommand(requestJSON, timeout)
                    ?.flatMap(SendCommandResponseHandler(this, handleError, request))
                    ?.subscribeOn(scheduler)
                    ?: Single.error(Throwable("Do not have any device connected"))
        }.doOnError {
            // Only a command timeout tears the whole connection down; other errors pass through to
            // the caller untouched.
            if (it.getCameraDeviceError() == HardwareEntityParamConstant.Error.COMMAND_TIMEOUT) {
                disconnect()
            }
        }
    }

    /**
     * Message 0x0101 opens the session; the token in its reply is stored on the connector
     * (StartSessionResultHandler), and every later request carries it.
     */
    private fun startSession(connector: ICameraDeviceConnector): Completable {
        val request = CameraRequestEntity().also {
            it.msgId = HardwareEntityParamConstant.START_SESSION_REQUEST_MSG_ID
        }
        // Runs on the sequential scheduler with error checking on, so a session reply whose rval
        // is not 0 fails the whole handshake.
        val api = sendCommand(request)
                .map(ParseStartSessionResponse)
                .flatMapCompletable(StartSessionResultHandler(connector, this))
        return api
    }

    /**
     * Reuses the connector saved by disconnectCurrentDeviceWIFI; without one it fails with
     * WIFI_NOT_CONNECTED_YET, and the handshake runs without the resolution reset.
     */
    fun reconnectDevice(): Completable {
        val connector = lastConnector
        val api: Completable = if (connector != null) {
            // Cleared before connecting, so the saved connector is tried once; a second call after
            // a failure fails unless the Wi-Fi link is dropped and saved again.
            lastConnector = null
            // Registers this manager again so that onConnected sets currentCameraDevice before the
            // handshake sends its commands.
            connector.setConnectListener(this)
            connector.connect()
                    .andThen(handshakeDeviceAndGetInfo(connector))
                    .doOnComplete {
                        // Keeps the stored serial and marks the update question as not yet asked.
                        updateAskedUpdateFlag(askedUpdateFlag.first, false)
                        updateInfoTimer(createHandler())
                        // A delay of 0 sends the first location at once; after that the loop waits
                        // syncGPSTime between sends.
                        updateInfoGPS(0L)
                        notifyCurrentCameraInfo()
                    }
        } else {
            Completable.error(HardwareEntityParamConstant.Error.WIFI_NOT_CONNECTED_YET.toThrowable())
        }
        return api
    }

    fun reconnectBLEDevice(): Completable {
        // Done before checking lastBLEDevice, so the asked flag is reset even when the call fails.
        updateAskedUpdateFlag(askedUpdateFlag.first, false)
        return if (lastBLEDevice != null)
            connectDeviceByBLE(lastBLEDevice!!)
        else
            Completable.error(HardwareEntityParamConstant.Error.UNKNOWN_ERROR.toThrowable())
    }

    /**
     * Drops only a Wi-Fi link and saves its connector for reconnectDevice; timers are left alone
     * and stop at their next tick, because isConnected is then false. A BLE connection is not
     * touched.
     */
    fun disconnectCurrentDeviceWIFI(){
        val connector = currentCameraDevice
        if(connector is WIFICameraDeviceConnector){
            lastConnector = connector
            currentCameraDevice?.disconnect()
            checkingDeviceDisposable?.dispose()
            currentCameraDevice = null
            currentDeviceInfo.setNullObject()
            notifyCurrentCameraInfo()
        }
    }

    /**
     * Deferred so that each subscriber gets a model converted from the info as it is at
     * subscription time.
     */
    fun getCurrentDeviceInfo(): Single<HardwareInfoModel> = Single.defer {
        Single.just(currentDeviceInfo.convertToHardwareInfoModel())
    }

    fun connectDeviceByWIFI(wifiSSID: String, wifiPassword: String): Completable {

        val wifiDevice = currentCameraDevice
        // Returns at once when already connected to the same SSID with an open session, that is, a
        // non-zero token.
        if (wifiDevice != null && wifiDevice is WIFICameraDeviceConnector &&
                wifiDevice.wifiSSID == wifiSSID && wifiDevice.isConnected() && wifiDevice.token != 0)
        {
            return Completable.complete()
        }
        // Snapshot taken before the Wi-Fi link exists; its Wi-Fi MAC, learned over BLE, is given
        // to the connector, and the serial used on completion comes from this snapshot.
        val currentDeviceInfo = getCurrentDeviceInfo().blockingGet()
        val connector = WIFICameraDeviceConnector(context, wifiSSID, wifiPassword, currentDeviceInfo.wifiMacAddress, deviceNotificationPublishSubject, commandSequentialScheduler)
        // Blocks the calling thread for one second before the connector is registered and
        // connected.
        Thread.sleep(1000)
        connector.setConnectListener(this)
        return connector.connect()
                .doOnComplete {
                    // The previous connector stops reporting to this manager as soon as the Wi-Fi
                    // link is up, but it is disconnected only after the handshake succeeds, so the
                    // old link stays available until then.
                    if (wifiDevice != null) {
                        wifiDevice.removeConnectListener()
                    }
                }
                .andThen(handshakeDeviceAndGetInfo(connector, true))
                .timeout(60L, TimeUnit.SECONDS)
                .doOnComplete {
                    updateAskedUpdateFlag(currentDeviceInfo.serialNumber, askedUpdateFlag.second)
                    wifiDevice?.disconnect()
                    updateInfoTimer(createHandler())
                    updateInfoGPS(0L)
                    notifyCurrentCameraInfo()
                }
    }

    /**
     * Re-runs the name lookup against the locally saved cameras and then pushes the result to
     * subscribers.
     */
    fun matchCurrentDeviceWithLocal(): Completable =
            Completable.defer {
                matchWithLocal(currentDeviceInfo)
            }.doOnComplete {
                notifyCurrentCameraInfo()
            }

    /**
     * Blocks on the local repository on the subscribing thread; a saved camera matches only when
     * both its BLE and Wi-Fi MAC are equal, the first match wins, and with no match the name is
     * left unchanged.
     */
    private fun matchWithLocal(deviceInfo: HardwareInfoEntity): Completable = Completable.defer {
        val device = cameraLocalRepos.getAllCameraDevice().blockingGet().firstOrNull { camera ->
            deviceInfo.bleMacAddress == camera.bleMacAddress &&
                    deviceInfo.wifiMacAddress == camera.wifiMacAddress
        }
        if (device != null) {
            DebugLog.d("Match with local: ${device.nameCamera}")
            deviceInfo.name = device.nameCamera
        }
        Completable.complete()
    }

    private fun applyBasicInfo(deviceInfo: HardwareInfoEntity): Completable {
        // In USB mode only the SD card space is requested and the battery counts as full.
        // Firmware and MAC addresses come from applyIdentity.
        return if (OperationModeResponseEntity.convertUSBModeToEnum(deviceInfo.operationMode.usbMode).isUSBMode()) {
            // Reads the operation mode stored by applyOperationMode, so that step has to run
            // first.
            getBasicHardwareInfoUC.getSDCardInfo()
                    .flatMapCompletable(ApplyBasicInfoSdCardAction(deviceInfo))
        } else {
            getBasicHardwareInfoUC.request()
                    .flatMapCompletable(ApplyBasicInfoCopyAction(deviceInfo))
        }
    }

    /**
     * Message 0x0B returns the identity fields: MAC addresses, serial, firmware, RF version and
     * model number.
     */
    private fun applyIdentity(deviceInfo: HardwareInfoEntity): Completable = Completable.defer {
        val request = CameraRequestEntity().also {
            it.msgId = HardwareEntityParamConstant.GET_DEVICE_INFO_MSG_ID
        }
        sendCommand(request)
                .map(ParseDeviceInfoResponse)
                .flatMapCompletable(ApplyIdentityMacAction(deviceInfo))
    }

    /**
     * Fire and forget: errors are swallowed and the subscription is not kept, so a failure never
     * affects the BLE connect result.
     */
    private fun applyAPMode() {
        processAPModeUC.requestSetAPMode("0").ignoreElement()
                .onErrorComplete()
                .applyScheduler().subscribe()
    }

    /**
     * handleError true keeps a non-zero rval from failing, and onErrorComplete also absorbs
     * transport errors, so a clock failure never stops the handshake; a timeout inside sendCommand
     * still disconnects first.
     */
    private fun syncTime(): Completable =
            Completable.defer {
                val request = CameraRequestEntity().also {
                    it.msgId = HardwareEntityParamConstant.CAMERA_CLOCK_MSG_ID
                    it.type = HardwareEntityParamConstant.CAMERA_CLOCK_TYPE
                    it.param = TimeUtils.getCurrentTimeForSync()
                }
                sendCommand(request, handleError = true)
                        .ignoreElement()
            }.onErrorComplete()

    /**
     * Replaces the whole operation mode object with the reply, which applyBasicInfo then reads.
     */
    private fun applyOperationMode(deviceInfo: HardwareInfoEntity): Completable = Completable.defer {
        getOperationModeUC.request()
                .flatMapCompletable { response ->
                    deviceInfo.operationMode = response
                    Completable.complete()
                }
    }

    /**
     * Emits progress paired with the destination file from the Wi-Fi connector; the connector type
     * is checked at subscription, and a BLE link or no link gives WIFI_NOT_CONNECTED_YET.
     */
    fun copyFileTo(dstPath: String, size: Int, checkMD5: Boolean): Observable<Pair<Int, File>> {
        return Observable.defer {
            return@defer if (currentCameraDevice is WIFICameraDeviceConnector) {
                (currentCameraDevice as WIFICameraDeviceConnector)
                        .writeCurrentTargetPathTo(dstPath, size, checkMD5)
                        .subscribeOn(Schedulers.computation())
            } else {
                Observable.error(HardwareEntityParamConstant.Error.WIFI_NOT_CONNECTED_YET.toThrowable())
            }
        }
    }

    /**
     * Same check as copyFileTo; progress values come from the connector's pushFile and are
     * produced on the computation scheduler.
     */
    fun pushFile(srcPath: String, size: Long): Observable<Int> {
        return Observable.defer {
            return@defer if (currentCameraDevice is WIFICameraDeviceConnector) {
                (currentCameraDevice as WIFICameraDeviceConnector)
                        .pushFile(srcPath, size)
                        .subscribeOn(Schedulers.computation())
            } else {
                Observable.error(HardwareEntityParamConstant.Error.WIFI_NOT_CONNECTED_YET.toThrowable())
            }
        }

    }

    /**
     * Closes the data channel first, and the value closeDataChannel returns is sent as sentSize in
     * the cancel request; with no Wi-Fi link it completes with nothing sent.
     */
    fun cancelPushFile(path: String) : Completable {
        return Completable.defer {
            val device = currentCameraDevice
            return@defer if (device is WIFICameraDeviceConnector) {
                val size = device.closeDataChannel()
                val request = CameraRequestEntity().also {
                    it.msgId = 0x0507
                    it.param = path
                    it.sentSize = size
                }
                // Uses the firmware cancel timeout instead of the connector default; if it times
                // out, sendCommand disconnects the device.
                return@defer sendCommand(request, Constants.Firmware.CANCEL_PUT_FIRMWARE_TIME_OUT).ignoreElement()
            } else {
                return@defer Completable.complete()
            }
        }
    }

    /**
     * Checked when called, not at subscription; a Wi-Fi connector that returns a null IP address
     * gives the same error as having no Wi-Fi link.
     */
    fun getWIFIAddress(): Single<String> {

        val api: Single<String>? =
                if (currentCameraDevice is WIFICameraDeviceConnector) {
                    (currentCameraDevice as WIFICameraDeviceConnector).getIPAddress()?.let {
                        Single.just(it)
                    }
                } else null
        return api ?: Single.error(HardwareEntityParamConstant.Error.WIFI_NOT_CONNECTED_YET.toThrowable())
    }

    /**
     * Evaluated when called, so the returned Single holds the channel state at that moment.
     */
    fun isWIFIDataChannelConnected(): Single<Boolean> {
        val api =
                if (currentCameraDevice is WIFICameraDeviceConnector) {
                    val wifiConnector = currentCameraDevice as WIFICameraDeviceConnector
                    DebugLog.d("Channel connected: ${wifiConnector.isDataChannelConnected()}")
                    Single.just(wifiConnector.isDataChannelConnected())
                } else Single.error(HardwareEntityParamConstant.Error.WIFI_NOT_CONNECTED_YET.toThrowable())
        return api
    }

    fun connectWIFIDataChannel(): Completable = Completable.defer {
        val apiDefer =
                if (currentCameraDevice is WIFICameraDeviceConnector) {
                    (currentCameraDevice as WIFICameraDeviceConnector).connectDataChannel()
                } else Completable.error(HardwareEntityParamConstant.Error.WIFI_NOT_CONNECTED_YET.toThrowable())
        apiDefer
    }

    /**
     * Both a failed bind and a missing Wi-Fi connector end in the same error message.
     */
    fun bindToWIFIRoute(): Completable = Completable.defer {
        return@defer if (currentCameraDevice is WIFICameraDeviceConnector) {
            val result = (currentCameraDevice as WIFICameraDeviceConnector).bindToWIFIRoute()
            if (result) {
                Completable.complete()
            } else {
                Completable.error(Throwable("Bind to WIFI route fail"))
            }
        } else {
            Completable.error(Throwable("Bind to WIFI route fail"))
        }
    }

    /**
     * Does nothing when the current link is BLE or there is none.
     */
    fun releaseWIFIRoute() {
        if (currentCameraDevice is WIFICameraDeviceConnector) {
            (currentCameraDevice as WIFICameraDeviceConnector).releaseNetworkRoute()
        }
    }

    /**
     * The device is remembered before anything else, so reconnectBLEDevice can retry it even if
     * this attempt fails; returns at once when this device is already connected with an open
     * session.
     */
    fun connectDeviceByBLE(device: BLEDeviceModel): Completable {
        lastBLEDevice = device
        val bleDevice = currentCameraDevice
        if (bleDevice != null && bleDevice is BLECameraDeviceConnector &&
                bleDevice.device.address == device.address && bleDevice.isConnected() && bleDevice.token != 0)
        {
            return Completable.complete()
        }
        val connector = BLECameraDeviceConnector(context, device)
        // Published before connect starts, so haveDeviceConnectingBLE and cancelConnectingDevice
        // can see the attempt in progress.
        connectingConnector = connector
        connector.setConnectListener(this)
        return connector.connect()
                .andThen(handshakeDeviceAndGetInfo(connector))
                .timeout(60, TimeUnit.SECONDS)
                .doOnComplete {
                    // Reads the serial that the handshake just filled in: a new camera resets the
                    // asked flag to false, while the same camera keeps its current value.
                    updateAskedUpdateFlag(currentDeviceInfo.serialNumber, askedUpdateFlag.second)
                    DebugLog.d("Remove BLE connectingConnector")
                    connectingConnector = null
                    notifyCurrentCameraInfo()
                    updateInfoTimer(createHandler())
                    updateInfoGPS(0L)
                    // Only the BLE path sends this AP mode request.
                    applyAPMode()
                    //flow get firmware topic tracking
                    hardwareTrackingRepository.requestHardwareTrackingInfo(currentDeviceInfo.serialNumber, currentDeviceInfo.bleMacAddress,
                            currentDeviceInfo.firmwareVersion.substringAfterLast("VCN01_V"), currentDeviceInfo.modelNumber)
                            .applyScheduler()
                            .subscribe(::handleTopicHardwareTracking) {
                                DebugLog.e("Can not get Topic Hardware Tracking: ${it.message}")
                            }
                }.doOnError {
                    // Runs after the handshake's own disconnect on failure, and also covers
                    // connect errors and the 60-second timeout by dropping the pending connector.
                    DebugLog.e(it.message ?: "")
                    DebugLog.d("Remove BLE connectingConnector")
                    connectingConnector = null
                    currentCameraDevice = null
                    connector.disconnect()
                }
    }

    /**
     * The stored old topic is unsubscribed every time, even when the new info carries no topic;
     * only a non-null topic is subscribed and saved.
     */
    internal fun handleTopicHardwareTracking(topicHardwareTrackingInfo: TopicHardwareTrackingInfo) {
        val oldTopic = notificationRepository.getTopicHardwareTracking()
        notificationRepository.unsubscribeTopicsNotification(arrayListOf(oldTopic))
        val newTopic = topicHardwareTrackingInfo.topic
        if (newTopic != null) {
            notificationRepository.subscribeTopicsNotification(arrayListOf(newTopic))
            notificationRepository.saveTopicHardwareTracking(newTopic)
        }
    }

    /**
     * Reads the current photo resolution and writes it back, falling back to a fixed value when
     * the param is not a String; any error is ignored so the handshake continues.
     */
    private fun resetPhotoResolution(): Completable {
        return settingsRepository.getPhotoResolution().flatMapCompletable {
            settingsRepository.settingPhotoResolution(it.param as? String
                    ?: "1568x1568 1:1")
        }.onErrorComplete()
    }

    /**
     * Always writes this fixed video resolution and ignores any failure.
     */
    private fun resetVideoResolution(): Completable {
        return settingsRepository.settingVideoResolution("1280x720 30P 16:9")
                .onErrorComplete()
    }

    /**
     * The order matters: the session token must exist before any other command, and matchWithLocal
     * must run last because it matches on the MAC addresses that applyIdentity fills in. The
     * resolution reset runs only when asked for, which is on the Wi-Fi path.
     */
    private fun handshakeDeviceAndGetInfo(connector: ICameraDeviceConnector, needResetResolution: Boolean = false): Completable {
        val api =
                startSession(connector).andThen(syncTime())
                        .andThen(if (needResetResolution) resetPhotoResolution().andThen(resetVideoResolution()) else Completable.complete())
                        .andThen(applyOperationMode(currentDeviceInfo))
                        .andThen(applyBasicInfo(currentDeviceInfo))
                        .andThen(applyIdentity(currentDeviceInfo))
                        .andThen(matchWithLocal(currentDeviceInfo))
                        .andThen(CompletableSource {
                            it.onComplete()
                        })
        // A failing step drops the link and clears the info; syncTime and the resolution resets
        // absorb their own errors, so they never reach this handler.
        return api.doOnError {
            disconnect()
        }
    }

    /**
     * Full teardown: the timers are stopped before the connector is dropped, and lastBLEDevice is
     * cleared, so reconnectBLEDevice fails afterwards; lastConnector is left as it is.
     */
    fun disconnect() {
        // Keeps the serial but resets the asked flag to false.
        updateAskedUpdateFlag(askedUpdateFlag.first, false)
        timerDisposables.clear()
        cancelInfoTimer()
        cancelGPSTimer()
        currentCameraDevice?.disconnect()
        checkingDeviceDisposable?.dispose()
        currentCameraDevice = null
        lastBLEDevice = null
        currentDeviceInfo.setNullObject()
        notifyCurrentCameraInfo()
    }

    /**
     * Returns the subject itself, so a new subscriber first receives the latest model and then
     * every later notify.
     */
    fun subscribeCheckingCameraDevice() = cameraDevicesBehaviorSubject

    fun subscribeNotificationCameraDevice() = deviceNotificationPublishSubject

    /**
     * Both checks need the connector type to match and the connector to report itself as
     * connected.
     */
    fun isConnected() = isWIFIConnected() || isBLEConnected()

    fun isWIFIConnected() = currentCameraDevice is WIFICameraDeviceConnector && currentCameraDevice?.isConnected() == true

    /**
     * True while on the camera Wi-Fi with no mobile data connection.
     */
    fun cannotUseInternetWhileConnectWIFI() = isWIFIConnected() && NetworkUtils.isConnectedByMobile().not()

    fun isBLEConnected() = currentCameraDevice is BLECameraDeviceConnector && currentCameraDevice?.isConnected() == true

    fun haveDeviceConnectingBLE() = connectingConnector != null

    /**
     * Stops a pending BLE attempt if there is one, then always runs the full disconnect, even when
     * nothing was pending.
     */
    fun cancelConnectingDevice() {
        connectingConnector?.let {
            DebugLog.d("cancelConnectingDevice")
            it.disconnect()
            connectingConnector = null
        }
        disconnect()
    }

    /**
     * Changes only the answered flag and keeps the stored serial.
     */
    fun setAskedUpdateFlag(asked: Boolean) {
        askedUpdateFlag = askedUpdateFlag.copy(second = asked)
    }

    /**
     * For example, with the flag at ("A", true): serial "B" gives ("B", false) whatever
     * askedUpdate is, while serial "A" with askedUpdate false gives ("A", false).
     */
    private fun updateAskedUpdateFlag(serialNumber: String, askedUpdate: Boolean) {
        askedUpdateFlag = if (askedUpdateFlag.first != serialNumber) {
            askedUpdateFlag.copy(first = serialNumber, second = false)
        } else {
            askedUpdateFlag.copy(second = askedUpdate)
        }
    }

    internal fun notifyCurrentCameraInfo() {
        DebugLog.d("notifyCurrentCameraInfo")
        // Converts on each call, so every emission is a new model built from the shared info
        // object.
        cameraDevicesBehaviorSubject.onNext(currentDeviceInfo.convertToHardwareInfoModel())
    }

    override fun onConnected(connector: ICameraDeviceConnector) {
        // This is the only place in this class that stores a new connector, so the handshake's
        // commands reach a connector only through this callback.
        currentCameraDevice = connector
        DebugLog.d("onConnected ${if (currentCameraDevice is WIFICameraDeviceConnector) "WIFI" else "BLE"}")
    }

    /**
     * The reporting connector is not compared with currentCameraDevice, so any connector still
     * registered here clears the current one; the timers stop at their next tick once isConnected
     * turns false.
     */
    override fun onDisconnected(connector: ICameraDeviceConnector) {
        DebugLog.d("onDisconnected ${if (connector is WIFICameraDeviceConnector) "WIFI" else "BLE"}")
        currentDeviceInfo.setNullObject()
        notifyCurrentCameraInfo()
        checkingDeviceDisposable?.dispose()
        currentCameraDevice = null
    }

    /**
     * The notification is applied to the device info before it is published, so subscribers see
     * the updated state; a message that fails to parse is logged and dropped.
     */
    override fun onReceiveNotificationMessage(message: String) {
        DebugLog.d("Notification: $message")
        try {
            val notification = Gson().fromJson<CameraNotificationEntity>(message, object : TypeToken<CameraNotificationEntity>() {}.type)
            matchDeviceInfoWithNotification(notification)
            deviceNotificationPublishSubject.onNext(notification)
        } catch (e: Exception) {
            DebugLog.e(e.message ?: "")
        }
    }

    /**
     * The value closeDataChannel returns is discarded, and the result always completes.
     */
    fun closeDataChannel(): Completable = Completable.defer {
        return@defer if (currentCameraDevice is WIFICameraDeviceConnector) {
            (currentCameraDevice as WIFICameraDeviceConnector).closeDataChannel()
            Completable.complete()
        } else {
            Completable.complete()
        }
    }

    private fun cancelInfoTimer() {
        handlerInfoTimer?.removeCallbacks(updateInfoRunnable)
    }

    /**
     * A non-null handler replaces the old one after its pending run is removed; called without
     * one, it posts a single run on the handler already stored. With no device connected, any
     * pending run is removed and the stored handler is dropped.
     */
    internal fun updateInfoTimer(handler: Handler? = null) {
        if (!isConnected()) {
            handlerInfoTimer?.removeCallbacks(updateInfoRunnable)
            handlerInfoTimer = null
            return
        }
        handler?.let {
            handlerInfoTimer?.removeCallbacks(updateInfoRunnable)
            handlerInfoTimer = it
        }
        handlerInfoTimer?.postDelayed(updateInfoRunnable, ALIVE_TIME_INTERVAL_TIME)
    }

    /**
     * Runs one refresh and does not post itself again; if no device is connected, it drops the
     * handler and stops.
     */
    private val updateInfoRunnable = Runnable {
        if (!isConnected()) {
            handlerInfoTimer = null
            return@Runnable
        }
        val screen = getCurrentScreen?.invoke()
        // Only these three screens can report a download in progress, and each is treated as a
        // CanonBaseFragment for that check.
        val isDownloading = when (screen) {
            is GalleryScreen,
            is ViewerScreen,
            is GalleryDateScreen -> (screen as CanonBaseFragment<*, *>).isMediaDownloading()
            else -> false
        }
        // Uses a 10-second timeout while media is downloading or the stream screen is shown; null
        // leaves the request's own default.
        val timeout = if (isDownloading || screen is CameraStreamScreen) {
            10 * 1000L
        } else {
            null
        }

        // The result and any error go to handlers that receive this manager; the subscription is
        // kept so disconnect can dispose of it.
        getBasicHardwareInfoUC.request(timeout).applyScheduler()
                .subscribe(UpdateInfoSuccessHandler(this), UpdateInfoErrorHandler(this))
                .addToCompositeDisposable(timerDisposables)
    }

    private fun createHandler() = Handler(Looper.getMainLooper())

    /**
     * Each tick clears the set, which also disposes a sync still running from the previous tick,
     * sends one location and schedules the next tick after syncGPSTime. Once no device is
     * connected, the loop ends at the next tick.
     */
    private fun updateInfoGPS(delay: Long = syncGPSTime) {
        Completable.complete().delay(delay, TimeUnit.MILLISECONDS).subscribe {
            timerGPSDisposables.clear()
            if (isConnected()) {
                runnableGPS.run()
                updateInfoGPS()
            }
        }.addToCompositeDisposable(timerGPSDisposables)
    }

    private fun ableGetGPS(): Boolean {
        return SystemUtils.ableWorkWithGPS(context)
    }

    /**
     * Returns early, with nothing sent, when the phone cannot use GPS; the sync subscription joins
     * the GPS set, so the next tick or disconnect disposes of it.
     */
    private val runnableGPS = Runnable {
        if (!ableGetGPS()) {
            DebugLog.d("Cannot sync Location, because GPS is not enable")
            return@Runnable
        }
        // With the GPS setting off, the chain fails at once and no location is fetched or sent.
        GPSSettingUseCase(settingsRepository).getGPSSetting()
                .flatMap(GpsEnabledToPositionMapper(this))
                .flatMapCompletable(GpsPositionSyncMapper(this))
                .applyScheduler()
                .subscribe({
                    DebugLog.d("Sync GPS success")
                }, GpsErrorLogger)
                .addToCompositeDisposable(timerGPSDisposables)
    }

    private fun cancelGPSTimer() {
        timerGPSDisposables.clear()
    }

    /**
     * A value of 0 or more gets a plus sign: (35.5, -122.25) becomes "+35.5,-122.25". The reply is
     * parsed and dropped, so only failures reach the caller.
     */
    internal fun syncGPS(location: Pair<Double, Double>): Completable {
        val latitude = if (location.first < 0) location.first.toString() else "+" + location.first.toString()
        val longitude = if (location.second < 0) location.second.toString() else "+" + location.second.toString()
        val request = CameraRequestEntity().also {
            it.msgId = 0x02
            it.param = latitude + ',' + longitude
            it.type = "gps_info"
        }
        return sendCommand(request)
                .map { response ->
                    Gson().fromJson(response, CameraResponseEntity::class.java)
                }
                .ignoreElement()
    }

    /**
     * Restarts the loop with the new interval, so the next send comes a full interval later; if
     * nothing is connected, one delayed tick runs and then the loop stops.
     */
    fun updateTimeSyncGPS(time: Long) {
        syncGPSTime = time
        cancelGPSTimer()
        updateInfoGPS()
    }

    /**
     * Notification types not listed here change nothing and are still published by the caller.
     */
    private fun matchDeviceInfoWithNotification(notification: CameraNotificationEntity) {
        when (notification.type) {
            "card_removed" -> {
                // A total of -1 marks the card as removed.
                currentDeviceInfo.spaceInfo = SDCardInfoResponseEntity().apply { total = -1 }
                notifyCurrentCameraInfo()
            }
            "card_inserted" -> {
                // The space request's subscription is not kept, so neither the refresh timers nor
                // disconnect dispose of it.
                hardwareRepository.getSpaceInfo().applyScheduler()
                        .subscribe({
                            currentDeviceInfo.spaceInfo = it
                            notifyCurrentCameraInfo()
                        }, {
                            DebugLog.e(it.message ?: "")
                        })
            }
            "operation_mode" -> {
                // A mode that is not a String is stored as an empty string.
                currentDeviceInfo.operationMode.type = notification.mode as? String ?: ""
                currentDeviceInfo.operationMode.param = notification.param
                notifyCurrentCameraInfo()
            }
            "force_disconnect" -> {
                // Only this exact param text marks the wireless switch as off and drops just the
                // Wi-Fi link, keeping its connector for reconnectDevice; any other
                // force_disconnect runs the full disconnect.
                if (notification.param == "switch not wirless") {
                    ConnectUtils.wirelessSwitchOff = true
                    if (isWIFIConnected()) {
                        disconnectCurrentDeviceWIFI()
                    }
                } else {
                    disconnect()
                }
            }
        }
    }

    companion object{
        /** Delay between periodic device info refreshes while a device is connected */
        private const val ALIVE_TIME_INTERVAL_TIME = 7000L
    }

}
