/*
 * Feeds a RecyclerView with preview tiles for media items, drawing images and remote video
 * thumbnails with Glide, drawing local video thumbnails through displayVideoThumbnail, and showing
 * a duration badge for videos. setData diffs the stored copies against a new list through
 * ViewerPreviewDiffUtils. The partial onBindViewHolder uses that diff's string payloads to refresh
 * only the thumbnail or only the duration text. Before each bind, the holder's item key is set to
 * the item's path and handed to the interactor. Taps pass through the safety click listener and
 * back out via onPreviewItemClicked.
 */
package com.fenrovex.typef.screen.browsing.viewer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.fenrovex.typef.R
import com.fenrovex.typef.common.utils.ImageUtils
import com.fenrovex.typef.common.utils.RotateTransformation
import com.fenrovex.typef.common.utils.StackDownload
import com.fenrovex.typef.common.utils.TimeUtils
import com.fenrovex.typef.common.utils.getContext
import com.fenrovex.typef.common.utils.displayVideoThumbnail
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.screen.browsing.album.adapter.Interactor
import com.fenrovex.typef.screen.browsing.models.ImageModel
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.models.VideoModel
import com.galratec.mvpbase.mvp.utils.SafetyClickListener
import kotlinx.android.extensions.LayoutContainer

class ViewerPreviewAdapter(
    private val interactor: Interactor?,
    private val safetyClickListener: SafetyClickListener
) : RecyclerView.Adapter<ViewerPreviewAdapter.MediaPreviewViewHolder>() {

  /**
   * Holds the clone() results of the last list given to setData, and the next diff compares
   * against these rather than against the caller's objects.
   */
  private val elements: ArrayList<MediaModel> = arrayListOf()

  /**
   * Receives the tapped item and its position. While null, taps are dropped.
   */
  var onPreviewItemClicked: ((data: MediaModel, position: Int) -> Unit)? = null

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaPreviewViewHolder =
      MediaPreviewViewHolder(
          LayoutInflater.from(parent.context)
              .inflate(R.layout.media_viewer_preview_item, parent, false),
          safetyClickListener,
          StackDownload.ItemKey()
      ) {
        // The holder passes adapterPosition, which is -1 once the item is gone, and getOrNull in
        // onImageClicked then ignores the tap.
        onImageClicked(it)
      }

  private fun onImageClicked(position: Int) = elements.getOrNull(position)?.let {
    onPreviewItemClicked?.invoke(it, position)
  }

  override fun getItemCount(): Int = elements.size

  override fun onBindViewHolder(holder: MediaPreviewViewHolder, position: Int) {
    elements.getOrNull(position)?.let {
      // Holders are reused across items, so the key is reset to this item's path before the
      // interactor sees it.
      holder.itemKey.key = it.path
      interactor?.onBindMediaData(holder.itemKey, it)
      holder.bindData(it)
    }
  }

  override fun onBindViewHolder(
      holder: MediaPreviewViewHolder,
      position: Int,
      payloads: MutableList<Any>
  ) {
    // An empty payload list means a full rebind, which the super call routes to the two-argument
    // onBindViewHolder.
    if (payloads.isEmpty()) {
      super.onBindViewHolder(holder, position, payloads)
    } else {
      // Several payloads can be merged for one position, and each is applied in turn. A thumbnail
      // payload runs the full bindData, which also rewrites a video's duration.
      payloads.forEach {
        if (it == ViewerPreviewDiffUtils.THUMB_DIFF) {
          elements.getOrNull(position)?.let(holder::bindData)
        } else if (it == ViewerPreviewDiffUtils.DURATION_VIDEO_DIFF) {
          elements.getOrNull(position)?.let(holder::bindDurationVideo)
        }
      }
    }
  }

  fun setData(elements: List<MediaModel>) {
    try {
      // The diff runs against the previous copies, and then the stored list is swapped for clones
      // of the new one.
      DiffUtil.calculateDiff(ViewerPreviewDiffUtils(this.elements, elements)).apply {
        dispatchUpdatesTo(this@ViewerPreviewAdapter)
        this@ViewerPreviewAdapter.elements.clear()
        this@ViewerPreviewAdapter.elements.addAll(elements.map { it.clone() })
      }
    } catch (e: Exception) {
      this.elements.clear()
      this.elements.addAll(elements.map { it.clone() })
      notifyDataSetChanged()
    }
  }

  /**
   * Views are looked up by id on each bind rather than kept in fields.
   */
  class MediaPreviewViewHolder(
      override val containerView: View,
      safetyClickListener: SafetyClickListener,
      val itemKey: StackDownload.ItemKey,
      clickListener: (position: Int) -> Unit
  ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    init {
      safetyClickListener.setViewClickListener(
          itemView
      ) {
        clickListener(adapterPosition)
      }
    }

    /**
     * Only VideoModel and ImageModel are drawn. Any other MediaModel leaves the recycled tile
     * showing its previous picture.
     */
    fun bindData(data: MediaModel) {
      if (data is VideoModel) {
        displayVideo(data)
      } else if (data is ImageModel) {
        displayImage(data)
      }
    }

    fun bindDurationVideo(data: MediaModel) {
      if (data is VideoModel) {
        containerView.findViewById<CanonTextView>(R.id.tvVideoDuration).text = TimeUtils.formatVideoDurationToMinAndSec(data.duration)
      }
    }

    private fun displayVideo(video: VideoModel) {
      // Local videos get their preview from the file at path, while remote ones load pathThumb.
      if (video.local) {
        containerView.findViewById<ImageView>(R.id.ivPreview).displayVideoThumbnail(video.path)
      } else {
        // The signature becomes part of Glide's cache key, so a new signature value for the same
        // pathThumb forces a reload instead of a cached bitmap.
        Glide.with(getContext())
            .load(video.pathThumb)
            .signature(ObjectKey(ImageUtils.getSignatureImageFile(video.pathThumb)))
            .into(containerView.findViewById<ImageView>(R.id.ivPreview))
      }
      containerView.findViewById<LinearLayout>(R.id.mediaIndicatorView).setVisibility(View.VISIBLE)
      containerView.findViewById<CanonTextView>(R.id.tvVideoDuration).text = TimeUtils.formatVideoDurationToMinAndSec(video.duration)
    }

    private fun displayImage(image: ImageModel) {
      // INVISIBLE, unlike GONE, keeps the indicator's space, so image and video tiles lay out
      // alike.
      containerView.findViewById<LinearLayout>(R.id.mediaIndicatorView).setVisibility(View.INVISIBLE)

      // Local images load the full file, while remote ones load only the thumbnail.
      val path = if (image.local) image.path else image.pathThumb
      Glide.with(getContext())
          .load(path)
          .transform(RotateTransformation(image.orientation))
          .signature(ObjectKey(ImageUtils.getSignatureImageFile(path)))
          .into(containerView.findViewById<ImageView>(R.id.ivPreview))
    }

  }
}
