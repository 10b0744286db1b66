/*
 * Records an added video by inserting a VideoModel at the front of ViewerScreen's shared
 * mediaFilesEdited list. The entry holds the given duration, the current time, and a name taken
 * from the path.
 */
package com.fenrovex.typef.screen.editing.videoediting

import com.fenrovex.typef.screen.browsing.models.VideoModel
import com.fenrovex.typef.screen.browsing.viewer.ViewerScreen

import java.util.Date

internal class ScanMediaAddedHandler(private val videoExportedPath: String) : (Long) -> Unit {
    override fun invoke(videoDuration: Long) {
        // Keeps the text after the last "/", so "/movies/out.mp4" gives "out.mp4". A path with no
        // "/" is kept whole.
        val videoExportedName = videoExportedPath.substringAfterLast("/")
        val createdAt = Date()
        // Inserting at index 0 puts the newest entry before every earlier one.
        ViewerScreen.mediaFilesEdited.add(0,
                VideoModel(0, videoDuration, videoExportedName, videoExportedPath, createdAt, true)
        )
    }
}
