/*
 * Caps a RecyclerView's height: when maxHeight is positive, measurement replaces the parent's
 * height spec with an AT_MOST spec of maxHeight, so the list grows with its content up to that
 * height.
 */
package com.fenrovex.typef.common.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

class MaxHeightRecyclerView : RecyclerView {
    /**
     * In pixels; zero or a negative value leaves measurement unchanged.
     */
    var maxHeight = 0
    
    constructor(context: Context) : super(context)
    
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )
    
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var heightSpecTemp = heightSpec
        if (maxHeight > 0) {
            // Discards the parent's height spec entirely, so an EXACTLY 300 spec with maxHeight
            // 600 can measure up to 600.
            heightSpecTemp = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthSpec, heightSpecTemp)
    }
}
