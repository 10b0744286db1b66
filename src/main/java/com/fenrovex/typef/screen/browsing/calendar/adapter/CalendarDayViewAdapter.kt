/*
 * Binds a calendar grid where each RecyclerView position maps through DisplayMonths to a Day,
 * shown as a square cell sized from a dimension resource. Days outside the current month keep
 * their grid slot but are hidden, so the grid still has its leading and trailing padding cells.
 * Every cell shares one click listener, which can read the bound Day from the button's tag.
 * Assigning displayMonths does not notify the adapter, so whoever replaces it must trigger the
 * refresh.
 */
package com.fenrovex.typef.screen.browsing.calendar.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.typef.R
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.screen.browsing.calendar.entity.Day
import com.fenrovex.typef.screen.browsing.calendar.entity.DayHighlight
import com.fenrovex.typef.screen.browsing.calendar.entity.DisplayMonths
import java.util.Calendar

class CalendarDayViewAdapter(displayMonths: DisplayMonths, currentMonth: Day, private val onClickListener: View.OnClickListener) :
    RecyclerView.Adapter<CalendarDayViewAdapter.CalendarDayViewHolder>() {

    private var _currentMoth: Day

    var displayMonths: DisplayMonths

    init {
        this._currentMoth = currentMonth
        this.displayMonths = displayMonths
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarDayViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.day_view, parent, false)

        // The cell is a square whose side is the dimension converted to pixels and truncated to an
        // Int.
        val dayWidth = parent.context.resources.getDimension(R.dimen.gallery_browser_calender_day_view_size).toInt()
        // The cast throws a ClassCastException unless the RecyclerView uses a GridLayoutManager,
        // which supplies these layout params when inflating against the parent.
        val layoutParam = view.layoutParams as GridLayoutManager.LayoutParams
        layoutParam.height = dayWidth
        layoutParam.width = dayWidth
        // Centre each day cell within one seventh of the grid width
        val dayMargin = ((parent.measuredWidth / 7 - dayWidth)) / 2
        // For example, a 700 px parent and a 60 px cell give (100 - 60) / 2 = 20 px on every side,
        // with integer division. Top and bottom margins get the same value, so rows are spaced
        // like columns.
        layoutParam.setMargins(dayMargin, dayMargin, dayMargin, dayMargin)
        view.layoutParams = layoutParam

        // The context is kept so that binding can resolve colours.
        return CalendarDayViewHolder(view, parent.context)
    }

    override fun onBindViewHolder(holder: CalendarDayViewHolder, position: Int) {
        val day = displayMonths.getAt(position)
        // The tag carries the Day, so the shared listener can tell which date was clicked.
        holder.dayButton?.tag = day
        holder.dayButton?.setOnClickListener(onClickListener)
        holder.dayButton?.text = "${day.day}"
        // Visibility is reset here because holders are recycled, and a cell hidden for an
        // out-of-month day would otherwise stay hidden.
        holder.dayButton?.visibility = View.VISIBLE

        // The highlight uses INVISIBLE rather than GONE so the cell keeps its layout space.
        if (day.hasData) {
            holder.dayHighlight?.visibility = View.VISIBLE
        } else {
            holder.dayHighlight?.visibility = View.INVISIBLE
        }

        // Current-month cells get a transparent background (colour 0). Other cells become
        // invisible but still occupy their position.
        if (displayMonths.isCurrentMonth(position)) {
            holder.dayButton?.setBackgroundColor(0)
        } else if (!displayMonths.isCurrentMonth(position)) {
            holder.dayButton?.visibility = View.INVISIBLE
        }

        // Only Sundays get the alternate text colour.
        if (isWeekend(day)) {
            holder.dayButton?.setTextColor(ContextCompat.getColor(holder.context, R.color.gallery_screen_album_text_day_last_week))
        } else {
            holder.dayButton?.setTextColor(ContextCompat.getColor(holder.context, R.color.gallery_screen_album_text_day_of_week))
        }
    }

    fun setCurrentMonth(currentMonth: Day) {
        _currentMoth = currentMonth
    }

    private fun isWeekend(day: Day): Boolean {
        val calendar = Calendar.getInstance()
        calendar.time = day.date

        // The day is read in the default time zone and locale, so a Date near midnight can fall on
        // a different weekday elsewhere.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) return true

        return false
    }

    /**
     * The count is the total of the previous, current and next month cells.
     */
    override fun getItemCount(): Int {
        return displayMonths.getSize()
    }

    class CalendarDayViewHolder(view: View, context: Context) : RecyclerView.ViewHolder(view) {
        var view = view
        var dayButton: TextView? = view.findViewById<CanonTextView>(R.id.calendar_day_button) as TextView?
        var dayHighlight: View? = view.findViewById<DayHighlight>(R.id.calendar_day_highlight) as View?
        val context = context
    }

    companion object {
        private const val DATE_FORMAT = "yyyy-M-d"
        private const val DAY_FORMAT = "EEEE"
        private const val DATE_STRING = "%d-%d-%d"
        private const val DAY_SUNDAY = "sunday"
    }
}
