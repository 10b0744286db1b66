/*
 * DiffUtil callback that matches device rows by address. Contents are always reported equal, so
 * only insertions, removals and moves are dispatched, never in-place row updates.
 */
package com.fenrovex.typef.screen.bledevices.adapter

import androidx.recyclerview.widget.DiffUtil
import com.fenrovex.typef.screen.models.BLEDeviceModel

class BLEDevicesDiffUtil (private val oldData: List<BLEDeviceModel?>, private val newData: List<BLEDeviceModel?>)
    : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldData.getOrNull(oldItemPosition)
        val newItem = newData.getOrNull(newItemPosition)
        // A null item gives a null address, so two null items count as the same item.
        return oldItem?.address == newItem?.address
    }

    override fun getOldListSize() = oldData.size

    override fun getNewListSize() = newData.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = true
}
