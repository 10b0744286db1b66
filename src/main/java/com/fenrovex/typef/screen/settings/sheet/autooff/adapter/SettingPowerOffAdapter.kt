/*
 * Shows the option pairs as rows. Each row displays its title, shows a check mark and a highlight
 * colour when its value equals the selected value, and hides the divider under the last row. A
 * click travels from the ViewHolder's listener through a bound reference to onItemClicked, which
 * looks up the pair by position and hands it to onItemListClicked.
 */
package com.fenrovex.typef.screen.settings.sheet.autooff.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.typef.R
import com.fenrovex.typef.common.view.CanonTextView

import kotlinx.android.extensions.LayoutContainer

class SettingPowerOffAdapter : RecyclerView.Adapter<SettingPowerOffAdapter.ViewHolder>() {

    /**
     * A list owned by the adapter. setData replaces its contents rather than keeping the caller's
     * list.
     */
    private val items = ArrayList<Pair<String, String>>() // first: value ,second: title
    private var currentSelectedValue: Pair<String, String>? = null

    var onItemListClicked: ((Pair<String, String>) -> Unit)? = null

    /**
     * Clears the old items first, so calling it again replaces the rows instead of appending to
     * them.
     */
    fun setData(data: List<Pair<String, String>>, selectedValue: Pair<String, String>?) {
        items.clear()
        items.addAll(data)
        currentSelectedValue = selectedValue
    }

    /**
     * position must index into items, or the lookup throws. The holder filters out NO_POSITION
     * before calling this.
     */
    internal fun onItemClicked(position: Int) {
        onItemListClicked?.invoke(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val containerView = LayoutInflater.from(parent.context).inflate(R.layout.setting_auto_power_off_item, parent, false)
        // Passing a bound function reference lets the holder report only a position, while the
        // adapter keeps ownership of the data.
        return ViewHolder(containerView, ::onItemClicked)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the last position gets true. With three items, position 2 equals 3 - 1, so its
        // divider is hidden.
        holder.bindItems(
                items[position],
                currentSelectedValue,
                position == itemCount - 1
        )
    }

    class ViewHolder(override val containerView: View, private val onItemClick: (Int) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        init {
            itemView.setOnClickListener {
                // adapterPosition is NO_POSITION (-1) while the row is being removed or rebound,
                // which would make items[position] throw, so such clicks are ignored.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) onItemClick(position)
            }
        }

        fun bindItems(
                item: Pair<String, String>,
                selectedValue: Pair<String, String>?,
                isLastItem: Boolean
        ) {
            containerView.findViewById<CanonTextView>(R.id.tvSettingPowerOff).text = item.second
            // Compares values only. When selectedValue is null the right side is null, and no row
            // gets the check.
            if (item.first == selectedValue?.first) {
                // Both branches set the visibility and the colour, because recycled holders would
                // otherwise keep the check mark and colour of an earlier row.
                containerView.findViewById<ImageView>(R.id.ivCheck).visibility = View.VISIBLE
                containerView.findViewById<CanonTextView>(R.id.tvSettingPowerOff).setTextColor(ContextCompat.getColor(containerView.context, R.color.action_sheet_auto_power_off_selected_item_text_color))
            } else {
                containerView.findViewById<ImageView>(R.id.ivCheck).visibility = View.GONE
                containerView.findViewById<CanonTextView>(R.id.tvSettingPowerOff).setTextColor(ContextCompat.getColor(containerView.context, R.color.action_sheet_auto_power_off_setting_text_color))
            }
            // Set both ways for the same reason: a recycled holder that was last could otherwise
            // keep a hidden divider.
            if (isLastItem) {
                containerView.findViewById<View>(R.id.divider).visibility = View.GONE
            } else {
                containerView.findViewById<View>(R.id.divider).visibility = View.VISIBLE
            }
        }
    }

}
