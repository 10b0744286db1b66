/*
 * create moves the date to midnight on the 1st, derives three counts from it, and lets days()
 * build each part as offsets from that first day. The result holds three DisplayMonth lists,
 * leading, current and trailing, whose sizes add up to a multiple of seven.
 */
package com.fenrovex.typef.screen.browsing.calendar.utils

import com.fenrovex.typef.screen.browsing.calendar.entity.Day
import com.fenrovex.typef.screen.browsing.calendar.entity.DisplayMonth
import com.fenrovex.typef.screen.browsing.calendar.entity.DisplayMonths
import java.util.Calendar
import java.util.Date

/**
 * Builds the seven-column grid of the month holding a date: the last days of the previous month
 * up to the first weekday, every day of the month, then days of the next month to fill the last
 * week.
 */
object CalendarDataBuilder {

    private const val DAYS_IN_WEEK = 7

    fun create(date: Date): DisplayMonths {
        val firstDay = Calendar.getInstance()
        firstDay.time = date
        firstDay.set(Calendar.DAY_OF_MONTH, 1)
        firstDay.set(Calendar.HOUR_OF_DAY, 0)
        firstDay.set(Calendar.MINUTE, 0)
        firstDay.set(Calendar.SECOND, 0)
        firstDay.set(Calendar.MILLISECOND, 0)

        val daysInMonth = firstDay.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Cells before the 1st, counted from the locale's first weekday; adding 7 keeps the
        // remainder non-negative. E.g. the 1st on Wednesday (4) with weeks starting Sunday (1)
        // gives 3.
        val leadingDays = (firstDay.get(Calendar.DAY_OF_WEEK) - firstDay.firstDayOfWeek + DAYS_IN_WEEK) % DAYS_IN_WEEK
        // Cells needed to finish the last row, 0 when it is full: e.g. 3 leading plus 31 days fill
        // 34 cells, 34 % 7 = 6, so 1 trailing day.
        val trailingDays = (DAYS_IN_WEEK - (leadingDays + daysInMonth) % DAYS_IN_WEEK) % DAYS_IN_WEEK

        return DisplayMonths(
            DisplayMonth(days(firstDay, -leadingDays, leadingDays)),
            DisplayMonth(days(firstDay, 0, daysInMonth)),
            DisplayMonth(days(firstDay, daysInMonth, trailingDays))
        )
    }

    private fun days(firstDay: Calendar, fromOffset: Int, count: Int): ArrayList<Day> {
        val days = ArrayList<Day>()
        for (i in 0 until count) {
            // Each day is a clone moved by its offset, so negative offsets land in the previous
            // month, offsets past the end land in the next, and the shared Calendar is never
            // changed.
            val calendar = firstDay.clone() as Calendar
            calendar.add(Calendar.DAY_OF_MONTH, fromOffset + i)
            days.add(Day(calendar.time))
        }
        return days
    }
}
