/*
 * Builds the camera controls from a layout, wires each button to a listener callback, and shows
 * one of three modes. The stored mode gates behaviour: the photo and video labels ignore taps
 * while recording, and the record button toggles between record and recording. Burst capture spans
 * two methods: a long click sets inBurst, and this layout's touch dispatch clears it on release.
 * Each button's dimness combines a soft flag, which only changes alpha, with the view's enabled
 * state, which also blocks clicks.
 */
package com.fenrovex.typef.screen.camera.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.fenrovex.typef.R

/**
 * Shooting controls of the camera screen: photo/video switch, shutter (tap for one photo, hold for
 * a burst), timer, record start/stop and the frame grab while recording. It reports to its
 * listener; the screen sets the mode it shows through updateModeView.
 */
class ShootingControllerView : LinearLayout {

    enum class Mode {
        SHOOTING,
        RECORD,
        RECORDING
    }

    interface OnShootingControllerListener {
        fun onShooting()
        fun onCaptureRecord()
        fun onStartBurstCapture()
        fun onEndBurstCapture()
        fun onStartRecord()
        fun onStopRecord()
        fun onChooseTimer()
        fun onChangedShootingMode(mode: Mode)
    }

    /**
     * Null until setListener is called; every callback is skipped while it is unset.
     */
    private var listener: OnShootingControllerListener? = null
    private var mode = Mode.SHOOTING
    private var inBurst = false
    private var shootingDimmed = false
    private var recordingDimmed = false

    /**
     * Bound once in initViews, which every constructor calls before any other method can touch
     * them.
     */
    private lateinit var tvModePhoto: TextView
    private lateinit var tvModeVideo: TextView
    private lateinit var btnShutter: ImageView
    private lateinit var btnRecord: ImageView
    private lateinit var btnTimer: View
    private lateinit var tvTimerTitle: TextView
    private lateinit var btnCaptureFrame: ImageView

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        orientation = VERTICAL
        View.inflate(context, R.layout.shooting_controller_view, this)
        tvModePhoto = findViewById(R.id.tvShootingModePhoto)
        tvModeVideo = findViewById(R.id.tvShootingModeVideo)
        btnShutter = findViewById(R.id.btnShootingShutter)
        btnRecord = findViewById(R.id.btnShootingRecord)
        btnTimer = findViewById(R.id.btnShootingTimer)
        tvTimerTitle = findViewById(R.id.tvShootingTimerTitle)
        btnCaptureFrame = findViewById(R.id.btnShootingCaptureFrame)

        tvModePhoto.setOnClickListener {
            // Only reports the request; the shown mode changes when updateModeView is called.
            if (mode != Mode.RECORDING) listener?.onChangedShootingMode(Mode.SHOOTING)
        }
        tvModeVideo.setOnClickListener {
            if (mode != Mode.RECORDING) listener?.onChangedShootingMode(Mode.RECORD)
        }
        btnShutter.setOnClickListener { listener?.onShooting() }
        // Returning true consumes the long press, so no single-shot onShooting click follows it.
        btnShutter.setOnLongClickListener {
            inBurst = true
            listener?.onStartBurstCapture()
            true
        }
        btnTimer.setOnClickListener { listener?.onChooseTimer() }
        // The record button starts and stops; it shows the new state at once.
        btnRecord.setOnClickListener {
            if (mode == Mode.RECORDING) {
                updateModeView(Mode.RECORD)
                listener?.onStopRecord()
            } else {
                updateModeView(Mode.RECORDING)
                listener?.onStartRecord()
            }
        }
        btnCaptureFrame.setOnClickListener { listener?.onCaptureRecord() }
        // Applies the initial SHOOTING layout.
        updateModeView(mode)
    }

    /**
     * The end of a held shutter is seen here: the shutter is disabled while the burst runs, and a
     * disabled view's touch listener gets no events.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Runs for every touch in this layout before the children see it, so any release or cancel
        // ends the burst even when the finger has slid off the shutter.
        if (inBurst && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
            inBurst = false
            listener?.onEndBurstCapture()
        }
        return super.dispatchTouchEvent(event)
    }

    fun setListener(listener: OnShootingControllerListener?) {
        this.listener = listener
    }

    fun updateModeView(mode: Mode) {
        // SHOOTING: photo label selected, shutter and timer shown, record button gone. RECORD:
        // video label selected, record button shown unselected, shutter gone. RECORDING: both
        // labels hidden, record button selected and the frame grab button shown.
        this.mode = mode
        tvModePhoto.isSelected = mode == Mode.SHOOTING
        tvModeVideo.isSelected = mode != Mode.SHOOTING
        // INVISIBLE keeps a view's space in the layout, while GONE frees it.
        tvModePhoto.visibility = if (mode == Mode.RECORDING) View.INVISIBLE else View.VISIBLE
        tvModeVideo.visibility = if (mode == Mode.RECORDING) View.INVISIBLE else View.VISIBLE
        btnShutter.visibility = if (mode == Mode.SHOOTING) View.VISIBLE else View.GONE
        btnTimer.visibility = if (mode == Mode.SHOOTING) View.VISIBLE else View.INVISIBLE
        btnRecord.visibility = if (mode == Mode.SHOOTING) View.GONE else View.VISIBLE
        btnRecord.isSelected = mode == Mode.RECORDING
        btnCaptureFrame.visibility = if (mode == Mode.RECORDING) View.VISIBLE else View.INVISIBLE
    }

    fun showTimerShootingTitle(title: String) {
        tvTimerTitle.text = title
    }

    /** Dims the shutter; it still takes clicks. */
    fun setEnableShooting(enable: Boolean) {
        shootingDimmed = !enable
        // Full alpha needs both the soft flag and the enabled state; for example, after
        // setEnableShootingSeriously(false), setEnableShooting(true) still leaves the shutter at
        // 0.4.
        btnShutter.alpha = alphaOf(enable && btnShutter.isEnabled)
    }

    /** Dims the record button; it still takes clicks. */
    fun setEnableRecording(enable: Boolean) {
        recordingDimmed = !enable
        btnRecord.alpha = alphaOf(enable && btnRecord.isEnabled)
    }

    /** Dims the shutter and the timer and stops their clicks. */
    fun setEnableShootingSeriously(enable: Boolean) {
        btnShutter.isEnabled = enable
        // The soft flag is respected, so re-enabling after setEnableShooting(false) keeps the
        // shutter at 0.4 while it takes clicks again.
        btnShutter.alpha = alphaOf(enable && !shootingDimmed)
        btnTimer.isEnabled = enable
        btnTimer.alpha = alphaOf(enable)
    }

    /** Dims the record button and stops its clicks. */
    fun setEnableRecordingSeriously(enable: Boolean) {
        btnRecord.isEnabled = enable
        // Same rule as the shutter: full alpha only when neither kind of dimming applies.
        btnRecord.alpha = alphaOf(enable && !recordingDimmed)
    }

    fun setEnableCaptureFrame(enable: Boolean) {
        btnCaptureFrame.isEnabled = enable
        // There is no soft flag here, so alpha follows the enabled state alone.
        btnCaptureFrame.alpha = alphaOf(enable)
    }

    private fun alphaOf(enable: Boolean) = if (enable) ENABLE_ALPHA else DISABLE_ALPHA

    companion object {
        private const val ENABLE_ALPHA = 1f
        private const val DISABLE_ALPHA = 0.4f
    }
}
