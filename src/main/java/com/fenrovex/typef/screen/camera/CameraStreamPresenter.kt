/*
 * Presenter for a live preview screen of a remotely controlled camera: it switches between photo
 * capture and video recording, applies stream resolutions, takes single, timed and burst photos,
 * starts and stops recordings, and reflects connection, SD-card and orientation changes in the
 * view. loadData opens the long-lived subscriptions, and every later action chains use-case calls
 * whose results update shared state (featureMode, isRecording, currentDevice, videoConfig,
 * imageConfig) before the view is redrawn. Any change to the stream shape goes through
 * setRatioForLiveStream, which idles the camera, sets the resolution and resets VF in that order.
 * Capture and recording flows end by resetting VF and restarting the stream.
 */
package com.fenrovex.typef.screen.camera

import android.graphics.Bitmap

import com.fenrovex.typef.Constants
import com.fenrovex.typef.common.utils.MediaUtils
import com.fenrovex.typef.common.utils.RxCountDownTimer
import com.fenrovex.typef.fa.AnalyticsManager
import com.fenrovex.typef.fa.FAUtils
import com.fenrovex.typef.fa.ScreenLogFA
import com.fenrovex.typef.repositories.cameraaction.usecase.CameraOrientationListenerUseCase
import com.fenrovex.typef.repositories.cameraaction.usecase.CameraRemoteRecordUseCase
import com.fenrovex.typef.repositories.cameraaction.usecase.CameraRemoteShootingUseCase
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager
import com.fenrovex.typef.repositories.cameradevice.usecase.RemoveInsertSDCardListenerUseCase
import com.fenrovex.typef.repositories.connector.wifi.usecase.GetWIFISignalStrengthUseCase
import com.fenrovex.typef.repositories.decodeimage.usecase.DecodeImageUseCase
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant
import com.fenrovex.typef.repositories.entities.getCameraDeviceError
import com.fenrovex.typef.repositories.hardware.usecase.GetCameraOrientationUseCase
import com.fenrovex.typef.repositories.hardware.usecase.GetSpaceHardwareInfoUseCase
import com.fenrovex.typef.repositories.media.usecase.CacheRemoteThumbFileUseCase
import com.fenrovex.typef.repositories.media.usecase.GetMediaFilesInCameraDeviceUseCase
import com.fenrovex.typef.repositories.media.usecase.SaveImageCaptureUseCase
import com.fenrovex.typef.repositories.settings.usecase.CameraStatusUseCase
import com.fenrovex.typef.repositories.settings.usecase.GPSSettingUseCase
import com.fenrovex.typef.repositories.settings.usecase.PhotoResolutionUseCase
import com.fenrovex.typef.repositories.settings.usecase.VideoResolutionUseCase
import com.fenrovex.typef.screen.camera.timer.TimerControlCaptureContract
import com.fenrovex.typef.screen.config.models.ImageConfigModel
import com.fenrovex.typef.screen.config.models.VideoConfigModel
import com.fenrovex.typef.screen.models.HardwareInfoModel
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import com.galratec.mvpbase.mvp.utils.toMainThread

import io.reactivex.Completable
import io.reactivex.Single

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.math.min

/**
 * Each camera operation arrives as an injected use case. The view and disposables used throughout
 * are not declared here and come from CameraStreamContract.Presenter.
 */
