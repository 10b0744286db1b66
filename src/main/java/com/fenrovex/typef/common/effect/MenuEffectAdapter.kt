/*
 * Binds a list of ControlEffect items to RecyclerView rows, each showing the effect's thumbnail,
 * alpha and enabled state. setListControlEffect replaces the whole list and the margins, then
 * rebinds every row. Each ViewHolder reports a tap as an adapter position through
 * SafetyClickListener. onItemClickListener maps that position back to its effect and hands it to
 * clickControlEffectCallback.
 */
package com.fenrovex.typef.common.effect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.SafetyClickListener
import kotlinx.android.extensions.LayoutContainer

class MenuEffectAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<MenuEffectAdapter.ItemControlEffectViewHolder>() {
    private var mMarginStart = 0f
    private var mMarginEnd = 0f
    var clickControlEffectCallback: ((ControlEffect) -> Unit)? = null

    private var mListControlEffect = ArrayList<ControlEffect>()

    /**
     * Items go into the adapter's own list, so later changes to the caller's list do not show
     * until this is called again. The new margins apply to every row bound after the refresh.
     */
    fun setListControlEffect(listControlEffect: List<ControlEffect>, marginStart: Float, marginEnd: Float) {
        mMarginStart = marginStart
        mMarginEnd = marginEnd
        mListControlEffect.clear()
        mListControlEffect.addAll(listControlEffect)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mListControlEffect.size
    }

    override fun onBindViewHolder(holder: ItemControlEffectViewHolder, position: Int) {
        val effect = mListControlEffect[position]
        // The first row gets no start margin, while every row gets marginEnd. For example, with
        // marginStart 16f, row 0 gets 0 and row 1 gets 16.
        holder.setMargin(if (position == 0) 0f else mMarginStart, mMarginEnd)
        val imageControlEffect = holder.containerView.findViewById<ImageView>(R.id.imageControlEffect)
        imageControlEffect?.apply {
            setImageResource(effect.thumbnailDrawable)
            alpha = effect.alpha
            isEnabled = effect.isEnable()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemControlEffectViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_recycler_control_effect, parent, false)
        return ItemControlEffectViewHolder(view, ::onItemClickListener)
    }

    /**
     * The try catches and logs any exception. One case is an out-of-range index when the position
     * is RecyclerView.NO_POSITION (-1), as for a holder that is being removed.
     */
    fun onItemClickListener(position: Int) {
        try {
            clickControlEffectCallback?.invoke(mListControlEffect[position])
        } catch (e: Exception) {
            DebugLog.d("Error $e")
        }
    }

    /**
     * ViewHolder
     *
     * @property itemClickListener onItemClick
     */
    class ItemControlEffectViewHolder(override val containerView: View, private val itemClickListener: (position: Int) -> Unit, safetyClickListener: SafetyClickListener = SafetyClickListener()) : androidx.recyclerview.widget.RecyclerView.ViewHolder(containerView), LayoutContainer {
        init {
            // The position is read when the click happens, not when the row is bound, so it
            // follows later moves of the row.
            safetyClickListener.setViewClickListener(itemView) {
                itemClickListener.invoke(adapterPosition)
            }
        }

        fun setMargin(marginStart: Float, marginEnd: Float) {
            // The cast throws unless the row's params are MarginLayoutParams. Float margins are
            // truncated toward zero, so 12.7f becomes 12.
            val params = containerView.layoutParams as ViewGroup.MarginLayoutParams
            params.marginStart = marginStart.toInt()
            params.marginEnd = marginEnd.toInt()
            // Reassigning the params requests a new layout, which makes the changed margins take
            // effect.
            containerView.layoutParams = params
        }
    }
}
