/*
 * Groups the loaded media by calendar month and drives the calendar view. loadData copies the list
 * and rebuilds the month list. setCurrentMonth builds the day grid for one month and marks the
 * days that have media. getListMediaByDate collects the media for a tapped day, and each result
 * goes to the attached view.
 */
package com.fenrovex.typef.screen.browsing.calendar

import com.fenrovex.typef.screen.browsing.calendar.entity.Day
import com.fenrovex.typef.screen.browsing.calendar.entity.DisplayMonths
import com.fenrovex.typef.screen.browsing.calendar.utils.CalendarDataBuilder
import com.fenrovex.typef.screen.browsing.models.MediaModel
import javax.inject.Inject

class CalendarPresenter @Inject constructor() : CalendarContract.Presenter() {
    /**
     * Holds one Day per distinct year and month, in the order first seen in mediaFiles, so index 0
     * is the month of the first file.
     */
    private val months = ArrayList<Day>()
    private val mediaFiles = ArrayList<MediaModel>()

    override fun loadData(listMedia : List<MediaModel>) {
        mediaFiles.clear()
        mediaFiles.addAll(listMedia)
        reloadData()
    }

    private fun reloadData() {
        if (mediaFiles.isNotEmpty()) {
            months.clear()
            for (i in mediaFiles.indices) {
                val day = Day(mediaFiles[i].date)
                // Each file is checked against every month already collected, and only the first
                // file of each month is kept.
                val check: Boolean = months.stream().anyMatch { element -> element.year == day.year && element.month == day.month }
                if (!check) {
                    months.add(day)
                }
            }
            // currentPosition is kept across reloads; if the new list has fewer months it moves
            // to the last month.
            setCurrentMonth(minOf(currentPosition, months.size - 1))
        }
        //Check show calendar or text "no content"
        view?.showHideCalendar(mediaFiles.isNotEmpty())
    }

    /**
     * Index into months of the month on screen; it starts at 0.
     */
    private var currentPosition = 0

    private fun setCurrentMonth(value: Int) {
        // An index past the end is ignored, leaving the shown month and currentPosition unchanged.
        if (value >= months.size) {
            return
        }
        currentPosition = value
        val currentMonthFirstDay = months[value]
        val displayMonths: DisplayMonths = if (mediaFiles.isNotEmpty()) {
            val display = CalendarDataBuilder.create(months[value].date)
            for (i in mediaFiles.indices) {
                val day = Day(mediaFiles[i].date)
                // Stops at the first file from an earlier year, so this assumes mediaFiles is
                // ordered newest year first; otherwise later files of the shown month would not be
                // marked.
                if (day.year < currentMonthFirstDay.year) {
                    break
                }
                if (day.year == currentMonthFirstDay.year && day.month == currentMonthFirstDay.month) {
                    for (j in 0 until display.getSize()) {
                        val dayInMonth = display.getAt(j)
                        // isCurrentMonth skips cells that belong to neighbouring months but share
                        // the same day number, so only this month's cell is marked.
                        if (day.day == dayInMonth.day && display.isCurrentMonth(j)) {
                            dayInMonth.hasData = true
                            break
                        }
                    }
                }
            }
            display
        } else {
            CalendarDataBuilder.create(currentMonthFirstDay.date)
        }
        view?.updateViews(
            day = currentMonthFirstDay,
            sizeMonthLists = months.size,
            currentPosition = currentPosition
        )
        view?.updateAdapter(displayMonths)
    }

    /**
     * Previous moves one entry further into months, toward months first seen later in the file
     * list; Next moves back toward index 0.
     */
    override fun setCurrentMonthPre() {
        setCurrentMonth(currentPosition + 1)
    }

    override fun setCurrentMonthNext() {
        setCurrentMonth(currentPosition - 1)
    }

    /**
     * Matches on year, month and day only, so every file from that date is included whatever its
     * time.
     */
    override fun getListMediaByDate(day: Day) {
        val listMedia = ArrayList<MediaModel>()
        for (i in mediaFiles.indices) {
            val dateImage = Day(mediaFiles[i].date)
            if (dateImage.year == day.year && dateImage.month == day.month && dateImage.day == day.day) {
                listMedia.add(mediaFiles[i])
            }
        }
        view?.showListMediaByDate(listMedia, day)
    }
}
