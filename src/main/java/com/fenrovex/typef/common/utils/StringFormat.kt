/*
 * Formats with English-locale rules; if formatting throws, it logs the error and returns the
 * unformatted pattern instead.
 */
package com.fenrovex.typef.common.utils

import com.galratec.mvpbase.mvp.utils.DebugLog
import java.util.Locale

object StringFormat {
    fun formatSafety(format: String, vararg args: Any?): String {
        try {
            return String.format(Locale.ENGLISH, format, *args)
        }
        catch (e: Exception) {
            DebugLog.e(e.message ?: "Format exception")
            return format
        }
    }
}
