/*
 * Sets the contract for a camera live-stream screen in an MVP shape. The view forwards taps and
 * stream events to the Presenter abstract class through its click and callback methods. The
 * presenter answers through the View interface's show, enable and stream methods. Mode values pass
 * both ways, so the mode the presenter picks reaches the view's layout calls. Work that finishes
 * later, such as starting the stream or animating a capture, reports back through lambda
 * parameters.
 */
package com.fenrovex.typef.screen.camera

import android.graphics.Bitmap
import com.fenrovex.typef.base.CanonRelateConnectView
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant
import com.fenrovex.typef.screen.camera.timer.TimerControlCaptureContract
import com.fenrovex.typef.screen.config.models.ImageConfigModel
import com.fenrovex.typef.screen.config.models.VideoConfigModel
import com.fenrovex.typef.screen.models.HardwareInfoModel
import com.fenrovex.typef.screen.models.enums.BatteryLevel
import com.fenrovex.typef.screen.models.enums.WIFILevel
import com.galratec.mvpbase.mvp.BasePresenter

interface CameraStreamContract {

    /**
     * Chooses between still shooting and video recording; the presenter receives it in
     * changeFeatureMode and passes it to View calls such as showFeatureMode and
     * updatePositionActionBar.
     */
    enum class Mode {
        CAPTURE,
        RECORD
    }

    /**
     * BasePresenter's type parameter ties this presenter to this contract's View.
     */
    abstract class Presenter : BasePresenter<View>() {
        abstract fun clickPreviewMedia()
        abstract fun clickConfigCameraSetting()
        abstract fun clickTimerSetting()

        abstract fun loadData(newOrientation: Int)

        abstract fun clickSingleShooting()
        /**
         * Burst shooting is split into a start call and clickEndBurstShooting, so the view sends
         * each end of a burst separately.
         */
        abstract fun clickStartBurstShooting()
        abstract fun clickEndBurstShooting()
        abstract fun clickStartRecord()
        abstract fun clickStopRecord()
        abstract fun onRecordReachLimit()
        abstract fun onCaptured(bitmap: Bitmap)

        abstract fun changeFeatureMode(mode: Mode)
        /**
         * Each of these three Success methods takes the same type that the matching setting-screen
         * call on View receives, so a settled value flows back to the presenter in the shape it
         * was sent.
         */
        abstract fun changeImageConfigSuccess(resultImageConfig: ImageConfigModel)
        abstract fun changeVideoConfigSuccess(resultVideoConfig: VideoConfigModel)
        abstract fun changeTimerShootingSuccess(mode: TimerControlCaptureContract.Mode)

        /**
         * This method will prepare WIFI route.
         */
        abstract fun preareWIFIRoute(preparedAction: () -> Unit)

        abstract fun getSpaceHardwareInfo()

        abstract fun changeOrientation(newOrientation: Int)

        abstract fun onScreenClose()
    }

    interface View : CanonRelateConnectView {
        fun lockScreenOrientation(orientation: Int)
        fun unlockScreenOrientation()

        fun showViewByOrientation(orientation: Int)
        /**
         * Both stream layout calls take the same data in a different order: this one leads with
         * screen orientation, the next with camera orientation.
         */
        fun showStreamViewByOrientation(
            orientation: Int,
            currentMode: Mode,
            latestAspectRatio: Float,
            cameraOrientation: HardwareEntityParamConstant.CameraOrientation
        )

        fun showStreamViewByCameraOrientation(
            orientation: HardwareEntityParamConstant.CameraOrientation,
            screenOrientation: Int, currentMode: Mode, latestAspectRatio: Float
        )

        fun showBatteryLevel(level: BatteryLevel)
        fun showWIFILevel(level: WIFILevel)
        fun showGPSState(isCanUseGPS: Boolean)

        fun showHighQualityRecordingView(show: Boolean)
        fun showImageQualityConfig(currentConfig: ImageConfigModel)
        fun showVideoQualityConfig(currentConfig: VideoConfigModel)

        fun showQualityViewPortrait(currentMode: Mode, cameraOrientation: HardwareEntityParamConstant.CameraOrientation)

        fun showFeatureMode(orientation: Int, currentMode: Mode, recordHighQuality: Boolean, isEnableClick: Boolean)
        fun showRemainNumberOfPhoto(count: Int)
        fun showRemainVideoLength(remainLength: Int)
        fun showShootingCountDown(countDown: Int, showImmediately: Boolean)
        fun showTimerShooting(data: TimerControlCaptureContract.Mode)

        /**
         * Counts here are Long, unlike the Int counts used for remaining photos and video length.
         */
        fun showStartRecording(
            currentCount: Long,
            maxCount: Long,
            recordHighQuality: Boolean
        )

        fun showStopRecording(recordHighQuality: Boolean)

        fun showFullStorage(isFullCardStorage: Boolean)

        fun enableCaptureButton(enable: Boolean)
        fun enableCaptureFrameWhileRecording(enable: Boolean)
        fun enableRecordingButton(enable: Boolean)
        fun enablePhotoVideoSetting(enable: Boolean)

        /**
         * Only success is reported through onSuccess; failures have no callback in this signature
         * and surface through the error dialog methods instead.
         */
        fun startStream(onSuccess: () -> Unit)
        fun releaseStream()
        fun stopStream()
        fun resetLiveStream()

        fun showTimerSettingScreen(timerConfig: TimerControlCaptureContract.Mode)
        fun showShootingSettingScreen(imageConfig: ImageConfigModel)
        fun showRecordingSettingScreen(videoConfig: VideoConfigModel)

        /**
         * onAnimationDone lets the presenter defer its next step until the animation has finished.
         */
        fun animateRecentPictureCaptured(imageAbsolutePath: String, orientationImage: Float, onAnimationDone: () -> Unit)
        fun showLatestMediaFile(imageAbsolutePath: String, orientation: Float)

        fun updatePositionActionBar(mode: Mode)

        fun showDeviceInfo(hardwareInfo: HardwareInfoModel)

        fun showCaptureStreamImageFailed()

        fun moveToGalleryScreen()
        fun backToPreviousScreen()

        //region error dialog
        fun showGetSettingsErrorDialog()
        /**
         * Each dialog method takes no arguments, so the method called decides which error is
         * shown.
         */
        fun showResetVFErrorDialog()
        fun showStopVFErrorDialog()
        fun showGetThumbnailErrorDialog()
        fun showStartRecordingErrorDialog()
        fun showStopRecordingErrorDialog()
        fun showGetRemainSpaceErrorDialog()
        fun showSetPhotoResolutionErrorDialog()
        fun showSetVideoResolutionErrorDialog()
        fun showCaptureErrorDialog()
        fun showGetCountDownErrorDialog()
        fun showSetCountDownErrorDialog()
        fun showApplyStreamWithNewSettingsErrorDialog()
        //endregion

    }

}
