/*
 * Fragment that shows a user guide as a vertically scrolling list of page bitmaps. initViews
 * attaches the RecyclerView to the adapter, and initData reads the navigation arguments, titles
 * the action bar and asks the presenter to load the guide from the given asset URL. The presenter
 * then calls back into showPDFPages, openWebViewerScreen or showManualScreenUserManualLoadFailed.
 * The action bar's start button and the failure dialog's button both leave through
 * backToPreviousScreen.
 */
package com.fenrovex.typef.screen.userguide.pdfview

import android.graphics.Bitmap
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseFragment
import com.fenrovex.typef.common.view.SimpleTextActionBar
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.screen.userguide.pdfview.adapter.PDFAdapter
import kotlinx.android.synthetic.main.screen_pdf_view.pdfContent
import javax.inject.Inject

class PDFViewScreen : CanonBaseFragment<PDFViewContract.View, PDFViewPresenter>(), PDFViewContract.View {

    private var presenter: PDFViewPresenter? = null
    override fun getPresenter() = presenter
    @Inject
    override fun setPresenter(presenter: PDFViewPresenter?) { this.presenter = presenter }

    /**
     * Lazy, so one adapter exists per fragment instance, created when initViews first reads it.
     */
    private val pdfAdapter: PDFAdapter by lazy { PDFAdapter() }

    /**
     * Null when the base action bar is not a SimpleTextActionBar, in which case the title setup
     * and the back-button listener are both skipped.
     */
    private val actionBar: SimpleTextActionBar? by lazy {
        baseActionBar as? SimpleTextActionBar
    }

    override fun isShowStatusBar(): Boolean = true

    override fun isShowActionBar(): Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.screen_pdf_view
    }

    /**
     * Must run before initData, or the presenter is still null and the guide is never requested.
     */
    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    override fun initViews() {
        pdfContent.apply {
            layoutManager = LinearLayoutManager(this@PDFViewScreen.context)
            adapter = pdfAdapter
        }
    }

    /**
     * With a null bundle, neither the title nor the load is set up, and the screen stays empty.
     */
    override fun initData(argument: Bundle?) {
        argument?.let {
            val args = PDFViewScreenArgs.fromBundle(it)
            actionBar?.apply {
                mode = SimpleTextActionBar.Mode.SINGLE_TITLE
                startButtonResource = R.drawable.cc_arrow_thin_selector
                singleTitleText = args.title
            }
            presenter?.loadUserGuide(args.assetURl)
        }
    }

    override fun initActions() {
        actionBar?.setOnClickStartButton {
            backToPreviousScreen()
        }
    }

    override fun backToPreviousScreen() {
        // Loading is hidden before the screen is popped, so leaving during a load does not leave
        // the indicator showing.
        showLoading(false)
        popBackStackSafety()
    }

    override fun showPDFPages(pages: MutableList<Bitmap>) {
        // Setting the adapter data and hiding the loader both wait until loadDataDelay reports its
        // job done, and then run together.
        loadDataDelay.onJobDone {
            pdfAdapter.setData(pages)
            showLoading(false)
        }
    }

    override fun openWebViewerScreen(title: String, url: String) {
        val screen = PDFViewScreenDirections.actionPdfViewScreenToWebViewScreen(title, url)
        navigateSafety(screen)
    }

    override fun showManualScreenUserManualLoadFailed() {
        showAlertDialog(
            title = getTranslatedString(R.string.userManualScreenUserManualLoadFailedTitle),
            message = getTranslatedString(R.string.userManualScreenUserManualLoadFailedMessage),
            buttonName = getTranslatedString(R.string.userManualScreenUserManualLoadFailedBottomButton)
        ) {
            backToPreviousScreen()
        }
    }
}
