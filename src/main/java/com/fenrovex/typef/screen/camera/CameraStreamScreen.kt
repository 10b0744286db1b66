/*
 * Shows a live RTSP preview from a camera reached over Wi-Fi, together with the shooting,
 * recording and settings controls around it. It is the view side of a presenter contract: the
 * presenter decides what to show and calls the show and enable methods, while taps on controls,
 * menus and config dialogs go back to presenter click and change methods. Streaming begins when
 * the presenter calls startStream, which creates a player from the activity's video player
 * service, attaches it to the stream view and prepares the data source under a one-second retry
 * timer. Portrait and landscape each have their own controls, menu and quality view, and most
 * updates write to both so whichever is shown stays current. onDestroyView closes the dialogs,
 * stops the player and resets the retry state.
 */
package com.fenrovex.typef.screen.camera

import android.Manifest
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.Glide
import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonRelateConnectFragment
import com.fenrovex.typef.common.utils.RotateTransformation
import com.fenrovex.typef.common.utils.fadeInAnimation
import com.fenrovex.typef.common.utils.fadeOutAnimation
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.common.view.FlashesView
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.fa.ScreenLogFA
import com.fenrovex.typef.repositories.entities.HardwareEntityParamConstant
import com.fenrovex.typef.screen.browsing.GalleryScreen
import com.fenrovex.typef.screen.camera.config.CameraMediaConfigDialog
import com.fenrovex.typef.screen.camera.customview.BigCountDownRecordingView
import com.fenrovex.typef.screen.camera.customview.CameraInfoActionBar
import com.fenrovex.typef.screen.camera.customview.CameraQualityView
import com.fenrovex.typef.screen.camera.customview.CapturedImageAnimate
import com.fenrovex.typef.screen.camera.customview.ShootingControllerView
import com.fenrovex.typef.screen.camera.menubottom.CameraMenuBottomView
import com.fenrovex.typef.screen.camera.timer.TimerControlCaptureContract
import com.fenrovex.typef.screen.camera.timer.TimerControlCaptureDialog
import com.fenrovex.typef.screen.config.SubmitConfigListener
import com.fenrovex.typef.screen.config.models.ImageConfigModel
import com.fenrovex.typef.screen.config.models.VideoConfigModel
import com.fenrovex.typef.screen.models.HardwareInfoModel
import com.fenrovex.typef.screen.models.enums.BatteryLevel
import com.fenrovex.typef.screen.models.enums.WIFILevel
import com.fenrovex.typef.videoplayer.filter.FilterVideoView
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.requestOrientation
import java.util.Locale
import javax.inject.Inject
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * Fragment that implements the presenter's view contract; nearly every method looks views up by id
 * on each call instead of caching them, so calls made after the view is gone either do nothing
 * (safe calls) or throw (the !! lookups).
 */
class CameraStreamScreen : CanonRelateConnectFragment<CameraStreamContract.View, CameraStreamPresenter>(), CameraStreamContract.View {

  /**
   * The stream address is fixed and used for every prepare. With a 1000 ms timeout and a maximum
   * of 2, one cycle makes at most three prepare attempts: the first one plus two retries.
   */
  companion object {
    private const val URL = "rtsp://192.168.42.1/live"
    private const val TIME_OUT_RETRY_PREPARED_STREAM: Long = 1000
    private const val MAX_COUNT_RETRY_PREPARED_STREAM = 2
  }

  private var presenter: CameraStreamPresenter? = null
  override fun getPresenter() = presenter
  @Inject
  override fun setPresenter(presenter: CameraStreamPresenter?) { this.presenter = presenter }

  /**
   * Asks the screen component to inject this fragment, which is what calls setPresenter.
   */
  override fun injecting(component: ScreenComponent?) {
    component?.inject(this)
  }

  /**
   * Counts the retries fired by countDownRequestTimeout; only releaseStream sets it back to zero,
   * so resetLiveStream calls made later get only the retries that remain.
   */
  private var countRetryPreparedStream = 0
  /**
   * Set by bindPlayerService and cleared by unbindPlayerService; showStreamViewByCameraOrientation
   * does nothing while it is false.
   */
  private var isBounded = false
  /**
   * Resolved on first access and then cached by lazy, including a null result if homeActivity was
   * not available at that moment.
   */
  private val videoPlayerService by lazy { homeActivity?.videoPlayerService }
  /**
   * Created in initViews and given its submit listener in initActions, so initViews must run first
   * or the listener is never set.
   */
  private var mediaControlDialog: CameraMediaConfigDialog? = null


  /**
   * One-shot callback handed in by startStream; bindPlayerService calls it once and then clears
   * it.
   */
  private var firstStartStreamDoneCb: (() -> Unit)? = null
  /**
   * Creates the streaming player, registers a prepared callback that mutes audio and stops the
   * retry timer, attaches the player to the stream view, and then asks for preparation. The done
   * callback runs right after preparation is requested, not when the player reports that it is
   * prepared.
   */
  private fun bindPlayerService() {
    videoPlayerService?.createIjkStreamingPlayer()
    view?.findViewById<FilterVideoView>(R.id.streamView)?.apply {
      setCallbackWhenPlayerPrepared {
        view?.findViewById<FilterVideoView>(R.id.streamView)?.muteAudio()
        countDownRequestTimeout.cancel() // when player prepare done, we do not request stream again
      }
      setMediaPlayer(videoPlayerService?.player)
    }
    prepareLiveStream()
    isBounded = true
    // Call, then clear, so a later bind does not fire the same callback again.
    firstStartStreamDoneCb?.let { it() }
    firstStartStreamDoneCb = null
  }


