/*
 * Handles the measured duration of a trimmed export. It first puts a VideoModel for the file at
 * the front of ViewerScreen.mediaFilesEdited, then tells the presenter's view that the export has
 * finished. Finally it shows the completion screen, passing isShare.
 */
package com.fenrovex.typef.screen.editing.videoediting

import com.fenrovex.typef.screen.browsing.models.VideoModel
import com.fenrovex.typef.screen.browsing.viewer.ViewerScreen

import java.util.Date

internal class TrimVideoDurationHandler(
    private val videoExportedPath: String,
    private val presenter: VideoEditingPresenter,
    private val isShare: Boolean
) : (Long) -> Unit {
    override fun invoke(videoDuration: Long) {
        val videoExportedName = videoExportedPath.substringAfterLast("/")
        val createdAt = Date()
        ViewerScreen.mediaFilesEdited.add(0,
                VideoModel(0, videoDuration, videoExportedName, videoExportedPath, createdAt, true)
        )
        // If the view is detached, both view calls are skipped, but the list entry above has
        // already been added.
        presenter.view?.exportVideoCompleted()
        presenter.view?.showCompleteExport(isShare)
    }
}
