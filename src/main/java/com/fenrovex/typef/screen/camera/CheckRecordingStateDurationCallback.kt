/*
 * Adapts a duration-only result into the two-argument callback, always reporting recording as
 * true.
 */
package com.fenrovex.typef.screen.camera

class CheckRecordingStateDurationCallback(
    private val callback: (isRecording: Boolean, duration: Int) -> Unit
) : (Int) -> Unit {

    override fun invoke(currentDuration: Int) {
        callback(true, currentDuration)
    }
}
