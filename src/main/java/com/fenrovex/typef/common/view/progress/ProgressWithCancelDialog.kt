/*
 * Shows a progress dialog whose only exit is a cancel button. The DI component injects the
 * presenter through the annotated setter. A cancel tap runs the clickCancelProgressDialog
 * callback, which the caller assigns before showing, and back presses are swallowed.
 */
package com.fenrovex.typef.common.view.progress

import android.os.Bundle

import com.fenrovex.typef.R
import com.fenrovex.typef.common.view.BaseDialog
import com.fenrovex.typef.common.view.CanonButton
import com.fenrovex.typef.di.component.ScreenComponent

import javax.inject.Inject

class ProgressWithCancelDialog : BaseDialog<ProgressWithCancelDialogContract.View, ProgressWithCancelDialogPresenter>() {
    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    @Inject
    override fun setPresenter(presenter: ProgressWithCancelDialogPresenter?) {
        this.presenter = presenter
    }

    override fun getPresenter(): ProgressWithCancelDialogPresenter? {
        return presenter
    }

    override fun getContentLayoutId() = R.layout.cancelable_progress_layout

    override fun initViews() {}

    override fun initData(argument: Bundle?) {
    }

    override fun initActions() {
        // Depends on the dialog's view existing when the base class calls initActions. A null
        // callback makes the tap do nothing.
        view!!.findViewById<CanonButton>(R.id.btnCancelProgress).setOnClickListener {
            clickCancelProgressDialog?.invoke()
        }
    }

    // consume the back press so the dialog only closes via the cancel button
    override fun onBackPressed() = true

    override fun isShowStatusBar(): Boolean = false

    override fun ignoreStatusBarState(): Boolean = true

    private var presenter: ProgressWithCancelDialogPresenter? = null

    var clickCancelProgressDialog: (() -> Unit)? = null
}
