package com.fenrovex.typef.screen.browsing.viewer

import com.galratec.mvpbase.mvp.utils.DebugLog

/**
 * An object to handle response when sending image error
 */
object ClickSendingImageErrorLogger: (Throwable) -> Unit{
    override fun invoke(e: Throwable) {
        // A null message is logged as an empty string instead of being skipped.
        DebugLog.e(e.message ?: "")

    }
}
