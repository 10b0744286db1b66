/*
 * Tells DiffUtil how the device list changed for DevicePagerAdapter.setData, treating the trailing
 * add-device page as one more slot. Positions past either list read as null, and two nulls count
 * as the same, unchanged item.
 */
package com.fenrovex.typef.screen.selectdevice.adapter

import androidx.recyclerview.widget.DiffUtil
import com.fenrovex.typef.screen.models.HardwareInfoModel
import kotlin.math.min

class DevicePagerDiffUtil(
    private val oldData: List<HardwareInfoModel>,
    private val newData: List<HardwareInfoModel>
) :
    DiffUtil.Callback() {

    // One extra slot for the add-device page, capped at five pages.
    override fun getOldListSize(): Int {
        return min(oldData.size + 1, 5)
    }

    override fun getNewListSize(): Int {
        // With 6 new devices, min(7, 5) gives 5 slots.
        return min(newData.size + 1, 5)
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem: HardwareInfoModel? = this.oldData.getOrNull(oldItemPosition)
        val newItem: HardwareInfoModel? = this.newData.getOrNull(newItemPosition)

        return if (oldItem == null && newItem == null) {
            true
        } else {
            // Devices are matched by bleMacAddress alone; when only one side is null, its address
            // reads as null.
            oldItem?.bleMacAddress == newItem?.bleMacAddress
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem: HardwareInfoModel? = this.oldData.getOrNull(oldItemPosition)
        val newItem: HardwareInfoModel? = this.newData.getOrNull(newItemPosition)

        return when {
            oldItem == null && newItem == null -> {
                true
            }
            else -> when {
                // Only battery level, SD card info and name decide whether a page must be rebound.
                oldItem?.batteryLevel != newItem?.batteryLevel ||
                        oldItem?.sdCardInfo != newItem?.sdCardInfo ||
                        oldItem?.name != newItem?.name -> {
                    return false
                }
                else -> {
                    true
                }
            }
        }
    }
}
