/*
 * Marks the given video model as local when invoked as a no-argument callback.
 */
package com.fenrovex.typef.screen.editing.videoediting

import com.fenrovex.typef.screen.browsing.models.VideoModel

internal class ApplyVideoLocalAction(private val videoModel: VideoModel) : () -> Unit {
    override fun invoke() {
        videoModel.local = true
    }
}
