/*
 * Shows a web page inside a WebView under a single-title action bar, taking the URL and title from
 * the navigation arguments. initData sets up the bar, keeps the title and asks the presenter
 * whether loading may start, then installs the WebViewClient whose callbacks report page ends,
 * load failures and certificate errors. Every failure path goes through handelError, which picks a
 * dialog by the stored title, and every dialog button leaves the screen. The state shared between
 * these paths is the stored title, the two dialog references that stop repeats, and the list of
 * pending certificate handlers.
 */
package com.fenrovex.typef.screen.webview

import android.annotation.SuppressLint
import android.app.Dialog
import android.net.http.SslError
import android.os.Bundle
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseFragment
import com.fenrovex.typef.common.view.SimpleTextActionBar
import com.fenrovex.typef.di.component.ScreenComponent
import kotlinx.android.synthetic.main.screen_web_view.*
import javax.inject.Inject

class WebViewPageScreen :
    CanonBaseFragment<WebViewPageContract.View, WebViewPagePresenter>(),
    WebViewPageContract.View {

    /**
     * Lazily cast, so it is null when the base bar is another type; every use goes through a safe
     * call and is then silently skipped.
     */
    private val actionBar by lazy {
        baseActionBar as? SimpleTextActionBar
    }
    /**
     * Set only in initData and also used as the key that picks the failure dialog; while it is
     * null, every error path does nothing.
     */
    private var titleWebView: String? = null
    /**
     * Last failure dialog shown, kept so that handelError can skip while one is still on screen.
     */
    private var alertError: Dialog? = null
    /**
     * Kept so that a burst of certificate errors opens only one asking dialog.
     */
    private var alertSSLError: Dialog? = null

    /**
     * Handlers waiting for the user's choice; several can pile up while one dialog is open, and
     * one answer settles all of them.
     */
    private var sslHandlers = ArrayList<SslErrorHandler>()

    private var presenter: WebViewPagePresenter? = null

    override fun getPresenter(): WebViewPagePresenter? {
        return presenter
    }

    /**
     * Filled by component.inject in injecting.
     */
    @Inject
    override fun setPresenter(presenter: WebViewPagePresenter?) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_web_view
    }

    override fun isShowStatusBar(): Boolean {
        return true
    }

    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    override fun isShowActionBar(): Boolean {
        return true
    }

    /**
     * Overview mode together with a wide viewport zooms the page out to fit the screen width.
     */
    override fun initViews() {
        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
    }

    override fun initActions() {
        actionBar?.setOnClickStartButton {
            backToPreviousScreen()
        }
    }

    /**
     * An empty URL or a true cannotUseInternet sends the title to presenter.onWebViewLoadFailed;
     * otherwise the network check decides between loading and the title's failure dialog. The
     * client is assigned even when there are no arguments.
     */
    override fun initData(argument: Bundle?) {
        argument?.let { bundle ->
            val args = WebViewPageScreenArgs.fromBundle(bundle)
            actionBar?.apply {
                mode = SimpleTextActionBar.Mode.SINGLE_TITLE
                startButtonResource = R.drawable.cc_arrow_thin_selector
                singleTitleText = args.title
            }
            titleWebView = args.title
            // A missing presenter counts as internet being usable.
            val cannotUseInternet = getPresenter()?.cannotUseInternet() ?: false
            if (args.url.isNotEmpty() && !cannotUseInternet) {
                getPresenter()?.checkConnectNetwork {
                    if (it) {
                        webView.loadUrl(args.url)
                        // The indicator is hidden again in onPageFinished or backToPreviousScreen.
                        showLoading(true)
                    } else {
                        titleWebView?.let {
                            handelError(it)
                        }
                    }
                }
            } else {
                titleWebView?.let {
                    getPresenter()?.onWebViewLoadFailed(it)
                }
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Ending up on the blank page is treated as a failed load.
                if (url == URL_BLANK) {
                    titleWebView?.let {
                        handelError(it)
                    }
                }
                // Runs for every finished page, the blank one included, so the indicator never
                // stays after a load ends.
                showLoading(false)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Errors from images, scripts and other sub-resources are ignored; only the main
                // document counts.
                if (request?.isForMainFrame != true) return
                webView?.stopLoading()
                // -11 is WebViewClient.ERROR_FAILED_SSL_HANDSHAKE
                if (error?.errorCode != -11) {
                    titleWebView?.let {
                        handelError(it)
                    }
                }
            }

            @SuppressLint("WebViewClientOnReceivedSslError")
            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                er: SslError
            ) {
                // The handler is stored before the dialog check, so a handler that arrives while
                // the dialog is open is still answered by that dialog.
                sslHandlers.add(handler)
                webView?.stopLoading()
                // Only one asking dialog at a time; later errors just join the list.
                if (alertSSLError?.isShowing != true) {
                    showHandleSSLErrorDialog()
                }
            }
        }
    }

    /**
     * Compares the title with translated strings, so it only matches in the current language; a
     * title that matches none of them shows nothing. If a failure dialog is already showing, it
     * returns early.
     */
    private fun handelError(titleWebView: String) {
        if (alertError?.isShowing == true) return
        //TODO: create constant variable for compare
        when (titleWebView) {
            getTranslatedString(R.string.userManualScreenUserManual) -> showUserGuideDetailLoadFailedDialog()
            getTranslatedString(R.string.userManualScreenFAQ) -> {
                showManualScreenFAQLoadFailedDialog()
            }
            getTranslatedString(R.string.aboutScreenMoreInfo) -> {
                showMoreInformationLoadFailedDialog()
            }
            getTranslatedString(R.string.aboutScreenLicense) -> {
                showLicenseAgreementLoadFailedDialog()
            }
            getTranslatedString(R.string.aboutScreenPrivacy) -> {
                showPrivateStatementLoadFailedDialog()
            }
        }
    }

    /**
     * The single button closes the screen, as in the four other failure dialogs below.
     */
    private fun showUserGuideDetailLoadFailedDialog() {
        alertError = showAlertDialog(getTranslatedString(R.string.userManualScreenUserManualLoadFailedTitle),
            getTranslatedString(R.string.userManualScreenUserManualLoadFailedMessage),
            getTranslatedString(R.string.userManualScreenUserManualLoadFailedBottomButton),
            cb = {
                backToPreviousScreen()
            })
    }

    /**
     * Both choices answer the handlers from last to first and then clear the list, so each handler
     * is answered exactly once and the next error starts a new batch.
     */
    private fun showHandleSSLErrorDialog() {
        alertSSLError = showAskingDialog(
            getTranslatedString(R.string.webViewScreenErrorSslCertificateInvalidTitle),
            getTranslatedString(R.string.webViewScreenErrorSslCertificateInvalidMessage),
            positionName = getTranslatedString(R.string.webViewScreenErrorSslCertificateInvalidPositiveButton),
            negativeName = getTranslatedString(R.string.webViewScreenErrorSslCertificateInvalidNegativeButton),
            cbPositive = {
                for (i in sslHandlers.indices.reversed()) {
                    sslHandlers[i].proceed()
                }
                sslHandlers.clear()
            },
            cbNegative = {
                for (i in sslHandlers.indices.reversed()) {
                    sslHandlers[i].cancel()
                }
                sslHandlers.clear()
            }
        )
    }

    private fun showManualScreenFAQLoadFailedDialog() {
        alertError = showAlertDialog(
            getTranslatedString(R.string.userManualScreenFAQLoadFailedTitle),
            getTranslatedString(R.string.userManualScreenFAQLoadFailedMessage),
            getTranslatedString(R.string.userManualScreenFAQLoadFailedBottomButton),
            cb = {
                backToPreviousScreen()
            }
        )
    }

    private fun showMoreInformationLoadFailedDialog() {
        alertError = showAlertDialog(
            getTranslatedString(R.string.aboutScreenMoreInfomationLoadFailedTitle),
            getTranslatedString(R.string.aboutScreenMoreInfomationLoadFailedMessage),
            getTranslatedString(R.string.aboutScreenMoreInfomationLoadFailedBottomButton),
            cb = {
                backToPreviousScreen()
            }
        )
    }

    private fun showLicenseAgreementLoadFailedDialog() {
        alertError = showAlertDialog(
            getTranslatedString(R.string.aboutScreenLicenseAgreementLoadFailedTitle),
            getTranslatedString(R.string.aboutScreenLicenseAgreementLoadFailedMessage),
            getTranslatedString(R.string.aboutScreenLicenseAgreementLoadFailedBottomButton),
            cb = {
                backToPreviousScreen()
            }
        )
    }

    private fun showPrivateStatementLoadFailedDialog() {
        alertError = showAlertDialog(
            getTranslatedString(R.string.aboutScreenPrivateStatementLoadFailedTitle),
            getTranslatedString(R.string.aboutScreenPrivateStatementLoadFailedMessage),
            getTranslatedString(R.string.aboutScreenPrivateStatementLoadFailedBottomButton),
            cb = {
                backToPreviousScreen()
            }
        )
    }

    /**
     * The argument goes through the same title matching as the client's errors.
     */
    override fun showWebViewLoadError(url: String) {
        handelError(url)
    }

    /**
     * Hides the indicator first so that one left over from an unfinished load does not stay on
     * screen.
     */
    override fun backToPreviousScreen() {
        showLoading(false)
        popBackStackSafety()
    }

    /**
     * The WebView pauses before the fragment does and resumes after it, in mirrored order.
     */
    override fun onPause() {
        webView.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    /**
     * Steps back through the page history first and consumes the press; the indicator shown here
     * is hidden when onPageFinished fires. Only with no history left does the base class handle
     * the press.
     */
    override fun onBackPressed(): Boolean {
        return if (webView.canGoBack()) {
            showLoading(true)
            webView.goBack()
            true
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        private const val URL_BLANK = "about:blank"
    }
}
