/*
 * RecyclerView adapter that lists scanned BLE devices, optionally followed by one manual-entry
 * row. The row is shown when checkVisibleEnterManual is true. getItemCount adds one for that row,
 * and getItemViewType picks the row type by comparing the position with the last device index, so
 * the two must stay consistent. setData diffs the old and new lists with BLEDevicesDiffUtil and
 * dispatches the changes, falling back to a full refresh if that throws. A click on a device row
 * is mapped back through adapterPosition to a device and passed to onDeviceClicked, while the
 * manual row calls onEnterManualItemClicked.
 */
package com.fenrovex.typef.screen.bledevices.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.typef.R
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.screen.models.BLEDeviceModel
import com.galratec.language_localization.ILocationHelper
import com.galratec.language_localization.getTranslatedText
import kotlinx.android.extensions.LayoutContainer

class BLEDevicesAdapter(private val locationHelper: ILocationHelper?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * setData changes this list in place rather than replacing it.
     */
    val devices: ArrayList<BLEDeviceModel> = ArrayList()
    var onDeviceClicked: ((BLEDeviceModel) -> Unit)? = null
    var onEnterManualItemClicked: (() -> Unit)? = null

    /**
     * Changing this flag changes getItemCount but does not notify the adapter by itself.
     */
    var checkVisibleEnterManual = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ItemType.BLE_DEVICE.ordinal) {
            DeviceViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.ble_device_item, parent, false)) {
                onNavigateClick(it)
            }
        } else {
            EnterManualItemViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.enter_manual_item, parent, false),
                {
                    onEnterManualItemClick()
                }, locationHelper)
        }
    }

    override fun getItemCount(): Int {
        return if (checkVisibleEnterManual) {
            // Example: with 3 devices and the row visible, the count is 4, and position 3 becomes
            // the manual row.
            devices.size + 1
        } else {
            devices.size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DeviceViewHolder) {
            // getOrNull ignores a position that has no device behind it.
            devices.getOrNull(position)?.let { item ->
                holder.bindData(item.name)
            }
        } else if (holder is EnterManualItemViewHolder) {
            holder.bindData()
        }
    }

    // Any position past the device list is the manual-entry item
    override fun getItemViewType(position: Int): Int {
        // Example: with 2 devices, lastIndex is 1, so position 2 is the manual row. With no
        // devices, lastIndex is -1, so position 0 is the manual row.
        return if (position > devices.lastIndex) {
            ItemType.ENTER_MANUAL_ITEM.ordinal
        } else {
            ItemType.BLE_DEVICE.ordinal
        }
    }

    fun setData(devices: List<BLEDeviceModel?>) {
        try {
            // The diff has to be computed before this.devices is cleared, because the callback
            // reads this same list instance.
            val result =
                DiffUtil.calculateDiff(BLEDevicesDiffUtil(this.devices, devices))

            this.devices.clear()
            this.devices.addAll(devices as Collection<BLEDeviceModel>)
            result.dispatchUpdatesTo(this)
        } catch (e: Exception) {
            this.devices.clear()
            this.devices.addAll(devices as Collection<BLEDeviceModel>)
            notifyDataSetChanged()
        }
    }

    private fun onNavigateClick(position: Int) {
        devices.getOrNull(position)?.let {
            onDeviceClicked?.invoke(it)
        }
    }

    private fun onEnterManualItemClick() {
        onEnterManualItemClicked?.invoke()
    }

    class DeviceViewHolder(override val containerView: View, onClickItemCB: (Int) -> Unit)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {

        init {
            itemView.setOnClickListener {
                // adapterPosition can be NO_POSITION (-1) during layout changes, and
                // onNavigateClick's getOrNull then ignores the click.
                onClickItemCB.invoke(adapterPosition)
            }
        }

        fun bindData(item: String) {
            containerView.findViewById<CanonTextView>(R.id.tvItemName).text = item
        }
    }

    class EnterManualItemViewHolder(override val containerView: View,
                                    onClickItemCB: () -> Unit,
                                    private val locationHelper: ILocationHelper?)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {

        init {
            itemView.setOnClickListener {
                onClickItemCB.invoke()
            }
        }

        fun bindData() {
            containerView.findViewById<CanonTextView>(R.id.tvItemName).text =
                getTranslatedText(R.string.actionSheetBLEDevicesEnterManuallyItem)
        }

        private fun getTranslatedText(stringId: Int): String {
            // With no localization helper, or a null translation, the label is empty.
            return if (locationHelper != null) {
                getTranslatedText(itemView.resources, locationHelper, stringId).orEmpty()
            } else {
                ""
            }
        }
    }

    enum class ItemType {
        BLE_DEVICE,
        ENTER_MANUAL_ITEM
    }
}
