/*
 * Runs the effect toolbar for the photo, video, camera and collage screens. It picks the menu and
 * effect list the view shows, loads effect catalogs through the use cases, downloads missing
 * assets, and keeps every chosen effect in one EffectCombine. User actions come in through
 * showMenu, clickedSectionMenu, selectEffect and selectSticker. Results go out two ways: to the
 * view, for list highlights and progress bars, and to effectCallback, so the host can draw frames,
 * stickers and the filter. refreshFilterEffect rebuilds a single group filter from the combined
 * state whenever an effect is added, removed or restored.
 */
package com.fenrovex.typef.common.effect

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.CountDownTimer

import androidx.core.content.ContextCompat

import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.DefaultFilterFactory
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.FilterFactoryManager
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.GroupFilterFactory
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter
import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.BasicEffectView.Screen
import com.fenrovex.typef.common.effect.converter.ColorToneEffectConverter
import com.fenrovex.typef.common.effect.converter.FrameInfoConverter
import com.fenrovex.typef.common.effect.converter.StickerCategoryConverter
import com.fenrovex.typef.common.effect.converter.StickerInfoConverter
import com.fenrovex.typef.common.effect.facedetection.FaceInfo
import com.fenrovex.typef.common.effect.model.AREffect
import com.fenrovex.typef.common.effect.model.AREffectModel
import com.fenrovex.typef.common.effect.model.AspectRatioEffectType
import com.fenrovex.typef.common.effect.model.ColorToneConfig
import com.fenrovex.typef.common.effect.model.buildEffectsFormat
import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.ConfigDataEffect
import com.fenrovex.typef.common.effect.model.ControlColorEffect
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType
import com.fenrovex.typef.common.effect.model.ControlRotateEffect
import com.fenrovex.typef.common.effect.model.DistortionEffect
import com.fenrovex.typef.common.effect.model.EffectBase
import com.fenrovex.typef.common.effect.model.EffectCombine
import com.fenrovex.typef.common.effect.model.EffectType
import com.fenrovex.typef.common.effect.model.FontInfo
import com.fenrovex.typef.common.effect.model.FrameInfo
import com.fenrovex.typef.common.effect.model.StickerCategoryInfo
import com.fenrovex.typef.common.effect.model.StickerInfo
import com.fenrovex.typef.common.effect.model.TextStickerConfig
import com.fenrovex.typef.common.utils.BitmapUtils
import com.fenrovex.typef.common.utils.StorageUtils
import com.fenrovex.typef.di.ApplicationContext
import com.fenrovex.typef.repositories.download.FileDownloadUseCase
import com.fenrovex.typef.repositories.effect.usecase.EffectUseCase
import com.fenrovex.typef.repositories.effect.usecase.StickerCategoryUseCase
import com.fenrovex.typef.repositories.effect.usecase.UpdateExpiredEffectsUseCase
import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler

import io.reactivex.Completable

import java.io.File

import javax.inject.Inject

import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter

import org.json.JSONException

/**
 * Injected with the application context. All state below is per instance except the companion
 * download list. The attached view may be absent, so most view calls go through ?.
 */
class BasicEffectPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val effectUseCase: EffectUseCase,
    private val stickerCategoryUseCase: StickerCategoryUseCase,
    private val fileDownloadUseCase: FileDownloadUseCase,
    private val updateExpiredEffectsUseCase: UpdateExpiredEffectsUseCase
) : BasePresenter<IBasicEffectView>() {

    // ============================================================================================================
    // STATIC VALUE
    // ============================================================================================================
    companion object {
        /**
         * Longest wait for face detection before a distortion goes ahead anyway. With
         * INTERVAL_FACE_DETECT the CountDownTimer checks every 100 ms over 3000 ms, which is about
         * 30 checks.
         */
        const val COUNT_DOWN_FACE_DETECT = 3000L
        const val INTERVAL_FACE_DETECT = 100L
        /**
         * Marks the RGB adjustment inside a color tone's config list. applyColorTone reads red,
         * green and blue from that config's adjusts and takes the intensity from the first config
         * of any other type.
         */
        const val ADJUST_RGB_TYPE = "rgb"
        /**
         * IDs of color tones and frames whose download is running. It lives in the companion, so
         * one list is shared by every presenter instance. An ID is added before its download
         * starts and removed in doFinally. The same ID clicked twice is listed twice, and each
         * remove drops only one copy.
         */
        var effectsDownloading: ArrayList<Int> = arrayListOf()
    }

    /**
     * Built on first read and then kept, so enableItemOnVideoMenu changes the same list objects
     * that the view is given later.
     */
    private val mPhotoEditingMenu: List<ControlEffect> by lazy { BasicEffectPresenterPhotoEditingMenu() }
    private val mVideoEditingMenu: List<ControlEffect> by lazy { BasicEffectPresenterVideoEditingMenu() }
    private val mCollageMenu: List<ControlEffect> by lazy { BasicEffectPresenterCollageMenu() }
    private val mCollageMenuSelected: List<ControlEffect> by lazy { BasicEffectPresenterCollageMenuSelected() }
    private val mCollageMenuResizeSelected: List<ControlEffect> by lazy { BasicEffectPresenterCollageMenuResizeSelected() }
    private val mCameraMenu: List<ControlEffect> by lazy { BasicEffectPresenterCameraMenu() }

    /**
     * clickedSectionMenu picks one of these lists by section and screen. Photo and video editing
     * share mPhotoEditBasicEffect for the BASIC section.
     */
    private val mPhotoEditBasicEffect: List<ControlEffect> by lazy { BasicEffectPresenterPhotoEditBasicEffects() }
    private val mPhotoEditRotateEffect: List<ControlEffect> by lazy { BasicEffectPresenterPhotoEditRotateEffects() }
    private val mCollageBasicEffect: List<ControlEffect> by lazy { BasicEffectPresenterCollageBasicEffects() }
    private val mCollageRotateEffect: List<ControlEffect> by lazy { BasicEffectPresenterCollageRotateEffects() }
    private val mVideoRotateEffect: List<ControlEffect> by lazy { BasicEffectPresenterVideoRotateEffects() }
    private val mCameraBasicEffect: List<ControlEffect> by lazy { BasicEffectPresenterCameraBasicEffects() }
    private val mTextEffect: List<ControlEffect> by lazy { BasicEffectPresenterTextEffects() }
    private val mBrushEffect: List<ControlEffect> by lazy { BasicEffectPresenterBrushEffects() }
    /**
     * Taken from the shared provider once, at construction. It is used here only to list fonts for
     * TEXT_FONT.
     */
    private val mEffectProvider: IEffectProvider = EffectProvider.getInstance(context)

    // ============================================================================================================
    // PARAMETER
    // ============================================================================================================
    private var mIsFaceDetected: Boolean = false
    /**
     * Cached color tone list with the REMOVE_COLOR_TONE entry at index 0. It is loaded once and
     * then reused while it is non-empty.
     */
    private var mColorToneEffects: ArrayList<EffectBase>? = null
    /**
     * Replaced each time the sticker section loads its categories.
     */
    private var mStickerCategories: List<StickerCategoryInfo>? = null

    /**
     * The item picked last. Download callbacks compare against it, so an asset the user has since
     * moved away from is not applied. A StickerCategoryInfo is never stored here.
     */
    private var mCurrentSelectedEffect: EffectBase? = null
    /**
     * Snapshot of the applied tone taken when the tone section is reopened, with its config passed
     * through clone(). applyColorTone and checkShowProgressColorTone use its percentage only when
     * its ID equals the tone they handle.
     */
    private var mCurrentColorToneEffect: Pair<ColorToneEffect, ConfigDataEffect>? = null
    /**
     * Rebuilt on every open of the FRAME section for the host's current aspect ratio.
     */
    private var mFrameEffects: ArrayList<EffectBase>? = null
    /**
     * Filled by setDistortionConfig. The same list object is also handed to mCombineEffect.mFaces.
     */
    private var mFaces: ArrayList<FaceInfo> = ArrayList()
    /**
     * Last frame applied as new from the FRAME section. onSuccessFrameDownload re-applies it when
     * the selection has been cleared.
     */
    private var mAppliedFrameOld: FrameInfo? = null
    private var mImageWidth: Int = 0

    // ============================================================================================================
    // PARAMETER
    // ============================================================================================================
    var effectCallback: IBasicEffectCallback? = null
    /**
     * Set by showMenu. clickedSectionMenu, refreshFilterEffect and the handlers read it, and
     * because it is lateinit, any of them run before the first showMenu throws.
     */
    private lateinit var mScreen: Screen
    /**
     * Section last opened through clickedSectionMenu. Color tone and frame downloads apply their
     * result only while this still names their section.
     */
    var mSection: ControlEffectType? = null

    // ============================================================================================================
    // COMBINE EFFECT PARAMETER
    // ============================================================================================================
    private var mCombineEffect: EffectCombine = EffectCombine()

    // ============================================================================================================
    // BRUSH EFFECT PARAMETER
    // ============================================================================================================
    private var mBrushColor: Int = Color.BLACK
    /**
     * Only stored here and read back by getBrushConfig as (color, size, hardness). The presenter
     * draws nothing with them.
     */
    private var mBrushSize: Float = 10.0F
    private var mBrushHardness: Float = 0.7F

    fun updateBrushConfig(color: Int, size: Float, hardness: Float) {
        mBrushColor = color
        mBrushSize = size
        mBrushHardness = hardness
    }

    // ============================================================================================================
    // TEXT EFFECT PARAMETER
    // ============================================================================================================
    val textStickerConfig: TextStickerConfig = TextStickerConfig(
        FontInfo(context, name = "DidactGothic-Regular", fileName = "DidactGothic-Regular.ttf"),
        Color.BLACK
    )

    /**
     * Changes the matching item in place and then re-sends the whole video menu with
     * Screen.VIDEO_EDITING, even when another screen is current. If no item has that type, the
     * menu is still re-sent unchanged.
     */
    fun enableItemOnVideoMenu(item: ControlEffectType, enable: Boolean) {
        mVideoEditingMenu.firstOrNull { it.type == item }?.enableItem(enable)
        view?.showMainSections(mVideoEditingMenu, Screen.VIDEO_EDITING)
    }

    /**
     * Records the screen before dispatching, because later section clicks and filter rebuilds read
     * mScreen. For COLLAGE, isCopy chooses the selected-item menu. Other screens still set mScreen
     * but show nothing.
     */
    fun showMenu(screen: Screen, isCopy: Boolean = false) {
        mScreen = screen
        when (screen) {
            Screen.PHOTO_EDITING -> view?.showMainSections(mPhotoEditingMenu, screen)
            Screen.VIDEO_EDITING -> view?.showMainSections(mVideoEditingMenu, screen)
            Screen.CAMERA -> view?.showMainSections(mCameraMenu, screen)

            Screen.COLLAGE -> {
                if (isCopy) {
                    view?.showMainSections(mCollageMenuSelected, screen)
                } else {
                    view?.showMainSections(mCollageMenu, screen)
                }
            }

            Screen.COLLAGE_RESIZE_MODE -> view?.showMainSections(mCollageMenuResizeSelected, screen)
            else -> {}
        }
    }

    /**
     * Replaces the whole combined state without rebuilding the filter. Callers that need the
     * picture to follow must call refreshFilterEffect.
     */
    fun setEffectCombine(effectCombine: EffectCombine) {
        mCombineEffect = effectCombine
    }

    fun getEffectCombine(): EffectCombine {
        return mCombineEffect
    }

    fun getScreen(): Screen {
        return mScreen
    }

    /**
     * With the selection cleared, a frame download that finishes later re-applies
     * mAppliedFrameOld, and a finished color tone download is not applied.
     */
    fun resetCurrentEffectSelected() {
        mCurrentSelectedEffect = null
    }

    /**
     * Stores the section before dispatching, so async loads started below see it in mSection.
     * BASIC and ROTATE_MENU also depend on mScreen: for example, CAMERA with ROTATE_MENU shows
     * nothing.
     */
    fun clickedSectionMenu(section: ControlEffectType) {
        mSection = section
        when (section) {
            ControlEffectType.BASIC -> {
                when (mScreen) {
                    Screen.PHOTO_EDITING, Screen.VIDEO_EDITING -> view?.showEffects(
                        mPhotoEditBasicEffect,
                        section = section
                    )

                    Screen.CAMERA -> view?.showEffects(mCameraBasicEffect, section = section)
                    Screen.COLLAGE -> view?.showEffects(mCollageBasicEffect, section = section)
                    else -> {}
                }
            }

            ControlEffectType.TEXT -> view?.showEffects(mTextEffect, section = section)
            ControlEffectType.BRUSH -> view?.showEffects(mBrushEffect, section = section)
            ControlEffectType.FRAME -> handClickSectionFrame()
            ControlEffectType.COLOR_TONE -> handleClickSectionColorTone()
            ControlEffectType.STICKER_CATEGORY -> handleClickSectionSticker()
            ControlEffectType.DISTORTION -> handleClickSectionDistortion()
            ControlEffectType.AR -> handleClickSectionAR()

            ControlEffectType.ROTATE_MENU -> {
                when (mScreen) {
                    Screen.PHOTO_EDITING -> view?.showEffects(
                        mPhotoEditRotateEffect,
                        section = section
                    )

                    Screen.VIDEO_EDITING -> view?.showEffects(
                        mVideoRotateEffect,
                        section = section
                    )

                    Screen.COLLAGE -> view?.showEffects(mCollageRotateEffect, section = section)
                    else -> {}
                }
            }

            else -> {}
        }
    }

    /**
     * Routes one picked item by its type. Sticker categories are left out of
     * mCurrentSelectedEffect, so it keeps the previous pick while the category's stickers load.
     * The when tests ControlColorEffect before ControlEffect, so an item matching both takes the
     * color branch. The ControlEffect branch casts the view to BasicEffectView, and that cast
     * throws for a null view or any other implementation.
     */
    fun selectEffect(
        effect: EffectBase,
        isShowBrighnessOnScreen: Boolean
    ) {
        if (effect !is StickerCategoryInfo) {
            mCurrentSelectedEffect = effect
        }

        when (effect) {
            is ControlColorEffect -> handleClickControlColor(effect)

            is ControlEffect -> {
                handleClickControlEffect(effect, isShowBrighnessOnScreen)
                (view as BasicEffectView).showPreviewValueProgress()
            }

            is AREffect -> handleClickAREffect(effect)
            is ColorToneEffect -> handleClickColorToneEffect(effect)

            is DistortionEffect -> {
                // Outside the camera, while no faces are known, the distortion waits. On each 100
                // ms tick the timer checks the flag set by setDistortionConfig; once it is set, it
                // calls handleClickDistortionEffect and cancels. Otherwise it calls
                // handleClickDistortionEffect when the 3000 ms run out. The timer's callbacks run
                // on the Looper of the thread that created it.
                if (!mIsFaceDetected && mScreen != Screen.CAMERA) {
                    // Wait a short time for face detection before applying the distortion
                    object : CountDownTimer(COUNT_DOWN_FACE_DETECT, INTERVAL_FACE_DETECT) {
                        override fun onTick(millisUntilFinished: Long) {
                            if (mIsFaceDetected) {
                                handleClickDistortionEffect(effect)
                                cancel()
                            }
                        }

                        override fun onFinish() {
                            handleClickDistortionEffect(effect)
                        }
                    }.start()
                } else {
                    handleClickDistortionEffect(effect)
                }
            }

            is FrameInfo -> handleClickFrame(effect)
            is StickerCategoryInfo -> handleClickStickerCategory(effect)
        }
    }

    /**
     * If the file exists, the sticker is added to the combined state and its drawable goes to the
     * host at once. If it is missing, the file is downloaded. After a first failure,
     * updateEffectAfterExpired refreshes the sticker and the download is retried once. A missing
     * file with no URL or path does nothing.
     */
    fun selectSticker(
        sticker: StickerInfo
    ) {
        mCurrentSelectedEffect = sticker
        if (!StorageUtils.exists(sticker.actualPath)) {
            val actualUrl = sticker.actualUrl
            val actualPath = sticker.actualPath

            // A missing file with no URL or path ends the call with nothing shown and no download
            // started.
            if (actualUrl == null || actualPath == null) return

            val disposable = fileDownloadUseCase.downloadFile(actualUrl, actualPath)
                .onErrorResumeNext { error ->
                    DebugLog.e("Download sticker fail first time: ${error.message}!")
                    updateExpiredEffectsUseCase.updateEffectAfterExpired(sticker)
                        .andThen(Completable.defer {
                            // Read inside defer, so the URL and path are those present after the
                            // expired-data update has run, not the values captured above.
                            val actualUrlRegression = sticker.actualUrl
                            val actualPathRegression = sticker.actualPath
                            if (actualUrlRegression != null && actualPathRegression != null) {
                                fileDownloadUseCase.downloadFile(
                                    actualUrlRegression,
                                    actualPathRegression
                                )
                            } else {
                                Completable.error(Throwable("Url sticker is null!"))
                            }
                        })
                }
                .applyScheduler()
                .doOnSubscribe { view?.showDownloadingEffect(sticker) }
                .doFinally { view?.hideDownloadingEffect(sticker) }
                .subscribe({
                    onSuccessStickerDownload(sticker)
                }, { error ->
                    SelectStickerErrorHandler(error)
                })
            // Added to the presenter's composite disposables, like the other subscriptions here.
            disposable.addToCompositeDisposable(disposables)
        } else {
            mCombineEffect.appliedStickers.add(sticker)
            // createFromPath returns null for a file it cannot decode, and then the !! throws.
            effectCallback?.didAddSticker(sticker.effectID, Drawable.createFromPath(sticker.actualPath)!!)
        }
    }

    /**
     * Adds the sticker only if it is still the current pick, compared with equals. Otherwise the
     * file stays on disk and the sticker is not added.
     */
    private fun onSuccessStickerDownload(sticker: StickerInfo) {
        if (mCurrentSelectedEffect == sticker) {
            mCombineEffect.appliedStickers.add(sticker)
            effectCallback?.didAddSticker(sticker.effectID, Drawable.createFromPath(sticker.actualPath)!!)
        }
    }

    /**
     * Loads the frames for the host's aspect ratio and shows them with the applied frame
     * highlighted. With no callback or no ratio, nothing is loaded. didFrameSelected is called at
     * once in every case, before the list arrives.
     */
    private fun handClickSectionFrame() {
        // Captured before the async load, so the highlight follows the frame that was applied when
        // the section opened.
        val effectId = mCombineEffect.appliedFrame?.effectID
        effectCallback?.let {
            val ratio: AspectRatioEffectType = it.getAspectRatio() ?: return@let
            val disposable = effectUseCase
                .getFramesByRatioSupport(ratio)
                .applyScheduler()
                .subscribe({ frames ->
                    mFrameEffects = arrayListOf()
                    // This order fixes the list positions: the remove entry at index 0, the
                    // built-in frame with ID 99 at index 1, and loaded frames from index 2 on.
                    mFrameEffects?.apply {
                        add(ControlEffect(R.drawable.selected_icon_noframe, ControlEffectType.REMOVE_FRAME))
                        add(
                            FrameInfo(
                                99,
                                thumbnailResource = R.drawable.selected_ic_color_frame
                            )
                        )
                        addAll(frames.map { FrameInfoConverter.convertFromEntity(it, ratio) })
                    }

                    mFrameEffects?.let {
                        view?.showEffects(it, getSelectedEffectPosition(effectId, it))
                    }
                }, { error ->
                    BasicEffectPresenterHandClickSectionFrameError(error)
                })
            disposable.addToCompositeDisposable(disposables)
        }
        effectCallback?.didFrameSelected()
    }

    /**
     * Highlights the applied tone and also makes it the current selection. On the first open it
     * loads the tone list from the use case. On later opens it reuses the cache and takes the
     * snapshot in mCurrentColorToneEffect. checkShowProgressColorTone runs synchronously, so on a
     * first open it runs before the list arrives.
     */
    private fun handleClickSectionColorTone() {
        var effectID: Int? = null
        mCombineEffect.appliedColorEffects?.first?.effectID?.let {
            effectID = it
            mCombineEffect.appliedColorEffects?.let { colorTone ->
                mCurrentSelectedEffect = colorTone.first
            }
        }

        // A cache holding only the remove entry is not empty, so an empty catalog is not asked for
        // again.
        if (mColorToneEffects.isNullOrEmpty()) {
            val disposable = effectUseCase
                .getAllEffectsByType(EffectType.COLOR_TONE)
                .applyScheduler()
                .subscribe({ effects ->
                    val effectsConverted: List<ColorToneEffect> =
                        effects.map { ColorToneEffectConverter.convertFromEntity(it) }

                    mColorToneEffects = arrayListOf()
                    mColorToneEffects?.add(
                        ControlEffect(
                            R.drawable.selected_icon_noframe,
                            ControlEffectType.REMOVE_COLOR_TONE
                        )
                    )
                    if (effectsConverted.isNotEmpty()) {
                        mColorToneEffects?.addAll(effectsConverted)
                    }
                    mColorToneEffects?.let {
                        view?.showEffects(it, getSelectedEffectPosition(effectID, mColorToneEffects), ControlEffectType.COLOR_TONE)
                    }
                }, { error ->
                    BasicEffectPresenterHandleClickSectionColorToneError(error)
                })
            disposable.addToCompositeDisposable(disposables)
        } else {
            mColorToneEffects?.let {
                view?.showEffects(it, getSelectedEffectPosition(effectID, it), ControlEffectType.COLOR_TONE)
            }
            mCurrentColorToneEffect = mCombineEffect.appliedColorEffects?.let { return@let Pair(it.first, it.second.clone()) }
        }
        checkShowProgressColorTone()
    }

    /**
     * Loads the categories again on every open with no cache, and shows them without a highlighted
     * position.
     */
    private fun handleClickSectionSticker() {
        val disposable = stickerCategoryUseCase
            .getStickerCategory()
            .applyScheduler()
            .subscribe({ categories ->
                val categoriesConverted = categories.map { StickerCategoryConverter.convertFromEntity(it) }
                mStickerCategories = null
                mStickerCategories = categoriesConverted
                view?.showEffects(categoriesConverted)
            }, { error ->
                BasicEffectPresenterHandleClickSectionStickerError(error)
            })
        disposable.addToCompositeDisposable(disposables)
    }

    /**
     * Index of the first color tone, frame, distortion or AR entry whose ID equals currentID.
     * Other entries, such as the ControlEffect at index 0, never match. Returns -1 if nothing
     * matches or the list is null, and a null currentID matches an entry whose ID is null.
     * Example: [remove, frame 99, frame 12] with ID 12 gives 2.
     */
    private fun getSelectedEffectPosition(currentID: Int?, effects: ArrayList<EffectBase>?): Int {
        return effects?.indexOfFirst { it is ColorToneEffect && it.effectID == currentID ||
                it is FrameInfo && it.effectID == currentID ||
                it is DistortionEffect && it.effectID == currentID ||
                it is AREffect && it.effectID == currentID
        } ?: -1
    }

    private fun getAREffectModels(configPath: String?): List<AREffectModel> {
        val file = "${configPath!!}${File.separatorChar}main.config"
        return StorageUtils.readJsonFile(file)?.let { jsonObject ->
            val jsonArray = jsonObject.getJSONArray("models")
            AREffectModel.convertFromJsonArray(configPath, jsonArray)
        } ?: emptyList()
    }

    private fun getAREffectType(configPath: String?): String? {
        val file = "${configPath!!}${File.separatorChar}main.config"
        return StorageUtils.readJsonFile(file)?.let { jsonObject ->
            return try {
                jsonObject.getString("type")
            } catch (exception: JSONException) {
                DebugLog.e(exception.message!!)
                null
            }
        }
    }

    /**
     * Buttons fall into three groups. One-shot actions (rotate 90, flips, add text, font) hide the
     * bar, notify the host and drop the highlight. Adjustments (rotate, brightness, RGB, contrast,
     * saturation) open a progress bar. Remove actions clear one slot of mCombineEffect, and every
     * remove except frame also rebuilds the filter.
     */
    private fun handleClickControlEffect(effect: ControlEffect, isShowBrighnessOnScreen: Boolean) {
        when (effect.type) {
            ControlEffectType.ROTATE -> {
                // The bar shows the current angle as a percentage. The percentage for angle 0 is
                // passed alongside it.
                val progress = ControlRotateEffect.getPercentage(mCombineEffect.currentRotate)
                view?.showRotateControlProgress(ControlRotateEffect.getPercentage(0.0F), progress)
            }

            ControlEffectType.ROTATE_90 -> {
                view?.showControlProgress(ControlProgressView.ShowMode.NONE)
                effectCallback?.didRotate90()
                view?.deselectCurrentEffect()
            }

            ControlEffectType.BRIGHTNESS -> handleClickBrightnessEffect(isShowBrighnessOnScreen)
            ControlEffectType.RGB -> handleClickRGBEffect(isShowBrighnessOnScreen)
            ControlEffectType.CONTRAST -> handleClickContrastEffect()
            ControlEffectType.SATURATION -> handleClickSaturationEffect()
            ControlEffectType.FLIP_HORIZONTAL -> {
                view?.showControlProgress(ControlProgressView.ShowMode.NONE)
                effectCallback?.didFlipHorizontal()
                view?.deselectCurrentEffect()
            }

            ControlEffectType.FLIP_VERTICAL -> {
                view?.showControlProgress(ControlProgressView.ShowMode.NONE)
                effectCallback?.didFlipVertical()
                view?.deselectCurrentEffect()
            }

            ControlEffectType.TEXT_ADD -> {
                effectCallback?.didShowSampleColor(ControlEffectType.NONE)
                view?.showControlProgress(ControlProgressView.ShowMode.NONE)
                effectCallback?.didAddText()
                view?.deselectCurrentEffect()
            }

            ControlEffectType.TEXT_FONT -> {
                effectCallback?.didShowSampleColor(ControlEffectType.NONE)
                view?.showControlProgress(ControlProgressView.ShowMode.NONE)
                // The font dialog marks the font currently held in textStickerConfig.
                mEffectProvider.getListFonts {
                    view?.showChooseFontsDialog(it, textStickerConfig.font)
                }
                view?.deselectCurrentEffect()
            }

            ControlEffectType.REMOVE_FRAME -> {
                mCombineEffect.appliedFrame = null
                effectCallback?.didRemoveFrame()
                effectCallback?.didClickRemoveFrame()
                view?.deselectCurrentEffect()
            }

            // Runs the same steps as removeColorTone.
            ControlEffectType.REMOVE_COLOR_TONE -> {
                mCombineEffect.appliedColorEffects = null
                refreshFilterEffect()
                checkShowProgressColorTone()
                view?.deselectCurrentEffect()
                if (Screen.VIDEO_EDITING == mScreen) {
                    mCombineEffect.colorEffect = null
                    effectCallback?.didRemoveToneVideo()
                }
            }

            ControlEffectType.REMOVE_AR -> {
                mCombineEffect.appliedAREffect = null
                effectCallback?.didSelectArEffect(null)
                view?.deselectCurrentEffect()
                refreshFilterEffect()
            }

            ControlEffectType.REMOVE_DISTORT -> {
                mCombineEffect.appliedDistortion = null
                view?.deselectCurrentEffect()
                refreshFilterEffect()
            }

            // Brush settings only notify the host. Nothing is stored in the presenter here.
            ControlEffectType.SIZE_BRUSH, ControlEffectType.COLOR, ControlEffectType.OPACITY -> {
                effectCallback?.didShowBrushSettings(effect.type)
            }

            ControlEffectType.NONE ->{
                view?.showControlProgress(ControlProgressView.ShowMode.NONE)
                view?.deselectCurrentEffect()
                effectCallback?.didShowBrushSettings(effect.type)
            }
            else -> {}
        }
    }

    /**
     * Only tells the host. mCombineEffect.appliedFrame stays set, whereas setFrame(null) clears
     * both.
     */
    fun removeFrame() {
        effectCallback?.didRemoveFrame()
    }

    /**
     * First clears the current tone, so the picture shows no tone while the new one loads. A
     * missing asset is refreshed through updateEffectAfterExpired and then downloaded, with its
     * row highlighted during the download. After a failure the highlight is dropped only if this
     * tone is still selected. An asset already on disk is applied at once.
     */
    private fun handleClickColorToneEffect(effect: ColorToneEffect) {
        mCurrentSelectedEffect = effect

        removeColorTone()
        if (mCombineEffect.appliedColorEffects?.first?.effectID == effect.effectID) {
            return
        }

        if (!StorageUtils.exists(effect.actualPath)) {
            // downloading
            effect.effectID?.let { effectsDownloading.add(it) }
            val curPosition = getSelectedEffectPosition(effect.getIdentifier(), mColorToneEffects)
            view?.selectCurrentEffect(curPosition)
            val disposable = updateExpiredEffectsUseCase.updateEffectAfterExpired(effect)
                .andThen(fileDownloadUseCase.downloadEffect(effect))
                .applyScheduler()
                .doOnSubscribe { view?.showDownloadingEffect(effect) }
                .doOnError {
                    // The row is hidden here on error and again in doFinally. Both calls target
                    // the same item.
                    view?.hideDownloadingEffect(effect)
                }
                .doFinally {
                    effect.effectID?.let { effectsDownloading.remove(it) }
                    view?.hideDownloadingEffect(effect)
                }
                .subscribe({
                    onSuccessColorToneDownload(effect)
                }, { error ->
                    // only deselect when the failed color tone is still the selected one
                    if (mCurrentSelectedEffect is ColorToneEffect && mCurrentSelectedEffect == effect) {
                        view?.deselectCurrentEffect()
                    }
                    DebugLog.e("Download color tone error ${error.message}")

                })
            disposable.addToCompositeDisposable(disposables)

        } else {
            // did download
            if (mCurrentSelectedEffect is ColorToneEffect && mCurrentSelectedEffect == effect) {
                applyColorTone(effect)
            }
        }
    }

    /**
     * Runs only while some tone is selected and the COLOR_TONE section is open. The host always
     * learns of the download and its list position. Example: tones 5 and 8 are downloading and 5
     * finishes first. The list [5, 8] still holds 8, so 5 is announced but not applied.
     */
    private fun onSuccessColorToneDownload(effect: ColorToneEffect) {
        if (mCurrentSelectedEffect is ColorToneEffect && mSection == ControlEffectType.COLOR_TONE) {
            val curPosition = getSelectedEffectPosition(effect.getIdentifier(), mColorToneEffects)
            effectCallback?.didDownloadColorToneSuccess(effect, curPosition)
            // While any other color tone or frame download is still listed, this one is announced
            // as downloaded but not applied, so a late finish cannot override a newer pick. Its own
            // ID is still listed here, since doFinally runs after this callback.
            if (effectsDownloading.any { it != effect.effectID }) return
            // Keeps an earlier download from replacing a tone that was picked after it.
            if (mCurrentSelectedEffect != effect) return
            applyColorTone(effect)
        }
    }

    /**
     * Builds the tone's filter from configs supplied by the view and stores the tone and its
     * config in mCombineEffect. It then rebuilds the filter, updates the bar and tells the host.
     * actualPath and the view's config list must both be non-null, or the !! throws.
     */
    private fun applyColorTone(effect: ColorToneEffect) {
        val curPosition = getSelectedEffectPosition(effect.getIdentifier(), mColorToneEffects)
        view?.selectCurrentEffect(curPosition)

        effect.effectsFormat = view?.getColorFilters(effect.actualPath)
        val configs: List<ColorToneConfig> = effect.effectsFormat!!
        // Each image the factory asks for by name is decoded from the tone's folder, actualPath
        // joined with File.separatorChar and that name.
        val filterSupporter = FilterFactoryManager.createFilterSupported(configs.buildEffectsFormat()) {
            BitmapFactory.decodeFile("${effect.actualPath!!}${File.separatorChar}$it")
        }
        val configData = ConfigDataEffect(
            filterSupporter,
            defaultValue = filterSupporter.defaultValueFilter
        )

        // init value default; set before the strength, since the red setter adjusts the
        // whole filter and would otherwise overwrite the strength
        configData.percentageRed = configs.firstOrNull { it.type == ADJUST_RGB_TYPE }?.adjusts?.firstOrNull()?.toInt() ?: 50
        // Without an RGB config, each channel gets 50. Green and blue use getOrNull, so a short
        // adjusts list falls back one channel at a time. Example: adjusts [30, 70] gives red 30,
        // green 70, blue 50.
        configData.percentageGreen = configs.firstOrNull { it.type == ADJUST_RGB_TYPE }?.adjusts?.getOrNull(1)?.toInt() ?: 50
        configData.percentageBlue = configs.firstOrNull { it.type == ADJUST_RGB_TYPE }?.adjusts?.getOrNull(2)?.toInt() ?: 50

        // the intensity comes from the first config that is not the RGB adjustment
        val configTone: ColorToneConfig? = (effect.effectsFormat)?.firstOrNull { it.type != ADJUST_RGB_TYPE }
        // The default intensity is the first adjust of that config, or 50 if it has none. A
        // snapshot of the same tone overrides it with the saved percentage. Example: tone 4
        // defaults to 80 and its snapshot holds 35, so the result is 35; a snapshot of tone 6
        // leaves 80. With no non-RGB config, the percentage keeps the constructor's value.
        configTone?.let { config ->
            var percentage = config.adjusts.firstOrNull()?.toInt() ?: 50
            val currentColorTone = mCurrentColorToneEffect
            if (currentColorTone != null) {
                val currentID = effect.effectID
                val previousID = currentColorTone.first?.effectID

                if (currentID == previousID) {
                    currentColorTone.second?.let { colorTone -> percentage = colorTone.percentage }
                }
            }
            configData.percentage = percentage
        }

        mCombineEffect.colorEffect = effect
        mCombineEffect.appliedColorEffects = Pair(effect, configData)
        refreshFilterEffect()
        checkShowProgressColorTone()
        effectCallback?.didSelectColorToneVideo(effect)
    }

    /**
     * Picking the frame that is already applied does nothing. Otherwise the current frame is
     * removed first. The frame with ID 99 is applied at once through didAddSpecialFrame(-1) when
     * its thumbnail resource loads. Any other frame is downloaded if its file is missing, with one
     * retry after refreshing expired data.
     */
    private fun handleClickFrame(frame: FrameInfo) {
        mCurrentSelectedEffect = frame

        if (mCombineEffect.appliedFrame?.effectID == frame.effectID) {
            return
        }

        // remove preview frame
        mCombineEffect.appliedFrame = null
        effectCallback?.didRemoveFrame()

        // special frame drawn from a bundled resource
        if (frame.effectID == 99 && getDrawable(frame.thumbnailResource) != null) {
            mCombineEffect.appliedFrame = frame
            effectCallback?.didAddSpecialFrame(-1)
            return
        }

        // A frame with no path gets the ratio-specific path. If there is no callback or no ratio,
        // the path stays null, and the existence check below treats it as missing.
        if (frame.actualPath == null) {
            effectCallback?.getAspectRatio()?.let { ratio ->
                frame.actualPath = FrameInfoConverter.getActualPathByEffectId(
                    frame.effectID!!,
                    ratio
                )
            }
        }

        if (!StorageUtils.exists(frame.actualPath)) {
            // downloading
            frame.effectID?.let { effectsDownloading.add(it) }
            // While downloading, the path points at the frame's folder. onSuccessFrameDownload
            // sets it back to the ratio-specific file.
            frame.actualPath = FrameInfoConverter.getActualFolder(frame.effectID!!)
            val disposable = fileDownloadUseCase
                .downloadEffect(frame)
                .onErrorResumeNext { error ->
                    DebugLog.e("Download frame fail first time: ${error.message}!")
                    updateExpiredEffectsUseCase.updateEffectAfterExpired(frame)
                        .andThen(Completable.defer {
                            // actualUrl is read inside defer, after the expired-data update has
                            // run.
                            if (frame.actualUrl != null) fileDownloadUseCase.downloadEffect(
                                frame
                            )
                            else Completable.error(Throwable("Url frame is null!"))
                        })
                }
                .applyScheduler()
                .doOnSubscribe { view?.showDownloadingEffect(frame) }
                .doFinally {
                    frame.effectID?.let { effectsDownloading.remove(it) }
                    view?.hideDownloadingEffect(frame)
                }
                .subscribe({
                    onSuccessFrameDownload(frame)
                }, { error ->
                    DebugLog.e("Error when download frame: ${error.message}!")
                    view?.hideDownloadingEffect(frame)
                    view?.deselectCurrentEffect()
                })
            disposable.addToCompositeDisposable(disposables)

        } else {
            applySelectedFrame(frame, true)
        }
    }

    /**
     * Three outcomes. If the frame is still selected and has a path, it is applied as new. If the
     * selection was cleared, mAppliedFrameOld is re-applied, or nothing happens when there is
     * none. If another item is selected, the highlight is dropped.
     */
    private fun onSuccessFrameDownload(frame: FrameInfo) {
        effectCallback?.getAspectRatio()?.let { ratio ->
            frame.actualPath = FrameInfoConverter.getActualPathByEffectId(
                frame.effectID!!,
                ratio
            )
        }
        view?.hideDownloadingEffect(frame)
        when {
            // did click current selected frame
            mCurrentSelectedEffect == frame && frame.actualPath != null -> applySelectedFrame(
                frame,
                isNewFrame = true
            )

            // nothing selected: restore the previously applied frame
            mCurrentSelectedEffect == null -> mAppliedFrameOld?.let {
                applySelectedFrame(
                    it,
                    isNewFrame = false
                )
            }
            else -> view?.deselectCurrentEffect()
        }
    }

    /**
     * Acts only while the FRAME section is open, so a download that ends after the user leaves
     * changes nothing. A new frame becomes mAppliedFrameOld. Its file is decoded with the host
     * view's width and height and passed to didAddFrame with false.
     */
    private fun applySelectedFrame(frame: FrameInfo, isNewFrame: Boolean) {
        if (mSection == ControlEffectType.FRAME) {
            if (isNewFrame) {
                view?.deselectCurrentEffect()
                mAppliedFrameOld = frame
            }
            val curPosition = getSelectedEffectPosition(frame.effectID, mFrameEffects)
            view?.selectCurrentEffect(curPosition)
            mCombineEffect.appliedFrame = frame
            val drawable = createMinimizeDrawable(frame)
            drawable?.let {
                effectCallback?.didAddFrame(it, false)
            }
        }
    }

    /**
     * Null when the frame has no path or there is no callback.
     */
    private fun createMinimizeDrawable(frame: FrameInfo): Drawable? {
        return frame.actualPath?.let {
            effectCallback?.let { callback ->
                val viewDimensions = callback.getViewDimensions()
                BitmapDrawable(
                    callback.getResource(),
                    BitmapUtils.decodeOptimizeBitmap(it, viewDimensions.width, viewDimensions.height)
                )
            }
        }
    }

    /**
     * Loaded with the application context, not an activity's theme.
     */
    private fun getDrawable(resource: Int): Drawable? {
        return ContextCompat.getDrawable(context, resource)
    }

    /**
     * categoryID must be set, or the !! throws. The category's stickers go to the host as one
     * list, and the selection is left unchanged.
     */
    private fun handleClickStickerCategory(category: StickerCategoryInfo) {
        val categoryID = category.categoryID!!
        val disposable = effectUseCase
            .getEffectsByCategory(categoryID)
            .applyScheduler()
            .subscribe({ lstEffects ->
                val lstEffectsConverted: List<StickerInfo> = lstEffects.map { StickerInfoConverter.convertFromEntity(it) }
                effectCallback?.didSelectStickerCategory(lstEffectsConverted)
            }, { error ->
                BasicEffectPresenterHandleClickStickerCategoryError(error)
            })
        disposable.addToCompositeDisposable(disposables)
    }

    private fun handleClickAREffect(effect: AREffect) {
        // AR effect click
    }

    private fun handleClickDistortionEffect(effect: DistortionEffect) {
        // distortion effect
    }

    /**
     * COLOR opens the brush settings. Any other color control shows the sample color, starting
     * from the text sticker's current color.
     */
    private fun handleClickControlColor(effect: ControlColorEffect) {
        if (effect.type == ControlEffectType.COLOR) {
            effectCallback?.didShowBrushSettings(effect.type)
        } else {
            effectCallback?.didShowSampleColor(effect.type, textStickerConfig.color)
        }
    }

    /**
     * On first use, a config is created at the filter's default value and stored, the filter is
     * rebuilt and the host is told. Later clicks reuse the stored config, so the bar reopens at
     * the last value. The cast needs a BasicEffectView, as in selectEffect.
     */
    private fun handleClickBrightnessEffect(isShowBrighnessOnScreen: Boolean) {
        // set default progress bar
        var configData = mCombineEffect.appliedBasicEffects[ControlEffectType.BRIGHTNESS]
        if (configData == null) {
            val filterSupporterBrightness = BasicEffectFactory.create(ControlEffectType.BRIGHTNESS)
            configData = ConfigDataEffect(
                filterSupporterBrightness,
                filterSupporterBrightness.defaultValueFilter,
                defaultValue = filterSupporterBrightness.defaultValueFilter
            )
            mCombineEffect.appliedBasicEffects[ControlEffectType.BRIGHTNESS] = configData
            refreshFilterEffect()
            effectCallback?.didSelectEffects(ControlEffectType.BRIGHTNESS)
        }
        val progressValue = configData.percentage

        val defaultValueBasicEffect = configData.defaultValue
        (view as BasicEffectView).isShowBrightnessOnScreen = isShowBrighnessOnScreen
        view?.showControlProgress(ControlProgressView.ShowMode.BRIGHTNESS, defaultValueBasicEffect, intArrayOf(progressValue))
    }

    /**
     * A new RGB config is built from the filter alone. Its first three destructured components
     * feed the three bar values, in the same order as the red, green and blue arguments of
     * rgbValuedChanged.
     */
    private fun handleClickRGBEffect(isShowBrighnessOnScreen: Boolean) {
        (view as BasicEffectView).isShowBrightnessOnScreen = isShowBrighnessOnScreen
        var configData = mCombineEffect.appliedBasicEffects[ControlEffectType.RGB]

        if (configData == null) {

            val filterSupporterBasicEffect = BasicEffectFactory.create(ControlEffectType.RGB)
            configData = ConfigDataEffect(
                filterSupporterBasicEffect,
            )
            mCombineEffect.appliedBasicEffects[ControlEffectType.RGB] = configData
            refreshFilterEffect()
            effectCallback?.didSelectEffects(ControlEffectType.RGB)
        }

        val (configDataR, configDataG, configDataB) = configData
        view?.showControlProgress(ControlProgressView.ShowMode.RGB, values = intArrayOf(configDataR, configDataG, configDataB))
    }

    /**
     * Same steps as brightness, without the on-screen flag.
     */
    private fun handleClickContrastEffect() {
        // set default progress bar
        var configData = mCombineEffect.appliedBasicEffects[ControlEffectType.CONTRAST]
        if (configData == null) {
            val filterSupporterContrast = BasicEffectFactory.create(ControlEffectType.CONTRAST)
            configData = ConfigDataEffect(
                filterSupporterContrast,
                filterSupporterContrast.defaultValueFilter,
                defaultValue = filterSupporterContrast.defaultValueFilter
            )
            mCombineEffect.appliedBasicEffects[ControlEffectType.CONTRAST] = configData
            refreshFilterEffect()
            effectCallback?.didSelectEffects(ControlEffectType.CONTRAST)
        }
        val progressValue = configData.percentage
        val defaultValueBasicEffect = configData.defaultValue
        view?.showControlProgress(
            ControlProgressView.ShowMode.CONTRAST,
            defaultValueBasicEffect,
            intArrayOf(progressValue)
        )
    }

    /**
     * Same steps as brightness, without the on-screen flag.
     */
    private fun handleClickSaturationEffect() {
        // set default progress bar
        var configData = mCombineEffect.appliedBasicEffects[ControlEffectType.SATURATION]
        if (configData == null) {
            val filterSupporterSaturation = BasicEffectFactory.create(ControlEffectType.SATURATION)
            configData = ConfigDataEffect(
                filterSupporterSaturation,
                filterSupporterSaturation.defaultValueFilter,
                defaultValue = filterSupporterSaturation.defaultValueFilter
            )
            mCombineEffect.appliedBasicEffects[ControlEffectType.SATURATION] = configData
            refreshFilterEffect()
            effectCallback?.didSelectEffects(ControlEffectType.SATURATION)
        }
        val progressValue = configData.percentage
        val defaultValueBasicEffect = configData.defaultValue
        view?.showControlProgress(
            ControlProgressView.ShowMode.SATURATION,
            defaultValueBasicEffect,
            intArrayOf(progressValue)
        )
    }

    private fun handleClickSectionDistortion() {

    }

    private fun handleClickSectionAR() {

    }

    /**
     * Shows the tone bar only when a tone is applied, its filter can adjust and that filter is not
     * a GPUImageRGBFilter; otherwise it shows NONE. The value comes from the snapshot when the
     * snapshot is the same tone, even if that value is null, and from the applied config
     * otherwise. Missing values fall back to FILTER_DEFAULT_VALUE.
     */
    private fun checkShowProgressColorTone() {
        val colorEffectAppied = mCombineEffect.appliedColorEffects?.second
        val effect = colorEffectAppied?.effect?.gpuImageFilter
        val hasCanAdjust = colorEffectAppied != null &&
            colorEffectAppied.effect.canAdjust() &&
            effect !is GPUImageRGBFilter
        val showMode = if (hasCanAdjust) {
            ControlProgressView.ShowMode.COLOR_TONE
        } else {
            ControlProgressView.ShowMode.NONE
        }
        var percentage: Int? = null
        var hasSavedPercentage = false
        mCurrentColorToneEffect?.let {
            val currentID = mCombineEffect.appliedColorEffects?.first?.effectID
            val previousID = it.first?.effectID

            if (currentID == previousID) {
                percentage = it.second?.percentage
                hasSavedPercentage = true
            }
        }

        // hasSavedPercentage stops the fallback when the matching snapshot held null, so that case
        // falls through to the default value.
        if (percentage == null && !hasSavedPercentage) {
            percentage = colorEffectAppied?.percentage
        }
        view?.showControlProgress(
            showMode,
            colorEffectAppied?.defaultValue
                ?: DefaultFilterFactory.FILTER_DEFAULT_VALUE,
            intArrayOf(
                percentage
                    ?: DefaultFilterFactory.FILTER_DEFAULT_VALUE
            )
        )
    }

    /**
     * Builds a new group filter from every applied effect on each call and passes it to the host.
     * Camera mode is set when the screen is CAMERA. Without a callback, nothing is built.
     */
    fun refreshFilterEffect() {
        val effects = mCombineEffect.appliedEffects
        val inCameraMode = mScreen == Screen.CAMERA
        effectCallback?.let {
            val groupFilterFactory = GroupFilterFactory(effects, inCameraMode)
            val filterSupporter = groupFilterFactory.createFilterSupporter(null)
            it.didChangeEffects(filterSupporter.gpuImageFilter)
        }
    }

    /**
     * Writes the channels only if RGB was opened before. refreshFilterEffect is not called here.
     */
    fun rgbValuedChanged(
        red: Int,
        green: Int,
        blue: Int
    ) {

        mCombineEffect.appliedBasicEffects[ControlEffectType.RGB]?.let {
            it.percentageRed = red
            it.percentageGreen = green
            it.percentageBlue = blue
        }
    }

    /**
     * Writes the bar value to the current pick: a control's stored config looked up by its type,
     * or the applied tone's config. Other picks are ignored, and so is a control whose config was
     * never created.
     */
    fun effectValueChanged(percentage: Int) {
        val selectedEffect = mCurrentSelectedEffect

        when (selectedEffect) {
            is ControlEffect -> {
                mCombineEffect.appliedBasicEffects[selectedEffect.type]?.percentage = percentage
            }

            is ColorToneEffect -> {
                val colorTone = mCombineEffect.appliedColorEffects

                colorTone?.second?.percentage = percentage
            }
        }
    }

    fun updateTextStickerColor(color: Int) {
        textStickerConfig.color = color
    }

    fun updateTextStickerFont(font: FontInfo) {
        textStickerConfig.font = font
    }

    /**
     * Sets the flag that a pending distortion timer in selectEffect checks. mCombineEffect gets
     * the same list object as mFaces.
     */
    fun setDistortionConfig(faces: List<FaceInfo>, width: Int) {
        mFaces = ArrayList(faces)
        mCombineEffect.mFaces = mFaces
        mImageWidth = width
        mIsFaceDetected = true
    }

    fun getBrushConfig(): Triple<Int, Float, Float> {
        return Triple(
            mBrushColor,
            mBrushSize,
            mBrushHardness
        )
    }

    /**
     * Null clears the distortion. Either way the highlight is dropped and the filter rebuilt.
     */
    fun setDistortion(mAppliedDistortion: Pair<DistortionEffect, ColorFilterSupporter>?) {
        mCombineEffect.appliedDistortion = mAppliedDistortion
        view?.deselectCurrentEffect()
        refreshFilterEffect()
    }

    /**
     * Null clears the AR effect. The host is told before the filter is rebuilt.
     */
    fun setArEffect(appliedAREffect: AREffect?) {
        mCombineEffect.appliedAREffect = appliedAREffect
        effectCallback?.didSelectArEffect(appliedAREffect)
        refreshFilterEffect()
    }

    /**
     * Restores a frame from outside the toolbar. The frame with ID 99 goes through
     * didAddSpecialFrame(0), where handleClickFrame passes -1. A frame with a path is redrawn
     * through didAddFrame with true. Anything else, null included, clears the frame and the
     * highlight.
     */
    fun setFrame(appliedFrame: FrameInfo?) {
        when {
            appliedFrame != null && appliedFrame.effectID == 99 && getDrawable(appliedFrame.thumbnailResource) != null -> {
                mCombineEffect.appliedFrame = appliedFrame
                effectCallback?.didAddSpecialFrame(0)
            }

            appliedFrame != null && appliedFrame.actualPath != null -> {
                mCombineEffect.appliedFrame = appliedFrame
                val drawable = createMinimizeDrawable(appliedFrame)
                drawable?.let { effectCallback?.didAddFrame(it, true) }
            }

            else -> {
                mCombineEffect.appliedFrame = null
                effectCallback?.didRemoveFrame()
                view?.deselectCurrentEffect()
            }
        }
    }

    /**
     * With a pair, restores the tone and the video tone without touching the bar or the highlight.
     * With null, it clears like removeColorTone but keeps colorEffect and sends no video notice.
     */
    fun resetColorEffects(appliedColorEffects: Pair<ColorToneEffect, ConfigDataEffect>?, colorEffect: ColorToneEffect?) {
        if (appliedColorEffects != null) {
            mCombineEffect.appliedColorEffects = appliedColorEffects
            mCombineEffect.colorEffect = colorEffect
            refreshFilterEffect()
        } else {
            mCombineEffect.appliedColorEffects = null
            refreshFilterEffect()
            checkShowProgressColorTone()
            view?.deselectCurrentEffect()
        }
    }

    fun getCurrentSelectEffect(): EffectBase? {
        return mCurrentSelectedEffect
    }

    /**
     * Called before every new tone is applied. On the video screen it also clears colorEffect and
     * tells the host.
     */
    private fun removeColorTone() {
        mCombineEffect.appliedColorEffects = null
        refreshFilterEffect()
        checkShowProgressColorTone()
        view?.deselectCurrentEffect()
        if (Screen.VIDEO_EDITING == mScreen) {
            mCombineEffect.colorEffect = null
            effectCallback?.didRemoveToneVideo()
        }
    }
}
