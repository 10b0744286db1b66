/*
 * Checks the month grid that CalendarDataBuilder builds for a date, read cell by cell by index.
 * Also checks which month CalendarPresenter shows when its media is reloaded. The default locale
 * is forced to US around each test, because the week layout depends on it, and restored
 * afterwards.
 */
package com.fenrovex.typef.screen.browsing.calendar

import com.fenrovex.typef.screen.browsing.Recorder
import com.fenrovex.typef.screen.browsing.calendar.entity.Day
import com.fenrovex.typef.screen.browsing.calendar.utils.CalendarDataBuilder
import com.fenrovex.typef.screen.browsing.models.MediaModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Locale

/** The calendar shows one month grid of whole weeks (its marked days and their media: GalleryJourneyTest). */
@RunWith(RobolectricTestRunner::class)
class CalendarTest {
    private val locale = Locale.getDefault()

    @Before
    fun usLocale() = Locale.setDefault(Locale.US)

    @After
    fun restore() = Locale.setDefault(locale)

    private fun date(year: Int, month: Int, day: Int) =
        Calendar.getInstance().apply { set(year, month, day, 12, 0, 0) }.time

    @Test
    fun monthGridFillsWholeWeeksAroundTheMonth() {
        // 1 March 2024 is a Friday: five days of February lead, six of April trail.
        val grid = CalendarDataBuilder.create(date(2024, Calendar.MARCH, 17))
        // 5 leading February days + 31 March days + 6 trailing April days = 42 cells, which is six
        // full weeks. Index 4 is 29 February of the leap year and index 5 is 1 March. Index 35 is
        // 5 + 30, that is 31 March, and index 41 is 6 April.
        assertEquals(42, grid.getSize())
        assertFalse(grid.isCurrentMonth(4))
        assertEquals(29, grid.getAt(4).day)
        assertTrue(grid.isCurrentMonth(5))
        assertEquals(1, grid.getAt(5).day)
        assertEquals(31, grid.getAt(35).day)
        assertFalse(grid.isCurrentMonth(36))
        assertEquals(Calendar.APRIL, grid.getAt(41).month)
    }

    @Test
    fun aReloadWithFewerMonthsShowsTheLastMonth() {
        // Stepping back to March, then reloading with May and April only, shows April.
        val recorder = Recorder()
        val presenter = CalendarPresenter().apply { attachView(recorder.fake<CalendarContract.View>()) }
        // One item per month, newest first, each dated the 2nd of the month in 2023.
        presenter.loadData(listOf(Calendar.MAY, Calendar.APRIL, Calendar.MARCH).map { MediaModel(date = date(2023, it, 2)) })
        presenter.setCurrentMonthPre()
        // Two steps back from May land on March.
        presenter.setCurrentMonthPre()
        presenter.loadData(listOf(Calendar.MAY, Calendar.APRIL).map { MediaModel(date = date(2023, it, 2)) })
        // The last updateViews call gives the shown day, the number of months and the shown index.
        // April is at index 1 of the two reloaded months, so when March is gone the presenter
        // falls back to the last month that remains.
        val (day, size, position) = recorder.last("updateViews")!!
        assertEquals(listOf(Calendar.APRIL, 2, 1), listOf((day as Day).month, size, position))
    }
}
