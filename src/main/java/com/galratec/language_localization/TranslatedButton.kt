/*
 * Button that remembers the string resource behind its XML android:text, so the translatedText
 * extension can fetch that text again by resource name for a chosen locale and set it.
 */
package com.galratec.language_localization

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

open class TranslatedButton : AppCompatButton, TranslatedView {
    /**
     * Stays -1 when the button is built from code or android:text is not a resource reference;
     * getTranslatedText then returns null and setTranslatedText leaves the current text unchanged.
     */
    override var stringId: Int = -1
    override fun setTranslatedText(text: String?) {
        if (text != null) {
            setText(text)
        }
    }

    override fun getResourcesView(): Resources {
        return resources
    }

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        if (attrs != null) {
            initAttributes(attrs)
        }
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):
            super(context, attrs, defStyleAttr){
        if (attrs != null) {
            initAttributes(attrs)
        }
    }

    open fun initAttributes(attrs: AttributeSet) {
        val appearanceAttrs = context.obtainStyledAttributes(
            attrs,
            intArrayOf(android.R.attr.text)
        )

        stringId = appearanceAttrs.getResourceId(0, -1)

        appearanceAttrs.recycle()
    }
}
