package com.fenrovex.typef.screen.browsing.viewer

import com.galratec.mvpbase.mvp.utils.DebugLog

/**
 * A class to handle response when error in playing video
 */
class ClickPlayedVideoErrorHandler(private val presenter: ViewerPresenter, private val position: Int)
    : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // Notifies the presenter first so the item at this position is updated even if logging
        // fails.
        presenter.onVideoPlayError(position)
        DebugLog.e("Video error ${e.message}")
    }
}
