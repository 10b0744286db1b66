package com.fenrovex.typef.common.view

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue

import androidx.core.widget.TextViewCompat

import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Uniform auto-size that uses the size set in XML as the upper limit.
 */
class CanonAutoSizeTextView : CanonTextView {


    constructor(context: Context) : super(context)

    /**
     * Only the constructors that take attrs set up auto-size; the code-only constructor keeps the
     * plain text size.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        updateAutoSizeConfiguration()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        updateAutoSizeConfiguration()
    }

    private fun updateAutoSizeConfiguration() {
        // fall back to 1dp where no auto-size value is set
        val minSizePx = TextViewCompat
            .getAutoSizeMinTextSize(this)
            .let { if (it >= 0) it else dpToPx(1, context) }

        // The text size in pixels becomes the max, rounded down; for example 14.7px becomes 14.
        val maxSizePx = textSize
            .let { floor(it).toInt() }

        // A negative granularity means none is set, so 1dp is used instead.
        val granularityPx = TextViewCompat
            .getAutoSizeStepGranularity(this)
            .let { if (it >= 0) it else dpToPx(1, context) }


        // update the auto size config in PX dimensions
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            /* textView = */ this,
            /* autoSizeMinTextSize = */ minSizePx,
            /* autoSizeMaxTextSize = */ maxSizePx,
            /* autoSizeStepGranularity = */ granularityPx,
            /* unit = */ TypedValue.TYPE_NULL
        )

    }

    /**
     * Scales by xdpi, the physical horizontal dpi, not by the density bucket; for example at 320
     * xdpi, 1dp becomes 2px.
     */
    private fun dpToPx(dp: Int, context: Context): Int {
        return (dp * (context.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)).roundToInt()
    }

    private fun spToPx(sp: Int, context: Context): Int {
        //  Why use scaledDensity instead of density ?
        //    - because scaledDensity also takes into account the user font size preferences
        return (sp * context.resources.displayMetrics.scaledDensity).toInt()
    }

}
