/*
 * Compares two media lists for DiffUtil. Items with the same path count as one item, and their
 * contents count as equal when pathThumb matches and, for two videos, duration also matches. When
 * contents differ, getChangePayload names the changed field with one of two string constants,
 * giving the thumbnail priority, so the adapter can rebind just that part.
 */
package com.fenrovex.typef.screen.browsing.viewer.adapter

import androidx.recyclerview.widget.DiffUtil
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.models.VideoModel

class ViewerPreviewDiffUtils(
    private val oldData: List<MediaModel>,
    private val newData: List<MediaModel>
) : DiffUtil.Callback() {

  override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    val oldElement = oldData.getOrNull(oldItemPosition)
    val newElement = newData.getOrNull(newItemPosition)
    // An index missing on either side counts as a different item.
    if (oldElement != null && newElement != null) {
      return oldElement.path == newElement.path
    }
    return false
  }

  override fun getOldListSize(): Int = oldData.size

  override fun getNewListSize(): Int = newData.size

  override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    val oldElement = oldData.getOrNull(oldItemPosition)
    val newElement = newData.getOrNull(newItemPosition)
    if (oldElement != null && newElement != null) {
      // Durations are compared only between two videos. For example, an image and a video sharing
      // path and pathThumb count as unchanged.
      val diffDuration = if (oldElement is VideoModel && newElement is VideoModel) {
        oldElement.duration == newElement.duration
      } else {
        true
      }
      return oldElement.pathThumb == newElement.pathThumb && diffDuration
    }
    return false
  }

  override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
    // DiffUtil asks for a payload only for matched pairs, so both indexes exist. If thumbnail and
    // duration both changed, only THUMB_DIFF is returned.
    val oldElement = oldData[oldItemPosition]
    val newElement = newData[newItemPosition]
    return when {
      oldElement.pathThumb != newElement.pathThumb -> THUMB_DIFF
      oldElement is VideoModel && newElement is VideoModel && oldElement.duration != newElement.duration -> DURATION_VIDEO_DIFF
      else -> super.getChangePayload(oldItemPosition, newItemPosition)
    }
  }

  /**
   * The adapter matches payloads against these strings by equality.
   */
  companion object {
    const val THUMB_DIFF = "THUMB_DIFF"
    const val DURATION_VIDEO_DIFF = "DURATION_VIDEO_DIFF"
  }

}
