/*
 * Shows a video settings panel with three resolution choices and apply and cancel buttons, laid
 * out twice, once for portrait and once for landscape, with only the panel for the current
 * orientation faded in. The working selection lives in videoConfigModel. Tapping a resolution item
 * writes to that model and then redraws the button states, with the selected item disabled. Apply
 * passes the model to the presenter, which reports back through the SubmitConfigListener given to
 * newInstance, while cancel notifies that listener directly. On rotation, the selection is redrawn
 * for the new orientation before the visible panel is swapped.
 */
package com.fenrovex.typef.screen.config.video

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseFragment
import com.fenrovex.typef.common.utils.fadeInAnimation
import com.fenrovex.typef.common.utils.fadeOutAnimation
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.screen.config.SubmitConfigListener
import com.fenrovex.typef.screen.config.models.VideoConfigModel
import com.galratec.mvpbase.mvp.BaseView

import javax.inject.Inject

class ConfigVideoScreen : CanonBaseFragment<ConfigVideoContract.View, ConfigVideoPresenter>(), ConfigVideoContract.View, View.OnClickListener {

    companion object {
        private const val INIT_CONFIG_PARAM = "INIT_CONFIG_PARAM"
        private const val KEY_DISPLAY_ADVANCED_SETTING = "KEY_DISPLAY_ADVANCED_SETTING"

        /**
         * The listener is stored in a field on the fragment, not in the bundle. The model is
         * written only when non-null; otherwise initData finds no entry and the default
         * VideoConfigModel() stays in place.
         */
        fun newInstance(
            listener: SubmitConfigListener,
            isDisplayAdvancedSetting: Boolean = false,
            videoConfigModel: VideoConfigModel? = null
        ): ConfigVideoScreen {
            val fragment = ConfigVideoScreen()
            val bundle = Bundle().apply {
                putBoolean(KEY_DISPLAY_ADVANCED_SETTING, isDisplayAdvancedSetting)
                if (videoConfigModel != null) {
                    putSerializable(INIT_CONFIG_PARAM, videoConfigModel)
                }
            }
            fragment.arguments = bundle
            fragment.setListener(listener)
            return fragment
        }
    }

    /**
     * Holds six items, the small, medium and large resolution buttons in both layouts. It must be
     * assigned before anything reaches applyConfigToView, or the lateinit access throws.
     */
    private lateinit var resolutionVideoConfigView: List<View>
    private var presenter: ConfigVideoPresenter? = null
    override fun getPresenter(): ConfigVideoPresenter? = presenter

    @Inject
    override fun setPresenter(presenter: ConfigVideoPresenter?) {
        this.presenter = presenter
    }

    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    var parent: BaseView? = null
    override fun ignoreStatusBarState(): Boolean = true
    override fun isDialog(): Boolean = true
    override fun isShowStatusBar(): Boolean = true
    override fun getLayoutId(): Int = R.layout.screen_config_video

    private var submitConfigListener: SubmitConfigListener? = null
    /**
     * Starts as a default model, so apply works even when newInstance received no model.
     */
    private var videoConfigModel: VideoConfigModel? = VideoConfigModel()

    /**
     * Returns the live model instance that clicks mutate, not a snapshot.
     */
    val currentConfig get() = videoConfigModel

    override fun initViews() {
        setViewByOrientation(orientation)
        resolutionVideoConfigView = listOf(
            requireView().findViewById<CanonTextView>(R.id.itemResolutionVideoSLand),
            requireView().findViewById<CanonTextView>(R.id.itemResolutionVideoSPortrait),
            requireView().findViewById<CanonTextView>(R.id.itemResolutionVideoMLand),
            requireView().findViewById<CanonTextView>(R.id.itemResolutionVideoMPortrait),
            requireView().findViewById<CanonTextView>(R.id.itemResolutionVideoLLand),
            requireView().findViewById<CanonTextView>(R.id.itemResolutionVideoLPortrait)
        )
        // A missing key reads as false, which hides the time block and the spacer panel. Both are
        // portrait-only views.
        arguments?.let {
            val isDisplayBlockTime = it.getBoolean(KEY_DISPLAY_ADVANCED_SETTING)
            setVisibilityBlockTimeView(isDisplayBlockTime)
            setVisibilitySpacePanelPortrait(isDisplayBlockTime)
        }
    }

    private fun setVisibilityBlockTimeView(isDisplay: Boolean) {
        requireView().findViewById<RelativeLayout>(R.id.blockTimePortrait)?.visibility = if (isDisplay) View.VISIBLE else View.GONE
    }

    private fun setVisibilitySpacePanelPortrait(isDisplay: Boolean) {
        val spacePanelView = requireView().findViewById<View>(R.id.viewSpacePanelPortrait)
        spacePanelView?.visibility = if (isDisplay) View.VISIBLE else View.GONE
    }

    override fun initData(argument: Bundle?) {
        (argument?.getSerializable(INIT_CONFIG_PARAM) as? VideoConfigModel)?.let {
            // Only resolution, ratio and frameRate are carried into a fresh instance, and
            // showConfig then makes that instance the working model.
            showConfig(VideoConfigModel(it.resolution, it.ratio, it.frameRate))
        }
    }

