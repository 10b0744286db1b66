package com.fenrovex.typef.common.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.R
import com.fenrovex.typef.common.utils.FontTypeCached
import com.galratec.language_localization.TranslatedButton

/** A button.  */
class CanonButton : TranslatedButton {
    // Constructors
    constructor(
        context: Context
    ) : super(context)

    /**
     * A null attribute set skips font and line setup entirely, and the single-argument constructor
     * never runs it.
     */
    constructor(
        context: Context,
        attributeSet: AttributeSet?
    ) : super(context, attributeSet) {

        attributeSet?.let {
            setCustomFont(it)
        }

    }

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyle: Int
    ) : super(context, attributeSet, defStyle) {

        attributeSet?.let {
            setCustomFont(it)
        }
    }

    private fun setCustomFont(attributeSet: AttributeSet) {

        // Only index 0 is read, so the font name must be the first attribute declared in the
        // CanonButton styleable.
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CanonButton)
        val customFont: String = typedArray.getString(0) ?: ""

        // Only for US & Canada and the name of font must not blank
        if (isCurrentRegionSupportCustomFont() && customFont.isNotEmpty()) {

            //Use the cached font type
            paint.typeface = FontTypeCached.getFontTypeCached(context, customFont)
        }

        //make sure to recycle the typed array
        typedArray.recycle()

        // The button is always forced to a single line ending in an ellipsis, even when no custom
        // font applies.
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }

    /**
     * Check if current application region is USA or CANADA version
     * @return true if USA/CANADA region and false in case another region
     */
    private fun isCurrentRegionSupportCustomFont(): Boolean {

        // The region is read from the application instance, so it must exist before any button is
        // inflated.
        return CanonApplication.instance.isUSCanadaRegionOrCanadaRegion()
    }
}
