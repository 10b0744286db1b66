/*
 * Lets Room store Date fields as epoch-millisecond Long values and read them back as Date.
 */
package com.fenrovex.typef.db

import androidx.room.TypeConverter
import java.util.Date

object DateTypeConverter {

    @JvmStatic
    @TypeConverter
    fun toDate(date: Long): Date = Date(date)

    @JvmStatic
    @TypeConverter
    fun toLong(date: Date): Long = date.time
}
