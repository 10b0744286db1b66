/*
 * Returns the 32-digit hex MD5 of the string's UTF-8 bytes, zero-padded.
 */
package com.fenrovex.typef.common.utils

import java.math.BigInteger
import java.security.MessageDigest

fun String.md5(): String {
    val digest = MessageDigest.getInstance("MD5")
    return BigInteger(1, digest.digest(toByteArray())).toString(16).padStart(32, '0')
}
