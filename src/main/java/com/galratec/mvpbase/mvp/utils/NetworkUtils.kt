/*
 * Formats a 32-bit IPv4 address as dotted text, taking the lowest byte as the first octet.
 */
package com.galratec.mvpbase.mvp.utils

import java.util.Locale

object NetworkUtils {
    fun integerToStringIP(ip: Int): String {
        return String.format(
            Locale.ENGLISH, "%s.%s.%s.%s",
            ip and 0xff,
            ip shr 8 and 0xff,
            ip shr 16 and 0xff,
            ip shr 24 and 0xff
        )
    }
}
