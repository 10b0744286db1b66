/*
 * Contract the translatedText extensions use to fetch and apply translated text.
 */
package com.galratec.language_localization

import android.content.res.Resources

interface TranslatedView {
    var stringId:Int
    fun setTranslatedText(text: String?)
    fun getResourcesView(): Resources
}
