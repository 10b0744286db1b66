/*
 * Supplies the current locale and strings looked up by resource entry name.
 */
package com.galratec.language_localization

import java.util.Locale

interface ILocationHelper {
    fun getCurrentLocation(): Locale
    fun getStringByLocale(stringId: String): String?
    fun getStringByLocale(stringId: String, locale: Locale): String?
}