  /**
   * Only clears the bound flag; the player itself is stopped and reset by stopStream, which
   * releaseStream calls first.
   */
  private fun unbindPlayerService() {
    if (isBounded) {
      isBounded = false
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.screen_camera_stream
  }

  override fun isShowActionBar(): Boolean {
    return false
  }

  override fun isShowStatusBar(): Boolean {
    return false
  }

  /**
   * Re-prepares the stream when the presenter asks, without resetting the retry count.
   */
  override fun resetLiveStream() {
    prepareLiveStream()
  }

  /**
   * Runs for 1000 ms with a 1 ms tick; onTick does nothing, so only onFinish matters. Trace: count
   * 0 leads to a retry and count 1, then another retry and count 2, and the next finish fails 2 <
   * 2 and stops. A player prepared callback cancels the timer before it can finish.
   */
  private val countDownRequestTimeout = object : CountDownTimer(TIME_OUT_RETRY_PREPARED_STREAM, 1) {
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
      if (countRetryPreparedStream < MAX_COUNT_RETRY_PREPARED_STREAM) {
        this@CameraStreamScreen.prepareLiveStream()
        countRetryPreparedStream++
      }
    }
  }

  /**
   * Prepare ijk player to display live stream
   */
  private fun prepareLiveStream() {
    // Cancelling before starting restarts the one-second window on each call, so overlapping
    // prepares never leave two pending timeouts.
    countDownRequestTimeout.cancel()
    countDownRequestTimeout.start()
    // The data source is set only once the presenter's Wi-Fi route callback fires; the callback
    // uses !! on the stream view, so the fragment's view must still exist at that point.
    presenter?.preareWIFIRoute {
      view?.findViewById<FilterVideoView>(R.id.streamView)!!.prepareDataSourceOnMainThread(URL)
    }
  }


  /**
   * Lifts any orientation lock left by lockScreenOrientation before the screen is shown again.
   */
  override fun onResume() {
    unlockScreenOrientation()
    super.onResume()
  }

  /**
   * Also unlocks on attach, so the screen can rotate freely from the moment it is attached.
   */
  override fun onAttach(context: Context) {
    unlockScreenOrientation()
    super.onAttach(context)
  }

  /**
   * Sets the action bar's back arrow and builds the config dialog, which keeps its instance across
   * configuration changes.
   */
  override fun initViews() {
    view?.findViewById<CameraInfoActionBar>(R.id.cameraStreamActionBar)?.startButtonResource = R.drawable.cc_arrow_thin_selector
    mediaControlDialog = CameraMediaConfigDialog().apply { retainInstance = true }
  }

  /**
   * Holds the most recent delayed layout pass; changeLayoutHandler's queue is cleared before each
   * new pass is posted, so only the latest one runs.
   */
  private var changeLayoutParamsRunnable: Runnable? = null
  private val changeLayoutHandler = Handler()
  /**
   * Starts the presenter's data load with the fragment's current orientation, so the first layout
   * matches the way the device is held.
   */
  override fun initData(argument: Bundle?) {
    presenter?.loadData(orientation)
  }

  /**
   * Wires the back button, the config dialog listener, both shooting controllers and both bottom
   * menus; the !! lookups require all four controller and menu views to exist in the layout.
   */
  override fun initActions() {
    view?.findViewById<CameraInfoActionBar>(R.id.cameraStreamActionBar)?.setOnClickStartButton { backToPreviousScreen() }

    mediaControlDialog?.listener = object : SubmitConfigListener {

      // Stops the stream before the dialog submits new settings; the false result is passed back
      // to the dialog unchanged.
      override fun beforeClickSubmit(): Boolean {
        this@CameraStreamScreen.stopStream()
        return false
      }

      override fun onSuccessSubmitImageConfig(config: ImageConfigModel) {
        presenter?.changeImageConfigSuccess(config)
      }

      override fun onSuccessSubmitRecordConfig(config: VideoConfigModel) {
        presenter?.changeVideoConfigSuccess(config)
      }

      override fun onErrorImageSubmitConfig() {
        showSetPhotoResolutionErrorDialog()
      }

      override fun onErrorVideoSubmitConfig() {
        showSetVideoResolutionErrorDialog()
      }

      override fun onCancelSubmitConfig() {

      }

    }


    // The same listener instance serves both orientations, so behavior does not depend on which
    // controller was tapped.
    view?.findViewById<ShootingControllerView>(R.id.shootingControlPortrait)!!.setListener(shootingControllerListener)
    view?.findViewById<ShootingControllerView>(R.id.shootingControlLand)!!.setListener(shootingControllerListener)
    view?.findViewById<CameraMenuBottomView>(R.id.menuLand)!!.onMenuItemClicked = { onMenuItemClicked(it) }
    view?.findViewById<CameraMenuBottomView>(R.id.menuPortrait)!!.onMenuItemClicked = { onMenuItemClicked(it) }
  }

  /**
   * The value reported by the menu view is matched against a drawable id for settings and a view
   * id for the gallery; any other value is ignored.
   */
  private fun onMenuItemClicked(item: Int) {
    when (item) {
      R.drawable.cc_menu_settings_selector -> presenter?.clickConfigCameraSetting()
      R.id.imgGallery -> presenter?.clickPreviewMedia()
    }
  }

  /**
   * Sends each part of the hardware info to its own action bar indicator.
   */
  override fun showDeviceInfo(info: HardwareInfoModel) {
    showBatteryLevel(info.batteryLevel)
    showGPSState(info.availableLocation)
    showWIFILevel(info.wifiLevel)
  }

  override fun showBatteryLevel(level: BatteryLevel) {
    view?.findViewById<CameraInfoActionBar>(R.id.cameraStreamActionBar)?.showBatteryLevel(level)
  }

  override fun showGPSState(enable: Boolean) {
    view?.findViewById<CameraInfoActionBar>(R.id.cameraStreamActionBar)?.showGPSState(enable)
  }

  override fun showWIFILevel(level: WIFILevel) {
    view?.findViewById<CameraInfoActionBar>(R.id.cameraStreamActionBar)?.showWIFILevel(level)
  }

  override fun showRemainNumberOfPhoto(numberOfPhoto: Int) {
    view?.findViewById<CameraInfoActionBar>(R.id.cameraStreamActionBar)?.showRemainNumberOfPhoto(numberOfPhoto)
  }

  override fun showRemainVideoLength(videoLengthSecond: Int) {
    view?.findViewById<CameraInfoActionBar>(R.id.cameraStreamActionBar)?.showRemainVideoLength(videoLengthSecond)

  }

