package com.fenrovex.typef.common.utils

import com.galratec.mvpbase.mvp.utils.DebugLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

abstract class RxCountDownTimer(
  private val duration: Long, // Total duration of the timer in milliseconds
  private val timeInterval: Long // Interval for the countdown ticks in milliseconds
) {

  private var disposable: Disposable? = null
  private var remainingTime = 0L

  // Call this method to start the countdown
  fun start() {
    // Calling start again resets the time but leaves any earlier subscription running.
    remainingTime = duration
    // The first tick fires at once, so onTick gets the full duration before any interval passes.
    val observable = Observable.interval(0, timeInterval, TimeUnit.MILLISECONDS)
      .observeOn(AndroidSchedulers.mainThread())

    disposable = observable.subscribe({
      when {
        // onFinish fires on the tick after remaining time reaches zero or below, for example 1000
        // ms at 300 ms ticks gives 1000, 700, 400, 100 and then finish.
        remainingTime <= 0 -> {
          // Disposes from inside its own callback, so no further ticks are delivered after
          // finishing.
          disposable?.dispose()
          onFinish()
        }
        else -> onTick(remainingTime)
      }
      // Also runs after finishing, which is harmless because the subscription is disposed.
      remainingTime -= timeInterval
    }, {
      DebugLog.e(it.message.orEmpty())
    })
  }

  // Call this method to cancel the countdown
  fun cancel() {
    // Cancelling does not call onFinish.
    disposable?.dispose()
  }

  // Override this method to handle the onTick event
  abstract fun onTick(millisUntilFinished: Long)

  // Override this method to handle the onFinish event
  abstract fun onFinish()
}
