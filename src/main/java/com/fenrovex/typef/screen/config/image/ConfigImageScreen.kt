/*
 * Shows a dialog-style fragment where the user picks an image aspect ratio (4:3 or 1:1) and a size
 * tier S, M or L. One panel is laid out for portrait and a mirror panel for landscape. The choice
 * lives in one mutable ImageConfigModel held in imageConfigModel. Every ratio or resolution tap
 * edits that model and then runs showConfigOrientation, which rewrites the size labels, marks the
 * current choice by disabling its view and snaps the resolution string to the ratio. Apply hands
 * the model and the SubmitConfigListener to the presenter, cancel only reports back through the
 * listener, and rotation reapplies the model to the other panel while fading the panels over.
 */
package com.fenrovex.typef.screen.config.image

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
import com.fenrovex.typef.screen.config.models.ImageConfigModel
import com.galratec.mvpbase.mvp.BaseView
import javax.inject.Inject

/**
 * Implements View.OnClickListener itself, so one onClick serves the four apply and cancel buttons
 * and the ten option views registered in initActions.
 */
class ConfigImageScreen : CanonBaseFragment<ConfigImageContract.View, ConfigImagePresenter>(),
    ConfigImageContract.View, View.OnClickListener {
    override fun ignoreStatusBarState(): Boolean {
        return true
    }

    override fun isDialog(): Boolean {
        return true
    }

    override fun isShowStatusBar(): Boolean {
        return true
    }

    /**
     * Holds the four ratio views of both panels, so processViewConfig enables the three not
     * selected, including the same option's twin in the hidden panel; rerunning
     * showConfigOrientation on rotation marks the right one again.
     */
    private lateinit var ratioImageConfigView: List<View>
    /**
     * Holds all six resolution views, portrait and landscape; it is lateinit, so reading either
     * list before initViews fills it throws.
     */
    private lateinit var resolutionImageConfigView: List<View>
    /**
     * Set by newInstance or setListener, not stored in the arguments; while null, cancel does
     * nothing and apply passes null to the presenter.
     */
    private var submitConfigListener: SubmitConfigListener? = null

    /**
     * The live model that taps mutate in place and getCurrentConfig returns; it stays null until
     * showConfig runs, and while null no tap changes any model.
     */
    private var imageConfigModel: ImageConfigModel? = null
    /**
     * When set, it receives showLoading calls; while null they are dropped.
     */
    var parent: BaseView? = null

    private var screenPresenter: ConfigImagePresenter? = null

    /**
     * Method injection target under javax.inject; onClick reaches the presenter through ?., so
     * without one apply does nothing.
     */
    @Inject
    override fun setPresenter(presenter: ConfigImagePresenter?) {
        this.screenPresenter = presenter
    }

    override fun getPresenter(): ConfigImagePresenter? {
        return screenPresenter
    }

    /**
     * Returns the same instance the screen keeps editing, not a snapshot.
     */
    fun getCurrentConfig(): ImageConfigModel? {
        return imageConfigModel
    }

    companion object {
        private const val KEY_DISPLAY_ADVANCED_SETTING = "KEY_DISPLAY_ADVANCED_SETTING"
        private const val INIT_CONFIG_PARAM = "INIT_CONFIG_PARAM"

        /**
         * isDisplayAdvancedSetting defaults to false, which hides the two portrait spacers in
         * initViews; a null model is not put, so initData finds nothing and shows no config.
         */
        fun newInstance(
            listener: SubmitConfigListener, isDisplayAdvancedSetting: Boolean = false,
            imageConfigModel: ImageConfigModel? = null
        ) =
            ConfigImageScreen().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_DISPLAY_ADVANCED_SETTING, isDisplayAdvancedSetting)
                    imageConfigModel?.let { putSerializable(INIT_CONFIG_PARAM, it) }
                }
                submitConfigListener = listener
            }
    }

    override fun initViews() {
        // Picks the visible panel first; the lookups below use !!, so any id missing from
        // R.layout.screen_config_image throws here.
        setViewByOrientation(orientation)
        ratioImageConfigView =
            mutableListOf(view?.findViewById(R.id.itemRatio43Land)!!,
                view?.findViewById(R.id.itemRatio43Portrait)!!,
                view?.findViewById(R.id.itemRatio11Land)!!,
                view?.findViewById(R.id.itemRatio11Portrait)!!)

        resolutionImageConfigView =
            mutableListOf(view?.findViewById(R.id.itemResolutionSLand)!!,
                view?.findViewById(R.id.itemResolutionSPortrait)!!,
                view?.findViewById(R.id.itemResolutionMLand)!!,
                view?.findViewById(R.id.itemResolutionMPortrait)!!,
                view?.findViewById(R.id.itemResolutionLLand)!!,
                view?.findViewById(R.id.itemResolutionLPortrait)!!)


        // Only the portrait spacers react to the flag; with no arguments both keep the layout's
        // own visibility.
        arguments?.let {
            val isDisplayAdvancedSetting = it.getBoolean(KEY_DISPLAY_ADVANCED_SETTING)
            setVisibilitySpaceViewPortrait(isDisplayAdvancedSetting)
            setVisibilitySpacePanelPortrait(isDisplayAdvancedSetting)
        }
    }

    private fun setVisibilitySpaceViewPortrait(isDisplay: Boolean) {
        // The ?.apply skips the change when the spacer id is absent, unlike the !! lookups
        // elsewhere.
        view!!.findViewById<View>(R.id.viewSpacePortrait)?.apply {
            visibility = if (isDisplay) View.VISIBLE else View.GONE
        }
    }

    private fun setVisibilitySpacePanelPortrait(isDisplay: Boolean) {
        view!!.findViewById<View>(R.id.viewSpacePanelPortrait)?.apply {
            visibility = if (isDisplay) View.VISIBLE else View.GONE
        }
    }

    override fun initData(argument: Bundle?) {
        var configParam: ImageConfigModel? = null
        if (null != argument) {
            // as? yields null for a missing key or a value of another type, and then showConfig is
            // never called.
            configParam = argument.getSerializable(INIT_CONFIG_PARAM) as? ImageConfigModel
        }
        if (null != configParam) {
            // Shows a copy built from ratio and resolution, so later taps edit the copy rather
            // than the object read from the arguments.
            showConfig(ImageConfigModel(configParam.ratio, configParam.resolution))
        }
    }

    /**
     * Must run after initViews, since the loops read the lateinit lists.
     */
    override fun initActions() {
        view!!.findViewById<ImageView>(R.id.fragmentConfigImageApplyLand).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.fragmentConfigImageApplyPortrait)
            .setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.fragmentConfigImageCancelLand).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.fragmentConfigImageCancelPortrait)
            .setOnClickListener(this)
        for (item in ratioImageConfigView) {
            item.setOnClickListener(this)
        }
        for (item in resolutionImageConfigView) {
            item.setOnClickListener(this)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_config_image
    }

    /**
     * Sets the portrait S, M and L value labels to the 4:3 texts; the three siblings below do the
     * same for the landscape panel and for 1:1.
     */
    private fun setDisplayResolutionRatio43Portrait() {
        view!!.findViewById<CanonTextView>(R.id.itemResolutionSPortraitValue).text =
            resources.getText(R.string.ble_annotation_image_s_43)
        view!!.findViewById<CanonTextView>(R.id.itemResolutionMPortraitValue).text =
            resources.getText(R.string.ble_annotation_image_m_43)
        view!!.findViewById<CanonTextView>(R.id.itemResolutionLPortraitValue).text =
            resources.getText(R.string.ble_annotation_image_l_43)
    }

    private fun setDisplayResolutionRatio43Land() {
        view!!.findViewById<CanonTextView>(R.id.itemResolutionSLandValue).text =
            resources.getText(R.string.ble_annotation_image_s_43)
        view!!.findViewById<CanonTextView>(R.id.itemResolutionMLandValue).text =
            resources.getText(R.string.ble_annotation_image_m_43)
        view!!.findViewById<CanonTextView>(R.id.itemResolutionLLandValue).text =
            resources.getText(R.string.ble_annotation_image_l_43)
    }

    private fun setDisplayResolutionRatio11Portrait() {
        view!!.findViewById<CanonTextView>(R.id.itemResolutionSPortraitValue).text =
            resources.getText(R.string.ble_annotation_image_s_11)
        view!!.findViewById<CanonTextView>(R.id.itemResolutionMPortraitValue).text =
            resources.getText(R.string.ble_annotation_image_m_11)
        view!!.findViewById<CanonTextView>(R.id.itemResolutionLPortraitValue).text =
            resources.getText(R.string.ble_annotation_image_l_11)
    }

    private fun setDisplayResolutionRatio11Land() {
        view!!.findViewById<CanonTextView>(R.id.itemResolutionSLandValue).text =
            resources.getText(R.string.ble_annotation_image_s_11)
        view!!.findViewById<CanonTextView>(R.id.itemResolutionMLandValue).text =
            resources.getText(R.string.ble_annotation_image_m_11)
        view!!.findViewById<CanonTextView>(R.id.itemResolutionLLandValue).text =
            resources.getText(R.string.ble_annotation_image_l_11)
    }

    /**
     * Any ratio other than exactly "4:3", including "1:1" and null, yields the square value; ratio
     * "4:3" gives "2080x1560". The M and L helpers below follow the same rule.
     */
    private fun setImageConfigResolutionS(imageConfigModel: ImageConfigModel) {
        if (imageConfigModel.ratio == "4:3") {
            imageConfigModel.resolution = "2080x1560"
        } else {
            imageConfigModel.resolution = "1568x1568"
        }
    }

    private fun setImageConfigResolutionM(imageConfigModel: ImageConfigModel) {
        if (imageConfigModel.ratio == "4:3") {
            imageConfigModel.resolution = "2944x2208"
        } else {
            imageConfigModel.resolution = "2208x2208"
        }
    }

    private fun setImageConfigResolutionL(imageConfigModel: ImageConfigModel) {
        if (imageConfigModel.ratio == "4:3") {
            imageConfigModel.resolution = "4160x3120"
        } else {
            imageConfigModel.resolution = "3104x3104"
        }
    }

    override fun showLoading(show: Boolean) {
        parent?.showLoading(show)
    }

    /**
     * Matches v against each branch in order, each condition looking its view up again by id; a
     * view that matches no branch falls through with no effect.
     */
    override fun onClick(v: View) {
        when (v) {
            view!!.findViewById<ImageView>(R.id.fragmentConfigImageApplyLand),
            view!!.findViewById<ImageView>(R.id.fragmentConfigImageApplyPortrait) -> {
                // Sends the live model, which may be null, together with the listener.
                screenPresenter?.saveConfig(imageConfigModel, submitConfigListener)
            }

            view!!.findViewById<ImageView>(R.id.fragmentConfigImageCancelLand),
            view!!.findViewById<ImageView>(R.id.fragmentConfigImageCancelPortrait) -> {
                // dismiss here only notifies the listener through onCancelSubmitConfig; it does
                // not remove the fragment itself.
                dismiss()
            }

            // Sets the 4:3 labels and the ratio, then showConfigOrientation keeps the old size
            // tier but rewrites the resolution: a model at "2208x2208" matches the M case and
            // becomes "2944x2208".
            view!!.findViewById<CanonTextView>(R.id.itemRatio43Portrait) -> {
                setDisplayResolutionRatio43Portrait()
                imageConfigModel?.ratio = "4:3"
                showConfigOrientation(imageConfigModel, orientation)
            }

            view!!.findViewById<CanonTextView>(R.id.itemRatio43Land) -> {
                setDisplayResolutionRatio43Land()
                imageConfigModel?.ratio = "4:3"
                showConfigOrientation(imageConfigModel, orientation)
            }

            view!!.findViewById<CanonTextView>(R.id.itemRatio11Portrait) -> {
                setDisplayResolutionRatio11Portrait()
                imageConfigModel?.ratio = "1:1"
                showConfigOrientation(imageConfigModel, orientation)
            }

            view!!.findViewById<CanonTextView>(R.id.itemRatio11Land) -> {
                setDisplayResolutionRatio11Land()
                imageConfigModel?.ratio = "1:1"
                showConfigOrientation(imageConfigModel, orientation)
            }
            // setImageConfigResolutionS reads the current ratio, so with "1:1" the model becomes
            // "1568x1568"; the refresh then disables the S view of the current panel.
            view!!.findViewById<CanonTextView>(R.id.itemResolutionSLand),
            view!!.findViewById<CanonTextView>(R.id.itemResolutionSPortrait) -> {
                imageConfigModel?.let { setImageConfigResolutionS(it) }
                showConfigOrientation(imageConfigModel, orientation)
            }

            view!!.findViewById<CanonTextView>(R.id.itemResolutionMLand),
            view!!.findViewById<CanonTextView>(R.id.itemResolutionMPortrait) -> {
                imageConfigModel?.let { setImageConfigResolutionM(it) }
                showConfigOrientation(imageConfigModel, orientation)
            }

            view!!.findViewById<CanonTextView>(R.id.itemResolutionLLand),
            view!!.findViewById<CanonTextView>(R.id.itemResolutionLPortrait) -> {
                imageConfigModel?.let { setImageConfigResolutionL(it) }
                showConfigOrientation(imageConfigModel, orientation)
            }
        }
    }

    /**
     * Applies the model to the new orientation's views before switching which panel is visible.
     */
    override fun showViewByOrientation(orientation: Int) {
        showConfigOrientation(imageConfigModel, orientation)
        setViewByOrientation(orientation)
    }

    /**
     * Fades the other panel out to GONE and the matching one in; orientations other than portrait
     * and landscape leave both panels as they are.
     */
    override fun setViewByOrientation(orientation: Int) {
        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                view!!.findViewById<ConstraintLayout>(R.id.imagePanelLand).fadeOutAnimation(View.GONE)
                view!!.findViewById<RelativeLayout>(R.id.imagePanelPortrait).fadeInAnimation()
            }

            Configuration.ORIENTATION_LANDSCAPE -> {
                view!!.findViewById<RelativeLayout>(R.id.imagePanelPortrait).fadeOutAnimation(View.GONE)
                view!!.findViewById<ConstraintLayout>(R.id.imagePanelLand).fadeInAnimation()
            }
        }
    }

    /**
     * Stores the model before refreshing, because showConfigOrientation chooses the labels from
     * the field, not from config.
     */
    override fun showConfig(config: ImageConfigModel?) {
        this.imageConfigModel = config
        showConfigOrientation(config, orientation)
    }

    override fun showConfigOrientation(config: ImageConfigModel?, orientation: Int) {
        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                // Compares the ratio with the ble_ratio_43 string resource; any other outcome,
                // null included, selects the 1:1 labels.
                if (imageConfigModel?.ratio == resources.getText(R.string.ble_ratio_43)) {
                    setDisplayResolutionRatio43Portrait()
                } else {
                    setDisplayResolutionRatio11Portrait()
                }
                // Only this panel's views are passed as the selection, so the marking matches
                // whichever panel is on screen.
                applyConfigToView(
                    view!!.findViewById<CanonTextView>(R.id.itemResolutionSPortrait),
                    view!!.findViewById<CanonTextView>(R.id.itemResolutionMPortrait),
                    view!!.findViewById<CanonTextView>(R.id.itemResolutionLPortrait),
                    view!!.findViewById<CanonTextView>(R.id.itemRatio43Portrait),
                    view!!.findViewById<CanonTextView>(R.id.itemRatio11Portrait),
                    config)
            }

            Configuration.ORIENTATION_LANDSCAPE -> {
                if (imageConfigModel?.ratio == resources.getText(R.string.ble_ratio_43)) {
                    setDisplayResolutionRatio43Land()
                } else {
                    setDisplayResolutionRatio11Land()
                }
                applyConfigToView(
                    view!!.findViewById<CanonTextView>(R.id.itemResolutionSLand),
                    view!!.findViewById<CanonTextView>(R.id.itemResolutionMLand),
                    view!!.findViewById<CanonTextView>(R.id.itemResolutionLLand),
                    view!!.findViewById<CanonTextView>(R.id.itemRatio43Land),
                    view!!.findViewById<CanonTextView>(R.id.itemRatio11Land),
                    config)
            }
        }
    }

    // Enables every option except the selected ratio and resolution, and normalizes the model's resolution to the ratio
    private fun applyConfigToView(
        itemResolutionS: View,
        itemResolutionM: View,
        itemResolutionL: View,
        itemRatio43: View,
        itemRatio11: View,
        config: ImageConfigModel?,
    ) {
        // Rebinds the field to config, so later taps edit this object.
        imageConfigModel = config
        // A null or unknown ratio skips the ratio views, leaving their enabled states as before.
        when (config?.ratio) {
            "4:3" -> {
                imageConfigModel?.ratio = "4:3"
                processViewConfig(itemRatio43, ratioImageConfigView)
            }

            "1:1" -> {
                imageConfigModel?.ratio = "1:1"
                processViewConfig(itemRatio11, ratioImageConfigView)
            }
        }

        // Each tier matches the resolution strings of both ratios, so the tier survives a ratio
        // change while the helper rewrites the string: "4160x3120" under ratio "1:1" matches L and
        // becomes "3104x3104". Unknown values change neither views nor model.
        when (config?.resolution) {
            "2080x1560", "1568x1568" -> {
                processViewConfig(itemResolutionS, resolutionImageConfigView)
                imageConfigModel?.let { setImageConfigResolutionS(it) }
            }

            "2944x2208", "2208x2208" -> {
                processViewConfig(itemResolutionM, resolutionImageConfigView)
                imageConfigModel?.let { setImageConfigResolutionM(it) }
            }

            "4160x3120", "3104x3104" -> {
                processViewConfig(itemResolutionL, resolutionImageConfigView)
                imageConfigModel?.let { setImageConfigResolutionL(it) }
            }
        }
    }

    /**
     * Only notifies the listener; with none set, cancel has no effect.
     */
    override fun dismiss() {
        submitConfigListener?.onCancelSubmitConfig()
    }

    /**
     * Hands this screen to the component's inject; a null component injects nothing.
     */
    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    fun setListener(listener: SubmitConfigListener) {
        this.submitConfigListener = listener
    }

    /**
     * Views compare by identity, so exactly the passed view is disabled and every other one in the
     * list enabled; a null view enables them all, and a null list changes nothing.
     */
    private fun processViewConfig(configView: View?, configViews: List<View>?) {
        configViews?.forEach {
            it.isEnabled = configView != it
        }
    }

    /**
     * Only the exit transition is replaced, by a fade from full to zero alpha lasting
     * R.integer.time_animation_change_screen milliseconds; entering keeps the default.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return if (!enter) {
            val anim = AlphaAnimation(1f, 0f)
            anim.duration =
                resources.getInteger(R.integer.time_animation_change_screen).toLong()
            anim
        } else super.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the current model to the new orientation's panel and swaps the panels.
        showViewByOrientation(newConfig.orientation)
    }
}
