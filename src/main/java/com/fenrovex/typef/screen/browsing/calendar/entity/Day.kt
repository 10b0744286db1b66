/*
 * Wraps a Date in a default-locale Calendar and reads day of month, zero-based month and year from
 * it on each access. The hasData flag is set by the caller and controls the highlight circle.
 */
package com.fenrovex.typef.screen.browsing.calendar.entity

import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Date
import java.util.Locale

class Day(date: Date) {

    private val calendar: Calendar
    var hasData: Boolean = false

    init {
        calendar = Calendar.getInstance(Locale.getDefault())
        calendar.time = date
    }

    val day: Int
        get() = calendar.get(Calendar.DAY_OF_MONTH)

    val month: Int
        get() = calendar.get(Calendar.MONTH)

    val year: Int
        get() = calendar.get(Calendar.YEAR)

    val date: Date
        get() = calendar.time

    fun formatMonth(month: Int): String {

        // Only the language is kept, so regional variants share one set of month names.
        val locale = Locale(Locale.getDefault().language)
        val dateFormatSymbols = DateFormatSymbols(locale)
        // The month is zero-based, so 0 gives January's short name in upper case.
        val months = dateFormatSymbols.shortMonths
        return months[month].uppercase(Locale.getDefault())
    }
}
