/*
 * Shows a progress dialog for deletion: the screen component injects the presenter through the
 * annotated setter, and initData puts the CircleProgress into loading mode once the view exists.
 */
package com.fenrovex.typef.common.view

import android.os.Bundle
import android.view.View
import com.fenrovex.typef.R
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.screen.browsing.viewer.DownloadDialogContract
import com.fenrovex.typef.screen.browsing.viewer.DownloadDialogPresenter
import com.galratec.mvpbase.mvp.CircleProgress
import javax.inject.Inject

/**
 * Delete screen
 */
class DeleteDialog : BaseDialog<DownloadDialogContract.View, DownloadDialogPresenter>(),
    View.OnClickListener {

    /**
     * Presenter
     */
    private var presenter: DownloadDialogPresenter? = null

    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    override fun getPresenter(): DownloadDialogPresenter? {
        return this.presenter
    }

    /**
     * Injection calls this setter, so getPresenter returns null until a non-null component is
     * injected.
     */
    @Inject
    override fun setPresenter(presenter: DownloadDialogPresenter?) {
        this.presenter = presenter
    }

    /**
     * The null-checked calls skip the update when the view or prgPercentDelete is absent.
     */
    override fun initData(savedInstanceState: Bundle?) {
        view?.findViewById<CircleProgress>(R.id.prgPercentDelete)?.isProgressLoading = true
    }

    override fun getContentLayoutId() = R.layout.delete_layout

    override fun initViews() {

    }

    override fun initActions() {

    // Do-nothing
    }

    override fun isShowStatusBar() = true

    /**
     * Reports every back press as handled.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    override fun onClick(v: View?) {
    }

}