  /**
   * Full storage turns off both shooting and recording on both controllers; false turns them back
   * on.
   */
  override fun showFullStorage(full: Boolean) {
    view?.findViewById<ShootingControllerView>(R.id.shootingControlPortrait)!!.setEnableShooting(!full)
    view?.findViewById<ShootingControllerView>(R.id.shootingControlPortrait)!!.setEnableRecording(!full)
    view?.findViewById<ShootingControllerView>(R.id.shootingControlLand)!!.setEnableShooting(!full)
    view?.findViewById<ShootingControllerView>(R.id.shootingControlLand)!!.setEnableRecording(!full)
  }

  /**
   * Applies the same enable state to both controllers so it survives rotation.
   */
  override fun enableCaptureButton(enable: Boolean) {
    view?.findViewById<ShootingControllerView>(R.id.shootingControlPortrait)!!.setEnableShootingSeriously(enable)
    view?.findViewById<ShootingControllerView>(R.id.shootingControlLand)!!.setEnableShootingSeriously(enable)
  }

  override fun enableRecordingButton(enable: Boolean) {
    view?.findViewById<ShootingControllerView>(R.id.shootingControlPortrait)!!.setEnableRecordingSeriously(enable)
    view?.findViewById<ShootingControllerView>(R.id.shootingControlLand)!!.setEnableRecordingSeriously(enable)

  }

  /**
   * Shows the active orientation's controls and makes the other ones INVISIBLE rather than GONE,
   * so they keep their measured size and any constraints anchored to them still resolve. Other
   * orientation values change nothing.
   */
  override fun showViewByOrientation(orientation: Int) {
    when (orientation) {

      Configuration.ORIENTATION_PORTRAIT -> {
        view?.findViewById<ConstraintLayout>(R.id.controlContainerPortrait)!!.visibility = View.VISIBLE
        view?.findViewById<ConstraintLayout>(R.id.controlContainerLand)!!.visibility = View.INVISIBLE
        view?.findViewById<CameraQualityView>(R.id.qualityViewPortrait)!!.visibility = View.VISIBLE
        view?.findViewById<CameraMenuBottomView>(R.id.menuPortrait)!!.showMenuItems()
      }

      Configuration.ORIENTATION_LANDSCAPE -> {
        view?.findViewById<ConstraintLayout>(R.id.controlContainerLand)!!.visibility = View.VISIBLE
        view?.findViewById<ConstraintLayout>(R.id.controlContainerPortrait)!!.visibility = View.INVISIBLE
        // Landscape hides the portrait quality view; the landscape quality view is left untouched
        // here.
        view?.findViewById<CameraQualityView>(R.id.qualityViewPortrait)!!.visibility = View.INVISIBLE
        view?.findViewById<CameraMenuBottomView>(R.id.menuLand)!!.showMenuItems()
      }
    }
  }

  /**
   * High-quality recording uses the large countdown overlay and hides the SD card info; normal
   * recording uses the action bar's own countdown. Either way, the limit callback reports to
   * presenter.onRecordReachLimit.
   */
  override fun showStartRecording(startDuration: Long, recordingDurationMax: Long, recordHighQuality: Boolean) {
    showViewRecording(true)
    if (recordHighQuality) {
      showHighQualityRecordingView(true)
      view?.findViewById<CameraInfoActionBar>(R.id.cameraStreamActionBar)?.showSDCardInfo(false)
      view?.findViewById<BigCountDownRecordingView>(R.id.timerHighQualityRecordingContainer)?.startCountDown(recordingDurationMax, startDuration) { presenter?.onRecordReachLimit() }
    } else {
      view?.findViewById<CameraInfoActionBar>(R.id.cameraStreamActionBar)?.startCountDown(recordingDurationMax, startDuration) { presenter?.onRecordReachLimit() }
    }

  }

  /**
   * recordHighQuality must match the value given to showStartRecording so that the same countdown
   * is stopped.
   */
  override fun showStopRecording(recordHighQuality: Boolean) {
    showViewRecording(false)
    if (recordHighQuality) {
      showHighQualityRecordingView(false)
      view?.findViewById<CameraInfoActionBar>(R.id.cameraStreamActionBar)?.showSDCardInfo(true)
      view?.findViewById<BigCountDownRecordingView>(R.id.timerHighQualityRecordingContainer)?.stopCountDown()
    } else {
      view?.findViewById<CameraInfoActionBar>(R.id.cameraStreamActionBar)?.stopCountDown()

    }

  }

  /**
   * While recording, hides both bottom menus and disables the back arrow; after recording,
   * restores both.
   */
  private fun showViewRecording(recording: Boolean) {
    val visibility1 = view?.findViewById<CameraMenuBottomView>(R.id.menuLand)
    visibility1?.visibility = if (recording) View.INVISIBLE else View.VISIBLE

    // View menuPortrait
    val visibility2 = view?.findViewById<CameraMenuBottomView>(R.id.menuPortrait)
    visibility2?.visibility = if (recording) View.INVISIBLE else View.VISIBLE

    view?.findViewById<CameraInfoActionBar>(R.id.cameraStreamActionBar)?.startButtonEnable = !recording
  }

  /**
   * Maps the camera's orientation to a rotation in degrees for the stream view. The rotation is
   * posted so it runs after any pending layout, and the stream layout is then rebuilt for the
   * phone orientation.
   */
  override fun showStreamViewByCameraOrientation(orientation: HardwareEntityParamConstant.CameraOrientation, phoneOrientation: Int, mode: CameraStreamContract.Mode, ratio: Float) {
    if (!isBounded) return
    val rotation: Int = when (orientation) {
      HardwareEntityParamConstant.CameraOrientation.VERTICAL -> 90
      HardwareEntityParamConstant.CameraOrientation.HORIZONTAL -> 0
      HardwareEntityParamConstant.CameraOrientation.VERTICAL_LEFT -> 270
      HardwareEntityParamConstant.CameraOrientation.HORIZONTAL_DOWN -> 180
    }
    view?.findViewById<FilterVideoView>(R.id.streamView)?.post {
      view?.findViewById<FilterVideoView>(R.id.streamView)?.rotate(rotation)
    }
    showStreamViewByOrientation(phoneOrientation, mode, ratio, orientation)

  }

