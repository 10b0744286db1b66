/*
 * Builds a menu entry by inflating view_menu_item into this LinearLayout; it holds an icon, a
 * selection indicator, a progress bar, a gray overlay and a color indicator, each looked up by id
 * when used. The assigned effect type decides how selection is drawn. For the five types in
 * mBasicEffect, the icon's own selected state shows it. For any other type, or none, the separate
 * indicator shows it. Callers toggle loading and enabled state on their own.
 */
package com.fenrovex.typef.common.effect

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.ControlEffectType

class MenuItemView : LinearLayout {
    /**
     * enableView uses these as whole-view alpha, so a disabled item is drawn at half opacity.
     */
    private val ENABLE_ALPHA = 1f
    private val DISABLE_ALPHA = 0.5f

    constructor(context: Context?) : super(context) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    /**
     * This is null until set. Null is not in mBasicEffect, so an item with no type takes the
     * indicator branch of setSelected.
     */
    private var mEffectType: ControlEffectType? = null
    private val mBasicEffect = arrayOf(ControlEffectType.BRIGHTNESS, ControlEffectType.CONTRAST,
            ControlEffectType.RGB, ControlEffectType.ROTATE, ControlEffectType.SATURATION)

    private fun initView(context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.view_menu_item, this)
    }

    var effectType: ControlEffectType?
        get() = mEffectType
        set(effectType) {
            mEffectType = effectType
        }

    /**
     * Setting effectType alone does not redraw the selection. The type must be set before
     * selection changes for the right branch to run.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (mBasicEffect.contains(mEffectType)) {
            // For mBasicEffect types the indicator is always hidden and the icon carries the
            // highlight.
            findViewById<View>(R.id.indicatorSelected).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivItemMenu)?.isSelected = selected
        } else {
            findViewById<View>(R.id.indicatorSelected).visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }
    }

    fun showLoading(loading: Boolean) {
        if (loading) {
            // The progress bar and gray overlay always change together. INVISIBLE keeps their
            // space in the layout.
            findViewById<ProgressBar>(R.id.pbDownloading).visibility = View.VISIBLE
            findViewById<View>(R.id.grayOverlay).visibility = View.VISIBLE
        } else {
            findViewById<ProgressBar>(R.id.pbDownloading).visibility = View.INVISIBLE
            findViewById<View>(R.id.grayOverlay).visibility = View.INVISIBLE
        }
    }

    /**
     * Each getter runs a fresh findViewById, and its non-null return type makes it fail if the id
     * is missing from the layout.
     */
    fun getImageView(): ImageView {
        return findViewById(R.id.ivItemMenu)
    }

    fun getMainContent(): RelativeLayout {
        return findViewById(R.id.mainContainer)
    }

    fun getColorIndicator(): CircleView {
        return findViewById(R.id.colorIndicator)
    }

    /**
     * This disables the icon and dims the whole view. enableClickView changes only clickability
     * and leaves the look unchanged.
     */
    fun enableView(enable: Boolean) {
        getImageView().isEnabled = enable
        getImageView().isClickable = enable
        isClickable = enable
        alpha = if (enable) ENABLE_ALPHA else DISABLE_ALPHA
    }

    fun enableClickView(enable: Boolean) {
        getImageView().isClickable = enable
        isClickable = enable
    }
}
