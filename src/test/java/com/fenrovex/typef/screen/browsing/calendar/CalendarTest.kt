package com.fenrovex.typef.screen.browsing.calendar

import com.fenrovex.typef.screen.browsing.Recorder
import com.fenrovex.typef.screen.browsing.calendar.entity.Day
import com.fenrovex.typef.screen.browsing.calendar.entity.DisplayMonths
import com.fenrovex.typef.screen.browsing.calendar.utils.CalendarDataBuilder
import com.fenrovex.typef.screen.browsing.models.ImageModel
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

/** The calendar shows one month grid of whole weeks and marks the days that hold media. */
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
    fun daysWithMediaAreMarkedAndOpenTheirMedia() {
        val recorder = Recorder()
        val presenter = CalendarPresenter()
        presenter.attachView(recorder.fake<CalendarContract.View>())
        // Newest first, as the gallery lists them.
        val files = listOf<MediaModel>(
            ImageModel(path = "/a", date = date(2024, Calendar.APRIL, 2)),
            ImageModel(path = "/b", date = date(2024, Calendar.MARCH, 20)),
            ImageModel(path = "/c", date = date(2024, Calendar.MARCH, 20)),
            ImageModel(path = "/d", date = date(2024, Calendar.MARCH, 3))
        )
        presenter.loadData(files)
        assertEquals(true, recorder.last("showHideCalendar")!![0])
        assertEquals(listOf(Day(date(2024, Calendar.APRIL, 2)).month, 2, 0), recorder.last("updateViews")!!.let {
            listOf((it[0] as Day).month, it[1], it[2])
        })

        presenter.setCurrentMonthPre()
        val march = recorder.last("updateAdapter")!![0] as DisplayMonths
        val marked = (0 until march.getSize()).filter { march.isCurrentMonth(it) && march.getAt(it).hasData }
            .map { march.getAt(it).day }
        assertEquals(listOf(3, 20), marked)

        presenter.getListMediaByDate(Day(date(2024, Calendar.MARCH, 20)))
        @Suppress("UNCHECKED_CAST")
        val media = recorder.last("showListMediaByDate")!![0] as List<MediaModel>
        assertEquals(listOf("/b", "/c"), media.map { it.path })
    }
}
