/*
 * Pairs the timer dialog with a presenter that loads, selects and saves a timer Mode and reports
 * back through the view.
 */
package com.fenrovex.typef.screen.camera.timer

import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

interface TimerControlCaptureContract {
    interface View : BaseView {
        fun showGetConfigTimerError()
        fun showConfigTimerError()
        fun configSuccess(mode: Mode)
        fun close()
        fun showOptions(mode: Mode)
        fun showViewByOrientation(orientation: Int)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun loadInitData(mode: Mode)
        abstract fun loadInitData()
        abstract fun clickSaveTimerOption()
        abstract fun selectTimerOption(selectedOption: Mode)
    }

    /**
     * value is the delay in seconds and is what the dialog stores and matches back, so 5 maps to
     * FIVE_SECONDS.
     */
    enum class Mode (val value: Int) {
        OFF(0),
        THREE_SECONDS(3),
        FIVE_SECONDS(5),
        TEN_SECONDS(10),
    }
}
