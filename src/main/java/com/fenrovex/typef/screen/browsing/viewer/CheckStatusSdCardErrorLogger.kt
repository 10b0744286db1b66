package com.fenrovex.typef.screen.browsing.viewer

import com.galratec.mvpbase.mvp.utils.DebugLog

/**
 * An object to observe error in [ViewerPresenter.checkStatusSDCard] and log error message
 */
object CheckStatusSdCardErrorLogger: (Throwable) -> Unit{
    override fun invoke(e: Throwable) {
        // A throwable without a message is logged as an empty string rather than failing on null.
        DebugLog.e(e.message ?: "")

    }
}
