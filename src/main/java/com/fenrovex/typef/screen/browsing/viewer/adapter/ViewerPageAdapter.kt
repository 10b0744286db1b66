/*
 * Shows a horizontal viewer of image and video pages in a RecyclerView, one MediaModel per page,
 * with the list replaced through setData. Full binds route each element to the holder, which loads
 * a still with Glide and sets zoom limits on the PhotoView, or shows a video preview with a play
 * button. Video playback is driven by playVideo, pauseVideo, stopVideo and resumeVideo, which each
 * send a VideoMode payload through notifyItemChanged. The payload form of onBindViewHolder then
 * switches the preview, the play button and the video container for that page. Clicks on the play
 * button and video completion go from the holder back through private adapter methods to the
 * public callbacks.
 */
package com.fenrovex.typef.screen.browsing.viewer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.fenrovex.typef.R
import com.fenrovex.typef.common.utils.ImageUtils
import com.fenrovex.typef.common.utils.RotateTransformation
import com.fenrovex.typef.common.utils.displayVideoThumbnail
import com.fenrovex.typef.common.utils.fadeInAnimation
import com.fenrovex.typef.common.utils.getContext
import com.fenrovex.typef.common.utils.setOnDoubleTapListenerExtension
import com.fenrovex.typef.screen.browsing.models.ImageModel
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.models.VideoModel
import com.fenrovex.typef.videoplayer.filter.FilterVideoView
import com.github.chrisbanes.photoview.PhotoView
import com.galratec.mvpbase.mvp.utils.SafetyClickListener
import java.util.Random
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.media_viewer_page_item.view.*

