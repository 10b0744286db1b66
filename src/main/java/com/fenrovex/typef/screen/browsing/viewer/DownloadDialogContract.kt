/*
 * Declares the empty MVP view and presenter types that the download dialog builds on.
 */
package com.fenrovex.typef.screen.browsing.viewer

import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

interface DownloadDialogContract {

    interface View : BaseView

    abstract class Presenter : BasePresenter<View>()
}
