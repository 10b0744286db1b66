/*
 * Shows the EULA in a WebView and lets the user accept or decline it. At startup the presenter's
 * network check chooses between the remote EULA address and a bundled file picked by region. Load
 * and SSL failures either fall back to that file or ask the user what to do. The WebView callbacks
 * and dialogs share two flags, isFirstTime and isBackNoInternet, which silence errors before the
 * first page finishes and after a back-navigation from the no-internet dialog. Accepting stores
 * the choice through the presenter and moves on to the tutorial.
 */
package com.fenrovex.typef.screen.eula

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseFragment
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.fa.ScreenLogFA

import javax.inject.Inject

import kotlinx.android.synthetic.main.screen_eula.*

class EULAScreen : CanonBaseFragment<EULAContract.View, EULAPresenter>(), EULAContract.View,
    View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.screen_eula
    override val launchedScreen: ScreenLogFA
        get() = ScreenLogFA.EULA_VIEW
    private var presenter: EULAPresenter? = null
    override fun getPresenter() = presenter
    @Inject
    override fun setPresenter(presenter: EULAPresenter?) { this.presenter = presenter }

    // Kept so that a second load-failure dialog is not opened while one is already showing.
    private var alertError: Dialog? = null
    private var alertSSLError: Dialog? = null
    // Set once the no-internet dialog triggers a back-navigation. From then on, SSL errors are
    // cancelled and page errors are ignored.
    private var isBackNoInternet: Boolean = false
    // SSL handlers waiting for the user's answer. Every SSL error that arrives while the dialog is
    // open is queued here and resolved together.
    private val listSslError = arrayListOf<SslErrorHandler>()

    // True until the first page finishes loading, so errors during the initial load are never
    // shown to the user.
    private var isFirstTime: Boolean = true

    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    override fun isShowStatusBar(): Boolean = true

    override fun initViews() {
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {

                // Every link tap is handed to an external app through a chooser, and the WebView
                // never navigates itself because this always returns true. A failure to start the
                // chooser is only printed.
                try {
                    val url = request?.url.toString()
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    val i2 = Intent.createChooser(i, "")
                    startActivity(i2)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler,
                error: SslError?
            ) {
                // Before the first page has finished, or after the no-internet back-navigation,
                // the insecure connection is refused without asking.
                if (isBackNoInternet || isFirstTime) {
                    handler.cancel()
                    return
                }
                listSslError.add(handler)
                // Only the first queued error opens the dialog. For example, three errors in a row
                // queue handlers A, B and C but show just one dialog.
                if (alertSSLError == null || alertSSLError?.isShowing != true) {
                    showHandleSSLErrorDialog(view)
                }
            }


            // Besides showing the page, this marks the initial load as over, which turns on the
            // error dialogs.
            override fun onPageFinished(view: WebView?, url: String?) {
                view?.scrollTo(0, 0)
                showLoading(false)
                view?.visibility = View.VISIBLE
                isFirstTime = false
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Subresource failures are ignored. Only a failed main page stops loading and may
                // change what is shown.
                if (request?.isForMainFrame != true) return
                view?.stopLoading()
                if (isBackNoInternet || isFirstTime) {
                    return
                }
                val errorCode = error?.errorCode
                when {
                    errorCode == -11 -> {
                        // INVALID URL: NOTHING TO DO
                    }
                    errorCode == -2 -> {
                        // HANDLE ERROR CRITICAL - NO INTERNET
                        showEULALoadFailedDialog()
                    }
                    else -> {
                        // Any other main-frame error code falls back to the bundled region file.
                        loadDefaultWebView(view)
                    }
                }
            }
        }
        // Initial content is the remote EULA when online and the bundled file otherwise. If the
        // check itself errors, nothing is loaded.
        presenter?.checkConnectNetwork { isConnectNetwork ->
            if (isConnectNetwork) {
                loadWebViewEULAScreen()
            } else {
                loadDefaultWebView(webView)
            }
        }
    }

    // The positive answer proceeds with every queued handler. The negative answer cancels them all
    // and switches to the bundled file. Either way the queue is emptied, so later errors start a
    // fresh dialog.
    private fun showHandleSSLErrorDialog(view: WebView?) {
        alertSSLError = showAskingDialog(
            getTranslatedString(R.string.webViewScreenErrorSslCertificateInvalidTitle),
            getTranslatedString(R.string.webViewScreenErrorSslCertificateInvalidMessage),
            false,
            getTranslatedString(R.string.webViewScreenErrorSslCertificateInvalidPositiveButton),
            getTranslatedString(R.string.webViewScreenErrorSslCertificateInvalidNegativeButton),
            {
                // Walks from the last queued handler to the first, so handlers queued as A, B, C
                // proceed as C, B, A.
                val listIterator = listSslError.listIterator(listSslError.size)
                while (listIterator.hasPrevious()) {
                    listIterator.previous().proceed()
                }
                listSslError.clear()
            }
        ) {
            val listIterator = listSslError.listIterator(listSslError.size)
            while (listIterator.hasPrevious()) {
                listIterator.previous().cancel()
            }
            listSslError.clear()
            loadDefaultWebView(view)
        }
    }

    // Loads the region's bundled EULA as a file URL. Nothing loads when locationHelper is null,
    // and the spinner is not shown here.
    fun loadDefaultWebView(view: WebView?) {
        locationHelper?.apply {
            view?.loadUrl("file:///" + loadEULADefaultFile(region.code))
        }
    }

    override fun initData(argument: Bundle?) {

    }

    override fun initActions() {
        btnDeny.setOnClickListener(this)
        btnAllow.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            btnDeny -> {
                // Declining stores nothing. After the alert's button is pressed, the EULA is
                // reloaded following a fresh network check, and the user stays on this screen.
                showAlertDialog(
                    getTranslatedString(R.string.eulaDeclineEulaTitle),
                    getTranslatedString(R.string.eulaDeclineEulaMessage),
                    getTranslatedString(R.string.eulaDeclineEulaButtonBottom)
                ) {
                    presenter?.checkConnectNetwork { isConnectNetwork ->
                        if (isConnectNetwork) {
                            loadWebViewEULAScreen()
                        } else {
                            loadDefaultWebView(webView)
                        }
                    }
                }
            }

            btnAllow -> {
                // Stores the acceptance through the presenter, then leaves for the tutorial
                // screen.
                presenter?.allowEULA(true)
                navigateSafety(R.id.action_eulaScreen_to_tutorialScreen)
            }
        }
    }

    // Shows the spinner, which onPageFinished hides, then loads the configured EULA address. When
    // that address is empty, it loads the bundled region file instead.
    fun loadWebViewEULAScreen() {
        showLoading(true)
        locationHelper?.apply {
            if (loadEULAResource().isEmpty()) {
                webView.loadUrl("file:///" + loadEULADefaultFile(region.code))
            } else {
                webView.loadUrl(loadEULAResource())
            }
        }


    }

    // Back steps through the WebView history first, showing the spinner until the previous page
    // finishes. Only when there is no history does the base class decide.
    override fun onBackPressed(): Boolean {
        var isScreenBack = false
        if (webView.canGoBack()) {
            showLoading(true)
            isScreenBack = true
            webView.goBack()
        } else {
            isScreenBack = super.onBackPressed()
        }

        return isScreenBack
    }

    private fun showEULALoadFailedDialog() {
        // Returns early when a load-failure dialog is already visible, so repeated errors show
        // just one dialog.
        if (alertError != null && alertError?.isShowing == true) {
            return
        }
        // Goes back only if there is history. Setting isBackNoInternet first keeps errors from
        // that navigation from reopening this dialog.
        val cbPositive = fun() {
            if (webView.canGoBack()) {
                isBackNoInternet = true
                webView.stopLoading()
                webView.goBack()
            }
        }
        alertError = showAlertDialog(
            getTranslatedString(R.string.eulaShowAlertLoadFailTitle),
            getTranslatedString(R.string.eulaShowAlertLoadFailMessage),
            getTranslatedString(R.string.eulaShowAlertLoadFailButtonBottom),
            cbPositive
        )
    }
}
