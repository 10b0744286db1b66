package com.fenrovex.typef.screen.browsing.viewer

import com.galratec.mvpbase.mvp.utils.DebugLog

/**
 * An object to observe error in [ViewerPresenter.refreshSizeOriginCacheFolder] and log error message
 */
object RefreshSizeOriginCacheErrorLogger: (Throwable) -> Unit{
    override fun invoke(e: Throwable) {
        // A null message is logged as an empty string.
        DebugLog.e(e.message ?: "")
    }
}
