/*
 * Shared by all callers for the app's lifetime, and entries are never removed.
 */
package com.fenrovex.typef.common.utils

import android.content.Context
import android.graphics.Typeface

import com.fenrovex.typef.Constants

/**
 * Typefaces loaded from the app's assets folder "fonts", each kept by its file name so a font file
 * is read only once.
 */
object FontTypeCached {

    private val cache = HashMap<String, Typeface>()

    /**
     * Synchronized so two threads asking for the same file do not both read it.
     */
    @Synchronized
    fun getFontTypeCached(context: Context, fontFileName: String): Typeface {
        return cache.getOrPut(fontFileName) {
            Typeface.createFromAsset(context.assets, "${Constants.FOLDER_FONTS}/$fontFileName")
        }
    }
}
