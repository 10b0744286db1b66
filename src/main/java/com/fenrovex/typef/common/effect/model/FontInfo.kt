/*
 * Describes a font by display name and asset file, and fetches its Typeface when asked.
 */
package com.fenrovex.typef.common.effect.model

import android.content.Context
import android.graphics.Typeface
import com.fenrovex.typef.common.utils.FontTypeCached

class FontInfo(
    var context: Context,
    var priority: Int? = null,
    var name: String,
    var fileName: String
) {

    /**
     * Each read goes through FontTypeCached with context and fileName, so no Typeface is kept
     * here.
     */
    val typeface: Typeface
        get() = FontTypeCached.getFontTypeCached(context, fileName)

}
