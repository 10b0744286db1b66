/*
 * Retries the video source after an export error, but only when isSuspend is true. It resumes from
 * the current preview position with the presenter's current filters.
 */
package com.fenrovex.typef.screen.editing.videoediting

import com.fenrovex.typef.R
import com.fenrovex.typef.videoeditor.filter.GlFilterGroupCanon
import com.fenrovex.typef.videoplayer.filter.FilterVideoView

internal class ShowDialogExportErrorAction(
        private val isSuspend: Boolean,
        private val screen: VideoEditingScreen
) : () -> Unit {
    override fun invoke() {
        if (isSuspend) {
            // Treated as having filters unless the presenter reports an empty filter map
            val isHasFilter = screen.presenter?.getCurrentFilter()?.size != 0
            // The position comes from the preview listener, which reads this same filterVideoEdit
            // view.
            screen.view!!.findViewById<FilterVideoView>(R.id.filterVideoEdit).reTryVideoSource(
                    screen.onPreviewVideoListener.getCurrentPositionVideo(),
                    isHasFilter,
                    GlFilterGroupCanon(screen.presenter?.getCurrentFilter()?.values)
            )
        }
    }
}
