/*
 * Fetch the calendar screen's previous and next month buttons, month title, empty-state text,
 * calendar container and list from the fragment's view. Each read needs a live view, since
 * requireView throws otherwise, and repeats the id search.
 */
package kotlinx.android.synthetic.main.screen_calendar

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/screen_calendar.xml.

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.typef.R
import com.fenrovex.typef.common.view.CanonTextView

val Fragment.btnCalendarPreviousMonth get() = requireView().findViewById<ImageView>(R.id.btnCalendarPreviousMonth)
val Fragment.btnCalendarNextMonth get() = requireView().findViewById<ImageView>(R.id.btnCalendarNextMonth)
val Fragment.tvCalendarMonth get() = requireView().findViewById<CanonTextView>(R.id.tvCalendarMonth)
val Fragment.tvEmptyCalendar get() = requireView().findViewById<CanonTextView>(R.id.tvEmptyCalendar)
/**
 * Typed as LinearLayout, so reading it gives only LinearLayout members.
 */
val Fragment.calendarView get() = requireView().findViewById<LinearLayout>(R.id.calendarView)
val Fragment.rvCalendar get() = requireView().findViewById<RecyclerView>(R.id.rvCalendar)
