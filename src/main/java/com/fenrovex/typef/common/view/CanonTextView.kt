package com.fenrovex.typef.common.view

import android.content.Context
import android.util.AttributeSet
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.R
import com.fenrovex.typef.common.utils.FontTypeCached
import com.galratec.language_localization.TranslatedTextView

/** A text.  */
open class CanonTextView : TranslatedTextView {
    // Constructors
    constructor(
        context: Context
    ) : super(context)

    /**
     * A null attribute set, or the single-argument constructor, leaves the default typeface.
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
        // CanonTextView styleable.
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CanonTextView)
        // A missing attribute becomes an empty name, which keeps the default typeface.
        val customFont: String = typedArray.getString(0) ?: ""

        // Only for US & Canada and the name of font must not blank
        if (isCurrentRegionSupportCustomFont() && customFont.isNotEmpty()) {

            //Use the cached font type
            paint.typeface = FontTypeCached.getFontTypeCached(context, customFont)
        }
        //make sure to recycle the typed array
        typedArray.recycle()
    }

    /**
     * Check if current application region is USA or CANADA version
     * @return true if USA/CANADA region and false in case another region
     */
    private fun isCurrentRegionSupportCustomFont(): Boolean {

        return CanonApplication.instance.isUSCanadaRegionOrCanadaRegion()
    }
}
