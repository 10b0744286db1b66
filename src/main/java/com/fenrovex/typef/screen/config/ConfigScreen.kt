/*
 * Shows a dialog for camera resolution settings, with an image and a video settings fragment
 * nested in its layout and a two-button radio group that fades between them. The presenter loads
 * settings and hands them back through showCameraResolutionConfig to both fragments. The fragments
 * report submit events through SubmitConfigListener. beforeClickSubmit reads both current configs
 * and the selected tab and passes them to the presenter's saveConfig, and most outcome callbacks
 * close the dialog. The mode given to newInstance picks the tab that starts checked.
 */
package com.fenrovex.typef.screen.config

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import com.fenrovex.typef.R
import com.fenrovex.typef.common.utils.fadeInAnimation
import com.fenrovex.typef.common.utils.fadeOutAnimation
import com.fenrovex.typef.common.view.BaseDialog
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.fa.ScreenLogFA
import com.fenrovex.typef.screen.config.image.ConfigImageScreen
import com.fenrovex.typef.screen.config.models.ImageConfigModel
import com.fenrovex.typef.screen.config.models.VideoConfigModel
import com.fenrovex.typef.screen.config.video.ConfigVideoScreen
import javax.inject.Inject

class ConfigScreen : BaseDialog<ConfigContract.View, ConfigPresenter>(), ConfigContract.View, SubmitConfigListener {

    companion object {

        private const val KEY_MODE = "key_mode"

        /**
         * Stores the mode as a Serializable argument, which initData reads back; a screen built
         * without this method has no mode and fails that read.
         */
        fun newInstance(mode: ConfigContract.ViewMode): ConfigScreen {

            val screen = ConfigScreen()
            val bundle = Bundle()
            bundle.putSerializable(KEY_MODE, mode)
            screen.arguments = bundle
            return screen

        }

    }

    private var presenter: ConfigPresenter? = null
    private var configImageFragment: ConfigImageScreen? = null
    private var configVideoFragment: ConfigVideoScreen? = null
    /**
     * Invoked from onDestroyView, so it fires whenever the view is torn down, not only after
     * dismiss.
     */
    var onDismiss: (() -> Unit)? = null

    override fun getPresenter(): ConfigPresenter? {

        return this.presenter

    }

    /**
     * Method injection: the presenter arrives here when injecting calls component.inject(this).
     */
    @Inject
    override fun setPresenter(presenter: ConfigPresenter?) {

        this.presenter = presenter

    }

    override fun injecting(component: ScreenComponent?) {

        component?.inject(this)

    }

    override fun getContentLayoutId(): Int {

        return R.layout.dialog_config

    }

    override fun initViews() {

        val dialogContentContainer = requireView().findViewById<FrameLayout?>(R.id.dialogContentContainer)
        // The container must exist and sit in a RelativeLayout, because this non-null cast throws
        // otherwise; its margins are then zeroed.
        val params = dialogContentContainer?.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(0, 0, 0, 0)
        dialogContentContainer?.layoutParams = params
        dialogContentContainer?.requestLayout()

        // Both fragments are looked up by id in the dialog's fragment manager; the safe cast
        // leaves the field null if one is absent, and every later use is null-guarded.
        configImageFragment = dialogFragmentManager?.findFragmentById(R.id.fragmentConfigImage) as? ConfigImageScreen
        configImageFragment?.setListener(this)
        configImageFragment?.parent = this

        configVideoFragment = dialogFragmentManager?.findFragmentById(R.id.fragmentConfigVideo) as? ConfigVideoScreen
        configVideoFragment?.setListener(this)
        configVideoFragment?.parent = this

    }

    override fun initData(argument: Bundle?) {

        presenter?.loadData()

        // This non-null cast throws if the arguments lack KEY_MODE.
        val mode = argument?.getSerializable(KEY_MODE) as ConfigContract.ViewMode
        processMode(mode)

    }

    override fun initActions() {

        requireView().findViewById<RadioGroup>(R.id.dialogConfigSegmentControl).setOnCheckedChangeListener { _, checkedID ->

            val firstSegmentID = requireView().findViewById<RadioButton>(R.id.dialogConfigSegmentVideoButton).id
            val secondSegmentID = requireView().findViewById<RadioButton>(R.id.dialogConfigSegmentImageButton).id

            // An id matching neither button, such as -1 after the group is cleared, changes
            // nothing.
            when(checkedID) {

                firstSegmentID -> {

                    fireBaseAnalyticsManager.logScreenFA(ScreenLogFA.SETTING_RESOLUTION_VIDEO_VIEW)
                    requireView().findViewById<FrameLayout>(R.id.fragmentConfigImageLayout).fadeOutAnimation(View.GONE)
                    requireView().findViewById<FrameLayout>(R.id.fragmentConfigVideoLayout).fadeInAnimation()

                }

                secondSegmentID -> {

                    fireBaseAnalyticsManager.logScreenFA(ScreenLogFA.SETTING_RESOLUTION_IMAGE_VIEW)
                    requireView().findViewById<FrameLayout>(R.id.fragmentConfigVideoLayout).fadeOutAnimation(View.GONE)
                    requireView().findViewById<FrameLayout>(R.id.fragmentConfigImageLayout).fadeInAnimation()

                }

            }

        }

    }

