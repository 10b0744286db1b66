/*
 * Shows the supplied languages as rows, marking the row whose code equals the stored selected
 * value with a check icon and a highlight text color. setData replaces both the list and the
 * selected value. A tap travels from the ViewHolder's click listener as an adapter position,
 * through onItemClicked, which looks up the entity and passes it to onItemListClicked.
 */
package com.fenrovex.typef.screen.settings.sheet.language.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.typef.R
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.repositories.entities.region.LanguageEntity
import kotlinx.android.extensions.LayoutContainer

class SettingLanguageAdapter :
        RecyclerView.Adapter<SettingLanguageAdapter.ViewHolder>() {

    /**
     * Receives the tapped entity; while it is null, taps do nothing.
     */
    var onItemListClicked: ((LanguageEntity) -> Unit)? = null

    private val languages = arrayListOf<LanguageEntity>()

    /**
     * Language code compared with each item's code during binding to decide which row looks
     * selected.
     */
    private var currentSelectedValue: String? = null

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list don't
     * alter the rows.
     */
    fun setData(languages: List<LanguageEntity>, selectedLanguage: String?) {
        this.languages.clear()
        this.languages.addAll(languages)
        currentSelectedValue = selectedLanguage
    }

    private fun onItemClicked(position: Int) {
        onItemListClicked?.invoke(languages[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            : ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.setting_language_item, parent, false)
        // The holder reports only a position, and the adapter keeps the lookup into its list.
        return ViewHolder(view, ::onItemClicked)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = languages[position]
        // With 3 items, only position 2 gets isLastItem true, which hides its divider.
        val isLastItem = position == (itemCount - 1)
        holder.bindItems(item, currentSelectedValue, isLastItem)
    }

    override fun getItemCount(): Int {
        return languages.size
    }

    class ViewHolder(
            override val containerView: View,
            private val onItemClick: (Int) -> Unit
    )
        : RecyclerView.ViewHolder(containerView), LayoutContainer {

        init {
            // Clicks report the holder's current adapter position; it can be NO_POSITION while the
            // row is being removed, which would fail the list lookup, so such clicks are ignored.
            itemView.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) onItemClick(position)
            }
        }

        /**
         * Each branch sets both the icon visibility and the text color, because a recycled row
         * keeps whatever its previous bind left.
         */
        fun bindItems(item: LanguageEntity, currentValue: String?, isLastItem: Boolean) {
            containerView.findViewById<CanonTextView>(R.id.tvLanguageItem).text = item.displayName
            if (item.code == currentValue) {
                containerView.findViewById<ImageView>(R.id.ivCheck).visibility = View.VISIBLE
                containerView.findViewById<CanonTextView>(R.id.tvLanguageItem)
                        .setTextColor(ContextCompat.getColor(containerView.context,
                                R.color.action_sheet_language_selected_item_text_color))
            } else {
                containerView.findViewById<ImageView>(R.id.ivCheck).visibility = View.GONE
                containerView.findViewById<CanonTextView>(R.id.tvLanguageItem)
                        .setTextColor(ContextCompat.getColor(containerView.context,
                                R.color.action_sheet_language_setting_text_color))
            }
            // INVISIBLE keeps the divider's space, so the last row is laid out at the same height
            // as the others.
            containerView.findViewById<View>(R.id.divider).visibility = if (isLastItem) View.INVISIBLE else View.VISIBLE
        }
    }
}
