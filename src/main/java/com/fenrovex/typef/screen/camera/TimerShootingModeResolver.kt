/*
 * Finds the Mode whose value equals the delay in seconds, and falls back to OFF when none matches.
 */
package com.fenrovex.typef.screen.camera

import com.fenrovex.typef.screen.camera.timer.TimerControlCaptureContract

object TimerShootingModeResolver : (Int) -> TimerControlCaptureContract.Mode {

    override fun invoke(delaySecond: Int): TimerControlCaptureContract.Mode {
        return TimerControlCaptureContract.Mode.values()
            .firstOrNull { it.value == delaySecond } ?: TimerControlCaptureContract.Mode.OFF
    }
}