  /**
   * Stores the callback before binding, because bindPlayerService consumes it.
   */
  override fun startStream(doneCb: () -> Unit) {
    firstStartStreamDoneCb = doneCb
    bindPlayerService()
  }

  /**
   * Stops and then resets the player so it can be prepared again. The as? cast turns a null or
   * non-Ijk player into a no-op, and an IllegalStateException from a player in the wrong state is
   * logged rather than thrown.
   */
  override fun stopStream() {
    DebugLog.d("STOP RTSP")
    try {
      ((videoPlayerService?.player) as? IjkMediaPlayer)?.apply {

        stop()
        reset()
      }
    } catch (e: IllegalStateException) {
      DebugLog.e("Stop RTSP ex: " + e.message)
    }
  }

  /**
   * Order: stop the player, clear the bound flag, cancel any pending retry, then zero the count so
   * the next start gets the full two retries.
   */
  override fun releaseStream() {
    stopStream()
    unbindPlayerService()
    countDownRequestTimeout.cancel()
    countRetryPreparedStream = 0
  }

  /**
   * Hiding the overlay also resets its countdown, so a later show starts from a clean display.
   */
  override fun showHighQualityRecordingView(show: Boolean) {
    view?.findViewById<BigCountDownRecordingView>(R.id.timerHighQualityRecordingContainer)?.visibility = if (show) View.VISIBLE else View.INVISIBLE
    if (!show)
      view?.findViewById<BigCountDownRecordingView>(R.id.timerHighQualityRecordingContainer)?.resetCountDown()
  }

  /**
   * Logs the screen event and then opens the dialog with the current video config.
   */
  override fun showRecordingSettingScreen(currentConfig: VideoConfigModel) {
    fireBaseAnalyticsManager.logScreenFA(ScreenLogFA.SETTING_RESOLUTION_VIDEO_VIEW)
    mediaControlDialog?.showRecordingConfigDialog(activity, currentConfig)
  }

  /**
   * Logs the screen event and then opens the dialog with the current image config.
   */
  override fun showShootingSettingScreen(currentConfig: ImageConfigModel) {
    fireBaseAnalyticsManager.logScreenFA(ScreenLogFA.SETTING_RESOLUTION_IMAGE_VIEW)
    mediaControlDialog?.showShootingConfigDialog(activity, currentConfig)
  }

  private var timerConfigDialog: TimerControlCaptureDialog? = null
  /**
   * Builds a new dialog on each call and keeps it in timerConfigDialog so onDestroyView can close
   * it. A successful submit reports the chosen mode to the presenter; a failed one shows the
   * countdown error dialog.
   */
  override fun showTimerSettingScreen(timerConfig: TimerControlCaptureContract.Mode) {

    timerConfigDialog = TimerControlCaptureDialog.newInstance(timerConfig)
    timerConfigDialog?.listener = { isSuccessSubmit, timerMode ->
      if (isSuccessSubmit)
        presenter?.changeTimerShootingSuccess(timerMode)
      else
        showSetCountDownErrorDialog()
    }
    timerConfigDialog?.show(this.activity)
  }

  /**
   * Picks the quality view for the given orientation, then sets both controllers' mode. Record
   * mode shows RECORDING while a session is active and RECORD otherwise. It finishes by adjusting
   * the action bar margin for the mode.
   */
  override fun showFeatureMode(orientation: Int, mode: CameraStreamContract.Mode, recordHighQuality: Boolean, isRecording: Boolean) {

    val qualityView: CameraQualityView? = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      view?.findViewById(R.id.qualityViewPortrait)
    } else {
      view?.findViewById(R.id.qualityViewLand)
    }
    when (mode) {

      CameraStreamContract.Mode.CAPTURE -> {
        qualityView!!.showCaptureMode()
        view?.findViewById<ShootingControllerView>(R.id.shootingControlPortrait)!!.updateModeView(ShootingControllerView.Mode.SHOOTING)
        view?.findViewById<ShootingControllerView>(R.id.shootingControlLand)!!.updateModeView(ShootingControllerView.Mode.SHOOTING)

      }

      CameraStreamContract.Mode.RECORD -> {
        qualityView!!.showRecordingMode()

        val selectedMode = if (isRecording) {
          ShootingControllerView.Mode.RECORDING
        } else {
          ShootingControllerView.Mode.RECORD

        }
        view?.findViewById<ShootingControllerView>(R.id.shootingControlPortrait)!!.updateModeView(selectedMode)
        view?.findViewById<ShootingControllerView>(R.id.shootingControlLand)!!.updateModeView(selectedMode)
      }
    }