class ViewerPageAdapter(private val safetyClickListener: SafetyClickListener) :
    RecyclerView.Adapter<ViewerPageAdapter.ViewerPageViewHolder>() {

    // Payload tokens sent with notifyItemChanged so that a page only changes its playback state
    // instead of being fully rebound.
    enum class VideoMode {
        START, RESUME, PAUSE, STOP
    }

    /**
     * Invoked when the play button of a video page is clicked.
     */
    var onVideoClicked: ((position: Int, data: VideoModel) -> Unit)? = null

    /**
     * Invoked when a video finished playing.
     */
    var onVideoFinished: ((position: Int) -> Unit)? = null

    // Holds the results of clone() on the elements passed to setData, and is the list every
    // position lookup in this adapter reads.
    val elements = ArrayList<MediaModel>()
    // Starts at -1 and is set only when a START payload is handled, so it keeps the last page that
    // was started even after STOP.
    var videoPlayedPosition: Int = -1
    // Set by each playVideo call, replacing the previous callback, and run only when a remote
    // video reports that it is prepared.
    private var callbackVideoPrepared: Runnable? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewerPageViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.media_viewer_page_item, parent, false)

        // The callable references resolve to the private one-argument functions rather than the
        // nullable properties of the same name, because the holder expects (Int) -> Unit.
        return ViewerPageViewHolder(
            containerView = v,
            safetyClickListener = safetyClickListener,
            onPlayVideoClicked = ::onVideoClicked,
            onVideoFinished = ::onVideoFinished
        )
    }

    override fun getItemCount(): Int = elements.size

    override fun onBindViewHolder(holder: ViewerPageViewHolder, position: Int) {
        elements.getOrNull(position)?.let { image ->

            holder.itemView.videoViewPlayback.tag = position
            holder.binData(image)
        }
    }

    override fun onBindViewHolder(
        holder: ViewerPageViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

        // With no payloads the call falls through to the full bind above; any payload takes the
        // partial path and leaves the images already loaded in place.
        if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads)
        else {
            val root = holder.itemView

            payloads.forEach { payload ->
                when (payload) {

                    VideoMode.START -> {

                        // The preview is shown first so the page is never blank while the player
                        // starts.
                        root.ivViewerPage.visibility = View.VISIBLE
                        root.ivPlayer.visibility = View.INVISIBLE

                        elements.getOrNull(position)?.let { data ->

                            if (data.local) { // is local video
                                // A local file is shown at once, and the preview is hidden
                                // straight away without waiting for preparation.
                                root.ivViewerPage.visibility = View.INVISIBLE
                                root.videoViewContainer.visibility = View.VISIBLE

                                root.videoViewPlayback.prepareDataSource(data.path, true)

                            } else { // is remote video

                                // The remote source is prepared with a new player, and the preview
                                // stays visible until the prepared callback swaps it for the video
                                // container.
                                root.videoViewPlayback.isCreateNewMediaPlayer = true
                                root.videoViewPlayback.prepareDataSource(
                                    "rtsp://192.168.42.1${data.path}",
                                    true
                                )
                                root.videoViewPlayback.setCallbackWhenPlayerPrepared {
                                    // The callback from playVideo runs before the views are
                                    // switched, and only for remote videos.
                                    callbackVideoPrepared?.run()
                                    root.ivViewerPage.visibility = View.INVISIBLE
                                    root.videoViewContainer.visibility = View.VISIBLE
                                }
                            }
                        }

                        videoPlayedPosition = position
                    }

                    VideoMode.PAUSE -> {

                        root.ivPlayer.visibility = View.VISIBLE
                        root.videoViewPlayback.pause()
                    }

                    VideoMode.RESUME -> {

                        root.ivPlayer.visibility = View.INVISIBLE
                        root.videoViewPlayback.play()
                    }

                    VideoMode.STOP -> {

                        // Puts the page back to its idle look, with the preview and play button
                        // shown and the video container hidden, before telling the player its
                        // source is no longer prepared.
                        root.videoViewPlayback.visibility = View.VISIBLE
                        root.videoViewPlayback.fadeInAnimation()
                        root.ivPlayer.visibility = View.VISIBLE
                        root.ivViewerPage.visibility = View.VISIBLE
                        root.videoViewContainer.visibility = View.INVISIBLE

                        root.videoViewPlayback.setPrepareDataSource(false)
                    }

                    "ORIGIN_DIFF", "THUMB_DIFF" -> {

                        // String payloads with either of these values redo the full holder bind
                        // for that element, so Glide reloads the image or thumbnail.
                        elements.getOrNull(position)?.let { data ->

                            holder.binData(data)
                        }
                    }
                }
            }
        }
    }

    private fun onVideoClicked(position: Int) {
        // adapterPosition can be -1 when the holder is not attached to a position, and getOrNull
        // then returns null, so no callback fires; image pages are also ignored.
        elements.getOrNull(position)?.let { data ->
            if (data is VideoModel) {
                onVideoClicked?.invoke(position, data as VideoModel)
            }
        }
    }

    private fun onVideoFinished(position: Int) {
        // Forwards the position unchanged, so it may be -1 if the holder had no adapter position
        // at completion.
        onVideoFinished?.invoke(position)
    }

    fun setData(elements: List<MediaModel>) {

        try {
            // The diff is computed against the old list and dispatched before the list is
            // replaced; this order works because RecyclerView rebinds on its next layout pass,
            // after the new elements are stored.
            DiffUtil.calculateDiff(ViewerImageDiffUtils(this.elements, elements))
                .apply { dispatchUpdatesTo(this@ViewerPageAdapter) }

            this.elements.clear()
            this.elements.addAll(elements.map { it.clone() })

        } catch (ex: Exception) {

            // fall back to replacing the list and redrawing it whole
            this.elements.clear()
            // If diffing throws, the list is still replaced, and a full notifyDataSetChanged
            // redraws every page without animations.
            this.elements.addAll(elements.map { it.clone() })
            notifyDataSetChanged()
        }
    }

    fun playVideo(position: Int, callbackWhenVideoPrepared: Runnable = Runnable {}) {

        // The callback is stored after the notify, which is still before the posted rebind runs,
        // so the START handler sees the new callback.
        notifyItemChanged(position, VideoMode.START)
        callbackVideoPrepared = callbackWhenVideoPrepared
    }

    fun pauseVideo(position: Int) {
        notifyItemChanged(position, VideoMode.PAUSE)
    }

    fun stopVideo(position: Int) {
        notifyItemChanged(position, VideoMode.STOP)
    }

    fun resumeVideo(position: Int) {
        notifyItemChanged(position, VideoMode.RESUME)
    }

    class ViewerPageViewHolder(
        override val containerView: View,
        safetyClickListener: SafetyClickListener,
        private val onPlayVideoClicked: (position: Int) -> Unit,
        private val onVideoFinished: (position: Int) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Listeners are attached once per holder and read adapterPosition when they fire, so
         * recycled holders report their current page.
         */
        init {

            safetyClickListener.setViewClickListener(containerView.ivPlayer) {

                // Both the button and the preview are hidden before the adapter callback runs, so
                // the page shows no controls while playback is starting.
                containerView.ivPlayer.visibility = View.INVISIBLE
                containerView.ivViewerPage.visibility = View.INVISIBLE      // hide preview video

                onPlayVideoClicked(adapterPosition)
            }

            containerView.videoViewPlayback.setOnCompletionListener {
                onVideoFinished(adapterPosition)
            }
        }

        fun binData(data: MediaModel) {

            // Any other MediaModel subtype is left untouched, so the views keep whatever an
            // earlier bind put in them.
            when (data) {
                is VideoModel -> displayVideo(data)
                is ImageModel -> displayImage(data)
            }
        }

        private fun displayVideo(video: VideoModel) {

            if (video.local) { // is local video
                containerView.ivViewerPage.displayVideoThumbnail(video.path)
                containerView.ivPlayer.isEnabled = true
            } else {
                // A remote video without an origin path gets no preview, and its play button is
                // disabled so it cannot be started.
                if (video.pathOrigin.isNotEmpty()) {
                    Glide.with(getContext())
                        .load(video.pathOrigin)
                        .signature(ObjectKey(ImageUtils.getSignatureImageFile(video.pathOrigin)))
                        .into(containerView.ivViewerPage)

                    // Only remote videos are rotated, using their orientation; local videos keep
                    // the player's current rotation.
                    containerView.videoViewPlayback.rotate(video.orientation.toInt())
                    containerView.ivPlayer.isEnabled = true

                } else {
                    containerView.ivViewerPage.setImageResource(0)
                    containerView.ivPlayer.isEnabled = false
                }
            }

            // reset zoom to the minimum scale, then disable zooming
            containerView.ivViewerPage.post {
                // The block is posted so it runs after layout, when width and height are known;
                // for example, a 1080x1920 view is scaled about (540, 960).
                containerView.ivViewerPage.isZoomable = true
                containerView.ivViewerPage.setScale(containerView.ivViewerPage.minimumScale, (containerView.ivViewerPage.width / 2).toFloat(), (containerView.ivViewerPage.height / 2).toFloat(), false)
                containerView.ivViewerPage.isZoomable = false
            }

            containerView.ivPlayer.visibility = View.VISIBLE
        }

        private fun displayImage(image: ImageModel) {

            val isRotate: Boolean
            // Picks a source in order: local path, remote origin, then thumbnail. For example, a
            // remote image with an empty pathOrigin loads pathThumb and is rotated by its
            // orientation.
            val dataImage = when {
                image.local -> { // is local image
                    isRotate = false
                    image.path
                }
                image.pathOrigin.isNotEmpty() -> { // is remote origin image
                    isRotate = false
                    image.pathOrigin
                }
                else -> { // is remote thumbnail
                    isRotate = true
                    image.pathThumb
                }
            }

            if (isRotate) {

                Glide.with(getContext())
                    .load(dataImage)
                    .transform(RotateTransformation(image.orientation))
                    .signature(ObjectKey(ImageUtils.getSignatureImageFile(dataImage)))
                    .into(containerView.ivViewerPage)

            } else {

                // Once Glide reports the target size, the scale is computed from the image's
                // stored width and height against that size. Zooming is enabled only when the
                // result is above 1, with levels running from 1 up to scaleImage.
                Glide.with(getContext())
                    .load(dataImage)
                    .signature(ObjectKey(ImageUtils.getSignatureImageFile(dataImage)))
                    .into(containerView.ivViewerPage)
                    .getSize { width, height ->
                        val scaleImage = ImageUtils.getScaleImage(
                            originWidth = image.width,
                            originHeight = image.height,
                            width = width,
                            height = height
                        )

                        if (scaleImage > 1) {
                            containerView.ivViewerPage.isZoomable = true

                            // minScale = 1, maxScale = scaleImage, medium scale picked in between
                            val mediumScale = (Random().nextFloat() * (scaleImage - 1)) + 1

                            containerView.ivViewerPage.setScaleLevels(
                                1f,
                                mediumScale,
                                scaleImage
                            )
                        } else {
                            containerView.ivViewerPage.isZoomable = false
                        }
                    }
            }

            // The double-tap handler is set on every image bind, and the play button is hidden
            // because image pages have nothing to play.
            containerView.ivViewerPage.setOnDoubleTapListenerExtension()
            containerView.ivPlayer.visibility = View.INVISIBLE
        }
    }
}
