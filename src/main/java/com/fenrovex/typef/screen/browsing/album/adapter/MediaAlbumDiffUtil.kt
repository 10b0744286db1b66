/*
 * Compares two snapshots of a mixed album list of section headers and media items, so that
 * RecyclerView's DiffUtil can work out insertions, removals, moves and updates. Media items are
 * matched by path and headers by type. Changed contents are judged by thumbnail path and, for
 * videos, by duration. getChangePayload then names which of those changed, so a bound row can be
 * refreshed in part instead of rebound.
 */
package com.fenrovex.typef.screen.browsing.album.adapter

import androidx.recyclerview.widget.DiffUtil
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.models.SectionModel
import com.fenrovex.typef.screen.browsing.models.VideoModel

/**
 * When changeMode is true, every pair of section headers counts as different items, so headers are
 * removed and reinserted instead of being matched.
 */
class MediaAlbumDiffUtil(private val oldData: List<Any>, private val newData: List<Any>, private val changeMode: Boolean) :
    DiffUtil.Callback() {

    override fun getOldListSize() = oldData.size

    override fun getNewListSize() = newData.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldData[oldItemPosition]
        val newItem = newData[newItemPosition]
        // Items of different runtime classes are never the same item, so a header never matches a
        // media entry.
        if (oldItem::class != newItem::class) return false
        if (changeMode) {
            if (oldItem is SectionModel && newItem is SectionModel) {
                return false
            }
        }
        if (oldItem is MediaModel && newItem is MediaModel) {
            return oldItem.path == newItem.path
        }
        // Same-class items that are neither media nor headers in changeMode count as the same
        // item.
        return true
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldData[oldItemPosition]
        val newItem = newData[newItemPosition]
        if (oldItem is SectionModel && newItem is SectionModel) {
            return oldItem.sectionName == newItem.sectionName
        }
        if (oldItem is MediaModel && newItem is MediaModel) {
            var equalDuration = true
            if (oldItem is VideoModel && newItem is VideoModel) {
                equalDuration = oldItem.duration == newItem.duration
            }
            return oldItem.pathThumb == newItem.pathThumb && equalDuration
        }
        // Any pair not covered above is reported as changed.
        return false
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldItem = oldData[oldItemPosition]
        val newItem = newData[newItemPosition]
        // Only one payload is returned: when both thumbnail and duration differ, THUMB_DIFF wins.
        // The super call's default null means a full rebind.
        if (oldItem is MediaModel && newItem is MediaModel && oldItem.pathThumb != newItem.pathThumb) return THUMB_DIFF
        if (oldItem is VideoModel && newItem is VideoModel && oldItem.duration != newItem.duration) return DURATION_VIDEO_DIFF
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }


    /**
     * Payload keys that the adapter can compare against when it binds with payloads.
     */
    companion object {
        const val THUMB_DIFF = "THUMB_DIFF"
        const val SELECTED_MEDIA_DIFF = "SELECTED_MEDIA_DIFF"
        const val SELECTED_MEDIA_MODE_DIFF = "SELECTED_MEDIA_MODE_DIFF"
        const val DURATION_VIDEO_DIFF = "DURATION_VIDEO_DIFF"
    }
}
