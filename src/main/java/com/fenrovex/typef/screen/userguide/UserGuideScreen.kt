/*
 * Shows the user-guide menu, where two image buttons pass the guide or FAQ title to the injected
 * presenter. The presenter answers by calling one of the three URL-opening methods here. Each of
 * those methods logs an analytics screen event for known titles and hands the URL to another app
 * through a chooser. The action bar's start button pops this screen off the back stack, and so
 * does backToPreviousScreen. The Drive path checks connectivity first and shows at most one alert
 * while offline.
 */
package com.fenrovex.typef.screen.userguide

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseFragment
import com.fenrovex.typef.common.view.SimpleTextActionBar
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.fa.ScreenLogFA
import com.fenrovex.typef.networking.NetworkUtils

import javax.inject.Inject

class UserGuideScreen : CanonBaseFragment<UserGuideContract.View, UserGuidePresenter>(),
    UserGuideContract.View, View.OnClickListener {

    private var presenter: UserGuidePresenter? = null
    private var errorDialog: Dialog? = null
    /**
     * Non-null while the offline alert is up, which blocks a second alert; the callback given to
     * showAlertDialog sets it back to null.
     */
    var dialog: Any? = null
    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    override fun getPresenter(): UserGuidePresenter? {
        return presenter
    }

    /**
     * Method injection: the component's inject(this) call in injecting delivers the presenter
     * through this setter.
     */
    @Inject
    override fun setPresenter(presenter: UserGuidePresenter?) {
        this.presenter = presenter
    }

    private val actionBar by lazy {
        baseActionBar as? SimpleTextActionBar
    }

    override fun initViews() {
        actionBar?.apply {
            mode = SimpleTextActionBar.Mode.SINGLE_TITLE
            singleTitleText =
                getTranslatedString(R.string.userManualScreenTitle)
            startButtonResource = R.drawable.cc_arrow_thin_selector
        }
    }

    override fun initActions() {
        actionBar?.setOnClickStartButton {
            popBackStackSafety()
        }
        // requireView throws if the fragment has no view yet, so this must run after the layout is
        // inflated.
        requireView().findViewById<ImageView>(R.id.imgUserGuide).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imgUserGuideFAQ).setOnClickListener(this)
    }

    override fun initData(argument: Bundle?) {

    }

    override fun isShowActionBar(): Boolean {
        return true
    }

    override fun isShowStatusBar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_user_guide
    }

    /**
     * Compares the clicked view with fresh lookups by reference; the localized title passed on is
     * matched again in trackingScreen to pick the analytics event.
     */
    override fun onClick(v: View?) {
        if (v == requireView().findViewById<ImageView>(R.id.imgUserGuide)) {
            val type = getTranslatedString(R.string.userManualScreenUserManual)
            presenter?.onUserGuideClicked(type)
        } else if (v == requireView().findViewById<ImageView>(R.id.imgUserGuideFAQ)) {
            presenter?.onFaqCameraClicked(getTranslatedString(R.string.userManualScreenFAQ))
        }
    }

    override fun backToPreviousScreen() {
        errorDialog?.dismiss()
        popBackStackSafety()
    }

    override val launchedScreen: ScreenLogFA get() {
        return ScreenLogFA.USER_GUIDE_VIEW
    }

    override fun openUrlWithGoogleDocs(assetURL: String, title: String) {
        trackingScreen(title)
        val googleDocsUrl = "https://docs.google.com/gview?url=$assetURL"
        val googleDocsIntent = Intent(Intent.ACTION_VIEW, Uri.parse(googleDocsUrl))
        googleDocsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(Intent.createChooser(googleDocsIntent, ""))
    }

    override fun openUrlWithWebBrowser(assetURL: String, title: String) {
        trackingScreen(title)
        val webBrowserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(assetURL))
        startActivity(Intent.createChooser(webBrowserIntent, ""))
    }

    /**
     * With no network it returns early, so nothing is tracked and nothing is launched.
     */
    override fun openUrlWithGoogleDriver(assetURL: String, title: String) {
        if (!NetworkUtils.isNetworkAvailable()) {
            // Repeated taps while the alert is open are ignored rather than stacking alerts.
            if (dialog != null) return
            dialog = showAlertDialog(
                getTranslatedString(R.string.cannotConnectInternetTitle),
                getTranslatedString(R.string.cannotConnectInternetMessage),
                getTranslatedString(R.string.cannotConnectInternetBottomButton)
            ) {
                dialog = null
            }
            return
        }
        trackingScreen(title)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(assetURL))
        // Restricts the intent to the named package, so only that app can handle it.
        intent.setPackage("com.google.android.apps.docs")
        startActivity(Intent.createChooser(intent, ""))
    }

    private fun trackingScreen(type: String) {
        // Each branch compares against a freshly fetched localized string, and a title matching
        // neither logs nothing; a title equal to the FAQ string logs FAQ_VIEW.
        when (type) {
            getTranslatedString(R.string.userManualScreenUserManual) -> {
                fireBaseAnalyticsManager.logScreenFA(ScreenLogFA.USER_GUIDE_DETAIL_VIEW)
            }

            getTranslatedString(R.string.userManualScreenFAQ) -> {
                fireBaseAnalyticsManager.logScreenFA(ScreenLogFA.FAQ_VIEW)
            }
        }
    }
}
