/*
 * Formats and parses dates, clock times and durations as strings. Parsing and the sync timestamp
 * both take their zone from getTimeZone, which is the device default. formatDate and
 * convertStringToDate catch every exception and return an empty string or the epoch instead.
 */
package com.fenrovex.typef.common.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object TimeUtils {

    /**
     * An invalid pattern gives an empty string rather than an exception.
     */
    fun formatDate(date: Date, format: String, locale: Locale): String {
        return try {
            SimpleDateFormat(format, locale).format(date)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Minutes are not wrapped at an hour: 3725000 ms gives 62 minutes and 3725 - 3720 = 5 seconds,
     * so "62:05".
     */
    fun formatVideoDurationToMinAndSec(duration: Long): String {
        return String.format(
            Locale.ENGLISH, "%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(duration),
            TimeUnit.MILLISECONDS.toSeconds(duration) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
        )
    }

    /**
     * Null, empty and unparseable input all yield Date(0L), the epoch.
     */
    fun convertStringToDate(dateString: String?, format: String): Date {
        try {
            if (dateString == null || dateString.isEmpty()) {
                return Date(0L)
            }
            val sdf = SimpleDateFormat(format, Locale.ENGLISH)
            sdf.timeZone = getTimeZone()
            return sdf.parse(dateString)
        } catch (e: Exception) {
            return Date(0L)
        }
    }

    fun getCurrentTimeForSync(): String {

        val date = Calendar.getInstance().time
        // Gives date and time in the default zone, followed by a numeric zone offset such as
        // +0700.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZZ", Locale.ENGLISH)

        sdf.timeZone = getTimeZone()
        return sdf.format(date)
    }

    fun getTimeZone(): TimeZone {
        return TimeZone.getDefault()
    }


    fun getCurrentTimeForPattern(pattern: String): String {
        val date = Calendar.getInstance().time

        val sdf: SimpleDateFormat = SimpleDateFormat(pattern, Locale.ENGLISH)
        return String.format(Locale.ENGLISH, "%s", sdf.format(date))
    }

    fun formatTimeToMinuteAndSecond(millisecond: Long): String {

        // Fractions of a second are dropped, and negative input stays "00:00": 125999 ms becomes
        // 125 s, which prints as "02:05".
        val seconds = millisecond / 1000

        var minute: Long = 0
        var second: Long = 0
        if (seconds > 0) {
            minute = seconds / 60
            second = seconds % 60
        }

        val minuteStr = String.format("%02d", minute)
        val secondStr = String.format("%02d", second)

        return "$minuteStr:$secondStr"
    }

    fun millisecToMinuteAndSecond(millisec: Long): String {
        // This is the same split as above without the positive check: -61000 ms gives -61 s, which
        // prints as "-1:-1".
        val seconds = millisec / 1000
        return java.lang.String.format("%02d:%02d", seconds / 60, seconds % 60)
    }
}
