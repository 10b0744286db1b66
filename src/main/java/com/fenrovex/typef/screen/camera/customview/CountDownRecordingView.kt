/*
 * Base class for a recording timer view. It inflates a layout chosen by the subclass, blinks a dot
 * and shows either the remaining time (DOWN) or the elapsed time (UP). An RxCountDownTimer ticking
 * every second stores the milliseconds left in currentCountDownTime and redraws the text.
 * stopCountDown resets that state, and isCountingDown makes repeated start or stop calls do
 * nothing. Tapping the view flips the display mode when supportTwoCountMode allows it.
 */
package com.fenrovex.typef.screen.camera.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import com.fenrovex.typef.R
import com.fenrovex.typef.common.utils.RxCountDownTimer
import com.fenrovex.typef.common.view.CanonTextView
import com.galratec.mvpbase.mvp.utils.DebugLog
import java.util.Locale
import java.util.concurrent.TimeUnit

abstract class CountDownRecordingView : LinearLayout {
    enum class CountMode {
        DOWN, UP
    }

    protected var countMode = CountMode.UP
    private var countDownDuration = 0L
    /**
     * Holds the milliseconds remaining at the last tick. UP mode derives the elapsed time from it.
     */
    internal var currentCountDownTime = 0L
    private var startCountDownTime = 0L
    private var countDownTimer: RxCountDownTimer? = null

    var isCountingDown = false
        private set

    @get:LayoutRes
    abstract val viewLayout: Int

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    private fun initViews() {
        // viewLayout is read during the base constructor, before subclass fields are set, so an
        // override must not depend on subclass state.
        inflate(context, viewLayout, this)
        setOnClickListener {
            if (supportTwoCountMode()) {
                countMode = when(countMode) {
                    CountMode.DOWN -> {
                        CountMode.UP
                    }
                    CountMode.UP -> {
                        CountMode.DOWN
                    }
                }
                // Redraws right away from the stored values, so a tap shows the new mode without
                // waiting up to a second for the next tick.
                updateRecordingTime(countMode, currentCountDownTime, countDownDuration)
            }
        }
    }

    protected open fun supportTwoCountMode() = true

    fun startCountDown(
        countDownDuration: Long,
        startCountDownTime: Long = 0L,
        onRecordReachLimit: () -> Unit,
    ) {
        // A second call while running is ignored, including its new duration and callback.
        if (isCountingDown) return
        isCountingDown = true
        this.startCountDownTime = startCountDownTime

        // Dot animation
        val anim: Animation = AlphaAnimation(1.0f, 0.0f).apply {
            duration = ANIMATE_COUNT_DOWN_DURATION //You can manage the time of the blink with this parameter
            repeatMode = Animation.RESTART
            repeatCount = Animation.INFINITE
        }
        findViewById<View>(R.id.ivDotView).animation = anim
        anim.start()

        // Count down
        countDownTimer?.cancel()
        // The timer covers only what remains after the starting offset. For example, 60000 total
        // with 15000 already recorded gives a 45000 ms timer.
        countDownTimer = object : RxCountDownTimer(
            (countDownDuration - startCountDownTime),
            ANIMATE_COUNT_DOWN_INTERVAL
        ) {
            override fun onTick(millisUntilFinished: Long) {
                currentCountDownTime = millisUntilFinished
                updateRecordingTime(
                    countMode = countMode,
                    recordingTime = currentCountDownTime,
                    totalDurationTime = countDownDuration
                )
            }

            override fun onFinish() {
                DebugLog.d("onFinish count down")
                onRecordReachLimit.invoke()
            }
        }
        // The stored duration and time are set before start so the first text and any tap use
        // them. The first text shows the full duration.
        this.countDownDuration = countDownDuration
        currentCountDownTime = countDownDuration
        updateRecordingTime(
            countMode = countMode,
            recordingTime = countDownDuration,
            totalDurationTime = countDownDuration
        )
        countDownTimer?.start()
    }

    fun stopCountDown() {
        if (!isCountingDown) return
        isCountingDown = false
        currentCountDownTime = 0L
        countDownDuration = 0L
        countDownTimer?.cancel()
    }

    protected fun updateRecordingTime(countMode: CountMode, recordingTime: Long, totalDurationTime: Long) {
        findViewById<CanonTextView?>(R.id.tvTimerRecording)?.apply {
            text = when(countMode) {
                CountMode.DOWN -> {
                    val (minute, second) = getMinuteSecond(recordingTime)
                    // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
                    String.format(Locale.ENGLISH, "-%02d:%02d", minute, second)
                }
                CountMode.UP -> {
                    // Elapsed time is the total minus the time remaining. For example, 60000 total
                    // with 45000 left gives 15000, shown as "00:15".
                    val (minute, second) = getMinuteSecond(totalDurationTime - recordingTime)
                    String.format(Locale.ENGLISH, "%02d:%02d", minute, second)
                }
            }
        }
    }

    /**
     * Partial seconds are truncated. For example, 125000 ms takes 2 whole minutes, leaving 5000
     * ms, which is 5 s, so the result is (2, 5).
     */
    private fun getMinuteSecond(time: Long): Pair<Int, Int> {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(time)
        val seconds: Long =
            TimeUnit.MILLISECONDS.toSeconds(time - TimeUnit.MINUTES.toMillis(minutes))
        return minutes.toInt() to seconds.toInt()
    }

    companion object {
        private const val ANIMATE_COUNT_DOWN_DURATION = 1000L
        private const val ANIMATE_COUNT_DOWN_INTERVAL = 1000L
    }
}
