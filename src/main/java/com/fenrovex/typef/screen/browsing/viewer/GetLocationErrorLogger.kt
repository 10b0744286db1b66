package com.fenrovex.typef.screen.browsing.viewer

import com.galratec.mvpbase.mvp.utils.DebugLog

/**
 * An object to observe error in [ViewerPresenter.getLocation]
 */
object GetLocationErrorLogger: (Throwable) -> Unit{
    override fun invoke(e: Throwable) {
        // Errors end the location lookup silently apart from this log line.
        DebugLog.e(e.message ?: "")
    }
}
