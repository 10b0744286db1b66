/*
 * Declares the view and presenter types that the cancelable progress dialog pairs, and neither
 * adds members.
 */
package com.fenrovex.typef.common.view.progress

import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

interface ProgressWithCancelDialogContract {
    interface View : BaseView
    abstract class Presenter : BasePresenter<View>()
}