    override fun isShowStatusBar(): Boolean {

        return true

    }

    /**
     * If initActions has already registered the group listener, checking a button here fires it,
     * which logs the view and runs the fades.
     */
    override fun processMode(mode: ConfigContract.ViewMode) {

        when(mode) {

            // DEFAULT falls back to the image tab.
            ConfigContract.ViewMode.DEFAULT,
            ConfigContract.ViewMode.IMAGE -> requireView().findViewById<RadioButton>(R.id.dialogConfigSegmentImageButton).isChecked = true
            ConfigContract.ViewMode.VIDEO -> requireView().findViewById<RadioButton>(R.id.dialogConfigSegmentVideoButton).isChecked = true
            else -> {}

        }

    }

    /**
     * Called by the presenter once settings load; each config goes to its own fragment.
     */
    override fun showCameraResolutionConfig(videoConfig: VideoConfigModel, photoConfig: ImageConfigModel) {

        configVideoFragment?.showConfig(videoConfig)
        configImageFragment?.showConfig(photoConfig)

    }

    /**
     * Routed to close() instead of the framework dismiss.
     */
    override fun dismiss() {

        close()

    }

    /**
     * Saves only when both fragments exist and both return a non-null config; otherwise nothing is
     * saved, yet true is still returned.
     */
    override fun beforeClickSubmit(): Boolean {

        configImageFragment?.let {

            it.getCurrentConfig()?.let { imageConfig ->

                configVideoFragment?.let { videoFragment ->

                    videoFragment.currentConfig?.let { videoConfig ->

                        val mode = if (requireView().findViewById<RadioButton>(R.id.dialogConfigSegmentVideoButton).isChecked)
                            // Mode is VIDEO only when the video button is checked, so DEFAULT is
                            // never saved.
                            ConfigContract.ViewMode.VIDEO
                        else
                            ConfigContract.ViewMode.IMAGE

                        this@ConfigScreen.presenter?.saveConfig(mode, imageConfig, videoConfig)

                    }

                }

            }

        }

        return true

    }

    /**
     * Success, image error and cancel all close the dialog.
     */
    override fun onSuccessSubmitImageConfig(config: ImageConfigModel) {

        dismiss()

    }

    override fun onSuccessSubmitRecordConfig(config: VideoConfigModel) {

        dismiss()

    }

    override fun onErrorImageSubmitConfig() {

        dismiss()

    }

    override fun onCancelSubmitConfig() {

        dismiss()

    }

    /**
     * Unlike the other outcomes, a video error leaves the dialog open.
     */
    override fun onErrorVideoSubmitConfig() {
    }

    override fun onDestroyView() {

        // The callback runs before the nested fragments are removed.
        onDismiss?.invoke()

        // The config fragments are nested in the dialog layout; remove them along with the dialog
        configImageFragment?.let { fragment ->
            dialogFragmentManager?.beginTransaction()?.remove(fragment)?.commitAllowingStateLoss()
        }

        // commitAllowingStateLoss is used because a plain commit throws IllegalStateException once
        // the host has saved its state, which can already be true while the view is destroyed.
        configVideoFragment?.let { fragment ->
            dialogFragmentManager?.beginTransaction()?.remove(fragment)?.commitAllowingStateLoss()
        }

        // Called last, after both removals are queued.
        super.onDestroyView()

    }

    /**
     * Each error dialog takes title, message and button text from translated string resources.
     */
    override fun showSetPhotoResolutionErrorDialog() {

        showAlertDialog(
                getTranslatedString(R.string.cameraScreenSetPhotoResolutionFailTitle),
                getTranslatedString(R.string.cameraScreenSetPhotoResolutionFailMessage),
                getTranslatedString(R.string.cameraScreenSetPhotoResolutionFailBottomButton)
        )

    }

    override fun showSetVideoResolutionErrorDialog() {

        showAlertDialog(
                getTranslatedString(R.string.cameraScreenSetVideoResolutionFailTitle),
                getTranslatedString(R.string.cameraScreenSetVideoResolutionFailMessage),
                getTranslatedString(R.string.cameraScreenSetVideoResolutionFailBottomButton)
        )

    }

    override fun showGetSettingsErrorDialog() {

        showAlertDialog(
                getTranslatedString(R.string.cameraScreenGetSettingFailTitle),
                getTranslatedString(R.string.cameraScreenGetSettingFailMessage),
                getTranslatedString(R.string.cameraScreenGetSettingFailBottomButton)
        )

    }

}
