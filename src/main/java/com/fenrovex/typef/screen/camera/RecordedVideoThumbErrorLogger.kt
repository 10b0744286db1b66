/*
 * Logs a recorded-video thumbnail failure with a fixed prefix and the error message.
 */
package com.fenrovex.typef.screen.camera

import com.galratec.mvpbase.mvp.utils.DebugLog

object RecordedVideoThumbErrorLogger : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        DebugLog.e("ERROR GET MEDIA INFO ${e.message}")
    }
}
