/*
 * Fragment that shows a calendar of the loaded media: a month title, a seven-column day grid, and
 * buttons that step between months that have media. The presenter pushes the header through
 * updateViews and the grid through updateAdapter. Tapping a day that has data asks the presenter
 * for that day's media, which then comes back to navigate to the date gallery. reloadData is how a
 * new media list enters. An empty list hides the grid and shows the empty text instead.
 */
package com.fenrovex.typef.screen.browsing.calendar

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseFragment
import com.fenrovex.typef.common.utils.TimeUtils
import com.fenrovex.typef.common.utils.increaseTouchableArea
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.screen.browsing.GalleryScreenDirections
import com.fenrovex.typef.screen.browsing.calendar.adapter.CalendarDayViewAdapter
import com.fenrovex.typef.screen.browsing.calendar.entity.Day
import com.fenrovex.typef.screen.browsing.calendar.entity.DisplayMonth
import com.fenrovex.typef.screen.browsing.calendar.entity.DisplayMonths
import com.fenrovex.typef.screen.browsing.models.MediaModel
import kotlinx.android.synthetic.main.screen_calendar.*
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

class CalendarScreen : CanonBaseFragment<CalendarContract.View, CalendarPresenter>(), CalendarContract.View, LifecycleOwner,
    View.OnClickListener {

    /**
     * Filled by method injection through setPresenter when injecting runs component.inject.
     */
    private var presenter: CalendarPresenter? = null
    override fun getPresenter() = presenter
    @Inject
    override fun setPresenter(presenter: CalendarPresenter?) { this.presenter = presenter }

    private var calendarDayViewAdapter: CalendarDayViewAdapter? = null

    override fun getLayoutId(): Int = R.layout.screen_calendar

    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    override fun ignoreStatusBarState(): Boolean = true

    override fun initData(argument: Bundle?) {
    }

    override fun isShowStatusBar(): Boolean = true

    override fun initViews() {
        val currentMonth = Calendar.getInstance(Locale.getDefault()).time
        val day = Day(currentMonth)
        // Three empty DisplayMonth placeholders give the adapter data before the presenter sends
        // the first real grid.
        val displayMonth1 = DisplayMonth(ArrayList<Day>())
        val displayMonth2 = DisplayMonth(ArrayList<Day>())
        val displayMonth3 = DisplayMonth(ArrayList<Day>())
        val displayMonths = DisplayMonths(displayMonth1, displayMonth2, displayMonth3)
        calendarDayViewAdapter = CalendarDayViewAdapter(displayMonths, day, this)

        rvCalendar.setHasFixedSize(true)
        // Seven columns, one per day of the week.
        rvCalendar.layoutManager = GridLayoutManager(context, 7)
        rvCalendar.adapter = calendarDayViewAdapter

        //Initial button for next month and last month
        btnCalendarPreviousMonth.visibility = View.INVISIBLE
        btnCalendarNextMonth.visibility = View.INVISIBLE
        // Both buttons stay hidden until updateViews first runs; their touch area is widened by a
        // dimension resource converted to whole pixels.
        val size = resources.getDimension(R.dimen.calendar_next_previous_month_button_increase).toInt()
        btnCalendarNextMonth.increaseTouchableArea(view, size, 0)
        btnCalendarPreviousMonth.increaseTouchableArea(view, size, 0)
    }

    override fun initActions() {
        btnCalendarPreviousMonth.setOnClickListener {
            presenter?.setCurrentMonthPre()
        }
        btnCalendarNextMonth.setOnClickListener {
            presenter?.setCurrentMonthNext()
        }
    }

    override fun updateViews(day: Day, sizeMonthLists: Int, currentPosition: Int) {
        // The title is the English three-letter month, a dash and the year, in upper case.
        tvCalendarMonth.text = TimeUtils.formatDate(day.date, "MMM - yyyy", Locale.ENGLISH).uppercase(Locale.ENGLISH)
        calendarDayViewAdapter?.setCurrentMonth(day)

        // update view for next and last button
        btnCalendarNextMonth.visibility = View.VISIBLE
        btnCalendarPreviousMonth.visibility = View.VISIBLE
        // Next goes toward index 0, so it is enabled only above position 0, and Previous only
        // below the last index. For example, with 3 months at position 0, Next is disabled and
        // Previous enabled. A single month disables both.
        btnCalendarNextMonth.isEnabled = sizeMonthLists > 1 && currentPosition > 0
        if (btnCalendarNextMonth.isEnabled) {
            btnCalendarNextMonth.alpha = ENABLED_BUTTON
        } else {
            btnCalendarNextMonth.alpha = DISABLE_BUTTON
        }
        btnCalendarPreviousMonth.isEnabled = sizeMonthLists > 1 && currentPosition < sizeMonthLists - 1
        if (btnCalendarPreviousMonth.isEnabled) {
            btnCalendarPreviousMonth.alpha = ENABLED_BUTTON
        } else {
            btnCalendarPreviousMonth.alpha = DISABLE_BUTTON
        }
    }

    override fun updateAdapter(displayMonths: DisplayMonths) {
        // The old grid data is cleared before the new DisplayMonths replaces it, then the whole
        // grid is redrawn.
        calendarDayViewAdapter?.displayMonths?.clear()
        calendarDayViewAdapter?.displayMonths = displayMonths
        calendarDayViewAdapter?.notifyDataSetChanged()
    }

    override fun onClick(view: View?) {
        // Requires every clicked view's tag to be a Day.
        val day = view?.tag as Day
        // Days without media do nothing on tap.
        if (day.hasData) {
            presenter?.getListMediaByDate(day)
        }
    }

    override fun showListMediaByDate(listMediaByDate: ArrayList<MediaModel>, day : Day) {
        // Passes the media as an array and the day as epoch milliseconds to the date gallery
        // destination.
        navigateSafety(GalleryScreenDirections.actionGalleryScreenToGalleryDateScreen(listMediaByDate.toTypedArray(), day.date.time))
    }

    override fun showHideCalendar(isShowCalendar: Boolean) {
        // Exactly one of the calendar and the empty text is visible.
        if (isShowCalendar){
            calendarView.visibility = View.VISIBLE
            tvEmptyCalendar.visibility = View.INVISIBLE
        } else{
            calendarView.visibility = View.INVISIBLE
            tvEmptyCalendar.visibility = View.VISIBLE
        }
    }

    fun reloadData(files : List<MediaModel>) {
        // The presenter load is handed to loadDataDelay instead of running at once.
        loadDataDelay.onJobDone {
            presenter?.loadData(files)
        }
    }

    companion object {
        /**
         * Alpha values for enabled and disabled month buttons.
         */
        private const val ENABLED_BUTTON = 1.0f
        private const val DISABLE_BUTTON = 0.5f
    }
}
