/*
 * Gson helpers whose reified type tokens keep generic type arguments, so a call such as
 * fromJson<List<Foo>> returns typed elements.
 */
package com.fenrovex.typef.common.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader

inline fun <reified T> fromJson(json: String): T = Gson().fromJson<T>(json, object : TypeToken<T>() {}.type)

inline fun <reified T> toJson(src: T): String = Gson().toJson(src, object: TypeToken<T>(){}.type)

inline fun <reified T> fromJsonReader(reader: Reader): T = Gson().fromJson<T>(reader, object : TypeToken<T>() {}.type)
