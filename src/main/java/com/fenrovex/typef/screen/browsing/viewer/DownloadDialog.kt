/*
 * Shows a download progress dialog whose layout is chosen by argument flags: a cancel button with
 * percentage, percentage only, or a loading-only state, plus an optional count text. Callers open
 * it with showWithoutCancelButton or showWithoutCountDownloadSuccess, which store a Bundle in
 * arguments, and initData reads that Bundle to set visibility. During the download callers push
 * updatePercent. showComplete(true) then turns the cancel button into a finish button, or closes
 * the dialog when there is no cancel button. A button click tells clickCancelDownloadListener
 * whether the button still meant cancel, and the presenter reaches the dialog only through
 * injection.
 */
package com.fenrovex.typef.screen.browsing.viewer

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.fenrovex.typef.R
import com.fenrovex.typef.common.utils.fadeInAnimation
import com.fenrovex.typef.common.utils.fadeOutAnimation
import com.fenrovex.typef.common.view.BaseDialog
import com.fenrovex.typef.common.view.SHOWTYPE
import com.fenrovex.typef.di.component.ScreenComponent
import kotlinx.android.synthetic.main.download_layout.view.*
import javax.inject.Inject

class DownloadDialog : BaseDialog<DownloadDialogContract.View, DownloadDialogPresenter>(),
    View.OnClickListener {
    companion object {
        private const val SHOW_CANCEL_BUTTON_PARAM = "SHOW_CANCEL_BUTTON_PARAM"
        private const val SHOW_COUNT_DOWNLOAD_SUCCESS_PARAM =
            "SHOW_COUNT_DOWNLOAD_SUCCESS_PARAM"
        private const val VALUE_COUNT_DOWNLOAD_SUCCESS_PARAM =
            "VALUE_COUNT_DOWNLOAD_SUCCESS_PARAM"
        private const val SHOW_CANCEL_BUTTON_DEFAULT = true
        private const val SHOW_COUNT_DOWNLOAD_SUCCESS_DEFAULT = false
    }

    private var presenter: DownloadDialogPresenter? = null
    /**
     * The setter updates the button only when the view exists; set before the view is created,
     * only the field changes.
     */
    var enableCancelButton: Boolean = true
        set(value) {
            field = value
            view?.btnCancelDownload?.isEnabled = value
        }
    /**
     * Called on a button click with true while the button still shows the cancel text, and false
     * once showComplete has replaced that text.
     */
    var clickCancelDownloadListener: ((isCancel: Boolean) -> Unit)? = null
    /**
     * Read by initData and by every updatePercent call; it matters only when showCancelButton is
     * false, and gives percentage text without a cancel button.
     */
    var alwaysShowPercentage = false
    private var showCancelButton: Boolean =
        SHOW_CANCEL_BUTTON_DEFAULT
    private var showCountDownloadSuccess: Boolean = true
    /**
     * Makes the two-digit padding apply once; nothing in this class clears it.
     */
    private var updateTwoDigitsNumber = false

    /**
     * With a null component nothing is injected and presenter stays null.
     */
    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    override fun getPresenter() = presenter

    /**
     * Method injection: the component's inject call hands the presenter in through this setter.
     */
    @Inject
    override fun setPresenter(presenter: DownloadDialogPresenter?) {
        this.presenter = presenter
    }

    override fun ignoreStatusBarState() = true

    override fun isShowStatusBar() = true

    override fun getContentLayoutId() = R.layout.download_layout

    override fun initViews() {
        // With showCancelButton true, this hides the success icon and fades the percent labels in
        // before any progress arrives.
        showComplete(false)
        view?.btnCancelDownload?.text =
            getTranslatedString(R.string.mediaViewerScreenDownloadVideoCancelButton)
        view?.btnCancelDownload?.setBackgroundResource(R.drawable.button_cancel_download_media)
    }

    override fun initData(argument: Bundle?) {
        // A missing Bundle or key falls back to the defaults, which show the cancel button and
        // hide the count text.
        showCancelButton = argument?.getBoolean(SHOW_CANCEL_BUTTON_PARAM, SHOW_CANCEL_BUTTON_DEFAULT)
            ?: SHOW_CANCEL_BUTTON_DEFAULT
        showCountDownloadSuccess = argument?.getBoolean(SHOW_COUNT_DOWNLOAD_SUCCESS_PARAM, SHOW_COUNT_DOWNLOAD_SUCCESS_DEFAULT)
            ?: SHOW_COUNT_DOWNLOAD_SUCCESS_DEFAULT
        // There are three layouts: a cancel button with percentage; percentage with an invisible,
        // space-keeping button when alwaysShowPercentage is set; otherwise loading mode with the
        // percentage labels gone.
        if (showCancelButton) {
            view?.prgPercentDownload?.isProgressLoading = false
            view?.btnCancelDownload?.visibility = View.VISIBLE
            view?.txtPercent?.visibility = View.VISIBLE
            view?.txtPercentComplete?.visibility = View.VISIBLE
        } else if (alwaysShowPercentage) {
            view?.prgPercentDownload?.isProgressLoading = false
            view?.btnCancelDownload?.visibility = View.INVISIBLE
            view?.txtPercent?.visibility = View.VISIBLE
            view?.txtPercentComplete?.visibility = View.VISIBLE
        } else {
            view?.prgPercentDownload?.isProgressLoading = true
            view?.btnCancelDownload?.visibility = View.INVISIBLE
            view?.txtPercent?.visibility = View.GONE
            view?.txtPercentComplete?.visibility = View.GONE
        }
        if (showCountDownloadSuccess) {
            val countDownloadSuccess =
                argument?.getString(VALUE_COUNT_DOWNLOAD_SUCCESS_PARAM, "")
            view?.txtCountMediaComplete?.visibility = View.VISIBLE
            view?.txtCountMediaComplete?.text = countDownloadSuccess
        } else view?.txtCountMediaComplete?.visibility = View.INVISIBLE
    }

    override fun initActions() {
        view?.btnCancelDownload?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            view?.btnCancelDownload -> {
                // Compares the button text with the cancel string, so the same button means cancel
                // before completion and finish after showComplete(true) changes its text.
                clickCancelDownloadListener?.invoke(view?.btnCancelDownload?.text == getTranslatedString(R.string.mediaViewerScreenDownloadVideoCancelButton))
            }
        }
    }

    fun updatePercent(percent: Float) {
        // Ignored in the loading-only layout, and also while the dialog is not added, where the
        // resources call below would throw.
        if (showCancelButton || alwaysShowPercentage) {
            if (isAdded) {
                view?.prgPercentDownload?.setPercent(percent)
                // set padding percent text
                val currentPercent = percent.toInt()
                if (currentPercent in 10..99) {
                    if (!updateTwoDigitsNumber) {
                        view?.txtPercent?.setPadding(
                            resources.getDimension(R.dimen.viewer_screen_text_percent_two_digit_padding_start)
                                .toInt(),
                            view?.txtPercent?.paddingTop ?: 0,
                            view?.txtPercent?.paddingRight ?: 0,
                            view?.txtPercent?.paddingBottom ?: 0
                        )
                        updateTwoDigitsNumber = true
                    }
                } else if (currentPercent == 100) {
                    view?.txtPercent?.setPadding(
                        resources.getDimension(R.dimen.viewer_screen_text_percent_three_digit_padding_start)
                            .toInt(),
                        view?.txtPercent?.paddingTop ?: 0,
                        view?.txtPercent?.paddingRight ?: 0,
                        view?.txtPercent?.paddingBottom ?: 0
                    )
                }
                // The label shows the truncated whole number, not the fraction.
                view?.txtPercentComplete?.text = "$currentPercent"
            }
        }
    }

    fun showComplete(
        isComplete: Boolean,
        buttonTextString: Int = R.string.galleryScreenMultiDownloadFinishButton
    ) {
        // Without a cancel button the dialog closes on any call, whatever isComplete is.
        if (showCancelButton) {
            if (isComplete) {
                // Completion swaps the percent labels for the success icon and relabels the button
                // with buttonTextString, which also makes later clicks report false.
                view?.imgSuccessDownload?.fadeInAnimation()
                view?.txtPercentComplete?.fadeOutAnimation()
                view?.txtPercent?.fadeOutAnimation()
                view?.btnCancelDownload?.text =
                    getTranslatedString(buttonTextString)
                view?.btnCancelDownload?.setBackgroundResource(R.drawable.background_button_next_download_media)
                view?.prgPercentDownload?.setColorProgressSuccess()
            } else {
                view?.imgSuccessDownload?.visibility = View.INVISIBLE
                view?.txtPercentComplete?.fadeInAnimation()
                view?.txtPercent?.fadeInAnimation()
            }
        } else {
            close()
        }
    }

    fun showWithoutCancelButton(activity: FragmentActivity?, showType: SHOWTYPE = SHOWTYPE.NORMAL) {
        val bundle = Bundle()
        // Only the cancel flag is set, so initData falls back to the default for the count text
        // and hides it.
        bundle.putBoolean(SHOW_CANCEL_BUTTON_PARAM, false)
        arguments = bundle
        show(activity, showType)
    }

    fun showWithoutCountDownloadSuccess(activity: FragmentActivity?, countDownloadSuccess: String) {
        val bundle = Bundle()
        // The cancel flag is left out, so the cancel button keeps its default and is shown next to
        // the count.
        bundle.putBoolean(SHOW_COUNT_DOWNLOAD_SUCCESS_PARAM, true)
        bundle.putString(VALUE_COUNT_DOWNLOAD_SUCCESS_PARAM, countDownloadSuccess)
        arguments = bundle
        show(activity)
    }

    fun updateCountDownloadMedia(countDownloadSuccess: String) {
        // Changes the count after opening, whatever showCountDownloadSuccess holds.
        view?.txtCountMediaComplete?.visibility = View.VISIBLE
        view?.txtCountMediaComplete?.text = countDownloadSuccess
    }

    /**
     * Reports every back press as handled and does nothing else.
     */
    override fun onBackPressed(): Boolean = true
}
