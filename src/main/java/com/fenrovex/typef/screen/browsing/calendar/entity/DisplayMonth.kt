/*
 * Holds one month's run of Day cells, indexed by grid position.
 */
package com.fenrovex.typef.screen.browsing.calendar.entity

class DisplayMonth(private val days: ArrayList<Day>) {

    val size: Int = days.size

    fun getAt(position: Int): Day {
        return days[position]
    }

    fun clear() {
        days.clear()
    }
}
