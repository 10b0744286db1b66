/*
 * Shows colour swatches in a RecyclerView and reports taps to an Interactor. The adapter owns the
 * colour list and gives each view holder its click callbacks. The holder tells a single tap from a
 * double tap with a Runnable delayed by 300 ms. A single tap on any row but the first copies that
 * colour into slot 0 and reports it as selected, while a double tap, or a single tap on slot 0,
 * goes to onColorLongClick.
 */
package com.fenrovex.typef.common.effect

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenrovex.typef.R
import com.galratec.mvpbase.mvp.utils.SafetyClickListener
import kotlinx.android.synthetic.main.item_color.view.*

class ColorListAdapter(private val hasWheelButton: Boolean = false) : RecyclerView.Adapter<ColorListAdapter.ColorViewHolder>() {
    var interactor: Interactor? = null
    // Index 0 is the slot that setRainbowColor overwrites, and it shows the wheel image when
    // hasWheelButton is true.
    private val mArrayColor = ArrayList<Int>()
    // Each holder takes this value when it is created, so replacing it later affects only new
    // holders. When it is null, a first tap does nothing.
    var safetyClickListener: SafetyClickListener? = SafetyClickListener()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_color, parent, false)
        return ColorViewHolder(view, this::onColorListItemClicked, this::onDoubleClicked, safetyClickListener)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        holder.bindData(mArrayColor[position], hasWheelButton)
    }

    override fun getItemCount(): Int = mArrayColor.size

    private fun onColorListItemClicked(position: Int) {
        // Slot 0 skips selection and sends the same call that a double tap sends.
        if (position == 0) { // Rainbow
            interactor?.onColorLongClick(position, mArrayColor[position])
        } else {
            val color = mArrayColor[position]
            // No notify call follows, so the first swatch shows the new colour only once it is
            // rebound. For example, tapping position 3 holding red also sets mArrayColor[0] to
            // red.
            setRainbowColor(color)
            interactor?.onColorSelected(position, color)
        }
    }

    private fun onDoubleClicked(position: Int) {
        interactor?.onColorLongClick(position, mArrayColor[position])
    }

    // Throws if position is outside the current list, and refreshes only that row.
    fun updateColor(position: Int, color: Int) {
        mArrayColor[position] = color
        notifyItemChanged(position)
    }

    fun setData(colors: List<Int>) {
        mArrayColor.clear()
        mArrayColor.addAll(colors)
        notifyDataSetChanged()
    }

    fun setRainbowColor(color: Int) {
        mArrayColor[0] = color
    }

    interface Interactor {
        fun onColorLongClick(position: Int, color: Int)
        fun onColorSelected(position: Int, color: Int)
    }

    class ColorViewHolder(itemView: View, val callback: (Int) -> Unit, private val onLongClicked: (Int) -> Unit, private val safetyClickListener: SafetyClickListener?) : RecyclerView.ViewHolder(itemView) {
        private var doubleClick = false
        fun bindData(data: Int, hasWheelButton: Boolean) {
            // The wheel image replaces the swatch only on the first row, and only when
            // hasWheelButton is true.
            if (adapterPosition == 0 && hasWheelButton) {
                Glide.with(itemView).load(R.drawable.cc_color).into(itemView.imageViewItemColorWheel)
                itemView.imageViewItemColorWheel.visibility = View.VISIBLE
                itemView.imageViewItemColor.visibility = View.INVISIBLE
            } else {
                itemView.imageViewItemColorWheel.visibility = View.INVISIBLE
                itemView.imageViewItemColor.visibility = View.VISIBLE
                itemView.imageViewItemColor.setColor(data)
            }
        }

        init {
            // A second click before the delayed single click runs counts as a double click
            itemView.setOnClickListener {
                // A first tap schedules the single-tap callback 300 ms later and arms the flag.
                // The lambda returns true to isAvailableClick.
                if (!doubleClick) safetyClickListener?.isAvailableClick {
                    handleClick.postDelayed(singleClick, 300)
                    doubleClick = true
                    true
                } else {
                    // Cancelling the pending Runnable stops a double tap from also firing the
                    // single-tap callback.
                    handleClick.removeCallbacks(singleClick)
                    onLongClicked(adapterPosition)
                    // The flag is set only when isAvailableClick accepts the first click, and the
                    // second click of a pair clears it.
                    doubleClick = false
                }
            }
        }

        /**
         * This is declared after init, but the listener reads it only on a click, after
         * construction.
         */
        private val handleClick = Handler()
        /**
         * Runs when no second tap arrives within 300 ms. Clearing the flag lets the next tap start
         * a new pair.
         */
        private val singleClick = Runnable {
            callback.invoke(adapterPosition)
            doubleClick = false
        }
    }
}
