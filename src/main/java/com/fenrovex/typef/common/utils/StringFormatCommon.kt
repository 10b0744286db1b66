/*
 * Builds display strings: a default camera name from a colon-separated address, sizes, and mm:ss
 * durations. Every one is formatted with the English locale, so digits don't change with the
 * device language.
 */
package com.fenrovex.typef.common.utils

import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

object StringFormatCommon {

    private const val DEFAULT_PREFIX_NAME_CAMERA = "Canon FRAME"

    fun getHumanReadableSpace(size: Int): String {
        val sizeInMb = size / 1024.0f / 1024.0f
        return if (sizeInMb >= 1.0f) {
            String.format(Locale.ENGLISH, "%dGB", sizeInMb.roundToInt())
        } else {
            val sizeInKb = (if (size <= 100 * 1024) 0 else size) / 1024.0f
            String.format(Locale.ENGLISH, "%dMB", sizeInKb.roundToInt())
        }
    }

    fun getCameraDefaultName(macAddress: String) = String.format(
        Locale.ENGLISH, "%s (%s)",
        DEFAULT_PREFIX_NAME_CAMERA, getDeviceIdentifier(macAddress)
    )

    /**
     * Takes the last two colon-separated parts and upper-cases them, so "01:23:45:67:89:ab" gives
     * "89:AB"; an empty string or a string with no colon gives "00:00".
     */
    fun getDeviceIdentifier(macAddress: String): String {
        val macElements = macAddress.split(":")
        return if (macElements.size >= 2) {
            String.format(
                Locale.ENGLISH, "%s:%s",
                macElements[macElements.lastIndex - 1].uppercase(Locale.ENGLISH),
                macElements.last().uppercase(Locale.ENGLISH)
            )
        } else {
            "00:00"
        }
    }

    fun getHumanReadableVideoLength(second: Int): String {
        val minutes = TimeUnit.SECONDS.toMinutes(second.toLong())
        // Minutes are not capped at 59: 3725 seconds gives 62 minutes and 5 seconds, shown as
        // "62:05".
        val seconds = second.toLong() - TimeUnit.MINUTES.toSeconds(minutes)
        return String.format(
            Locale.ENGLISH,
            "%02d:%02d", minutes, seconds
        )
    }

}
