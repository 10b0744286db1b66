/*
 * Joins the previous, current and next months into one continuous position range for the adapter.
 */
package com.fenrovex.typef.screen.browsing.calendar.entity

class DisplayMonths(private val lastMonth: DisplayMonth, private val currentMonth: DisplayMonth, private val nextMonth: DisplayMonth) {

    fun getSize(): Int {
        return lastMonth.size + currentMonth.size + nextMonth.size
    }

    /**
     * With sizes 3, 30 and 9, position 2 returns the previous month's index 2. Position 3 returns
     * the current month's index 0, and position 33 returns the next month's index 0. Positions
     * past the total fall through to the next month and throw.
     */
    fun getAt(position: Int): Day {
        if (position < lastMonth.size) {
            return lastMonth.getAt(position)
        } else if (position - lastMonth.size < currentMonth.size) {
            return currentMonth.getAt(position - lastMonth.size)
        } else {
            return nextMonth.getAt(position - currentMonth.size - lastMonth.size)
        }
    }

    /**
     * With those sizes, this is true only for positions 3 to 32.
     */
    fun isCurrentMonth(position: Int): Boolean {
        return position >= lastMonth.size && position < lastMonth.size + currentMonth.size
    }

    fun clear() {
        lastMonth.clear()
        currentMonth.clear()
        nextMonth.clear()
    }

}
