/*
 * Supplies a RecyclerView with one page per HardwareInfoModel, plus one trailing add-device page
 * while fewer than Constants.MAX_DEVICE devices are held. Callers push lists through setData,
 * which stores copies and then updates the views either from a DiffUtil diff or with a full
 * refresh. showEditorMode sends a string payload, so the payload overload of onBindViewHolder
 * swaps a device's name view and edit field without a full rebind. Both holder types inflate the
 * same layout, and the add-device holder hides the device-only views. Clicks reach the caller
 * through the constructor lambdas.
 */
package com.fenrovex.typef.screen.selectdevice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.typef.Constants
import com.fenrovex.typef.R
import com.fenrovex.typef.common.utils.StringFormatCommon
import com.fenrovex.typef.common.view.CanonAutoSizeTextView
import com.fenrovex.typef.common.view.CanonButton
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.screen.models.HardwareInfoModel
import com.fenrovex.typef.screen.models.enums.BatteryLevel
import com.galratec.language_localization.ILocationHelper
import com.galratec.language_localization.getTranslatedText
import kotlinx.android.extensions.LayoutContainer

class DevicePagerAdapter(
    private val locationHelper: ILocationHelper?,
    private val onDeviceAddSelected: () -> Unit,
    private val onDeviceSelected: (pos: Int) -> Unit,
    private val onEditNameDeviceClick: (Boolean) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Payload markers sent through notifyItemChanged by showEditorMode and matched by equality in
     * the payload overload of onBindViewHolder.
     */
    companion object {
        private const val SHOW_EDITOR_MODE = "SHOW_EDITOR_MODE"
        private const val HIDE_EDITOR_MODE = "HIDE_EDITOR_MODE"
    }
    /**
     * View types are the ordinals of these constants, so reordering them changes the ints returned
     * by getItemViewType and tested in onCreateViewHolder.
     */
    enum class Item { DEVICE, ADD_DEVICE }

    /**
     * Read on every full bind of a device page, so while it is true each device page that gets
     * bound opens straight into the name editor, until setFirstEditMode(false) is called.
     */
    private var isFirstEditMode = false

    /**
     * Holds copies of the last list passed to setData; the diff callback in setData reads this
     * same list as its old data.
     */
    private val devices = arrayListOf<HardwareInfoModel>()

    /**
     * Passed to every DeviceViewHolder as its edit-button callback, so the caller always receives
     * true.
     */
    private fun onEditNameDeviceClick() {
        onEditNameDeviceClick.invoke(true)
    }

    /**
     * Any position outside the stored list counts, including a negative one, because getOrNull
     * returns null there; with 3 devices, position 3 and above are all add-device pages.
     */
    fun isAddNewDevicePage(position: Int): Boolean {
        return devices.getOrNull(position) == null
    }

    fun getNumberDevices(): Int {
        return devices.size
    }

    fun setFirstEditMode(isFirstEdit: Boolean) {
        this.isFirstEditMode = isFirstEdit
    }

    /**
     * When useDiffUtil is false, or the diff throws, the list is replaced and the whole adapter is
     * refreshed.
     */
    fun setData(devices: List<HardwareInfoModel>, useDiffUtil: Boolean) {
        if (useDiffUtil) {
            try {
                // The diff must be calculated before the clear below, since DevicePagerDiffUtil
                // keeps a reference to this.devices rather than a snapshot and would otherwise see
                // an empty old list.
                val result = DiffUtil.calculateDiff(DevicePagerDiffUtil(this.devices, devices))
                result.dispatchUpdatesTo(this)

                this.devices.clear()
                this.devices.addAll(devices.map { it.copy() })
            } catch (e: Exception) {
                this.devices.clear()
                this.devices.addAll(devices.map { it.copy() })
                notifyDataSetChanged()
            }
        } else {
            this.devices.clear()
            this.devices.addAll(devices.map { it.copy() })

            notifyDataSetChanged()
        }
    }

    /**
     * Triggers only the payload bind for that position, and the holder keeps its other views as
     * they are.
     */
    fun showEditorMode(position: Int, show: Boolean) {
        notifyItemChanged(position, if (show) SHOW_EDITOR_MODE else HIDE_EDITOR_MODE)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both branches inflate the same layout; when bound, the add-device holder hides the
        // capacity, pin state and edit button.
        return if (viewType == Item.DEVICE.ordinal) {
            DeviceViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.select_device_pager_item, parent, false),
                onDeviceSelected
            ) { onEditNameDeviceClick() }
        } else {
            AddDeviceViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.select_device_pager_item, parent, false),
                locationHelper, onDeviceAddSelected
            )
        }
    }

    /**
     * A position past the list is the add-device page only while room remains; with 2 devices and
     * a larger MAX_DEVICE, positions 0 and 1 give DEVICE and position 2 gives ADD_DEVICE.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isAddNewDevicePage(position) && devices.size < Constants.MAX_DEVICE) {
            Item.ADD_DEVICE.ordinal
        } else {
            Item.DEVICE.ordinal
        }
    }

    override fun getItemCount(): Int {
        // The extra page exists only while devices.size is below MAX_DEVICE, so a full list has
        // exactly one page per device.
        return if (devices.size < Constants.MAX_DEVICE) {
            devices.size + 1
        } else {
            devices.size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AddDeviceViewHolder) {
            holder.bindData()
        } else if (holder is DeviceViewHolder) {
            // A device holder at a position past the list is left unbound.
            devices.getOrNull(position)?.let {
                holder.bindData(it, isFirstEditMode)
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payloads, the base class calls the two-argument onBindViewHolder, which gives a
        // full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)

            return
        }

        // Payloads apply only to positions within the list, so the add-device page ignores them;
        // several payloads are applied in order and the last one wins.
        devices.getOrNull(position)?.let { data ->
            payloads.forEach {
                if (it == SHOW_EDITOR_MODE) {
                    (holder as? DeviceViewHolder)?.showEditorMode(data, true)
                } else if (it == HIDE_EDITOR_MODE) {
                    (holder as? DeviceViewHolder)?.showEditorMode(data, false)
                }
            }
        }
    }

    class AddDeviceViewHolder(
        override val containerView: View,
        private val locationHelper: ILocationHelper?,
        private val onAddDeviceClicked: () -> Unit
    ) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        init {
            containerView.findViewById<ImageView>(R.id.ivDevice).setOnClickListener {
                onAddDeviceClicked.invoke()
            }
        }

        fun bindData() {
            containerView.findViewById<CanonButton>(R.id.editNameDeviceButton).visibility =
                View.INVISIBLE
            containerView.findViewById<CanonTextView>(R.id.tvCapacityDevice).visibility = View.INVISIBLE
            containerView.findViewById<ImageView>(R.id.ivPinState).visibility = View.INVISIBLE
            containerView.findViewById<ImageView>(R.id.ivAddDevice).visibility = View.VISIBLE

            containerView.findViewById<CanonAutoSizeTextView>(R.id.tvNameDevice).text =
                getTranslatedText(R.string.actionSheetAddDeviceScreenDescription)
        }

        /**
         * Falls back to an empty string when there is no locationHelper or when the lookup returns
         * null.
         */
        private fun getTranslatedText(stringId: Int): String {
            return if (locationHelper != null) {
                getTranslatedText(itemView.resources, locationHelper, stringId) ?: ""
            } else {
                ""
            }
        }
    }

    class DeviceViewHolder(
        override val containerView: View,
        private val onDeviceClicked: (pos: Int) -> Unit,
        private val onEditNameDeviceClicked: () -> Unit
    ) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        init {
            containerView.findViewById<ImageView>(R.id.ivDevice).setOnClickListener {
                // adapterPosition is read at click time, so the callback gets the current position
                // even after items have moved; it can be RecyclerView.NO_POSITION while an update
                // is pending.
                onDeviceClicked.invoke(adapterPosition)
            }
        }

        fun bindData(data: HardwareInfoModel, isFirstEditMode: Boolean) {
            val sdCard = data.sdCardInfo

            // A disconnected device hides the whole status row and leaves the capacity text
            // untouched.
            if (data.batteryLevel == BatteryLevel.DISCONNECTED) {
                containerView.findViewById<LinearLayout>(R.id.viewStatusDevice).visibility =
                    View.INVISIBLE
            } else {
                containerView.findViewById<LinearLayout>(R.id.viewStatusDevice).visibility =
                    View.VISIBLE

                // Free space is shown only when the card reports a positive total; a zero total
                // removes the capacity text from the layout.
                if (sdCard.total > 0) {
                    containerView.findViewById<CanonTextView>(R.id.tvCapacityDevice).text =
                        StringFormatCommon.getHumanReadableSpace(sdCard.free)
                    containerView.findViewById<CanonTextView>(R.id.tvCapacityDevice).visibility =
                        View.VISIBLE
                } else {
                    containerView.findViewById<CanonTextView>(R.id.tvCapacityDevice).visibility =
                        View.GONE
                }
            }

            containerView.findViewById<ImageView>(R.id.ivPinState)
                .setImageResource(data.batteryLevel.icon2)
            // The name must be set before the editor branch below, which copies this text into the
            // edit field.
            containerView.findViewById<CanonAutoSizeTextView>(R.id.tvNameDevice).text = data.name

            containerView.findViewById<CanonButton>(R.id.editNameDeviceButton).setOnClickListener {
                onEditNameDeviceClicked.invoke()
            }

            // The clear button only empties the edit field, and nothing is reported to the
            // adapter.
            containerView.findViewById<CanonButton>(R.id.clearNameDeviceButton).setOnClickListener {
                containerView.findViewById<EditText>(R.id.editNameDevice).setText("")
            }

            // In first edit mode the page opens with the editor filled from the current name, the
            // cursor at its end and focus requested.
            if (isFirstEditMode) {
                containerView.findViewById<LinearLayout>(R.id.viewStatusDevice).visibility =
                    View.INVISIBLE
                containerView.findViewById<FrameLayout>(R.id.nameDeviceLayout).visibility =
                    View.GONE
                containerView.findViewById<FrameLayout>(R.id.editNameDeviceLayout).visibility =
                    View.VISIBLE
                containerView.findViewById<EditText>(R.id.editNameDevice).setText(
                    containerView.findViewById<CanonAutoSizeTextView>(R.id.tvNameDevice).text
                )
                containerView.findViewById<EditText>(R.id.editNameDevice).setSelection(
                    containerView.findViewById<CanonAutoSizeTextView>(R.id.tvNameDevice).text.length
                )
                containerView.findViewById<EditText>(R.id.editNameDevice).requestFocus()
            } else {
                containerView.findViewById<ImageView>(R.id.ivDevice).isClickable = true
                containerView.findViewById<FrameLayout>(R.id.nameDeviceLayout).visibility =
                    View.VISIBLE
                containerView.findViewById<FrameLayout>(R.id.editNameDeviceLayout).visibility =
                    View.GONE
            }
        }

        /**
         * data is read only when hiding, to restore the status row according to the battery level;
         * the name in the editor is taken from the view, not from data.
         */
        fun showEditorMode(data: HardwareInfoModel, show: Boolean) {
            if (show) {
                // Otherwise, tapping the device image while editing would call onDeviceClicked.
                containerView.findViewById<ImageView>(R.id.ivDevice).isClickable = false
                containerView.findViewById<FrameLayout>(R.id.editNameDeviceLayout).visibility =
                    View.VISIBLE
                containerView.findViewById<FrameLayout>(R.id.nameDeviceLayout).visibility =
                    View.GONE

                containerView.findViewById<EditText>(R.id.editNameDevice).setText(
                    containerView.findViewById<CanonAutoSizeTextView>(R.id.tvNameDevice).text
                )
                containerView.findViewById<EditText>(R.id.editNameDevice).setSelection(
                    containerView.findViewById<CanonAutoSizeTextView>(R.id.tvNameDevice).text.length
                )
                containerView.findViewById<EditText>(R.id.editNameDevice).requestFocus()

                containerView.findViewById<LinearLayout>(R.id.viewStatusDevice)?.visibility =
                    View.INVISIBLE
            } else {
                containerView.findViewById<FrameLayout>(R.id.editNameDeviceLayout).visibility =
                    View.GONE
                containerView.findViewById<ImageView>(R.id.ivDevice).isClickable = true
                containerView.findViewById<FrameLayout>(R.id.nameDeviceLayout).visibility =
                    View.VISIBLE

                containerView.findViewById<LinearLayout>(R.id.viewStatusDevice)?.visibility =
                    if (data.batteryLevel == BatteryLevel.DISCONNECTED) {
                        View.INVISIBLE
                    } else {
                        View.VISIBLE
                    }
            }
        }
    }
}
