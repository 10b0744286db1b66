/*
 * A custom layout that shows a row of effect sections and, below it, a strip of effects for the
 * chosen section. It leaves effect state to an injected presenter and reports user actions to a
 * host callback. After inflation, onFinishInflate injects the presenter, attaches this view to it
 * and connects both lists to their adapters. A showMenu call asks the presenter for sections, and
 * the presenter answers through showMainSections, showEffects and showControlProgress. Taps either
 * go back to the presenter or go out through mEffectCallback. mCurrentSection, mIsColorTone,
 * mIsResizeMode and mIsCopy together decide how a tapped section is handled.
 */
package com.fenrovex.typef.common.effect

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter
import com.fenrovex.typef.CanonApplication
import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseActivity
import com.fenrovex.typef.common.effect.facedetection.FaceInfo
import com.fenrovex.typef.common.effect.model.AREffect
import com.fenrovex.typef.common.effect.model.ColorToneConfig
import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.ConfigDataEffect
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType
import com.fenrovex.typef.common.effect.model.DistortionEffect
import com.fenrovex.typef.common.effect.model.EffectBase
import com.fenrovex.typef.common.effect.model.EffectCombine
import com.fenrovex.typef.common.effect.model.FontInfo
import com.fenrovex.typef.common.effect.model.FrameInfo
import com.fenrovex.typef.common.effect.model.StickerInfo
import com.fenrovex.typef.common.effect.model.TextStickerConfig
import com.fenrovex.typef.common.utils.StorageUtils

import java.io.File

import javax.inject.Inject

/**
 * Acts as the presenter's view through IBasicEffectView and as the listener for the progress
 * panel's value changes through ControlProgressCallback.
 */
