/*
 * Stops video playback at one pager position and returns the viewer to its idle state: the player
 * is detached, the timeline is reset and paging is re-enabled.
 */
package com.fenrovex.typef.screen.browsing.viewer

import androidx.viewpager2.widget.ViewPager2

import com.fenrovex.typef.R
import com.fenrovex.typef.screen.browsing.playingvideo.TimeLineView
import com.fenrovex.typef.videoplayer.filter.FilterVideoView

internal class PlayVideoDeviceRemoteAction(
    private val currentVideoView: FilterVideoView?,
    private val screen: ViewerScreen,
    private val position: Int
) : () -> Unit {

    override fun invoke() {
        currentVideoView?.removePlayer()
        val pager = screen.requireView().findViewById<ViewPager2>(R.id.vpMediaViewer)
        // Queued on the pager's message queue, so the adapter stops the video after this action
        // returns.
        pager?.post {
            screen.viewerPageAdapter.stopVideo(position)
        }
        // Thumbnail downloading resumes only from this callback, after the screen's stop finishes.
        screen.stopVideo(position) {
            screen.presenter?.resumeDownloadThumbnail()
        }
        currentVideoView?.setTimeCurrentPosition(0)
        screen.viewerPageAdapter.videoPlayedPosition = -1
        screen.requireView().findViewById<TimeLineView>(R.id.timeLineView)?.resetInfoVideo()
        screen.setupFinishedVideo()
        screen.enableViewPager(true)
    }
}
