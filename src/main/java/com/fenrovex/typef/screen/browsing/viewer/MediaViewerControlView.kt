/*
 * Builds a horizontal row of icon buttons inside a ConstraintLayout and reports taps by item id.
 * setData clears the row and makes one ImageView per Item, constraining each to its neighbours'
 * ids so they form one chain. bindDataImage writes the Item's id, drawable, alpha and enabled
 * state onto its view. Because view ids equal Item ids, updateData can find a button again and
 * onClick can hand that id to onItemClick. setData must run before updateData, or there is no view
 * to find.
 */
package com.fenrovex.typef.screen.browsing.viewer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.fenrovex.typef.R
import com.galratec.mvpbase.mvp.utils.SafetyClickListener
import com.galratec.mvpbase.mvp.utils.enableCircleRippleAnimation

class MediaViewerControlView : ConstraintLayout, View.OnClickListener {

    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

    }

    companion object {
        private const val DISABLE_ALPHA = 0.5f
        private const val ENABLE_ALPHA = 1f
    }

    /**
     * Receives the Item.id of the tapped button; while null, taps do nothing.
     */
    var onItemClick: ((Int) -> Unit)? = null

    /**
     * Each dimension is read once, on first use; getDimension gives pixels as a float and toInt
     * drops the fraction, so 47.6 becomes 47.
     */
    private val itemSize: Int by lazy { resources.getDimension(R.dimen.media_viewer_control_item_size).toInt() }
    private val lastItemMarginEnd: Int by lazy { resources.getDimension(R.dimen.media_viewer_control_last_item_margin_end).toInt() }
    private val lastItemMarginStart: Int by lazy { resources.getDimension(R.dimen.media_viewer_control_last_item_margin_start).toInt() }
    private val firstItemMarginStart: Int by lazy { resources.getDimension(R.dimen.media_viewer_control_first_item_margin_start).toInt() }
    private val iconSpacing: Int by lazy { resources.getDimension(R.dimen.media_viewer_control_item_margin).toInt() }
    private val mediaControlMarginTop: Int by lazy { resources.getDimension(R.dimen.media_viewer_control_margin_top).toInt() }
    private val mediaControlMarginBottom: Int by lazy { resources.getDimension(R.dimen.media_viewer_control_margin_bottom).toInt() }

    fun setData(safetyClickListener: SafetyClickListener, items: List<Item>) {
        // Clearing first makes a repeated call replace the row instead of appending a second
        // chain.
        removeAllViews()
        // Each item is chained horizontally to its neighbours, the first and last to the parent
        items.forEachIndexed { index, item ->
            val layoutParams = LayoutParams(itemSize, itemSize)

            // Index 0 is tested before lastIndex, so the first item always takes the parent-start
            // branch. Constraints name sibling Item ids, which bindDataImage turns into view ids,
            // so ids must be distinct.
            when (index) {
                0 -> {
                    layoutParams.startToStart = LayoutParams.PARENT_ID
                    layoutParams.marginStart = firstItemMarginStart
                    layoutParams.marginEnd = iconSpacing
                    layoutParams.endToStart = items[index + 1].id
                }
                items.lastIndex -> {
                    layoutParams.startToEnd = items[index - 1].id
                    layoutParams.marginEnd = lastItemMarginEnd
                    layoutParams.marginStart = lastItemMarginStart
                    layoutParams.endToEnd = LayoutParams.PARENT_ID
                }
                else -> {
                    layoutParams.startToEnd = items[index - 1].id
                    layoutParams.marginStart = iconSpacing
                    layoutParams.endToStart = items[index + 1].id
                }
            }
            // ConstraintLayout takes the chain style from the chain head, the first item.
            layoutParams.horizontalChainStyle = LayoutParams.CHAIN_SPREAD_INSIDE
            layoutParams.bottomMargin = mediaControlMarginBottom
            layoutParams.topMargin = mediaControlMarginTop
            ImageView(context).apply {
                safetyClickListener.setViewClickListener(this) { onClick(it) }
                bindDataImage(item, this)
                addView(this, layoutParams)
            }
        }
    }

    fun updateData(data: Item) {
        findViewById<ImageView>(data.id)?.apply {
            bindDataImage(data, this)
        }
    }

    private fun bindDataImage(data: Item, image: ImageView) {
        image.apply {
            id = data.id
            setImageResource(data.imageRes)
            // Dimming and enabling differ: disable alone dims to 0.5 but stays clickable,
            // disableOnScrolling alone keeps full alpha but blocks clicks, and disableSerious does
            // both.
            alpha = if (data.disable || data.disableSerious) DISABLE_ALPHA else ENABLE_ALPHA
            image.enableCircleRippleAnimation()
            isEnabled = !data.disableSerious && !data.disableOnScrolling
        }
    }

    override fun onClick(v: View) {
        onItemClick?.invoke(v.id)
    }

    class Item(
        val id: Int,
        @DrawableRes var imageRes: Int,
        var disable: Boolean,
        var disableSerious: Boolean,
        var disableOnScrolling: Boolean = false
    )
}
