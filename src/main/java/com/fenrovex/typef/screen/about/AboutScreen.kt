package com.fenrovex.typef.screen.about

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseFragment
import com.fenrovex.typef.common.utils.StringFormat
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.common.view.SimpleTextActionBar
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.fa.ScreenLogFA
import java.util.Calendar
import javax.inject.Inject

class AboutScreen : CanonBaseFragment<AboutContract.View, AboutPresenter>(), AboutContract.View, View.OnClickListener {
    private var presenter: AboutPresenter? = null
    override fun getPresenter() = presenter
    @Inject
    override fun setPresenter(presenter: AboutPresenter?) { this.presenter = presenter }

    /**
     * Is null when the base action bar is not a SimpleTextActionBar; the title setup and the
     * back-button listener are then both skipped.
     */
    private val actionBar by lazy { baseActionBar as? SimpleTextActionBar }

    override fun getLayoutId(): Int = R.layout.screen_about

    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    /**
     * This screen reads nothing from its arguments.
     */
    override fun initData(argument: Bundle?) {

    }

    override fun initViews() {
        actionBar?.apply {
            mode = SimpleTextActionBar.Mode.SINGLE_TITLE
            singleTitleText = getTranslatedString(R.string.aboutScreenTittle)
            startButtonResource = R.drawable.cc_arrow_thin_selector
        }
        val year: Int = Calendar.getInstance().get(Calendar.YEAR)
        view!!.findViewById<CanonTextView>(R.id.tvCopyright).text =
            StringFormat.formatSafety(getTranslatedString(R.string.aboutScreenAuthor), year)
        // The version template gets two hard-coded values, the string "1.2.1" and the literal 90,
        // so they must be edited here when they change.
        view!!.findViewById<CanonTextView>(R.id.txtVersion).text =
            StringFormat.formatSafety(getTranslatedString(R.string.aboutScreenVersion), "1.2.1", 90)
        // Assigning rather than or-ing replaces every other paint flag on these views with the
        // underline flag alone.
        view!!.findViewById<CanonTextView>(R.id.txtMoreInformation).paintFlags =
            Paint.UNDERLINE_TEXT_FLAG
        view!!.findViewById<CanonTextView>(R.id.txtLicense).paintFlags =
            Paint.UNDERLINE_TEXT_FLAG
        view!!.findViewById<CanonTextView>(R.id.txtPrivacy).paintFlags =
            Paint.UNDERLINE_TEXT_FLAG
    }

    override fun initActions() {
        actionBar?.setOnClickStartButton {
            backToPreviousScreen()
        }
        // The fragment is the single listener for all three links, and onClick tells them apart.
        view!!.findViewById<CanonTextView>(R.id.txtMoreInformation).setOnClickListener(this)
        view!!.findViewById<CanonTextView>(R.id.txtLicense).setOnClickListener(this)
        view!!.findViewById<CanonTextView>(R.id.txtPrivacy).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Each branch looks the view up again and matches the clicked view by equality. The
        // translated title passed along later becomes openWebViewerScreen's title.
        when (v) {
            view!!.findViewById<CanonTextView>(R.id.txtMoreInformation) ->
                presenter?.onInformationTextViewClicked(getTranslatedString(R.string.aboutScreenMoreInfo))

            view!!.findViewById<CanonTextView>(R.id.txtLicense) ->
                presenter?.onLicenseTextViewClicked(getTranslatedString(R.string.aboutScreenLicense))

            view!!.findViewById<CanonTextView>(R.id.txtPrivacy) ->
                presenter?.onPrivacyTextViewClicked(getTranslatedString(R.string.aboutScreenPrivacy))

            else -> {}
        }
    }

    /**
     * Logs analytics first, then wraps the ACTION_VIEW intent in a chooser with an empty title so
     * the user picks which app opens the URL.
     */
    override fun openWebViewerScreen(title: String, url: String) {
        trackingScreen(title)
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse((url)))
        startActivity(Intent.createChooser(browserIntent,""))
    }

    override fun backToPreviousScreen() {
        popBackStackSafety()
    }

    override val launchedScreen: ScreenLogFA get() {
        return ScreenLogFA.ABOUT_VIEW
    }

    override fun isShowActionBar(): Boolean {
        return true
    }

    override fun isShowStatusBar(): Boolean {
        return true
    }

    /**
     * The lambda given to showAlertDialog pops back to the previous screen; the other two failure
     * dialogs below do the same.
     */
    override fun showMoreInformationLoadFailedDialog() {
        showAlertDialog(
            getTranslatedString(R.string.aboutScreenMoreInfomationLoadFailedTitle),
            getTranslatedString(R.string.aboutScreenMoreInfomationLoadFailedMessage),
            getTranslatedString(R.string.aboutScreenMoreInfomationLoadFailedBottomButton)
        ) {
            backToPreviousScreen()
        }
    }


    override fun showLicenseAgreementLoadFailedDialog() {
        showAlertDialog(
            getTranslatedString(R.string.aboutScreenLicenseAgreementLoadFailedTitle),
            getTranslatedString(R.string.aboutScreenLicenseAgreementLoadFailedMessage),
            getTranslatedString(R.string.aboutScreenLicenseAgreementLoadFailedBottomButton)
        ) {
            backToPreviousScreen()
        }
    }

    override fun showPrivateStatementLoadFailedDialog() {
        showAlertDialog(
            getTranslatedString(R.string.aboutScreenPrivateStatementLoadFailedTitle),
            getTranslatedString(R.string.aboutScreenPrivateStatementLoadFailedMessage),
            getTranslatedString(R.string.aboutScreenPrivateStatementLoadFailedBottomButton)
        ) {
            backToPreviousScreen()
        }
    }

    // Logs the analytics screen matching the page being opened, identified by its title
    private fun trackingScreen(title: String) {
        // The title is matched as translated text, so an unmatched title logs nothing; if two
        // resources translate to the same text, the first matching branch wins.
        when {
            title == getTranslatedString(R.string.aboutScreenMoreInfo) ->
                fireBaseAnalyticsManager.logScreenFA(ScreenLogFA.MORE_INFORMATION_VIEW)

            title == getTranslatedString(R.string.aboutScreenLicense) ->
                fireBaseAnalyticsManager.logScreenFA(ScreenLogFA.LICENSE_AGREEMENT_VIEW)

            title == getTranslatedString(R.string.aboutScreenPrivacy) ->
                fireBaseAnalyticsManager.logScreenFA(ScreenLogFA.PRIVACY_STATEMENT_VIEW)

            else -> {}
        }
    }
}
