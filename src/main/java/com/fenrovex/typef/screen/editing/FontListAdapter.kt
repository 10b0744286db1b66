/*
 * Lists fonts in a RecyclerView, drawing each name in its own typeface with a check mark on the
 * selected row. A row click goes from the holder's listener, through its position callback, to
 * onFontClicked, which looks up the font and passes it to the constructor's listener. setData
 * replaces the list and selection but does not notify the adapter, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.fenrovex.typef.screen.editing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.FontInfo
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_dialog_list.*

class FontListAdapter(private val mChooseFontListener: (FontInfo) -> Unit) :
    RecyclerView.Adapter<FontListAdapter.FontViewHolder>() {

    // A value of -1 means no row is checked, because it never equals a bound position.
    private var mSelectedPosition = -1
    private val mFonts = ArrayList<FontInfo>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_dialog_list, parent, false)
            .let { FontViewHolder(it) { position -> onFontClicked(position) } }
    }

    private fun onFontClicked(position: Int) {
        // The index comes from adapterPosition, which is -1 (NO_POSITION) while a row is being
        // removed or rebound; that value is ignored here.
        if (position == RecyclerView.NO_POSITION) return
        mChooseFontListener(mFonts[position])
    }

    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
        holder.bindData(mFonts[position], position == mSelectedPosition)
    }

    override fun getItemCount(): Int {
        return mFonts.size
    }

    // selectedPosition indexes into fonts. Any value outside 0 to size-1, such as -1, leaves every
    // check hidden.
    fun setData(fonts: List<FontInfo>, selectedPosition: Int) {
        mSelectedPosition = selectedPosition
        mFonts.clear()
        mFonts.addAll(fonts)
    }

    class FontViewHolder(override val containerView: View, private val callback: (Int) -> Unit) :
            RecyclerView.ViewHolder(containerView),
            LayoutContainer {

        init {
            itemView.setOnClickListener { callback(adapterPosition) }
        }

        fun bindData(data: FontInfo, isSelected: Boolean) {
            tvTitle.text = data.name
            tvTitle.typeface = data.typeface
            // INVISIBLE, unlike GONE, still reserves the check's space in the row layout.
            ivCheck.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        }
    }
}