class CameraStreamPresenter @Inject constructor(
    private val cameraManager: CameraDevicesManager,
    private val getWIFISignalStrengthUC: GetWIFISignalStrengthUseCase,
    private val gpsSettingUC: GPSSettingUseCase,
    private val videoResolutionUC: VideoResolutionUseCase,
    private val photoResolutionUC: PhotoResolutionUseCase,
    private val settingCameraStatusUC: CameraStatusUseCase,
    private val getSpaceHardwareInfoUseCase: GetSpaceHardwareInfoUseCase,
    private val downloadThumbUC: CacheRemoteThumbFileUseCase,
    private val remoteRecordUC: CameraRemoteRecordUseCase,
    private val remoteShootingUC: CameraRemoteShootingUseCase,
    private val decodeImageUseCase: DecodeImageUseCase,
    private val saveImageCaptureUseCase: SaveImageCaptureUseCase,
    private val cameraOrientationListenerUseCase: CameraOrientationListenerUseCase,
    private val getCameraOrientationUseCase: GetCameraOrientationUseCase,
    private val removeInsertSDCardListenerUseCase: RemoveInsertSDCardListenerUseCase,
    private val getMediaFilesInCameraDeviceUseCase: GetMediaFilesInCameraDeviceUseCase
) : CameraStreamContract.Presenter() {

    /**
     * Shared analytics instance used only by the logFA* methods at the end of the class.
     */
    private val faManager = AnalyticsManager.getInstances()

    /**
     * Created in takePhotoAfterWhile for each timed shot and cancelled by the SD-card listener
     * when the card is removed mid-countdown.
     */
    internal var counterDownTimer: RxCountDownTimer? = null
    /**
     * True from clickStartBurstShooting until clickEndBurstShooting. startBurstShooting keeps
     * firing shots while it holds, and it also stops a second burst from starting.
     */
    private var inBurstShooting = false
    /**
     * Set true in clickStartRecord before the camera confirms, and rolled back on failure.
     * stopRemoteRecordVideo returns early while it is false, so a repeated stop request does
     * nothing.
     */
    private var isRecording = false
    /**
     * Rotation reported by getInfoMediaFile for the latest media. It is written by one request and
     * read when the separate thumbnail request completes, and it is reset to 0 once a decoded
     * video thumbnail is shown.
     */
    private var orientationThumb = 0f
    /**
     * Set true when a recording stops, after which showCameraOrientation stops redrawing the
     * stream for camera orientation changes.
     */
    internal var stopUpdateStreamOrientation = false
    /**
     * Chooses which config, aspect ratio, remaining-space figure and analytics event apply
     * everywhere in this class.
     */
    internal var featureMode = CameraStreamContract.Mode.RECORD
    internal var orientation = 1
    /**
     * Holds the latest device snapshot from the device-checking stream. getSpaceHardwareInfo
     * replaces only its sdCardInfo, and it is reloaded with a blocking call whenever it reports
     * disconnected.
     */
    private var currentDevice: HardwareInfoModel = HardwareInfoModel()
    /**
     * Every assignment, including the doOnSuccess in getVideoResolution, lets the view grab frames
     * during recording only when high-quality recording is off. Mutating a property of the current
     * object, as setRatioForLiveStream does, does not run this setter.
     */
    internal var videoConfig = VideoConfigModel()
        set(value) {
            field = value
            view?.enableCaptureFrameWhileRecording(!videoConfig.isRecordHighQuality())
        }
    private var imageConfig = ImageConfigModel()
    /**
     * Loaded from the camera in loadData and changed through changeTimerShootingSuccess. Any value
     * other than OFF blocks burst shooting, and its value supplies the delay for single shots.
     */
    internal var timerShootingMode = TimerControlCaptureContract.Mode.OFF
    /**
     * Stays empty until a photo or video thumbnail has been loaded. loadData shows it again
     * whenever it is non-empty, so a reloaded screen keeps the last thumbnail.
     */
    private var latestMediaPath = ""
    internal var cameraOrientation = HardwareEntityParamConstant.CameraOrientation.VERTICAL

    companion object {
        private const val INTERVAL_COUNTDOWN_SHOOTING = 1000L
    }

    /**
     * Reads SD-card space into currentDevice.sdCardInfo and refreshes the remaining photo count or
     * video time. It runs after each successful stream reset, so the numbers account for media
     * just taken.
     */
    override fun getSpaceHardwareInfo() {
        getSpaceHardwareInfoUseCase.request()
            .applyScheduler()
            .subscribe({
                currentDevice.sdCardInfo = it
                showRemainPhotoAndVideo()
            }, {
                DebugLog.e(it.message.orEmpty())
                view?.showGetRemainSpaceErrorDialog()
            }).addToCompositeDisposable(disposables)
    }

    /**
     * Entry point of the screen. It applies the orientation, registers the camera-orientation,
     * SD-card and device-status listeners, and restores either the recording UI or the preview
     * stream depending on the camera's recording state. It then loads the timer mode and logs the
     * screen view.
     */
    override fun loadData(orientation: Int) {
        this.orientation = orientation
        changeOrientation(orientation)

        // Fetches the orientation once without redrawing. Later changes arrive through the
        // listener below, which redraws only when the value differs.
        getCameraOrientationUseCase.request()
            .applyScheduler()
            .subscribe({
                cameraOrientation = it
            }, LoadDataErrorLogger)
            .addToCompositeDisposable(disposables)

        // On a true flag during a recording, the recording UI is stopped. The branch below runs
        // whenever the flag is false or no countdown is active, including non-removal events, and
        // it restarts the live stream.
        removeInsertSDCardListenerUseCase.subscribeRemoveSDCard {
            if (it && isRecording)
                showStopRecordingView()

            // counterDownTimer is set back to null when its countdown finishes, so this branch
            // runs only while a timed shot is counting down.
            if (counterDownTimer != null && it) {
                counterDownTimer?.cancel()
                // Tells the view the countdown ended at zero. The VF reset then brings back the
                // stream and the capture button that takePhotoAfterWhile disabled.
                view?.showShootingCountDown(0, true)
                resetStreamAfterCapture()
            } else
                view?.resetLiveStream()

        }.addToCompositeDisposable(disposables)

        cameraOrientationListenerUseCase.subscribeOrientationChanged {
            val isChanged = cameraOrientation != it
            cameraOrientation = it
            if (isChanged)
                showCameraOrientation()
        }.addToCompositeDisposable(disposables)

        // Each device-status emission is enriched with Wi-Fi strength and GPS availability through
        // blocking calls in map, before it reaches the subscriber.
        cameraManager.subscribeCheckingCameraDevice()
            .map {
                it.statusWifi = getWIFISignalStrengthUC.request().blockingGet()
                it.availableLocation = gpsSettingUC.getGPSSetting().blockingGet()
                it
            }
            .applyScheduler()
            .subscribe({
                if (it.isDisconnected()) {
                    if (isRecording)
                        showStopRecordingView()
                    view?.stopStream()
                } else {
                    // A card counts as newly detected only when the previous snapshot had none and
                    // the new one reports a positive total. For example, going from no card to a
                    // total of 32000 triggers a refresh of the remaining counts; otherwise those
                    // counts come from getSpaceHardwareInfo.
                    val isDetectedCard =
                        currentDevice.sdCardInfo.isNoSDCard() && it.sdCardInfo.total > 0
                    val isRemoveCard = it.sdCardInfo.isNoSDCard()
                    currentDevice = it
                    if (isDetectedCard || isRemoveCard)
                        showRemainPhotoAndVideo()
                    view?.showDeviceInfo(currentDevice)
                }
            }, {
                // Any error from the device-status stream closes the screen.
                view?.backToPreviousScreen()
            }).addToCompositeDisposable(disposables)

        // When a recording is already running, the orientation is locked and the completion
        // listener is attached. The video config is then loaded before the recording UI is rebuilt
        // through LoadDataRecordingAction, using the local start time and the reported duration.
        checkRecordingState { recording, recordingDuration ->
            if (recording) {
                val startTime = System.currentTimeMillis()
                view?.lockScreenOrientation(this.orientation)
                listenRecordComplete()
                updateVideoResolutionView(LoadDataRecordingAction(startTime, this, recordingDuration))
            } else {
                view?.showFeatureMode(
                    this.orientation,
                    featureMode,
                    false,
                    isRecording
                )
                // With no recording running, the preview resolution is matched to the current mode
                // before the stream starts.
                checkStreamResolutionBeforStartLiveStream()
            }
        }

        getTimerShooting()
            .applyScheduler()
            .subscribe({
                timerShootingMode = it
                view?.showTimerShooting(timerShootingMode)
            }, {
                DebugLog.d(it.message.orEmpty())
                view?.showGetCountDownErrorDialog()
            }).addToCompositeDisposable(disposables)

        if (latestMediaPath.isNotEmpty()) {
            view?.showLatestMediaFile(latestMediaPath, orientationThumb)
        }
        showStatePhotoVideoSetting()
        logFAScreen()
    }

    /**
     * Redraws the stream for the camera's physical orientation unless a stopped recording has
     * frozen it.
     */
    internal fun showCameraOrientation() {
        if (stopUpdateStreamOrientation)
            return
        view?.showStreamViewByCameraOrientation(
            cameraOrientation,
            orientation,
            featureMode,
            getRatioOfCurrentMode()
        )
        view?.showQualityViewPortrait(featureMode, cameraOrientation)
    }

    /**
     * Photo/video settings are enabled only in capture mode.
     */
    private fun showStatePhotoVideoSetting() {
        val isEnabled = featureMode == CameraStreamContract.Mode.CAPTURE
        view?.enablePhotoVideoSetting(isEnabled)
    }

    /**
     * getVideoResolution also stores the result in videoConfig through the setter. A disconnected
     * currentDevice is reloaded with a blocking call before the config is copied into it. doneCb
     * runs only on success, and an error closes the screen.
     */
    private fun updateVideoResolutionView(doneCb: (() -> Unit)) {
        getVideoResolution()
            .applyScheduler()
            .subscribe({
                if (currentDevice.isDisconnected()) {
                    currentDevice = cameraManager.getCurrentDeviceInfo().blockingGet()
                }
                currentDevice.deviceConfig.videoConfigModel = it
                showPhotoAndVideoConfig()
                doneCb()

            }, {
                view?.backToPreviousScreen()
            }).addToCompositeDisposable(disposables)
    }

    /**
     * The callback runs once: (true, duration) when a recording is in progress, (false, 0) when
     * the camera answers INVALID_OPERATION (no recording); any other error leaves the screen.
     */
    private fun checkRecordingState(callback: (Boolean, Int) -> Unit) {
        remoteRecordUC.getCurrentRecordingDuration()
            .applyScheduler()
            .subscribe(
                CheckRecordingStateDurationCallback(callback),
                CheckRecordingStateErrorCallback(callback, this)
            )
            .addToCompositeDisposable(disposables)
    }

    /**
     * Restores the recording UI after rejoining a recording, forcing RECORD mode. The elapsed
     * seconds become milliseconds for the view, so 75 becomes 75000.
     */
    fun updateRecordingStateView(currentRecording: Int) {
        isRecording = true
        featureMode = CameraStreamContract.Mode.RECORD

        val isHighQuality = videoConfig.isRecordHighQuality()
        view?.showFeatureMode(orientation, featureMode, isHighQuality, isRecording)
        view?.showStartRecording(
            TimeUnit.SECONDS.toMillis(currentRecording.toLong()),
            getRecordingDurationMax(),
            isHighQuality
        )
        view?.showRemainVideoLength(currentDevice.sdCardInfo.getDisplayRemainTimeOfVideo())
    }

    /**
     * Starts two independent requests for the new photo: one for its rotation and one for its
     * thumbnail. Only the last thumbnail emission is used, and lastOrError fails if none arrives.
     * On success the local path is stored, passed to doneCB and shown.
     */
    private fun showTakenImage(takenImage: String, doneCB: ((String, Float) -> Unit)? = null) {
        getMediaFilesInCameraDeviceUseCase.getInfoMediaFile(takenImage)
            .toMainThread()
            .subscribe({ pair ->
                orientationThumb = pair.second.toFloat()
            }, TakenImageErrorLogger)
            .addToCompositeDisposable(disposables)

        downloadThumbUC.request(takenImage)
            .lastOrError()
            .toMainThread()
            .subscribe({
                val mediaPath = it.second.absolutePath
                latestMediaPath = mediaPath
                doneCB?.invoke(mediaPath, orientationThumb)
                view?.showLatestMediaFile(mediaPath, orientationThumb)
            }, TakenImageThumbnailErrorHandler(doneCB, this))
            .addToCompositeDisposable(disposables)
    }

    /**
     * Loads the video and photo configs together, and both are cached by their doOnSuccess.
     * Capture mode only resets VF when the two ratios already match; otherwise it switches the
     * stream to the photo ratio. Record mode always uses the fixed 16:9 720p stream. For example,
     * a photo ratio of 4:3 with a video ratio of 16:9 selects "1400x1040 30P 4:3".
     */
    private fun checkStreamResolutionBeforStartLiveStream() {
        view?.showLoading(true)
        Single.zip(getVideoResolution(), getPhotoResolution()) { videoConfig, photoConfig ->
            Pair(videoConfig, photoConfig)
        }.flatMapCompletable {
            val videoRes = it.first.ratio
            val photoRes = it.second.ratio
            when (featureMode) {
                CameraStreamContract.Mode.CAPTURE -> {
                    if (videoRes == photoRes) {
                        settingCameraStatusUC.resetVF()
                    } else {
                        setRatioForLiveStream(photoRes)
                    }
                }
                CameraStreamContract.Mode.RECORD -> {
                    setRatioForLiveStream("1280x720 30P 16:9")
                }
            }
        }.applyScheduler()
            .doFinally {
            }.subscribe({
                // Space and configs are refreshed only after the stream resolution is settled, and
                // only then is the view told to start streaming. Any failure shows a dialog and
                // leaves the screen.
                showPhotoAndVideoConfig()
                getSpaceHardwareInfo()
                view?.startStream(StreamResolutionDelayAction(this))
            }, {
                DebugLog.d(it.message.orEmpty())
                view?.showGetSettingsErrorDialog()
                view?.backToPreviousScreen()
            })
            .addToCompositeDisposable(disposables)
    }

    /**
     * Returns a lazy Completable, so nothing reaches the camera until it is subscribed. The camera
     * is idled first, then given the new resolution, then VF is reset. The local resolution is
     * updated only after all three steps complete.
     */
    private fun setRatioForLiveStream(currentVideoRatio: String): Completable {
        // Picks the stream resolution whose name contains the given ratio, square when none matches
        val resolution: String = when {
            // The in checks test substring containment: a ratio of "4:3" is found in this name,
            // while a full name such as "1280x720 30P 16:9" matches only its own branch below.
            currentVideoRatio in "1400x1040 30P 4:3" -> {
                "1400x1040 30P 4:3"
            }
            currentVideoRatio in "1560x1560 30P 1:1" -> {
                "1560x1560 30P 1:1"
            }
            currentVideoRatio in "1280x720 30P 16:9" -> {
                "1280x720 30P 16:9"
            }
            else -> {
                "1560x1560 30P 1:1"
            }
        }
        return settingCameraStatusUC.resetCameraToIdle()
            .andThen(videoResolutionUC.setVideoResolution(resolution))
            .andThen(settingCameraStatusUC.resetVF())
            .doOnComplete {
                videoConfig.resolution = resolution
            }
    }

    /**
     * Mode decides whether the photo count or the video time is shown. The full-storage flag is
     * updated in both modes.
     */
    private fun showRemainPhotoAndVideo(deviceInfo: HardwareInfoModel = currentDevice) {
        when (featureMode) {
            CameraStreamContract.Mode.CAPTURE -> view?.showRemainNumberOfPhoto(deviceInfo.sdCardInfo.getDisplayRemainNumberOfPhoto())
            CameraStreamContract.Mode.RECORD -> view?.showRemainVideoLength(deviceInfo.sdCardInfo.getDisplayRemainTimeOfVideo())
        }
        view?.showFullStorage(!deviceInfo.sdCardInfo.enoughStorageForMedia())
    }

    private fun showPhotoAndVideoConfig(
        imageConfig: ImageConfigModel = this.imageConfig,
        videoConfig: VideoConfigModel = this.videoConfig
    ) {
        when (featureMode) {
            CameraStreamContract.Mode.CAPTURE -> view?.showImageQualityConfig(imageConfig)
            CameraStreamContract.Mode.RECORD -> view?.showVideoQualityConfig(videoConfig)
        }
    }

    override fun changeOrientation(orientation: Int) {
        this.orientation = orientation
        view?.showFeatureMode(orientation, featureMode, videoConfig.isRecordHighQuality(), isRecording)
        view?.showViewByOrientation(orientation)
        view?.showStreamViewByOrientation(orientation, featureMode, getRatioOfCurrentMode(), cameraOrientation)
    }

    /**
     * The view is redrawn even when the mode is unchanged, but the stream is rebuilt only on a
     * real change. Capture takes the freshly loaded photo ratio and record takes the fixed 720p
     * 16:9 resolution. The config is shown once before the reload and again after it, because the
     * reload can replace imageConfig.
     */
    override fun changeFeatureMode(mode: CameraStreamContract.Mode) {
        val isChangedMode = featureMode != mode
        featureMode = mode
        view?.showFeatureMode(orientation, featureMode, videoConfig.isRecordHighQuality(), isRecording)
        view?.showStreamViewByOrientation(orientation, featureMode, getRatioOfCurrentMode(), cameraOrientation)
        view?.showQualityViewPortrait(featureMode, cameraOrientation)

        if (isChangedMode) {
            logFAScreen()
            showStatePhotoVideoSetting()
            showPhotoAndVideoConfig()
            view?.stopStream()
            view?.showLoading(true)
            when (featureMode) {
                CameraStreamContract.Mode.CAPTURE -> getPhotoResolution().flatMapCompletable {
                    setRatioForLiveStream(it.ratio)
                }
                CameraStreamContract.Mode.RECORD -> setRatioForLiveStream("1280x720 30P 16:9")
            }.applyScheduler()
                .doFinally {
                    view?.showLoading(false)
                }.subscribe({
                    getSpaceHardwareInfo()
                    view?.resetLiveStream()
                    showPhotoAndVideoConfig()
                }, {
                    DebugLog.e(it.message.orEmpty())
                    view?.backToPreviousScreen()
                })
                .addToCompositeDisposable(disposables)
        }
    }

    /**
     * The numeric aspect ratio used to size the stream view, taken from the config of the active
     * mode.
     */
    internal fun getRatioOfCurrentMode(): Float {
        return when (featureMode) {
            CameraStreamContract.Mode.CAPTURE -> imageConfig.mathRatio
            CameraStreamContract.Mode.RECORD -> videoConfig.mathRatio
        }
    }

    /**
     * In record mode the stream stays at the fixed 16:9 resolution, so only capture mode pushes
     * the new photo ratio to the camera.
     */
    override fun changeImageConfigSuccess(config: ImageConfigModel) {
        imageConfig = config
        view?.showStreamViewByOrientation(orientation, featureMode, getRatioOfCurrentMode(), cameraOrientation)
        showPhotoAndVideoConfig()
        if (featureMode == CameraStreamContract.Mode.CAPTURE) {
            view?.showLoading(true)
            setRatioForLiveStream(config.ratio)
                .applyScheduler()
                .doFinally {
                    view?.showLoading(false)
                }.subscribe({
                    getSpaceHardwareInfo()
                    view?.resetLiveStream()
                }, {
                    DebugLog.e(it.message.orEmpty())
                    view?.showApplyStreamWithNewSettingsErrorDialog()
                    view?.backToPreviousScreen()
                }).addToCompositeDisposable(disposables)
        }
    }

    /**
     * The setter updates frame-grab availability. The stream resolution is left alone and only VF
     * is reset, because record mode uses a fixed stream resolution.
     */
    override fun changeVideoConfigSuccess(config: VideoConfigModel) {
        videoConfig = config
        showPhotoAndVideoConfig()
        view?.showLoading(true)
        settingCameraStatusUC.resetVF()
            .applyScheduler()
            .doFinally {
                view?.showLoading(false)
            }.subscribe({
                getSpaceHardwareInfo()
                view?.resetLiveStream()
            }, {
                DebugLog.e(it.message.orEmpty())
                view?.showApplyStreamWithNewSettingsErrorDialog()
                view?.backToPreviousScreen()
            }).addToCompositeDisposable(disposables)
    }

    /**
     * Caches the config only when the request succeeds; nothing runs until a caller subscribes.
     */
    private fun getPhotoResolution() = photoResolutionUC.getPhotoResolution()
        .doOnSuccess {
            imageConfig = it
        }

    private fun getVideoResolution() = videoResolutionUC.getVideoResolution().doOnSuccess {
        videoConfig = it
    }

    override fun clickConfigCameraSetting() {
        when (featureMode) {
            CameraStreamContract.Mode.CAPTURE -> view?.showShootingSettingScreen(imageConfig)
            CameraStreamContract.Mode.RECORD -> view?.showRecordingSettingScreen(videoConfig)
        }
    }

    /**
     * VF is stopped once for the whole burst. If stopping fails, the stream and capture button are
     * restored and no shot is taken.
     */
    override fun clickStartBurstShooting() {
        if (timerShootingMode != TimerControlCaptureContract.Mode.OFF || inBurstShooting)
            return

        inBurstShooting = true
        view?.enableCaptureButton(false)
        view?.stopStream()
        settingCameraStatusUC.stopVF()
            .applyScheduler()
            .subscribe({
                startBurstShooting()
            }, {
                DebugLog.e(it.message.orEmpty())
                view?.showStopVFErrorDialog()
                view?.resetLiveStream()
                view?.enableCaptureButton(true)
            }).addToCompositeDisposable(disposables)
    }

    override fun clickEndBurstShooting() {
        inBurstShooting = false
    }

    /**
     * Each successful shot starts the next one while inBurstShooting holds, logging analytics per
     * shot. It uses the variant that does not stop VF, because VF was already stopped once. After
     * release, only the final shot's thumbnail is loaded and handed to
     * BurstCaptureCompleteHandler.
     */
    private fun startBurstShooting() {
        logFACapture()
        remoteShootingUC.shootingSingleRemoteWithThumbnailWithoutStopVF()
            .applyScheduler()
            .subscribe({
                if (inBurstShooting)
                    startBurstShooting()
                else
                    showTakenImage(it, BurstCaptureCompleteHandler(this))
            }, {
                DebugLog.e(it.message.orEmpty())
                view?.showCaptureErrorDialog()
                resetStreamAfterCapture()
            }).addToCompositeDisposable(disposables)
    }

    /**
     * The delay passed on is the value of the current timer mode.
     */
    override fun clickSingleShooting() {
        logFACapture()
        takePhotoAfterWhile(timerShootingMode.value)
    }

    /**
     * The delay is stored on the camera first. Only after that succeeds does the on-screen
     * countdown start, for example 5 seconds giving 5000 ms, and the shot request is sent at once
     * with the same delay, so both run side by side.
     */
    private fun takePhotoAfterWhile(delaySecond: Int) {
        view?.enableCaptureButton(false)
        remoteShootingUC.setDelayShootingSingleRemote(delaySecond)
            .applyScheduler()
            .subscribe({
                val totalMillis =
                    TimeUnit.SECONDS.toMillis(timerShootingMode.value.toLong())
                counterDownTimer = TakePhotoCountDownTimer(this, totalMillis)
                counterDownTimer?.start()

                takeSinglePhoto(delaySecond)
            }, {
                view?.enableCaptureButton(true)
                DebugLog.e(it.message.orEmpty())
                view?.showCaptureErrorDialog()
            }).addToCompositeDisposable(disposables)
    }

    /**
     * The stream is stopped before the shot. On failure VF is reset before the error dialog, so
     * the preview and capture button come back.
     */
    private fun takeSinglePhoto(delaySecond: Int = 0) {
        view?.enableCaptureButton(false)
        view?.stopStream()
        remoteShootingUC.shootingSingleRemoteWithThumbnail(delaySecond.toLong())
            .applyScheduler()
            .subscribe({
                showTakenImage(it, SinglePhotoCaptureHandler(this))
            }, {
                DebugLog.e(it.message.orEmpty())
                resetStreamAfterCapture()
                view?.showCaptureErrorDialog()
            })
            .addToCompositeDisposable(disposables)
    }

    /**
     * Used after every capture path and when the card is removed during a countdown. It shows
     * loading for the whole reset. Success refreshes space, restarts the stream and re-enables
     * capture; failure closes the screen.
     */
    fun resetStreamAfterCapture() {
        view?.showLoading(true)
        settingCameraStatusUC.resetVF()
            .applyScheduler()
            .doFinally {
                view?.showLoading(false)
            }.subscribe({
                getSpaceHardwareInfo()
                view?.resetLiveStream()
                view?.enableCaptureButton(true)
            }, {
                DebugLog.e(it.message.orEmpty())
                view?.showResetVFErrorDialog()
                view?.backToPreviousScreen()
            }).addToCompositeDisposable(disposables)
    }

    /**
     * High-quality recording stops the view stream and camera VF before recording starts, the same
     * condition under which the videoConfig setter disables frame grabs. A failure rolls back
     * isRecording, the recording UI and the orientation lock.
     */
    override fun clickStartRecord() {
        logFARecord()
        isRecording = true
        view?.lockScreenOrientation(orientation)
        view?.showLoading(true)
        val isRecordHighQuality = videoConfig.isRecordHighQuality()
        val setStopVF = if (isRecordHighQuality) {
            view?.stopStream()
            settingCameraStatusUC.stopVF()
                .andThen(remoteRecordUC.startRecord())
        } else {
            remoteRecordUC.startRecord()
        }

        setStopVF.applyScheduler()
            .doFinally {
                view?.showLoading(false)
            }.subscribe({
                listenRecordComplete()
                view?.showStartRecording(0, getRecordingDurationMax(), isRecordHighQuality)
            }, {
                DebugLog.e(it.message.orEmpty())
                view?.showStartRecordingErrorDialog()
                isRecording = false
                view?.showStopRecording(isRecordHighQuality)
                view?.unlockScreenOrientation()
            }).addToCompositeDisposable(disposables)
    }

    /**
     * Caps the recording at the smaller of the fixed maximum and the SD card's remaining video
     * time. For example, 600 s remaining gives 600000 ms unless the constant is lower.
     */
    private fun getRecordingDurationMax(): Long {
        if (currentDevice.isDisconnected()) {
            currentDevice = cameraManager.getCurrentDeviceInfo().blockingGet()
        }
        return min(
            Constants.DURATION_RECORDING_MAX,
            TimeUnit.SECONDS.toMillis(currentDevice.sdCardInfo.remainTimeOfVideo.toLong())
        )
    }

    /**
     * When the camera reports a finished file while still marked as recording, the camera ended it
     * on its own, so the UI is stopped here. A stop made from stopRemoteRecordVideo has already
     * cleared isRecording, so only the thumbnail is loaded. The high-quality flag is read at
     * completion time.
     */
    private fun listenRecordComplete() {
        remoteRecordUC.listenRecordComplete { recordedVideoPath ->
            if (isRecording) {
                stopUpdateStreamOrientation = true
                showStopRecordingView()
            }
            val isHighQuality = videoConfig.isRecordHighQuality()
            showRecordedVideoThumb(recordedVideoPath, RecordCompletePathHandler(this, isHighQuality))
        }
    }

    /**
     * The high-quality flag is read before isRecording changes, and the preview is restarted
     * afterwards.
     */
    private fun showStopRecordingView() {
        val isRecordHighQuality = videoConfig.isRecordHighQuality()
        isRecording = false
        view?.showFeatureMode(orientation, featureMode, isRecordHighQuality, isRecording)
        view?.showStopRecording(isRecordHighQuality)
        view?.resetLiveStream()
    }

    /**
     * Downloads the video thumbnail and decodes it into a separate file path, passing the stored
     * rotation. The decoded image is then shown with rotation 0. doneCb is invoked on failure as
     * well as on success.
     */
    private fun showRecordedVideoThumb(
        recordedVideoPath: String,
        doneCb: ((String) -> Unit)? = null
    ) {
        view?.showLoading(true)
        getMediaFilesInCameraDeviceUseCase.getInfoMediaFile(recordedVideoPath)
            .toMainThread()
            .subscribe({ pair ->
                orientationThumb = pair.second.toFloat()
            }, RecordedVideoThumbErrorLogger)
            .addToCompositeDisposable(disposables)
        downloadThumbUC.request(recordedVideoPath)
            .lastOrError()
            .flatMap {
                var path = it.second.absolutePath
                decodeImageUseCase.requestDecodeImage(
                    path,
                    MediaUtils.createDecodedStateFilePath(path),
                    orientationThumb
                )
            }
            .applyScheduler()
            .doFinally {
                view?.showLoading(false)
            }
            .subscribe({ pair ->
                val mediaPath = pair.first.absolutePath
                latestMediaPath = mediaPath
                orientationThumb = 0f
                view?.showLatestMediaFile(mediaPath, orientationThumb)
                doneCb?.invoke(mediaPath)
            }, {
                DebugLog.e(it.message.orEmpty())
                view?.showGetThumbnailErrorDialog()
                doneCb?.invoke("")
            }).addToCompositeDisposable(disposables)
    }

    /**
     * Resets VF and restarts the stream, without a loading indicator or a space refresh; a failure
     * closes the screen.
     */
    fun resetVFStream() {
        settingCameraStatusUC.resetVF()
            .applyScheduler()
            .subscribe({
                view?.resetLiveStream()
            }, {
                DebugLog.e(it.message.orEmpty())
                view?.showResetVFErrorDialog()
                view?.backToPreviousScreen()
            }).addToCompositeDisposable(disposables)
    }

    /**
     * A user stop and the duration limit both end up in the same guarded stop routine.
     */
    override fun clickStopRecord() {
        stopRemoteRecordVideo()
    }

    override fun clickTimerSetting() {
        view?.showTimerSettingScreen(timerShootingMode)
    }

    override fun clickPreviewMedia() {
        view?.moveToGalleryScreen()
    }

    override fun onRecordReachLimit() {
        stopRemoteRecordVideo()
    }

    /**
     * On success the recording UI ends at once, while loading stays visible until the completion
     * listener or the 3-second fallback. That fallback is registered in
     * remoteRecordUC.disposables, not the presenter's. On failure isRecording stays true, so the
     * user can retry once the button is re-enabled.
     */
    private fun stopRemoteRecordVideo() {
        if (!isRecording)
            return

        view?.showLoading(true)
        remoteRecordUC.stopRecord()
            .ignoreElement()
            .applyScheduler()
            .subscribe({
                stopUpdateStreamOrientation = true
                showStopRecordingView()
                // After 3 seconds stop waiting for the recorded file and report the missing thumbnail
                Completable.complete().delay(3, TimeUnit.SECONDS)
                    .onErrorComplete()
                    .toMainThread()
                    .subscribe {
                        view?.showLoading(false)
                        remoteRecordUC.removeListenRecordComplete()
                        view?.showGetThumbnailErrorDialog()
                        view?.unlockScreenOrientation()
                    }
                    .addToCompositeDisposable(remoteRecordUC.disposables)
            }, {
                view?.showLoading(false)
                val error = it.getCameraDeviceError()
                // INVALID_OPERATION is logged without a dialog. Every stop error disables the
                // record button for a fixed time.
                if (error != HardwareEntityParamConstant.Error.INVALID_OPERATION)
                    view?.showStopRecordingErrorDialog()

                DebugLog.e("Stop record error: $error")
                view?.enableRecordingButton(false)
                Completable.complete().delay(Constants.CameraScreen.DISABLE_STOP_RECORDING_FAIL_DURATION, TimeUnit.MILLISECONDS)
                    .applyScheduler()
                    .subscribe {
                        view?.enableRecordingButton(true)
                    }
            })
            .addToCompositeDisposable(disposables)
    }

    /**
     * The view is redrawn only when the mode actually changes.
     */
    override fun changeTimerShootingSuccess(mode: TimerControlCaptureContract.Mode) {
        if (timerShootingMode != mode) {
            timerShootingMode = mode
            view?.showTimerShooting(timerShootingMode)
        }
    }

    /**
     * Reads the camera's stored delay and turns it into a timer mode through
     * TimerShootingModeResolver.
     */
    private fun getTimerShooting() = remoteShootingUC.getDelayShootingSingleRemote().map(TimerShootingModeResolver)

    fun isInRecordingSession() = isRecording

    /**
     * The VF stop is not added to disposables, so clearing them does not cancel it, and its errors
     * are swallowed.
     */
    override fun onScreenClose() {
        remoteRecordUC.removeListenRecordComplete()
        settingCameraStatusUC.stopVF(10000L)
            .onErrorComplete()
            .applyScheduler()
            .subscribe()
    }

    /**
     * Saves a frame grabbed from the stream. Success needs no UI change, and only failure is
     * reported.
     */
    override fun onCaptured(bitmap: Bitmap) {
        saveImageCaptureUseCase.saveBitmapIntoImageFile(bitmap)
            .ignoreElement()
            .applyScheduler()
            .subscribe({

            }, {
                DebugLog.e("Capture stream error: ${it.message}")
                view?.showCaptureStreamImageFailed()
            }).addToCompositeDisposable(disposables)
    }

    /**
     * doFinally releases the route after the result is delivered, so complete runs while the route
     * is still bound. The route is released on error or disposal too.
     */
    override fun preareWIFIRoute(complete: () -> Unit) {
        cameraManager.bindToWIFIRoute()
            .applyScheduler()
            .doFinally {
                cameraManager.releaseWIFIRoute()
            }
            .subscribe({
                complete()
            }, WifiRouteErrorLogger)
            .addToCompositeDisposable(disposables)
    }

    /**
     * Logs one event for the timer mode in use, plus the current photo resolution.
     */
    private fun logFACapture() {
        val action = when (timerShootingMode) {
            TimerControlCaptureContract.Mode.OFF -> ScreenLogFA.ACTION_CAPTURE_TIME_NORMAL
            TimerControlCaptureContract.Mode.THREE_SECONDS -> ScreenLogFA.ACTION_CAPTURE_TIME_3S
            TimerControlCaptureContract.Mode.FIVE_SECONDS -> ScreenLogFA.ACTION_CAPTURE_TIME_5S
            TimerControlCaptureContract.Mode.TEN_SECONDS -> ScreenLogFA.ACTION_CAPTURE_TIME_10S
        }
        faManager.logActionFA(action, ScreenLogFA.CATEGORY_CAPTURE_CAMERA)
        FAUtils.logActionCaptureImageResolutionFA(imageConfig, faManager)
    }

    private fun logFARecord() {
        FAUtils.logActionRecordVideoResolutionFA(videoConfig, faManager)
    }

    /**
     * Runs on load and on each real mode change, logging the view for the active mode.
     */
    private fun logFAScreen() {
        val action = when (featureMode) {
            CameraStreamContract.Mode.CAPTURE -> ScreenLogFA.CAPTURE_VIEW
            CameraStreamContract.Mode.RECORD -> ScreenLogFA.RECORD_VIEW
        }
        faManager.logScreenFA(action)
    }
}
