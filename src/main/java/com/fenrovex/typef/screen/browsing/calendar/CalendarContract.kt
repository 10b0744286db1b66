/*
 * Defines the calendar screen's MVP contract. The presenter receives the media list and month
 * navigation requests. It pushes back the month header, the day grid, a flag for the empty state,
 * and the media taken on a chosen day.
 */
package com.fenrovex.typef.screen.browsing.calendar

import com.fenrovex.typef.screen.browsing.calendar.entity.Day
import com.fenrovex.typef.screen.browsing.calendar.entity.DisplayMonths
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

interface CalendarContract {

    interface View : BaseView {
        fun updateViews(day: Day, sizeMonthLists: Int, currentPosition: Int)
        fun updateAdapter(displayMonths: DisplayMonths)
        fun showListMediaByDate(listMediaByDate: ArrayList<MediaModel>, day: Day)
        fun showHideCalendar(isShowCalendar : Boolean)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun loadData(listMedia : List<MediaModel>)
        abstract fun setCurrentMonthPre()
        abstract fun setCurrentMonthNext()
        abstract fun getListMediaByDate(day: Day)
    }
}
