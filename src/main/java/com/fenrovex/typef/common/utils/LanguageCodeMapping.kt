/*
 * Maps a system language code to its server code via Constants.SpecialLanguageMapping, returning
 * the input unchanged when no entry matches.
 */
package com.fenrovex.typef.common.utils

import com.fenrovex.typef.Constants

object LanguageCodeMapping {

    fun mapLanguageCode(systemLanguageCode: String): String {
        return Constants.SpecialLanguageMapping.values().firstOrNull {
            it.systemCode == systemLanguageCode
        }?.serverCode ?: systemLanguageCode
    }
}