    override fun initActions() {
        requireView().findViewById<ImageView>(R.id.fragmentConfigVideoApplyLand).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.fragmentConfigVideoApplyPortrait).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.fragmentConfigVideoCancelLand).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.fragmentConfigVideoCancelPortrait).setOnClickListener(this)
        // All six items share this fragment as their listener, and onClick tells them apart by
        // comparing against the looked-up views.
        resolutionVideoConfigView.forEach {
            it.setOnClickListener(this)
        }
    }

    override fun setViewByOrientation(orientation: Int) {
        // Orientation values other than portrait or landscape, such as undefined, match no branch,
        // so neither panel is faded.
        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                requireView().findViewById<ConstraintLayout>(R.id.videoPanelViewLand).fadeOutAnimation(View.GONE)
                requireView().findViewById<RelativeLayout>(R.id.videoPanelViewPortrait).fadeInAnimation()
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                requireView().findViewById<RelativeLayout>(R.id.videoPanelViewPortrait).fadeOutAnimation(View.GONE)
                requireView().findViewById<ConstraintLayout>(R.id.videoPanelViewLand).fadeInAnimation()
            }
        }
    }

    /**
     * The selection is drawn into the incoming orientation's items first, so the newly shown panel
     * appears with the correct item disabled.
     */
    override fun showViewByOrientation(orientation: Int) {
        showConfigOrientation(config = videoConfigModel, orientation = orientation)
        setViewByOrientation(orientation)
    }

    override fun showLoading(show: Boolean) {
        // Loading state is forwarded to the hosting view. With no parent set, the call has no
        // effect.
        parent?.showLoading(show)
    }

    override fun showConfigOrientation(config: VideoConfigModel?, orientation: Int) {

        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                val itemS = requireView().findViewById<CanonTextView>(R.id.itemResolutionVideoSPortrait)
                val itemM = requireView().findViewById<CanonTextView>(R.id.itemResolutionVideoMPortrait)
                val itemL = requireView().findViewById<CanonTextView>(R.id.itemResolutionVideoLPortrait)
                applyConfigToView(itemS, itemM, itemL, config)
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                val itemS = requireView().findViewById<CanonTextView>(R.id.itemResolutionVideoSLand)
                val itemM = requireView().findViewById<CanonTextView>(R.id.itemResolutionVideoMLand)
                val itemL = requireView().findViewById<CanonTextView>(R.id.itemResolutionVideoLLand)
                applyConfigToView(itemS, itemM, itemL, config)
            }
        }
    }

    private fun applyConfigToView(itemS: View, itemM: View, itemL: View, config: VideoConfigModel?) {
        // Maps the model's display string to one item. For example, "1080p/30" selects itemM,
        // which is disabled while the other five items are enabled. A null config or any other
        // string leaves all enabled states unchanged.
        when (config?.displayConfigGeneral) {
            "1080p/60" -> processViewConfig(itemL, resolutionVideoConfigView)
            "1080p/30" -> processViewConfig(itemM, resolutionVideoConfigView)
            "720p/30" -> processViewConfig(itemS, resolutionVideoConfigView)
        }
    }

    override fun showConfig(config: VideoConfigModel?) {
        videoConfigModel = config
        showConfigOrientation(config, orientation)
    }

    override fun dismiss() {
        submitConfigListener?.onCancelSubmitConfig()
    }

    override fun onClick(v: View?) {

        // Each branch compares v against both orientation variants of the same control, because
        // either layout may be the one on screen.
        if (v == requireView().findViewById<ImageView>(R.id.fragmentConfigVideoApplyLand) ||
            v == requireView().findViewById<ImageView>(R.id.fragmentConfigVideoApplyPortrait)
        ) {
            // A null model makes apply do nothing. The presenter receives the same instance that
            // the resolution clicks have been changing.
            videoConfigModel?.let { config ->
                presenter?.saveConfig(config, submitConfigListener)
            }
        } else if (v == requireView().findViewById<ImageView>(R.id.fragmentConfigVideoCancelLand) ||
            v == requireView().findViewById<ImageView>(R.id.fragmentConfigVideoCancelPortrait)
        ) {
            dismiss()
        } else if (v == requireView().findViewById<CanonTextView>(R.id.itemResolutionVideoSLand) ||
            v == requireView().findViewById<CanonTextView>(R.id.itemResolutionVideoSPortrait)
        ) {
            // The string is written through setConfig, and the redraw that follows reads the model
            // back, so the enabled states reflect what the model now reports.
            videoConfigModel?.setConfig = "720p/30"
            showConfigOrientation(videoConfigModel, orientation)
        } else if (v == requireView().findViewById<CanonTextView>(R.id.itemResolutionVideoMLand) ||
            v == requireView().findViewById<CanonTextView>(R.id.itemResolutionVideoMPortrait)
        ) {
            videoConfigModel?.setConfig = "1080p/30"
            showConfigOrientation(videoConfigModel, orientation)
        } else if (v == requireView().findViewById<CanonTextView>(R.id.itemResolutionVideoLLand) ||
            v == requireView().findViewById<CanonTextView>(R.id.itemResolutionVideoLPortrait)
        ) {
            videoConfigModel?.setConfig = "1080p/60"
            showConfigOrientation(videoConfigModel, orientation)
        }
    }

    fun setListener(listener: SubmitConfigListener) {
        this.submitConfigListener = listener
    }

    // The selected item is disabled, all others are enabled
    private fun processViewConfig(config: View, views: List<View>?) {
        // Items are compared by reference. Only the one passed view is disabled, so its
        // counterpart in the hidden layout stays enabled until showViewByOrientation redraws it. A
        // null list does nothing.
        views?.forEach {
            it.isEnabled = config != it
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-renders from the stored model and swaps panels on every configuration change,
        // including ones that do not change orientation.
        showViewByOrientation(newConfig.orientation)
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Only the exit transition is replaced, with a fade from opaque to transparent whose
        // duration comes from an integer resource. Entering falls back to the default.
        if (!enter) {
            return AlphaAnimation(1F, 0F).apply {
                duration = resources.getInteger(R.integer.time_animation_change_screen).toLong()
            }
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }
}
