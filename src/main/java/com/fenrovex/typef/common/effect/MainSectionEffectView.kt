/*
 * Lays out a horizontal row of MenuItemView buttons, one per ControlEffect, and reports clicks on
 * them through a single callback. setSections rebuilds the row in a posted Runnable and spaces the
 * items either with fixed outer margins or with fixed gaps between items. NONE entries are not
 * added but leave their space to the next item. Each item and its image carry the ControlEffect as
 * their tag and this view as their click listener, so onClick can pass the effect on.
 * setColorIndicator finds items again by effect type, so it sees only children added by a posted
 * setSections that has already run.
 */
package com.fenrovex.typef.common.effect

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType

class MainSectionEffectView : LinearLayout, View.OnClickListener {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var mClickSectionCallback: ((ControlEffect) -> Unit)? = null
    fun setOnSectionClickListener(listener: (ControlEffect) -> Unit) {
        mClickSectionCallback = listener
    }

    /**
     * Returns only the MenuItemView children, in child order.
     */
    fun getAllChilds(): List<MenuItemView> {
        return (0 until childCount).filter { getChildAt(it) is MenuItemView }.map { getChildAt(it) as MenuItemView }
    }

    fun setSections(sections: List<ControlEffect>, marginSizeDimen: Int? = null, divideDimen: Int? = null) {
        // The work runs in a posted Runnable, so width is read on a later pass of the message
        // queue and not at call time; children from an earlier call stay in place until the
        // Runnable runs.
        post {
            resources.getDimension(R.dimen.menu_item_size)
            removeAllViews()
            var marginLeft = 0
            // Item size in pixels is the menu_item_size dimension multiplied by the application's
            // scale, then truncated.
            val buttonWidth = (resources.getDimension(R.dimen.menu_item_size) * CanonApplication.instance.scale).toInt()
            val totalSections = sections.size

            // marginSizeDimen takes precedence: when it is given, divideDimen is ignored, and when
            // neither is given the row is only cleared.
            if (marginSizeDimen != null) {
                val marginSize = resources.getDimension(marginSizeDimen)
                // Equal gaps fill the space left after the two outer margins and all buttons, NONE
                // slots included. Example: width 1000, margin 40 and four buttons of 150 give 1000
                // - 80 - 600 = 320, split over 3 gaps into 106 after truncation.
                val width = (width - 2 * marginSize - totalSections * buttonWidth)
                val margin = (width / (totalSections - 1)).toInt()
                sections.forEachIndexed { index, controlEffect ->
                    val menuItemView = MenuItemView(context)
                    menuItemView.effectType = controlEffect.type
                    val layoutParams = LayoutParams(buttonWidth, LayoutParams.WRAP_CONTENT)
                    if (index == 0) {
                        layoutParams.setMargins(marginSize.toInt(), 0, 0, 0)
                    } else if (index == totalSections - 1) {
                        layoutParams.setMargins(marginLeft + margin, 0, marginSize.toInt(), 0)
                    } else {
                        layoutParams.setMargins(marginLeft + margin, 0, 0, 0)
                    }
                    menuItemView.getMainContent().layoutParams.width = buttonWidth
                    menuItemView.getMainContent().layoutParams.height = buttonWidth
                    menuItemView.getImageView().setImageResource(controlEffect.thumbnailDrawable)
                    menuItemView.getImageView().alpha = controlEffect.alpha
                    menuItemView.getImageView().isEnabled = controlEffect.isEnable()
                    menuItemView.tag = controlEffect
                    menuItemView.getImageView().tag = controlEffect
                    menuItemView.setOnClickListener(this)
                    menuItemView.getImageView().setOnClickListener(this)
                    // A NONE section is created but never added. Its button width plus one gap is
                    // carried in marginLeft onto the next added item's left margin and reset once
                    // that item is added, so later items keep their slot positions.
                    if (controlEffect.type != ControlEffectType.NONE) {
                        marginLeft = 0
                        addView(menuItemView, layoutParams)
                    } else {
                        marginLeft += buttonWidth + margin
                    }
                }
            } else if (divideDimen != null) {
                val divide = resources.getDimension(divideDimen)
                // Here the gap between items is fixed and the outer margin is computed to center
                // the row. Example: width 1000, four buttons of 150 and a gap of 20 give (1000 -
                // 600 - 60) / 2 = 170 on each side.
                val width = (width - totalSections * buttonWidth)
                val totalDivide = totalSections - 1
                val margin = (width - totalDivide * divide) / 2
                sections.forEachIndexed { index, controlEffect ->
                    val menuItemView = MenuItemView(context)
                    menuItemView.effectType = controlEffect.type
                    val layoutParams = LayoutParams(buttonWidth, LayoutParams.WRAP_CONTENT)
                    if (index == 0) {
                        layoutParams.setMargins(margin.toInt(), 0, 0, 0)
                    } else if (index == totalSections - 1) {
                        layoutParams.setMargins(marginLeft + divide.toInt(), 0, margin.toInt(), 0)
                    } else {
                        layoutParams.setMargins(marginLeft + divide.toInt(), 0, 0, 0)
                    }
                    menuItemView.getMainContent().layoutParams.width = buttonWidth
                    menuItemView.getMainContent().layoutParams.height = buttonWidth
                    menuItemView.getImageView().setImageResource(controlEffect.thumbnailDrawable)
                    menuItemView.getImageView().alpha = controlEffect.alpha
                    menuItemView.getImageView().isEnabled = controlEffect.isEnable()
                    menuItemView.tag = controlEffect
                    menuItemView.getImageView().tag = controlEffect
                    menuItemView.setOnClickListener(this)
                    menuItemView.getImageView().setOnClickListener(this)
                    if (controlEffect.type != ControlEffectType.NONE) {
                        marginLeft = 0
                        addView(menuItemView, layoutParams)
                    } else {
                        // In this mode a NONE section adds only one gap to the next item's margin,
                        // not its button width, so each skipped section pulls the later items one
                        // button width to the left.
                        marginLeft += divide.toInt()
                    }
                }
            }
        }
    }


    /**
     * Clicks on either the item or its image arrive here. Views whose tag is not a ControlEffect
     * are ignored, and nothing happens if no listener was set.
     */
    override fun onClick(view: View) {
        if (view.tag is ControlEffect) {
            mClickSectionCallback?.invoke((view.tag as ControlEffect))
        }
    }

    /**
     * Updates every item whose effect type matches, not just the first. An INVISIBLE indicator is
     * made visible, while a GONE one keeps its visibility and only gets the color.
     */
    fun setColorIndicator(type: ControlEffectType, color: Int) {
        getAllChilds().forEach { menuItemView ->
            if (menuItemView.effectType == type) {
                menuItemView.getColorIndicator().apply {
                    if (visibility == INVISIBLE) {
                        visibility = VISIBLE
                    }
                    setColor(color)
                }
            }
        }
    }
}
