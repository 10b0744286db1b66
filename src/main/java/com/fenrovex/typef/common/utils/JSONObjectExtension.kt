package com.fenrovex.typef.common.utils

import org.json.JSONObject

/**
 * The int under key, or 0 when the key is missing or not a number.
 */
fun JSONObject.getIntWithCheck(key: String): Int = optInt(key, 0)

/**
 * The string under key, or "" when the key is missing or null.
 */
fun JSONObject.getStringWithCheck(key: String): String = if (isNull(key)) "" else optString(key, "")