class BasicEffectView : RelativeLayout, IBasicEffectView,
    ControlProgressCallback {
    /**
     * Injected in onFinishInflate, and only when the context is the expected activity type; every
     * method that uses it must run after that point.
     */
    @Inject
    lateinit var mPresenter: BasicEffectPresenter
    /**
     * Feeds rvEffectItems, the strip of effects inside the open section.
     */
    private val mEffectAdapter: EffectsAdapter = EffectsAdapter()
    /**
     * Feeds rvEffectMenu, the row of main sections.
     */
    private val mControlEffectAdapter: MenuEffectAdapter = MenuEffectAdapter()
    /**
     * Nullable because the host supplies it later, so every progress update does nothing until
     * setControlProgressView is called.
     */
    private var mControlProgressView: ControlProgressView? = null
    var mEffectCallback: IBasicEffectCallback? = null
    /**
     * Null while the main section row is showing; section taps in showMainSections are acted on
     * only when this is null or EFFECT_MENU.
     */
    var mCurrentSection: ControlEffectType? = null
    /**
     * Set when COLOR_TONE is tapped and cleared on back; showControlProgress drops COLOR_TONE
     * updates while it is false.
     */
    var mIsColorTone = false
    var mIsResizeMode = false
    var mIsCopy = false
    /**
     * When true, showControlProgress still pushes values but keeps the progress panel's current
     * mode.
     */
    var isShowBrightnessOnScreen = false
    private var mListenerApplyEffectColorToneEffect: ((List<EffectBase>) -> Unit)? = null
    private var mListenerDownloadEffectColorToneEffect: ((EffectBase) -> Unit)? = null
    /**
     * Passing this as the root attaches the layout's children directly to this view, so the
     * findViewById calls below search them.
     */
    private fun inflateView() {
        inflate(context, R.layout.view_basic_effect, this)
    }

    constructor(context: Context) : super(context) {
        inflateView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateView()
    }

    override fun showFullScreenLoading(show: Boolean) {

    }

    override fun showLoading(show: Boolean) {

    }

    override fun getTranslatedString(stringId: Int): String {
        TODO("not implemented")
    }

    override fun showAlertDialog(
        title: String?,
        message: String?,
        buttonName: String,
        cb: (() -> Unit)?,
    ): Dialog {
        TODO("not implemented")
    }

    override fun showAskingDialog(
        title: String?,
        message: String?,
        cancelable: Boolean,
        positionName: String,
        negativeName: String,
        cbPositive: (() -> Unit)?,
        cbNegative: (() -> Unit)?
    ): Dialog {
        TODO("not implemented")
    }

    override fun showCommandError(error: Throwable) {
        TODO("not implemented")
    }

    fun resetCurrentEffectSelected() {
        mPresenter.resetCurrentEffectSelected()
    }

    /**
     * Order matters: the presenter must be injected before attachView, and initView must set the
     * adapters before initListener adds the adapter callback.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        (context as? CanonBaseActivity<*, *>)?.screenComponent?.inject(this)
        mPresenter.attachView(this)
        initView()
        initListener()
    }

    /**
     * Builds a brightness control and hands it to the presenter as if the user had selected it;
     * the flag passes through as the presenter's second argument.
     */
    fun setProgressBrightness(isShowBrightness: Boolean) {
        val effect = ControlEffect(R.drawable.selected_ic_brightness, ControlEffectType.BRIGHTNESS)
        mPresenter.selectEffect(effect, isShowBrightness)
    }

    /**
     * Removes the first applied sticker whose effectID equals the given id, working on the list
     * the combine returns; nothing else is notified here.
     */
    fun removeSticker(stickerID: Int?) {
        val list = getCombineEffect().getAppliedStickers()
        list.firstOrNull { it.effectID == stickerID }?.let { list.remove(it) }
    }

    fun removeFrame() {
        mPresenter.removeFrame()
    }

    fun setControlProgressView(controlProgressView: ControlProgressView) {
        mControlProgressView = controlProgressView
        mControlProgressView?.setOnChangeListener(this)
    }

    /**
     * Keeps the presenter's copy of the callback the same as this view's, so both report to the
     * same host.
     */
    fun setEffectBasicCallback(callback: IBasicEffectCallback?) {
        mEffectCallback = callback
        mPresenter.effectCallback = mEffectCallback
    }

    override fun downLoadEffectColorTone(effect: ColorToneEffect) {
        mListenerDownloadEffectColorToneEffect?.invoke(effect)
    }

    fun enableItemOnVideoMenu(item: ControlEffectType, enable: Boolean) {
        mPresenter.enableItemOnVideoMenu(item, enable)
    }

    fun setListenerDownloadEffectColorTone(listenerDownloadEffectColorToneEffect: ((EffectBase) -> Unit)) {
        mListenerDownloadEffectColorToneEffect = listenerDownloadEffectColorToneEffect
    }

    fun updateViewColorTone(view: Bitmap?, position: Int) {
        mEffectAdapter.updateViewDowned(view, position)
    }

    enum class Screen {
        PHOTO_EDITING, VIDEO_EDITING, CAMERA, COLLAGE, COLLAGE_RESIZE_MODE
    }

    /**
     * Unlike the overloads below, this one neither sets mIsCopy nor returns to the default menu.
     */
    fun showMenu(screen: Screen) {
        mIsResizeMode = screen == Screen.COLLAGE_RESIZE_MODE
        mPresenter.showMenu(screen)
    }

    /**
     * The combine is handed to the presenter after showMenu, then the view resets to the main
     * section row.
     */
    fun showMenu(screen: Screen, effectCombine: EffectCombine, isCopy: Boolean = false) {
        mIsCopy = isCopy
        mIsResizeMode = screen == Screen.COLLAGE_RESIZE_MODE
        mPresenter.showMenu(screen, isCopy)
        mPresenter.setEffectCombine(effectCombine)
        showDefaultInitialMenu()
    }

    fun showMenu(screen: Screen, isCopy: Boolean = false) {
        mIsCopy = isCopy
        mIsResizeMode = screen == Screen.COLLAGE_RESIZE_MODE
        mPresenter.showMenu(screen, isCopy)
        showDefaultInitialMenu()
    }

    /**
     * Hides only the section row; the sub-setting area stays visible.
     */
    fun hideMenuLayout() {
        findViewById<RecyclerView>(R.id.rvEffectMenu).visibility = GONE
        findViewById<RelativeLayout>(R.id.subSettingMenu).visibility = VISIBLE
    }

    fun showMenuLayout() {
        findViewById<RecyclerView>(R.id.rvEffectMenu).visibility = VISIBLE
        findViewById<RelativeLayout>(R.id.subSettingMenu).visibility = VISIBLE
    }

    /**
     * Sticker downloads show their loading state through the host; every other effect shows it on
     * its own row in the effect adapter.
     */
    override fun showDownloadingEffect(cloudEffect: EffectBase) {
        if (cloudEffect is StickerInfo) {
            mEffectCallback?.showLoadingSticker(true, cloudEffect)
        } else {
            mEffectAdapter.showLoading(cloudEffect)
        }
    }

    override fun hideDownloadingEffect(cloudEffect: EffectBase) {
        if (cloudEffect is StickerInfo) {
            mEffectCallback?.showLoadingSticker(false, cloudEffect)
        } else {
            mEffectAdapter.hideLoading(cloudEffect)
        }
    }

    /**
     * Reads "config.json" from the given folder, so "/x/y" becomes "/x/y/config.json"; an
     * unreadable file gives an empty list.
     */
    override fun getColorFilters(path: String?): List<ColorToneConfig> {
        val filterPath = StringBuilder(path)
            .append(File.separatorChar)
            .append("config.json")
            .toString()
        val data = StorageUtils.readJsonFile(filterPath) ?: return listOf()
        val filters = data.getJSONArray("filters")
        return ColorToneConfig.convertFromJsonArray(filters)
    }


    fun getCurrentSection(): ControlEffectType? = mCurrentSection

    fun getCurrentTextConfig(): TextStickerConfig {
        return mPresenter.textStickerConfig
    }

    fun getCombineEffect() = mPresenter.getEffectCombine()

    fun setCombineEffect(combineEffect: EffectCombine) {
        mPresenter.setEffectCombine(combineEffect)
    }

    fun setDistortionConfig(faces: List<FaceInfo>, width: Int) {
        mPresenter.setDistortionConfig(faces, width)
    }

    fun refreshFilterEffect() {
        mPresenter.refreshFilterEffect()
    }

    /**
     * Posted so the work runs after layout, when rvEffectMenu has a measured width.
     */
    override fun showMainSections(sections: List<ControlEffect>, screen: Screen) {
        post {
            val widthRc = findViewById<RecyclerView>(R.id.rvEffectMenu).width
            val paddingSize: Float
            when (screen) {
                // Only the camera screen shows the brightness control; every other screen hides
                // it.
                Screen.CAMERA -> {
                    paddingSize = resources.getDimension(R.dimen.menu_item_camera_divide)
                    mControlProgressView?.showHideBrightness(VISIBLE)
                }
                Screen.COLLAGE -> {
                    paddingSize = resources.getDimension(R.dimen.menu_item_camera_divide)
                    mControlProgressView?.showHideBrightness(GONE)
                }
                Screen.PHOTO_EDITING, Screen.VIDEO_EDITING -> {
                    paddingSize =
                        resources.getDimension(R.dimen.control_effect_image_recycle_margin)
                    mControlProgressView?.showHideBrightness(GONE)
                }
                Screen.COLLAGE_RESIZE_MODE -> {
                    paddingSize = resources.getDimension(R.dimen.menu_item_camera_divide)
                    mControlProgressView?.showHideBrightness(GONE)
                }
            }
            // Spread the remaining width evenly between the section icons
            val width = widthRc - (sections.size * paddingSize)
            // For example, width 1080, 5 sections and padding 20 leave 980, so each share is 980 /
            // 6 ≈ 163.3; the second value is always 0.
            val itemWidth = Pair<Float, Float>(width / (sections.size + 1), 0f)
            mControlEffectAdapter.setListControlEffect(sections, itemWidth.first, itemWidth.second)
            // Tapped sections whose type is not in the list below are ignored.
            mControlEffectAdapter.clickControlEffectCallback = callback@{ controlEffect ->
                if (controlEffect.type == ControlEffectType.BASIC || controlEffect.type == ControlEffectType.ROTATE_MENU || controlEffect.type == ControlEffectType.TRIM
                    || controlEffect.type == ControlEffectType.FRAME || controlEffect.type == ControlEffectType.TEXT || controlEffect.type == ControlEffectType.BRUSH
                    || controlEffect.type == ControlEffectType.OPACITY || controlEffect.type == ControlEffectType.SIZE_BRUSH || controlEffect.type == ControlEffectType.COLOR
                    || controlEffect.type == ControlEffectType.COLOR_TONE || controlEffect.type == ControlEffectType.STICKER_CATEGORY
                    || controlEffect.type == ControlEffectType.RECHOOSE_IMAGE || controlEffect.type == ControlEffectType.COPY_COLLAGE || controlEffect.type == ControlEffectType.RESIZE_FRAME
                ) {
                    mIsColorTone = controlEffect.type == ControlEffectType.COLOR_TONE
                    // Taps only count while the main row is showing, not while a sub-menu is open.
                    if (mCurrentSection == null || mCurrentSection == ControlEffectType.EFFECT_MENU) {
                        // In resize mode every accepted tap is reported as RESIZE_FRAME, and no
                        // sub-menu opens.
                        if (mIsResizeMode) {
                            mEffectCallback?.didSelectSection(ControlEffectType.RESIZE_FRAME, false)
                            return@callback
                        }
                        // True only when the view is in neither copy mode nor resize mode.
                        val isHiddenFauxCamera = !mIsCopy && !mIsResizeMode
                        // Re-choosing the image is forwarded only outside copy and resize modes.
                        if (controlEffect.type == ControlEffectType.RECHOOSE_IMAGE) {
                            if (isHiddenFauxCamera) {
                                mEffectCallback?.didChoosePhotoSelected()
                            }
                        } else if (controlEffect.type == ControlEffectType.COPY_COLLAGE || controlEffect.type == ControlEffectType.RESIZE_FRAME) {
                            if (mIsResizeMode && controlEffect.type == ControlEffectType.RESIZE_FRAME
                                || mIsCopy && controlEffect.type == ControlEffectType.COPY_COLLAGE
                                || mIsColorTone || isHiddenFauxCamera
                            ) {
                                // These types go straight to the host and leave mCurrentSection
                                // unchanged.
                                mEffectCallback?.didSelectSection(controlEffect.type, false)
                            }
                        } else {
                            // The current section is set first, so later presenter callbacks see
                            // it; the host then gets false, which marks a user tap, while
                            // showEffect passes true.
                            mCurrentSection = controlEffect.type
                            mPresenter.clickedSectionMenu(controlEffect.type)
                            showSectionEffect(controlEffect.type)
                            mEffectCallback?.didSelectSection(controlEffect.type, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the selected position before the list is filled, so the new rows bind with the right
     * selection.
     */
    override fun showEffects(
        effects: List<EffectBase>,
        selectedPosition: Int,
        section: ControlEffectType?,
    ) {
        mEffectAdapter.setSelectedPosition(selectedPosition)
        val itemWidth =
            if (section == ControlEffectType.BASIC || section == ControlEffectType.TEXT || section == ControlEffectType.BRUSH || section == ControlEffectType.ROTATE_MENU) {
                val widthRc = findViewById<RecyclerView>(R.id.rvEffectItems).width
                val width = resources.getDimension(R.dimen.menu_item_size)
                val effectsHeight =
                    resources.getDimension(R.dimen.menu_item_height) - resources.getDimension(R.dimen.menu_item_indicator_height)
                val effectItemWidth = if (effectsHeight > width) effectsHeight else width
                val totalItemWidth = (effectItemWidth * effects.size)
                val spaceBetweenEffect = (widthRc - totalItemWidth) / (effects.size + 1)
                Pair(spaceBetweenEffect, 0f)
            } else Pair(
                0f,
                resources.getDimension(R.dimen.item_menu_margin_horizontal)
            )
        // BASIC always selects and applies its first effect, so its list must not be empty.
        if (section == ControlEffectType.BASIC) {
            mEffectAdapter.setSelectedPosition(0)
            mPresenter.selectEffect(effects[0], false)
        }
        // Color tone effects go to the registered listener instead of the adapter;
        // setOnClickSelectColorToneView must have been called first or the !! throws.
        if (section == ControlEffectType.COLOR_TONE) {
            mListenerApplyEffectColorToneEffect!!.invoke(effects)
        } else {
            mEffectAdapter.setEffects(effects, itemWidth.first, itemWidth.second)
        }
    }

    /**
     * Shows color tone rows, each with its preview bitmap, using the same fixed margin as the
     * non-spaced sections.
     */
    fun showEffectColor(viewEffects: List<Bitmap?>, effectColorTone: List<EffectBase>) {
        val itemWidth =
            Pair(
                0f,
                resources.getDimension(R.dimen.item_menu_margin_horizontal)
            )
        mEffectAdapter.setEffectColorTone(viewEffects, effectColorTone, itemWidth.first, itemWidth.second)
    }

    fun setOnClickSelectColorToneView(applyEffectColorToneEffect: ((List<EffectBase>) -> Unit)) {
        mListenerApplyEffectColorToneEffect = applyEffectColorToneEffect
    }

    /**
     * realValue must hold three entries in RGB mode and at least one in the single-value modes;
     * modes not named below only switch the panel.
     */
    override fun showControlProgress(
        mode: ControlProgressView.ShowMode,
        value: Int,
        realValue: IntArray,
    ) {
        // Color tone values arrive from the presenter, but they are shown only after the user has
        // opened that section.
        if (mode == ControlProgressView.ShowMode.COLOR_TONE && !mIsColorTone) {
            return
        } else {
            if (!isShowBrightnessOnScreen)
                mControlProgressView?.showMode(mode)
            when (mode) {
                ControlProgressView.ShowMode.RGB -> {
                    mControlProgressView?.setRGBValue(
                        realValue[0],
                        realValue[1],
                        realValue[2]
                    )
                }
                ControlProgressView.ShowMode.BRIGHTNESS, ControlProgressView.ShowMode.CONTRAST, ControlProgressView.ShowMode.SATURATION -> {
                    mControlProgressView?.setEffectValue(value, realValue[0])
                }

                ControlProgressView.ShowMode.COLOR_TONE -> {
                    mControlProgressView?.setEffectValue(value, realValue[0])
                    // Color tone also shows the preview value, which the other single-value modes
                    // do not.
                    mControlProgressView?.showPreviewValueProgress()
                }
                else -> {}
            }
        }
    }

    /**
     * Rotation uses float values, so it has its own mode instead of going through
     * showControlProgress.
     */
    override fun showRotateControlProgress(value: Float, realValue: Float) {
        mControlProgressView?.showMode(ControlProgressView.ShowMode.ROTATE)
        mControlProgressView?.setEffectRealValue(value, realValue)
    }

    override fun showChooseFontsDialog(fonts: List<FontInfo>, currentFont: FontInfo) {
        // The font the user picks in the host's dialog goes back to the presenter to update the
        // text sticker.
        mEffectCallback?.showChooseFontsDialog(fonts, currentFont) { mPresenter.updateTextStickerFont(it) }
    }

    override fun deselectCurrentEffect() {
        mEffectAdapter.deselectCurrent()
    }

    override fun selectCurrentEffect(position: Int) {
        mEffectAdapter.setCurrentEffect(position)
    }

    private fun initListener() {
        mEffectAdapter.setClickEffectCallback { effectBase ->
            mPresenter.selectEffect(effectBase, false)
        }
        // Both the inner image and the whole item handle back taps, so a tap anywhere on the
        // control returns to the menu.
        findViewById<MenuItemView>(R.id.ivSectionSetting).getImageView()
            .setOnClickListener { handleClickBackSection() }
        findViewById<MenuItemView>(R.id.ivSectionSetting).setOnClickListener { handleClickBackSection() }

    }

    /**
     * Leaving a section clears its items, tells the host which section closed, resets brush
     * settings and shows the main row. The presenter's section becomes EFFECT_MENU even if no
     * section was open.
     */
    fun handleClickBackSection() {
        mIsColorTone = false
        mCurrentSection?.let {
            mEffectAdapter.clearEffects()
            mEffectCallback?.didBackToMainMenu(it)
            mEffectCallback?.didShowBrushSettings(ControlEffectType.NONE)
            showDefaultInitialMenu()
        }
        mPresenter.mSection = ControlEffectType.EFFECT_MENU
    }

    /**
     * Clearing mCurrentSection lets section taps work again; the scroll arrows are recomputed from
     * the row's current position.
     */
    override fun showDefaultInitialMenu() {
        mCurrentSection = null
        findViewById<RecyclerView>(R.id.rvEffectMenu).visibility = VISIBLE
        updateScrollIndicator(
            findViewById(R.id.rvEffectMenu),
            findViewById<RecyclerView>(R.id.rvEffectMenu).scrollX,
            this.scrollY
        )
        findViewById<RelativeLayout>(R.id.subSettingMenu).visibility = VISIBLE
        mControlProgressView?.showMode(ControlProgressView.ShowMode.NONE)
    }

    /**
     * INVISIBLE rather than GONE keeps the row's space, so the layout below does not jump.
     */
    fun showSectionEffect(section: ControlEffectType) {
        findViewById<RecyclerView>(R.id.rvEffectMenu).visibility = INVISIBLE
        findViewById<RelativeLayout>(R.id.subSettingMenu).visibility = VISIBLE
        val drawable = when (section) {
            ControlEffectType.COLOR_TONE -> R.drawable.selected_ic_filter
            else -> R.drawable.cc_arrow_thin
        }
        // The back icon is sized from the application scale times the menu item size before the
        // icon is set.
        drawable?.let {
            val size =
                (CanonApplication.instance.scale * resources.getDimension(R.dimen.menu_item_size)).toInt()
            findViewById<MenuItemView>(R.id.ivSectionSetting).findViewById<RelativeLayout>(R.id.mainContainer).layoutParams.width =
                size
            findViewById<MenuItemView>(R.id.ivSectionSetting).findViewById<RelativeLayout>(R.id.mainContainer).layoutParams.height =
                size
            findViewById<MenuItemView>(R.id.ivSectionSetting).getImageView()
                .setImageResource(it)
        }
    }

    private fun initView() {
        // The effect strip moves the shared scroll arrows only while the section row is hidden, so
        // the two lists do not both drive them.
        findViewById<RecyclerView>(R.id.rvEffectItems).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (findViewById<RecyclerView>(R.id.rvEffectMenu).visibility != VISIBLE) {
                    updateScrollIndicator(recyclerView, dx, dy)
                }
            }
        })
        findViewById<RecyclerView>(R.id.rvEffectItems).adapter = mEffectAdapter
        findViewById<RecyclerView>(R.id.rvEffectMenu).adapter = mControlEffectAdapter
        // The section row always updates the arrows while it scrolls.
        findViewById<RecyclerView>(R.id.rvEffectMenu).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateScrollIndicator(recyclerView, dx, dy)
            }
        })

    }

    /**
     * Works from the list's scroll values, not the deltas. For example, width 1000, offset 200 and
     * range 1500 give 1200 < 1500, so it can scroll to the end, and an offset above 0 means it can
     * scroll to the start.
     */
    private fun updateScrollIndicator(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val canScrollItemEnd =
            recyclerView.width + recyclerView.computeHorizontalScrollOffset() < recyclerView.computeHorizontalScrollRange()
        updateCanScrollItems(
            recyclerView.computeHorizontalScrollOffset() > 0, canScrollItemEnd
        )
    }


    /**
     * INVISIBLE keeps each arrow's space, so the list width stays the same as arrows appear and
     * disappear.
     */
    private fun updateCanScrollItems(canScrollToStart: Boolean, canScrollToEnd: Boolean) {
        if (canScrollToEnd) {
            findViewById<View>(R.id.imvScrollRight).visibility = VISIBLE
        } else {
            findViewById<View>(R.id.imvScrollRight).visibility = INVISIBLE

        }
        if (canScrollToStart) {
            findViewById<View>(R.id.imvScrollStart).visibility = VISIBLE
        } else {
            findViewById<View>(R.id.imvScrollStart).visibility = INVISIBLE
        }
    }

    /**
     * The adapter always takes the color; the text sticker and the host are updated only inside
     * the TEXT section.
     */
    override fun onColorSelected(colorSelected: Int) {
        mEffectAdapter.updateControlColorEffect(colorSelected)
        if (getCurrentSection() == ControlEffectType.TEXT) {
            mEffectCallback?.didUpdateColorText(colorSelected)
            mPresenter.updateTextStickerColor(colorSelected)
        }
    }

    /**
     * The angle is stored in the shared combine before the host is told, so the host reads the new
     * value.
     */
    override fun onRotateDegreeChanged(degree: Float) {
        getCombineEffect().setCurrentRotate(degree)
        mEffectCallback?.didRotateChanged(degree)
    }

    /**
     * The presenter takes the new values before the host is told that an effect value changed.
     */
    override fun onRGBChanged(red: Int, green: Int, blue: Int) {
        mPresenter.rgbValuedChanged(red, green, blue)
        mEffectCallback?.didChangedValueEffect()
    }

    override fun onEffectValueChanged(value: Int) {
        mPresenter.effectValueChanged(value)
        mEffectCallback?.didChangedValueEffect()
    }

    fun selectedSticker(sticker: StickerInfo) {
        mPresenter.selectSticker(sticker)
    }

    /**
     * Reads the brush settings held by the presenter.
     */
    fun getBrushConfig(): Triple<Int, Float, Float> {
        return mPresenter.getBrushConfig()
    }

    fun setBrushConfig(colorPicked: Int, currentSize: Float, opacity: Float) {
        mPresenter.updateBrushConfig(colorPicked, currentSize, opacity)
    }

    /**
     * Used for rotations made outside the slider; it stores the angle and moves the slider to
     * match, without telling the host.
     */
    override fun updateRotateChangedByManual(degree: Float) {
        getCombineEffect().setCurrentRotate(degree)
        mControlProgressView?.updateRotateChangedByManual(degree)
    }

    fun setDistortion(distortion: Pair<DistortionEffect, ColorFilterSupporter>?) {
        mPresenter.setDistortion(distortion)
    }

    fun setArEffect(effect: AREffect?) {
        mPresenter.setArEffect(effect)
    }

    fun setFrame(frame: FrameInfo?) {
        mPresenter.setFrame(frame)
    }

    fun resetColorEffect(
        appliedColorEffects: Pair<ColorToneEffect, ConfigDataEffect>?,
        colorEffect: ColorToneEffect?,
    ) {
        mPresenter.resetColorEffects(appliedColorEffects, colorEffect)
    }

    /**
     * Sends the stored rotation to the host again without changing it.
     */
    fun resetRotate() {
        mEffectCallback?.didRotateChanged(getCombineEffect().getCurrentRotate())
    }

    /**
     * Opens a section from code and skips the tap checks in showMainSections; the host gets true
     * to tell it apart from a user tap.
     */
    fun showEffect(section: ControlEffectType) {
        mCurrentSection = section
        mPresenter.clickedSectionMenu(section)
        showSectionEffect(section)
        mEffectCallback?.didSelectSection(section, true)
    }

    fun showPreviewValueProgress() {
        mControlProgressView?.showPreviewValueProgress()
    }

    /**
     * False when no progress panel has been set.
     */
    fun isSeekbarChangeValue() = mControlProgressView?.isSeekbarChangeValue() == true

    /**
     * Lets the effect adapter know when the slider is being dragged.
     */
    override fun setIsChangingProcess(isChanging: Boolean) {
        mEffectAdapter.setSeekBarChangeValue(isChanging)
    }

    fun getCurrentEffect(): EffectBase? = mPresenter.getCurrentSelectEffect()

    /**
     * False when no progress panel has been set.
     */
    fun isShowBrightness(): Boolean = mControlProgressView?.isShowBrightnessProgress() ?: false

    /**
     * Reads the applied frame straight from the presenter's current combine.
     */
    fun getCurrentFrame(): FrameInfo? {
        return mPresenter.getEffectCombine().getAppliedFrame()
    }

    fun getEffectAdapter() = mEffectAdapter
}