    updatePositionActionBar(mode)


  }

  override fun enableCaptureFrameWhileRecording(enable: Boolean) {
    view?.findViewById<ShootingControllerView>(R.id.shootingControlLand)!!.setEnableCaptureFrame(enable)
    view?.findViewById<ShootingControllerView>(R.id.shootingControlPortrait)!!.setEnableCaptureFrame(enable)

  }

  override fun enablePhotoVideoSetting(enable: Boolean) {
    view?.findViewById<CameraMenuBottomView>(R.id.menuPortrait)!!.enableSetting(enable)
    view?.findViewById<CameraMenuBottomView>(R.id.menuLand)!!.enableSetting(enable)

  }

  /**
   * Rebuilds the constraints of the stream view and its shadow. Portrait: end to parent, with the
   * bottom above the portrait controls in capture mode or at the parent bottom in record mode.
   * Landscape: bottom to parent, with the end against the landscape controls in capture mode or at
   * the parent end in record mode. The shadow gets its params right away; the stream view gets
   * them in a pass delayed by 300 ms.
   */
  override fun showStreamViewByOrientation(orientation: Int, mode: CameraStreamContract.Mode, ratio: Float, cameraOrientation: HardwareEntityParamConstant.CameraOrientation) {
    val streamViewLayoutParams = view?.findViewById<FilterVideoView>(R.id.streamView)?.layoutParams as? ConstraintLayout.LayoutParams

    val shadowLayoutParams = view?.findViewById<View>(R.id.shadowStreamView)?.layoutParams as? ConstraintLayout.LayoutParams


    when (orientation) {
      Configuration.ORIENTATION_PORTRAIT -> {
        streamViewLayoutParams?.endToStart = ConstraintSet.UNSET
        streamViewLayoutParams?.bottomToTop = ConstraintSet.UNSET
        streamViewLayoutParams?.bottomToBottom = ConstraintSet.UNSET
        streamViewLayoutParams?.endToEnd = ConstraintSet.PARENT_ID

        shadowLayoutParams?.endToStart = ConstraintSet.UNSET
        shadowLayoutParams?.bottomToTop = ConstraintSet.UNSET
        shadowLayoutParams?.bottomToBottom = ConstraintSet.UNSET
        shadowLayoutParams?.endToEnd = ConstraintSet.PARENT_ID
        when (mode) {
          CameraStreamContract.Mode.CAPTURE -> {
            streamViewLayoutParams?.bottomToTop = R.id.controlContainerPortrait
            shadowLayoutParams?.bottomToTop = R.id.controlContainerPortrait
          }

          CameraStreamContract.Mode.RECORD -> {
            streamViewLayoutParams?.bottomToBottom = ConstraintSet.PARENT_ID
            shadowLayoutParams?.bottomToBottom = ConstraintSet.PARENT_ID
          }

        }
      }

      Configuration.ORIENTATION_LANDSCAPE -> {
        streamViewLayoutParams?.endToEnd = ConstraintSet.UNSET
        streamViewLayoutParams?.bottomToTop = ConstraintSet.UNSET
        streamViewLayoutParams?.bottomToBottom = ConstraintSet.PARENT_ID
        shadowLayoutParams?.endToEnd = ConstraintSet.UNSET
        shadowLayoutParams?.bottomToTop = ConstraintSet.UNSET
        shadowLayoutParams?.bottomToBottom = ConstraintSet.PARENT_ID
        when (mode) {
          CameraStreamContract.Mode.CAPTURE -> {
            streamViewLayoutParams?.endToEnd = ConstraintSet.UNSET
            streamViewLayoutParams?.endToStart = R.id.controlContainerLand
            shadowLayoutParams?.endToEnd = ConstraintSet.UNSET
            shadowLayoutParams?.endToStart = R.id.controlContainerLand
          }

          CameraStreamContract.Mode.RECORD -> {
            streamViewLayoutParams?.endToStart = ConstraintSet.UNSET
            streamViewLayoutParams?.endToEnd = ConstraintSet.PARENT_ID
            shadowLayoutParams?.endToStart = ConstraintSet.UNSET
            shadowLayoutParams?.endToEnd = ConstraintSet.PARENT_ID
          }

        }
      }

    }
    // Runs after the shadow has had time to lay out, so its size can drive the fit. If the fitted
    // stream leaves a gap smaller than the action bar height (portrait) or the start button width
    // (landscape), the bottom or end constraints are dropped. Example: in portrait a gap of 447
    // with a bar height of 150 keeps the constraints.
    val runnable = Runnable {

      view?.findViewById<View>(R.id.shadowStreamView)?.let {
        val streamViewSize = estimateSizeOfStreamView(ratio, isHorizontal(cameraOrientation))
        val streamViewMargin = estimateXYofStreamView(streamViewSize.first, streamViewSize.second)
        when (orientation) {
          Configuration.ORIENTATION_PORTRAIT -> {
            if (streamViewMargin.second > 0 && streamViewMargin.second < view?.findViewById<CameraInfoActionBar>(R.id.cameraStreamActionBar)?.height ?: 0) {
              streamViewLayoutParams?.bottomToTop = ConstraintSet.UNSET
              streamViewLayoutParams?.bottomToBottom = ConstraintSet.UNSET
            }
          }

          else -> {
            if (streamViewMargin.first > 0 && streamViewMargin.first < view?.findViewById<ImageView>(R.id.btnStart)?.width ?: 0) {
              streamViewLayoutParams?.endToStart = ConstraintSet.UNSET
              streamViewLayoutParams?.endToEnd = ConstraintSet.UNSET
            }
          }

        }
        streamViewLayoutParams?.let {
          view?.findViewById<FilterVideoView>(R.id.streamView)?.layoutParams = it
        }

      }

    }

    changeLayoutParamsRunnable = runnable

    // Clears every pending message on this handler, so rapid rotations or mode changes run only
    // the last layout pass.
    changeLayoutHandler.removeCallbacksAndMessages(null)
    changeLayoutHandler.postDelayed(runnable, 300L)

    // The shadow is updated at once, so the delayed pass measures it with the new constraints.
    shadowLayoutParams?.let {
      view?.findViewById<View>(R.id.shadowStreamView)?.layoutParams = it
    }

  }


  /**
   * Shows the image config on both quality views so it stays correct after rotation.
   */
  override fun showImageQualityConfig(config: ImageConfigModel) {
    view?.findViewById<CameraQualityView>(R.id.qualityViewLand)!!.showCaptureConfig(config)
    view?.findViewById<CameraQualityView>(R.id.qualityViewPortrait)!!.showCaptureConfig(config)

  }

  /**
   * Shows the video config on both quality views for the same reason.
   */
  override fun showVideoQualityConfig(config: VideoConfigModel) {
    view?.findViewById<CameraQualityView>(R.id.qualityViewLand)!!.showRecordingConfig(config)
    view?.findViewById<CameraQualityView>(R.id.qualityViewPortrait)!!.showRecordingConfig(config)
  }

  override fun showTimerShooting(mode: TimerControlCaptureContract.Mode) {

    // OFF gives an empty title; the other modes format mode.value followed by "s", so a value of 5
    // becomes "5s". Locale.ENGLISH keeps the digits ASCII.
    val title = when (mode) {
      TimerControlCaptureContract.Mode.OFF -> ""
      TimerControlCaptureContract.Mode.THREE_SECONDS,
      TimerControlCaptureContract.Mode.FIVE_SECONDS,
      TimerControlCaptureContract.Mode.TEN_SECONDS -> String.format(Locale.ENGLISH, "%ds", mode.value)
    }
    view?.findViewById<ShootingControllerView>(R.id.shootingControlLand)!!.showTimerShootingTitle(title)
    view?.findViewById<ShootingControllerView>(R.id.shootingControlPortrait)!!.showTimerShootingTitle(title)
  }

  /**
   * Returns the offset that centers a width by height box inside the shadow view, using integer
   * division. Example: a 1080x1500 shadow with a 1080x607 stream gives x = 540 - 540 = 0 and y =
   * 750 - 303 = 447. A missing view counts as 0 by 0, and a stream larger than the shadow gives
   * negative offsets.
   */
  private fun estimateXYofStreamView(width: Int, height: Int): Pair<Int, Int> {
    val layoutWidth = view?.findViewById<View>(R.id.shadowStreamView)?.width ?: 0
    val layoutHeight = view?.findViewById<View>(R.id.shadowStreamView)?.height ?: 0
    val realX = layoutWidth / 2 - width / 2

    val realY = layoutHeight / 2 - height / 2
    return Pair(realX, realY)
  }

  /**
   * Show video with aspect-ratio from camera, do not warp image
   */
  private fun estimateSizeOfStreamView(ratio: Float, isHorizontal: Boolean): Pair<Int, Int> {

    // For a vertical camera the ratio is inverted, so the width over height ratio matches the
    // rotated picture.
    val r = if (isHorizontal) ratio else 1F / ratio
    val layoutWidth = view?.findViewById<View>(R.id.shadowStreamView)?.width ?: 0
    val layoutHeight = view?.findViewById<View>(R.id.shadowStreamView)?.height ?: 0

    // Fits to the layout height first. Example: a 1080x1500 shadow and ratio 16/9 with a
    // horizontal camera gives 2666 > 1080, so it falls back to 1080x607. A vertical camera gives r
    // = 0.5625, so 843x1500 fits as it is.
    var streamWidth = layoutHeight * r
    var streamHeight = layoutHeight.toFloat()
    if (streamWidth > layoutWidth) { // too wide for the layout, fit to its width instead
      streamWidth = layoutWidth.toFloat()
      streamHeight = layoutWidth / r
    }

    return Pair(streamWidth.toInt(), streamHeight.toInt())
  }

  /**
   * Only HORIZONTAL and HORIZONTAL_DOWN count as horizontal; both vertical values return false.
   */
  private fun isHorizontal(cameraOrientation: HardwareEntityParamConstant.CameraOrientation) =
      cameraOrientation == HardwareEntityParamConstant.CameraOrientation.HORIZONTAL ||
          cameraOrientation == HardwareEntityParamConstant.CameraOrientation.HORIZONTAL_DOWN


  /**
   * Capture mode always places the portrait quality view below the stream. Record mode with a
   * vertical camera anchors it above the portrait controls instead, since the tall stream then
   * fills the space below.
   */
  override fun showQualityViewPortrait(featureMode: CameraStreamContract.Mode, orientation: HardwareEntityParamConstant.CameraOrientation) {
    when (featureMode) {
      CameraStreamContract.Mode.CAPTURE -> showRecordQualityNormal()
      CameraStreamContract.Mode.RECORD ->

        when (orientation) {
          HardwareEntityParamConstant.CameraOrientation.VERTICAL, HardwareEntityParamConstant.CameraOrientation.VERTICAL_LEFT ->
            showRecordQualityWhenBothPortrait()
          HardwareEntityParamConstant.CameraOrientation.HORIZONTAL, HardwareEntityParamConstant.CameraOrientation.HORIZONTAL_DOWN ->
            showRecordQualityNormal()
        }
    }
  }

  /**
   * Swaps the top-to-bottom link for a bottom-to-top link and reassigns the params only when they
   * are ConstraintLayout params.
   */
  private fun showRecordQualityWhenBothPortrait() {
    val layoutPortraitParam = view?.findViewById<CameraQualityView>(R.id.qualityViewPortrait)?.layoutParams as? ConstraintLayout.LayoutParams
    layoutPortraitParam?.topToBottom = ConstraintSet.UNSET
    layoutPortraitParam?.bottomToTop = R.id.controlContainerPortrait
    if (layoutPortraitParam != null)
      view?.findViewById<CameraQualityView>(R.id.qualityViewPortrait)?.layoutParams = layoutPortraitParam
  }

  /**
   * Reverses showRecordQualityWhenBothPortrait by anchoring the view's top to the bottom of the
   * stream view.
   */
  private fun showRecordQualityNormal() {
    val layoutPortraitParam = view?.findViewById<CameraQualityView>(R.id.qualityViewPortrait)?.layoutParams as? ConstraintLayout.LayoutParams
    layoutPortraitParam?.bottomToTop = ConstraintSet.UNSET
    layoutPortraitParam?.topToBottom = R.id.streamView
    if (layoutPortraitParam != null)
      view?.findViewById<CameraQualityView>(R.id.qualityViewPortrait)?.layoutParams = layoutPortraitParam
  }


  /**
   * The end margin equals the landscape controls' width only in landscape capture mode and is 0
   * otherwise. Example: a container 240 wide gives 240, and switching to record gives 0. The
   * params are reassigned only when the margin actually changes, which avoids needless layout
   * requests.
   */
  override fun updatePositionActionBar(mode: CameraStreamContract.Mode) {

    val layoutParam = view?.findViewById<CameraInfoActionBar>(R.id.cameraStreamActionBar)?.layoutParams as? ViewGroup.MarginLayoutParams
    val oldEndMargin = layoutParam?.marginEnd ?: 0
    layoutParam?.marginEnd = 0
    when {
      orientation == Configuration.ORIENTATION_LANDSCAPE && mode == CameraStreamContract.Mode.CAPTURE ->
        layoutParam?.marginEnd = view?.findViewById<ConstraintLayout>(R.id.controlContainerLand)?.width ?: 0
    }
    if (layoutParam?.marginEnd != oldEndMargin) {
      view?.findViewById<CameraInfoActionBar>(R.id.cameraStreamActionBar)?.layoutParams = layoutParam
    }
  }

  /**
   * Fades in only when the countdown text is not already visible, so ticks do not restart the
   * animation. The text is updated only when isEnd is false, so the last number stays visible
   * while it fades out.
   */
  override fun showShootingCountDown(duration: Int, isEnd: Boolean) {
    if (isEnd) {
      view?.findViewById<CanonTextView>(R.id.tvShootingCountDown)!!.fadeOutAnimation()
    } else {
      if (view?.findViewById<CanonTextView>(R.id.tvShootingCountDown)!!.visibility != View.VISIBLE) {
        view?.findViewById<CanonTextView>(R.id.tvShootingCountDown)!!.fadeInAnimation()
      }
    }

    if (!isEnd) {
      view?.findViewById<CanonTextView>(R.id.tvShootingCountDown)!!.text = duration.toString()
    }
  }

  /**
   * Loads the captured image, rotated, into the animation view, places that view at the stream
   * view's position, and flies it to the gallery thumbnail in the active orientation's menu;
   * doneCb is handed to CapturedImageAnimate.
   */
  override fun animateRecentPictureCaptured(imagePath: String, orientationImage: Float, doneCb: () -> Unit) {
    Glide.with(view?.findViewById<ImageView>(R.id.ivShootingAnimate)!!)
        .load(imagePath)
        .transform(RotateTransformation(orientationImage))
        .into(view?.findViewById<ImageView>(R.id.ivShootingAnimate)!!)
    view?.findViewById<ImageView>(R.id.ivShootingAnimate)!!.x = view?.findViewById<FilterVideoView>(R.id.streamView)!!.x
    view?.findViewById<ImageView>(R.id.ivShootingAnimate)!!.y = view?.findViewById<FilterVideoView>(R.id.streamView)!!.y
    val source = view?.findViewById<ImageView>(R.id.ivShootingAnimate)!!
    val target = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      view?.findViewById<CameraMenuBottomView>(R.id.menuPortrait)!!.findViewById<ImageView>(R.id.imgGallery)!!
    } else {
      view?.findViewById<CameraMenuBottomView>(R.id.menuLand)!!.findViewById<ImageView>(R.id.imgGallery)!!

    }

    CapturedImageAnimate.runAnimate(source, target, doneCb)
  }

  /**
   * Updates the thumbnail in both menus so the latest media shows in either orientation.
   */
  override fun showLatestMediaFile(imagePath: String, orientation: Float) {
    view?.findViewById<CameraMenuBottomView>(R.id.menuPortrait)!!.showPreviewImage(imagePath, orientation)
    view?.findViewById<CameraMenuBottomView>(R.id.menuLand)!!.showPreviewImage(imagePath, orientation)
  }

  /**
   * Sets GalleryScreen's shared refresh flag before navigating so the gallery reloads its data.
   */
  override fun moveToGalleryScreen() {
    GalleryScreen.shouldRefreshData = true
    navigateSafety(R.id.action_cameraStreamScreen_to_galleryScreen)
  }

  override fun backToPreviousScreen() {
    popBackStackSafety()
  }

  /**
   * The USER_ variants follow the user's rotation setting within the chosen orientation; other
   * orientation values are ignored.
   */
  override fun lockScreenOrientation(orientation: Int) {
    when (orientation) {
      Configuration.ORIENTATION_LANDSCAPE -> requestOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE)
      Configuration.ORIENTATION_PORTRAIT -> requestOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT)

    }
  }

  /**
   * FULL_SENSOR lets the activity follow the sensor in all four rotations.
   */
  override fun unlockScreenOrientation() {
    requestOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR)
  }

  /** Listener for shooting action */
  private val shootingControllerListener = object : ShootingControllerView.OnShootingControllerListener {
    override fun onShooting() {
      presenter?.clickSingleShooting()
    }

    // Flashes the overlay at once, then asks for the storage permission that fits the API level:
    // READ_MEDIA_IMAGES from API 33, WRITE_EXTERNAL_STORAGE before that. A frame is captured and
    // passed to presenter.onCaptured only if the permission is granted.
    override fun onCaptureRecord() {
      view?.findViewById<FlashesView>(R.id.overlayCaptureFrame)!!.animationFlashes()
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        permissionUtils?.request(
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        ) { granted, _ ->
          if (granted) {
            view?.findViewById<FilterVideoView>(R.id.streamView)?.captureCurrentFrame {
              presenter?.onCaptured(it)

            }
          }
        }
      } else {
        permissionUtils?.request(
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) { granted, _ ->
          if (granted) {
            view?.findViewById<FilterVideoView>(R.id.streamView)?.captureCurrentFrame {
              presenter?.onCaptured(it)

            }
          }
        }
      }
    }

    override fun onStartBurstCapture() {

      presenter?.clickStartBurstShooting()
    }
    override fun onEndBurstCapture() {
      presenter?.clickEndBurstShooting()
    }

    override fun onStartRecord() {
      presenter?.clickStartRecord()
    }

    override fun onStopRecord() {
      presenter?.clickStopRecord()
    }

    override fun onChooseTimer() {
      presenter?.clickTimerSetting()
    }

    // Only SHOOTING and RECORD change the feature mode; RECORDING and any other value leave it as
    // it is.
    override fun onChangedShootingMode(mode: ShootingControllerView.Mode) {

      when (mode) {
        ShootingControllerView.Mode.SHOOTING -> presenter?.changeFeatureMode(CameraStreamContract.Mode.CAPTURE)
        ShootingControllerView.Mode.RECORD -> presenter?.changeFeatureMode(CameraStreamContract.Mode.RECORD)
        else -> Unit
      }
    }
  }

  /**
   * Reloads all data once Wi-Fi is back, using the current orientation as initData does.
   */
  fun onReconnectWIFISuccessfully() {
    presenter?.loadData(orientation)
  }

  /**
   * GONE removes the loading container from layout entirely instead of just hiding it.
   */
  override fun showLoading(show: Boolean) {
    view?.findViewById<View>(R.id.loadingContainer)?.visibility = if (show) View.VISIBLE else View.GONE
  }

  /**
   * Dialogs are closed and the stream released while the view still exists, and the presenter is
   * told the screen closed before the base class tears the view down.
   */
  override fun onDestroyView() {


    timerConfigDialog?.close()
    mediaControlDialog?.close()

    showLoading(false)


    releaseStream()
    presenter?.onScreenClose()

    super.onDestroyView()
  }


  /**
   * Forwards each new orientation to the presenter, which then calls back into the layout methods.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    presenter?.changeOrientation(newConfig.orientation)
  }

  /**
   * Reports true while the presenter says a recording session is active, and false otherwise,
   * including when there is no presenter.
   */
  override fun onBackPressed(): Boolean {
    return if (presenter?.isInRecordingSession() == true)
      true
    else
      false
  }

  /**
   * Each error dialog below uses its own title, message and button string resources, translated
   * through getTranslatedString.
   */
  override fun showCaptureErrorDialog() {

    showAlertDialog(
        title = getTranslatedString(R.string.cameraScreenTakePhotoFailTitle),
        message = getTranslatedString(R.string.cameraScreenTakePhotoFailMessage),
        buttonName = getTranslatedString(R.string.cameraScreenTakePhotoFailBottomButton))
  }

  override fun showStartRecordingErrorDialog() {

    showAlertDialog(
        title = getTranslatedString(R.string.cameraScreenStartVideoRecordFailTitle),
        message = getTranslatedString(R.string.cameraScreenStartVideoRecordFailMessage),
        buttonName = getTranslatedString(R.string.cameraScreenStartVideoRecordFailBottomButton))
  }

  override fun showStopRecordingErrorDialog() {

    showAlertDialog(
        title = getTranslatedString(R.string.cameraScreenStopVideoRecordFailTitle),
        message = getTranslatedString(R.string.cameraScreenStopVideoRecordFailMessage),
        buttonName = getTranslatedString(R.string.cameraScreenStopVideoRecordFailBottomButton))
  }

  override fun showResetVFErrorDialog() {

    showAlertDialog(
        title = getTranslatedString(R.string.cameraScreenResetVFFailTitle),
        message = getTranslatedString(R.string.cameraScreenResetVFFailMessage),
        buttonName = getTranslatedString(R.string.cameraScreenResetVFFailBottomButton))
  }

  override fun showStopVFErrorDialog() {

    showAlertDialog(
        title = getTranslatedString(R.string.cameraScreenStopVFFailTitle),
        message = getTranslatedString(R.string.cameraScreenStopVFFailMessage),
        buttonName = getTranslatedString(R.string.cameraScreenStopVFFailBottomButton))
  }

  override fun showGetRemainSpaceErrorDialog() {

    showAlertDialog(
        title = getTranslatedString(R.string.cameraScreenGetRemainSpaceFailTitle),
        message = getTranslatedString(R.string.cameraScreenGetRemainSpaceFailMessage),
        buttonName = getTranslatedString(R.string.cameraScreenGetRemainSpaceFailBottomButton))
  }

  override fun showGetSettingsErrorDialog() {

    showAlertDialog(
        title = getTranslatedString(R.string.cameraScreenGetSettingFailTitle),
        message = getTranslatedString(R.string.cameraScreenGetSettingFailMessage),
        buttonName = getTranslatedString(R.string.cameraScreenGetSettingFailBottomButton))
  }

  override fun showGetThumbnailErrorDialog() {

    showAlertDialog(
        title = getTranslatedString(R.string.cameraScreenGetThumbFailTitle),
        message = getTranslatedString(R.string.cameraScreenGetThumbFailMessage),
        buttonName = getTranslatedString(R.string.cameraScreenGetThumbFailBottomButton))
  }

  override fun showSetPhotoResolutionErrorDialog() {

    showAlertDialog(
        title = getTranslatedString(R.string.cameraScreenSetPhotoResolutionFailTitle),
        message = getTranslatedString(R.string.cameraScreenSetPhotoResolutionFailMessage),
        buttonName = getTranslatedString(R.string.cameraScreenSetPhotoResolutionFailBottomButton))
  }

  override fun showSetVideoResolutionErrorDialog() {

    showAlertDialog(
        title = getTranslatedString(R.string.cameraScreenSetVideoResolutionFailTitle),
        message = getTranslatedString(R.string.cameraScreenSetVideoResolutionFailMessage),
        buttonName = getTranslatedString(R.string.cameraScreenSetVideoResolutionFailBottomButton))
  }

  override fun showSetCountDownErrorDialog() {

    showAlertDialog(
        title = getTranslatedString(R.string.cameraScreenSetCountdownTimeFailTitle),
        message = getTranslatedString(R.string.cameraScreenSetCountdownTimeFailMessage),
        buttonName = getTranslatedString(R.string.cameraScreenSetCountdownTimeFailBottomButton))
  }

  override fun showGetCountDownErrorDialog() {

    showAlertDialog(
        title = getTranslatedString(R.string.cameraScreenGetCountdownTimeFailTitle),
        message = getTranslatedString(R.string.cameraScreenGetCountdownTimeFailMessage),
        buttonName = getTranslatedString(R.string.cameraScreenGetCountdownTimeFailBottomButton))
  }

  override fun showApplyStreamWithNewSettingsErrorDialog() {

    showAlertDialog(
        title = getTranslatedString(R.string.cameraScreenApplyViewWithNewSettingFailTitle),
        message = getTranslatedString(R.string.cameraScreenApplyViewWithNewSettingFailMessage),
        buttonName = getTranslatedString(R.string.cameraScreenApplyViewWithNewSettingFailBottomButton))
  }

  /**
   * Unlike the dialogs above, this one passes no button name.
   */
  override fun showCaptureStreamImageFailed() {

    showAlertDialog(
        title = getTranslatedString(R.string.photoEditingScreenImageSaveFailTitle),
        message = getTranslatedString(R.string.photoEditingScreenImageSaveFailMessage))

  }

  /**
   * Runs the base handling and then always reports true.
   */
  override fun onDeviceDisconnected(): Boolean {
    super.onDeviceDisconnected()
    return true
  }

  /**
   * A confirmed disconnect leaves this screen by going back to the home screen.
   */
  override fun onUserConfirmedDisconnect() {
    backToHome()
  }
}
