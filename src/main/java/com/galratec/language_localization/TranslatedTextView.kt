/*
 * Text view counterpart of TranslatedButton: it captures the resource id behind its XML
 * android:text so the translatedText extension can replace the text with a string for a given
 * locale, looked up by resource name.
 */
package com.galratec.language_localization

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class TranslatedTextView : AppCompatTextView, TranslatedView {
    override var stringId: Int = -1

    /**
     * No attribute set here, so stringId stays -1 and translation calls leave the text as is.
     */
    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (attrs != null) {
            initAttributes(attrs)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        if (attrs != null) {
            initAttributes(attrs)
        }
    }

    open fun initAttributes(attrs: AttributeSet) {
        val appearanceAttrs = context.obtainStyledAttributes(
            attrs,
            intArrayOf(android.R.attr.text)
        )

        appearanceAttrs?.let {
            stringId = it.getResourceId(0, -1)
            // The typed array is recycled only after the id has been read from it.
            it.recycle()
        }
    }

    override fun setTranslatedText(text: String?) {
        if (text != null) {
            setText(text)
        }
    }

    override fun getResourcesView(): Resources {
        return resources
    }
}
