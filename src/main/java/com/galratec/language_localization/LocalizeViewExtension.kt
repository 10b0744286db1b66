package com.galratec.language_localization

import android.content.res.Resources
import android.util.Log
import android.widget.TextView
import androidx.annotation.StringRes
import java.util.Locale

/**
 * Translates into the helper's current locale.
 */
fun TextView.setTranslatedText(locationHelper: ILocationHelper, @StringRes stringId:Int) {
    val locale = locationHelper.getCurrentLocation()
    setTranslatedText(locationHelper, stringId, locale)
}

fun TextView.setTranslatedText(locationHelper: ILocationHelper, @StringRes stringId:Int, locale: Locale) {
    val translated = getTranslatedText(this.resources, locationHelper, stringId, locale)
    // A null translation leaves the existing text untouched rather than blanking the view.
    this.text = translated ?: this.text
}

fun TranslatedView.translatedText(locationHelper: ILocationHelper)  {
    val curLocation = locationHelper.getCurrentLocation()
    this.translatedText(locationHelper, curLocation)
}
fun TranslatedView.translatedText(locationHelper: ILocationHelper, locale: Locale) {
    val r = getResourcesView()
    val text = getTranslatedText(r, locationHelper, stringId, locale)
    setTranslatedText(text)
}

fun getTranslatedText(r: Resources, locationHelper: ILocationHelper,
                                stringId:Int, locale: Locale) : String? {
    // -1 is the "no text resource" marker set by the Translated views when android:text was absent
    // or a literal string.
    if (stringId == -1) return null

    // Any failure, such as an id with no resource entry, is logged and yields null so callers keep
    // their current text.
    try {
        // get string resource name associated with id
        val stringResName = r.getResourceEntryName(stringId)
        // get localize string associated with string resource name
        val localizedString = locationHelper.getStringByLocale(stringResName, locale)
        // if localized string still null, just show text in language default
        return localizedString ?: r.getString(stringId)
    } catch (e: Exception) {
        // e.message can be null, in which case the exception's string form is logged instead.
        Log.e("LocalizeViewExtension", e.message ?: e.toString())
    }
    return null
}

fun getTranslatedText(r: Resources, locationHelper: ILocationHelper,
                              stringId:Int) : String? {
    val curLocation = locationHelper.getCurrentLocation()
    return getTranslatedText(r, locationHelper, stringId, curLocation)
}
