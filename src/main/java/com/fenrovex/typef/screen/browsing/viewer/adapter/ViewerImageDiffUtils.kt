/*
 * Drives RecyclerView diffing of MediaModel lists: items are the same when their paths match,
 * contents are the same when both thumbnail and origin paths match, and changed items carry a
 * payload naming which path changed.
 */
package com.fenrovex.typef.screen.browsing.viewer.adapter

import androidx.recyclerview.widget.DiffUtil

import com.fenrovex.typef.screen.browsing.models.MediaModel

class ViewerImageDiffUtils(
    private val oldData: List<MediaModel>,
    private val newData: List<MediaModel>
) : DiffUtil.Callback() {

    companion object {
        const val THUMB_DIFF = "THUMB_DIFF"
        const val ORIGIN_DIFF = "ORIGIN_DIFF"
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Out-of-range positions give null and count as different instead of throwing.
        val oldItem = oldData.getOrNull(oldItemPosition)
        val newItem = newData.getOrNull(newItemPosition)
        if (oldItem == null || newItem == null) return false
        return oldItem.path == newItem.path
    }

    override fun getOldListSize(): Int {
        return oldData.size
    }

    override fun getNewListSize(): Int {
        return newData.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldData.getOrNull(oldItemPosition)
        val newItem = newData.getOrNull(newItemPosition)
        return oldItem != null && newItem != null && oldItem.pathThumb == newItem.pathThumb && oldItem.pathOrigin == newItem.pathOrigin
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldItem = oldData[oldItemPosition]
        val newItem = newData[newItemPosition]
        // Origin changes win: when both paths differ the payload is ORIGIN_DIFF, so only one kind
        // is reported.
        if (oldItem.pathOrigin != newItem.pathOrigin)
            return ORIGIN_DIFF
        if (oldItem.pathThumb != newItem.pathThumb)
            return THUMB_DIFF
        // Reached when neither path differs; this returns the base callback's default null
        // payload.
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }
}
