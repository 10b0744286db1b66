/*
 * Drives the video editing screen: it checks that the chosen file is a playable video, loads it
 * into a filtered player with a playback timeline and a trim timeline, and passes menu actions
 * (trim, basic adjustments, color tone, frames, flip) to the presenter, which calls back through
 * the view contract to change the UI. Frame overlays are views placed in the aspect-ratio
 * container and tracked in mStickerViewList, and the frame lookup, discard and reset paths all
 * read that list. Play and pause layouts switch on presenter.currentMode. Export shows a progress
 * dialog that blocks a second export until closeExportDialog clears it; onStop cancels a running
 * export and onStart then offers a retry.
 */
package com.fenrovex.typef.screen.editing.videoediting

import android.app.Dialog
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.FileProvider

import com.obnofen.photoprinter.coloreffect.sticker.icons.FrameSticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerVisitor
import com.fenrovex.typef.Constants
import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseFragment
import com.fenrovex.typef.common.effect.AspectRatioFrameView
import com.fenrovex.typef.common.effect.BasicEffectView
import com.fenrovex.typef.common.effect.ColorFrameStickerView
import com.fenrovex.typef.common.effect.ColorListAdapter
import com.fenrovex.typef.common.effect.ColorPicker
import com.fenrovex.typef.common.effect.ControlProgressView
import com.fenrovex.typef.common.effect.DefaultColorView
import com.fenrovex.typef.common.effect.EffectsAdapter
import com.fenrovex.typef.common.effect.IBasicEffectCallback
import com.fenrovex.typef.common.effect.IBrushSettingViewCallback
import com.fenrovex.typef.common.effect.MainSectionEffectView
import com.fenrovex.typef.common.effect.model.AspectRatioEffectType
import com.fenrovex.typef.common.effect.model.ColorToneConfig
import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.ConfigDataEffect
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType
import com.fenrovex.typef.common.effect.model.EffectBase
import com.fenrovex.typef.common.effect.model.FontInfo
import com.fenrovex.typef.common.effect.model.FrameInfo
import com.fenrovex.typef.common.utils.SystemUtils
import com.fenrovex.typef.common.utils.fadeOutAnimation
import com.fenrovex.typef.common.view.SHOWTYPE
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.fa.ScreenLogFA
import com.fenrovex.typef.screen.browsing.models.VideoModel
import com.fenrovex.typef.screen.browsing.playingvideo.TimeLineTrimVideo
import com.fenrovex.typef.screen.browsing.playingvideo.TimeLineView
import com.fenrovex.typef.screen.browsing.viewer.DownloadDialog
import com.fenrovex.typef.screen.editing.photoediting.PhotoEditingScreen
import com.fenrovex.typef.videoeditor.filter.GlFilterGroupCanon
import com.fenrovex.typef.videoplayer.filter.FilterVideoView
import com.daasuu.gpuv.composer.Rotation
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.SafetyClickListener
import com.galratec.mvpbase.mvp.utils.applyScheduler

import java.io.File
import java.io.IOException
import java.net.URLConnection

import javax.inject.Inject

import jp.co.cyberagent.android.gpuimage.GPUImageFilter

import kotlin.Pair
import kotlin.Triple

/**
 * Implements the color list, color frame, brush and sticker listener interfaces so it can pass
 * itself to DefaultColorView, ColorFrameStickerView, ColorPicker and StickerView; several of these
 * callbacks have empty bodies.
 */
class VideoEditingScreen : CanonBaseFragment<VideoEditingContract.View, VideoEditingPresenter>(), VideoEditingContract.View,
    View.OnClickListener, ColorListAdapter.Interactor, ColorFrameStickerView.ColorPickerFrameState, IBrushSettingViewCallback, BaseStickerView.OnStickerOperationListener {

    companion object {
        val TAG = VideoEditingScreen::class.java.simpleName

        /**
         * Request code passed to startActivityForResult when the share chooser is opened in
         * shareMedia.
         */
        private const val SHARE_MEDIA_REQUEST_CODE = 1
        /**
         * Milliseconds between showing 100% in the export dialog and closing it in
         * showCompleteExport.
         */
        private const val DELAY_CLOSE_EXPORT_VIDEO_DIALOG = 520L
    }

    override val safetyClickListener: SafetyClickListener = SafetyClickListener(Constants.VideoEditing.DELAY_SAFETY_CLICK_LISTENER)

    /**
     * Video width, height and rotation, in that order, as calculateAspectRatio reads them. It is
     * set only when the timeline's video info subscription succeeds in applyVideo;
     * getViewDimensions and getResolutionVideo read it, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var infoVideo: Triple<Int, Int, Int>
    /**
     * Non-null only while the export progress dialog is open. The save and share clicks return
     * early while it is set, so a second export cannot start; closeExportDialog sets it back to
     * null.
     */
    private var createVideoDialog: DownloadDialog? = null
    /**
     * Kept so showDialogExportError can skip showing a second error alert while one is still
     * visible.
     */
    private var alertExportError: Dialog? = null
    /**
     * Kept so the notification hook from handleOpenNotification can dismiss an open picker.
     */
    private var colorPickerDialog: ColorPicker? = null
    /**
     * The color frame overlay that is reused across didAddSpecialFrame calls and receives colors
     * from the full color picker and didSelectOnlyColor. resetDefaultValueOfFrameColor clears it
     * once mStickerViewList no longer holds a ColorFrameStickerView.
     */
    private var mLastColorSticker: ColorFrameStickerView? = null
    /**
     * Snapshot of the applied frame taken when the FRAME section opens; onDiscardEffect hands it
     * back to the menu so a cancelled edit restores the previous frame.
     */
    private var mAppliedFrame: FrameInfo? = null
    private var alertRetryExportDialog: Dialog? = null
    /**
     * First frame of the video scaled to 30%, set in applyVideo and returned by
     * getFirstBitmapOfVideo.
     */
    private var mBitmap: Bitmap? = null


    internal var presenter: VideoEditingPresenter? = null
    override fun getPresenter() = presenter
    @Inject
    override fun setPresenter(presenter: VideoEditingPresenter?) { this.presenter = presenter }

    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment. It carries the delayed dialog close and the share button re-enable, and
     * onStop removes all of its pending callbacks.
     */
    private val handler: Handler = Handler()
    /**
     * Re-enables the share button after it was disabled following a share export;
     * showCompleteExport removes any pending copy before posting it, so only one is queued at a
     * time.
     */
    private val enableClickableShareButtonRunnable = Runnable {
        view?.findViewById<ImageView>(R.id.ivShareVideoEdit)?.isClickable = true
    }

    override fun didSelectBrushSetting(color: Int, hardness: Float, size: Int) {

    }

    /**
     * Holds every overlay this fragment adds to aspectRatioView, both image frame StickerViews and
     * ColorFrameStickerViews. Each add or remove on the container is paired with the same change
     * here, because getFrameSticker, getFrameColorSticker and the reset paths search this list and
     * not the container's children.
     */
    private val mStickerViewList = mutableListOf<View>()
    // handle preview video
    internal val onPreviewVideoListener = PreviewVideoListener(this)

    /**
     * Only the closing case does anything: it hides the default color list and turns the
     * additional menu items back on, undoing the disable done by clickColorPicker.
     */
    override fun onOpenColorPickerFrame(open: Boolean) {
        if (open.not()) {
            view?.findViewById<DefaultColorView>(R.id.rvDefaultColor)?.visibility = View.GONE
            enableClickAdditionMenuSection(true)
        }
    }

    /**
     * Applies enableClickView to every child item of the additional menu; with a missing view
     * nothing happens.
     */
    private fun enableClickAdditionMenuSection(enable: Boolean) {
        view?.findViewById<MainSectionEffectView>(R.id.additionMenuSection)
                ?.getAllChilds()
                ?.forEach {
                    it.enableClickView(enable)
                }
    }

    // basic effect
    private val basicEffectCallback = object : IBasicEffectCallback {

        // Entry point when the user picks a section in the basic effects menu; each branch sets up
        // the UI and presenter state that section needs, and sections not listed are ignored.
        override fun didSelectSection(section: ControlEffectType, isSelectSticker: Boolean) {
            when (section) {
                ControlEffectType.TRIM -> {
                    presenter?.selectModeTrimming()
                }
                // The applied basic values are sent to the presenter, then the additional menu is
                // cleared with a null type.
                ControlEffectType.BASIC -> {
                    val appliedBasicEffects = view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.getCombineEffect()?.getAppliedBasicEffects()

                    appliedBasicEffects?.let {
                        it.clone()
                        presenter?.clickBasicEffect(appliedBasicEffects)
                    }

                    presenter?.showAdditionalMenu(null)
                }
                // The current color tone configuration, which may be null, goes to the presenter
                // and the main controls are hidden while the tone list is in use.
                ControlEffectType.COLOR_TONE -> {
                    val clone = view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.getCombineEffect()?.getAppliedColorEffects()

                    presenter?.clickColoToneEffect(clone)

                    showHideViewControl(false)
                    presenter?.showAdditionalMenu(null)
                }

                // Entering frames: tapping the preview is disabled and playback is paused so the
                // overlay can be edited on a still image. The applied frame is saved in
                // mAppliedFrame so discard can restore it.
                ControlEffectType.FRAME -> {
                    view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.setClickable(false)
                    view?.findViewById<ImageView>(R.id.ivPlay)?.fadeOutAnimation(animateDuration = 1000L)
                    view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.pause()
                    view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.pauseVideo()
                    var stickerFrame = getFrameSticker()

                    mAppliedFrame = view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.getCombineEffect()?.getAppliedFrame()

                    getValueOfFrameColor()

                    // An existing image frame is selected and the FRAME menu is opened. If there
                    // is no image frame and no color frame, the additional menu is cleared. If
                    // only a color frame exists, neither branch runs and the color frame is
                    // handled by didFrameSelected.
                    if (stickerFrame != null) {
                        stickerFrame.selectFrame()

                        showHideViewControl(false)

                        presenter?.showAdditionalMenu(section)
                    } else if (getFrameColorSticker() == null) {
                        presenter?.showAdditionalMenu(null)
                        showHideViewControl(false)
                    }

                }

                ControlEffectType.ROTATE_MENU -> {
                    presenter?.showAdditionalMenu(null)
                }
                else -> {}
            }
        }

        // Adds or reuses the color border overlay. Any image frame is removed from the menu first.
        // The overlay comes from getFrameColorSticker, then from mLastColorSticker, and otherwise
        // a new one is created. A new or reused overlay is sized by
        // getSizeOfColorStickerWhenApplyFrame and attached to the container.
        override fun didAddSpecialFrame(type: Int) {
            view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.removeFrame()

            val frameColor = getFrameColorSticker() ?: run {

                val colorSticker = mLastColorSticker ?: run {
                    context?.let {
                        ColorFrameStickerView(it, this@VideoEditingScreen)
                    }.also {
                        mLastColorSticker = it
                    }
                }

                // This block runs only when the list holds no ColorFrameStickerView, so adding
                // here cannot create a duplicate entry.
                mStickerViewList.add(colorSticker!!)
                val sizeFullScreen = getSizeOfColorStickerWhenApplyFrame()
                val params = RelativeLayout.LayoutParams(sizeFullScreen.width, sizeFullScreen.height)

                colorSticker.layoutParams = params

                view?.findViewById<AspectRatioFrameView>(R.id.aspectRatioView)?.addView(colorSticker)

                colorSticker
            }


            // A type of -1 puts the overlay in frame-screen mode and opens the FRAME_COLOR menu;
            // any other type only brings back the main controls.
            if (type == -1) {
                frameColor.setIsFrameScreen(true)
                frameColor.showControls()

                if (frameColor.isFrameScreen()) {
                    // setting mode for frame color
                    presenter?.showAdditionalMenu(ControlEffectType.FRAME_COLOR)

                    // show indicate color when showing additional menu
                    view?.findViewById<MainSectionEffectView>(R.id.additionMenuSection)?.let { mainSectionView ->
                        mainSectionView.post {
                            // Runs through post so it executes after the current UI work, once
                            // showAdditionalMenu has filled the menu with the item that shows the
                            // indicator.
                            mainSectionView.setColorIndicator(ControlEffectType.FRAME_COLOR, frameColor.getColor())
                        }
                    }
                } else {
                    presenter?.showAdditionalMenu(ControlEffectType.FRAME)
                }
            } else {
                showHideViewControl(true)
            }

        }

        // An image frame replaces any color frame: the color overlay is removed from both the list
        // and the container. The image frame then goes into the existing frame StickerView, or a
        // new one from enableStickerView.
        override fun didAddFrame(frame: Drawable, isReset: Boolean) {
            view?.findViewById<DefaultColorView>(R.id.rvDefaultColor)?.visibility = View.INVISIBLE
            val stickerExisting = getFrameSticker()
            val stickerFrameColor = getFrameColorSticker()
            if (stickerFrameColor != null) {
                mStickerViewList.remove(stickerFrameColor)
                view?.findViewById<AspectRatioFrameView>(R.id.aspectRatioView)?.removeView(stickerFrameColor)
            }

            val stickerFrame = stickerExisting ?: enableStickerView(true)
            // Posted so the FrameSticker is built with the container's measured width and height;
            // a missing container gives 0 for both.
            stickerFrame?.post {
                FrameSticker(stickerFrame as StickerVisitor, frame, view?.findViewById<AspectRatioFrameView>(R.id.aspectRatioView)?.width
                        ?: 0, view?.findViewById<AspectRatioFrameView>(R.id.aspectRatioView)?.height
                        ?: 0).let {
                    stickerFrame.setFrame(it)
                }
            }

            // isReset brings back the main controls, while a user pick keeps the FRAME menu open.
            if (isReset) {
                showHideViewControl(true)
            } else {
                presenter?.showAdditionalMenu(ControlEffectType.FRAME)
            }
        }

        // Removes both kinds of frame overlay from the container and the list. For the color frame
        // the additional menu is also cleared, unless the presenter is in NORMAL mode.
        override fun didRemoveFrame() {
            getFrameSticker()?.let {
                view?.findViewById<AspectRatioFrameView>(R.id.aspectRatioView)?.removeView(it)
                mStickerViewList.remove(it)
            }

            getFrameColorSticker()?.let {
                if (presenter?.currentMode !== VideoEditingPresenter.Mode.NORMAL) {
                    presenter?.showAdditionalMenu(null)
                }
                view?.findViewById<DefaultColorView>(R.id.rvDefaultColor)?.visibility = View.GONE
                view?.findViewById<AspectRatioFrameView>(R.id.aspectRatioView)?.removeView(it)
                mStickerViewList.remove(it)
            }

        }

        override fun didFlipHorizontal() {
            presenter?.setFlipHorizontalVideo()
        }

        override fun didFlipVertical() {
            presenter?.setFlipVerticalVideo()
        }

        override fun didSelectEffects(selectedEffect: ControlEffectType) {
            presenter?.didSelectEffect(selectedEffect)
        }

        override fun didChangeEffects(effects: GPUImageFilter) {

        }

        // Calls getValueParam on each color frame that is in frame-screen mode, just before the
        // frame section takes over.
        private fun getValueOfFrameColor() {
            mStickerViewList
                    .filter {
                        it is ColorFrameStickerView && it.isFrameScreen()
                    }.forEach {
                        (it as ColorFrameStickerView).apply {
                            getValueParam()
                        }
                    }
        }

        // Any value change re-sends both the basic adjustments and the color tone through
        // requestApplyBasicEffect.
        override fun didChangedValueEffect() {
            requestApplyBasicEffect()
        }

        // Acts only when a color frame exists: it switches the frame to frame-screen mode, opens
        // the FRAME_COLOR menu and sets its indicator to the frame's current color after layout.
        override fun didFrameSelected() {
            getFrameColorSticker()?.let {
                it.setIsFrameScreen(true)
                it.showControls()
                presenter?.showAdditionalMenu(ControlEffectType.FRAME_COLOR)
                view?.findViewById<MainSectionEffectView>(R.id.additionMenuSection)?.let { mainSectionView ->
                    mainSectionView.post {
                        mainSectionView.setColorIndicator(ControlEffectType.FRAME_COLOR, it.getColor())
                    }
                }

                // hidden view control time line
                showHideViewControl(false)
            }
        }

        // Reads the shared static on PhotoEditingScreen, which calculateAspectRatio writes once
        // the video info arrives.
        override fun getAspectRatio(): AspectRatioEffectType? {
            return PhotoEditingScreen.currentAspectRatioType
        }

        override fun getResource(): Resources {
            return resources
        }

        // Width and height come straight from infoVideo with rotation ignored, so a rotated clip
        // reports its stored, unswapped size.
        override fun getViewDimensions(): Size {
            return infoVideo.let { Size(it.first, it.second) }
        }

        // Forwards the tapped tone together with the currently applied tone configuration, which
        // may be null.
        override fun didSelectColorToneVideo(colorToneEffect: ColorToneEffect) {
            val combineEffect =  view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.getCombineEffect()?.getAppliedColorEffects()
            presenter?.didSelectColorToneEffect(colorToneEffect, combineEffect)
        }

        override fun showChooseFontsDialog(fonts: List<FontInfo>, currentFont: FontInfo, selectListener: (FontInfo) -> Unit) {

        }


        // Once a downloaded tone is ready, the presenter renders it onto the thumbnail at that
        // list position.
        override fun didDownloadColorToneSuccess(colorToneEffect: ColorToneEffect, position: Int) {
            presenter?.applyEffectToThumbImage(colorToneEffect, position)
        }

        override fun didRemoveToneVideo() {
            presenter?.removeColorToneVideo()
        }

        // Closes the additional menu and hides the color list; the frame itself is removed through
        // didRemoveFrame.
        override fun didClickRemoveFrame() {
            presenter?.showAdditionalMenu(null)
            view?.findViewById<DefaultColorView>(R.id.rvDefaultColor)?.visibility = View.INVISIBLE
        }
    }

    /**
     * Size for a color frame overlay. The width is always the player's width. For 9:16 the height
     * comes from the viewVideoEditing container instead of the player. For example, a 1080-wide
     * player in a 1920-tall container gives 1080x1920, and missing views give 0.
     */
    fun getSizeOfColorStickerWhenApplyFrame(): Size {
        return if (PhotoEditingScreen.currentAspectRatioType == AspectRatioEffectType.NINE_TO_SIXTEEN) {
            Size(view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.width
                    ?: 0, view?.findViewById<FrameLayout>(R.id.viewVideoEditing)?.height ?: 0)
        } else {
            Size(view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.width
                    ?: 0, view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.height ?: 0)
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.video_editing_screen
    }
    /**
     * With false it creates nothing and returns null. With true it builds a StickerView that
     * reports to this fragment, registers it in mStickerViewList and attaches it on top of the
     * container.
     */
    private fun enableStickerView(enable: Boolean): StickerView? {
        var stickerFrame: StickerView? = null
        if (enable) {
            stickerFrame = StickerView(context).apply {
                setStickerOperationListener(this@VideoEditingScreen)
            }

            mStickerViewList.add(stickerFrame)

            view?.findViewById<AspectRatioFrameView>(R.id.aspectRatioView)?.addView(stickerFrame)
        }

        return stickerFrame
    }


    override fun isShowStatusBar(): Boolean = false

    /**
     * Returns the first StickerView that actually holds a frame sticker; StickerViews without a
     * frame are skipped, and the result is null when none qualifies.
     */
    private fun getFrameSticker(): StickerView? {
        return mStickerViewList.filterIsInstance<StickerView>().firstOrNull {
            it.existsFrameSticker()
        }
    }
    /**
     * Returns the first color frame overlay in list order, or null.
     */
    private fun getFrameColorSticker(): ColorFrameStickerView? {
        return mStickerViewList.filterIsInstance<ColorFrameStickerView>().firstOrNull()
    }

    /**
     * In the FRAME section this toggles the default color list. Opening it disables the additional
     * menu items; they are turned back on by onOpenColorPickerFrame(false), by a touch-up on the
     * aspect view or by taps on the editing layouts.
     */
    override fun clickColorPicker(section: ControlEffectType?) {
        when (section) {
            ControlEffectType.FRAME -> {
                val isShow = view?.findViewById<DefaultColorView>(R.id.rvDefaultColor)?.visibility == View.VISIBLE
                view?.findViewById<DefaultColorView>(R.id.rvDefaultColor)?.visibility = if (isShow) View.GONE else View.VISIBLE

                if (!isShow) {
                    enableClickAdditionMenuSection(false)
                }
            }
            else -> {}
        }
    }


    /**
     * Applies only in the FRAME section. Position 0 is ignored here. Any other position recolors
     * the color frame (with false as changeColor's second argument), marks the color in the
     * rainbow swatch and updates the FRAME_COLOR indicator.
     */
    override fun onColorSelected(position: Int, color: Int) {
        when (view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.getCurrentSection()) {
            ControlEffectType.FRAME -> {
                if (position == 0) {

                } else {
                    getFrameColorSticker()?.apply {
                        changeColor(color, false)
                    }

                    view?.findViewById<DefaultColorView>(R.id.rvDefaultColor)?.apply {
                        getColorListAdapter().setRainbowColor(color)
                    }

                    // show indicate color when showing additional menu
                    view?.findViewById<MainSectionEffectView>(R.id.additionMenuSection)?.let { mainSectionView ->
                        mainSectionView.setColorIndicator(ControlEffectType.FRAME_COLOR, color)
                    }
                }
            }
            else -> {}
        }
    }
    /**
     * A long press in the FRAME section hides the color list and opens the full picker, starting
     * from the color that was pressed.
     */
    override fun onColorLongClick(position: Int, color: Int) {
        when (view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.getCurrentSection()) {
            ControlEffectType.FRAME -> {
                view?.findViewById<DefaultColorView>(R.id.rvDefaultColor)?.visibility = View.INVISIBLE
                showColorPicker(color)
            }
            else -> {}
        }
    }
    /**
     * While the full picker is open the effects menu, progress bar and additional menu are hidden.
     * On close they reappear and the additional menu items are clickable again.
     */
    override fun onOpenStateColorPicker(open: Boolean) {
        if (open) {
            view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.visibility = View.INVISIBLE
            view?.findViewById<ControlProgressView>(R.id.controlProgressView)?.visibility = View.INVISIBLE
            view?.findViewById<MainSectionEffectView>(R.id.additionMenuSection)?.visibility = View.INVISIBLE
        } else {
            enableClickAdditionMenuSection(true)
            view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.visibility = View.VISIBLE
            view?.findViewById<ControlProgressView>(R.id.controlProgressView)?.visibility = View.VISIBLE
            view?.findViewById<MainSectionEffectView>(R.id.additionMenuSection)?.visibility = View.VISIBLE
        }
    }
    /**
     * The picker's callback recolors mLastColorSticker rather than the result of a list lookup,
     * then mirrors the color in the rainbow swatch and the FRAME_COLOR indicator. Nothing is shown
     * when the fragment has no context.
     */
    private fun showColorPicker(color: Int) {
        context?.let {
            colorPickerDialog = ColorPicker.newInstance(it, color, this) { selectedColor ->
                mLastColorSticker?.changeColor(selectedColor)

                view?.findViewById<DefaultColorView>(R.id.rvDefaultColor)?.apply {
                    getColorListAdapter().setRainbowColor(selectedColor)
                }

                // show indicate color when showing additional menu
                view?.findViewById<MainSectionEffectView>(R.id.additionMenuSection)?.let { mainSectionView ->
                    mainSectionView.setColorIndicator(ControlEffectType.FRAME_COLOR, selectedColor)
                }
            }
            colorPickerDialog?.show()
        }
    }

    /**
     * Same mirroring as the picker callback, without the indicator update; the target is again
     * mLastColorSticker.
     */
    override fun didSelectOnlyColor(color: Int) {

        mLastColorSticker?.apply {
            changeColor(color)
        }

        view?.findViewById<DefaultColorView>(R.id.rvDefaultColor)?.apply {
            getColorListAdapter().setRainbowColor(color)
        }

    }
    override fun onClosed() {
        view?.findViewById<DefaultColorView>(R.id.rvDefaultColor)?.visibility = View.INVISIBLE
    }
    override fun showVideoFlipHorizontal(isFlipHorizontal: Boolean) {
        view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.setFlipHorizontal(isFlipHorizontal)
    }
    override fun showVideoFlipVertical(isFlipVertical: Boolean) {
        view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.setFlipVertical(isFlipVertical)
    }
    /**
     * Connects the effects menu to the video editing layout, the progress bar and
     * basicEffectCallback. The rainbow swatch starts from the last color frame's color, or from
     * the colorWhiteTransparent50 resource when there is none.
     */
    override fun initViews() {
        view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.apply {
            showMenu(BasicEffectView.Screen.VIDEO_EDITING)
            view?.findViewById<ControlProgressView>(R.id.controlProgressView)?.let { seekbarView -> setControlProgressView(seekbarView) }

            setEffectBasicCallback(basicEffectCallback)
        }

        view?.findViewById<DefaultColorView>(R.id.rvDefaultColor)?.apply {
            getColorListAdapter().setRainbowColor(mLastColorSticker?.getColor() ?: resources.getColor(R.color.colorWhiteTransparent50))
        }
    }
    /**
     * All startup work is left to the presenter, which calls back into applyVideo with the bundle.
     */
    override fun initData(argument: Bundle?) {
        presenter?.checkSynchronizeStatus(argument)
    }
    /**
     * The path is checked first. A valid video hands the model to the presenter to set up the
     * player, filters and timeline; an invalid one hides the timeline and reports the failure. The
     * video info subscription still runs in both cases and keeps the loading indicator up until it
     * finishes. Success fills infoVideo, the aspect ratio and the thumbnail; an error leaves the
     * screen. The disposable is added to the presenter's disposables.
     */
    override fun applyVideo(argument: Bundle?) {
        argument?.let { bundle ->
            VideoEditingScreenArgs.fromBundle(bundle).videoModel?.apply {
                if (checkValidVideo(path)) {
                    presenter?.changeToLocalVideo(this, ApplyVideoLocalAction(this))
                    presenter?.initGlFilterGroup()
                    presenter?.initVideoEditingView(this)
                } else {
                    view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.visibility = View.INVISIBLE
                    presenter?.onOpenVideoFailed()
                }
            }
            showLoading(true)
            (view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)
                ?.subscribeVideoInfo()
                    ?.applyScheduler()
                    ?.doFinally {
                        showLoading(false)
                    }
                    ?.subscribe({
                        infoVideo = it.first
                        calculateAspectRatio(infoVideo.first, infoVideo.second, infoVideo.third)
                        it.second.run {
                            // Scales to 30% with truncation, for example 1920x1080 becomes
                            // 576x324.
                            mBitmap = Bitmap.createScaledBitmap(
                                    this,
                                    (this.width * 0.3).toInt(),
                                    (this.height * 0.3).toInt(),
                                    true
                            )
                        }
                    }, {
                        DebugLog.e("Error get first data $it")
                        backToPreviousScreen()
                    }))?.let { presenter?.disposables?.add(it) }
        }
    }

    /**
     * A rotation of 90 or 270 swaps the dimensions before comparing them. For example, 1920x1080
     * at 90 becomes 1080x1920, which gives NINE_TO_SIXTEEN. Only a strictly wider result gives
     * SIXTEEN_TO_NINE, so a square video counts as 9:16.
     */
    private fun calculateAspectRatio(width: Int, height: Int, rotation: Int) {
        val sizeOfVideo = if (rotation == Rotation.ROTATION_90.rotation || rotation == Rotation.ROTATION_270.rotation) {
            Pair(height, width)
        } else {
            Pair(width, height)
        }
        PhotoEditingScreen.currentAspectRatioType = if (sizeOfVideo.first > sizeOfVideo.second) AspectRatioEffectType.SIXTEEN_TO_NINE else AspectRatioEffectType.NINE_TO_SIXTEEN
    }

    override fun getResolutionVideo(): Triple<Int, Int, Int> {
        return infoVideo
    }

    /**
     * A path counts as valid only when the retriever opens it and the duration metadata is present
     * and parses as a Long. A null duration throws through !!, and any exception logs and returns
     * false. The inner finally releases the retriever on both outcomes.
     */
    private fun checkValidVideo(path: String): Boolean {
        return try {
            MediaMetadataRetriever().apply {
                try {
                    setDataSource(context, Uri.parse(path))
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
                } finally {
                    release()
                }
            }
            true
        } catch (expt: Exception) {
            DebugLog.e(expt.message ?: "")
            false
        }
    }

    override fun showOpenVideoFailedDialog(cb: (() -> Unit)?) {
        showAlertDialog(getTranslatedString(R.string.videoEditingScreenLoadFailedTitle),
                getTranslatedString(R.string.videoEditingScreenLoadFailedMessage),
                getTranslatedString(R.string.videoEditingScreenLoadFailedBottomButton),
                cb)
    }
    /**
     * Prepares the player for the path. Once it is prepared, the player is paused, re-seeked to
     * its current position and given the presenter's filter group. On completion the matching
     * timeline jumps to its end for the current mode. The trim range starts as the whole clip,
     * from 0 to the video's duration.
     */
    override fun showVideoEditing(videoModel: VideoModel) {
        view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.apply {
            prepareDataSource(videoModel.path, true)
            setCallbackWhenPlayerPrepared {
                this.pause()
                seekTo(this.getTimeCurrentPosition())

                setFilter(presenter?.getCurrentFilterGroup())
            }

            setOnCompletionListener {
                // update state view
                pauseVideo()
                when (presenter?.currentMode) {
                    VideoEditingPresenter.Mode.TRIMMING -> {
                        view?.findViewById<TimeLineTrimVideo>(R.id.timeLineTrimVideo)?.updateInfoLineTrimToLast()
                    }
                    VideoEditingPresenter.Mode.NORMAL -> {
                        view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.scrollToLast()
                    }
                    VideoEditingPresenter.Mode.EFFECT -> {
                        view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.scrollToLast()
                    }
                    else -> {}
                }
            }
        }
        view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.initTimeLineView(videoModel, onPreviewVideoListener)
        // set duration for timeline trim video
        view?.findViewById<TimeLineTrimVideo>(R.id.timeLineTrimVideo)?.spaceTimeAdjustView = Pair(0L, videoModel.duration)
    }
    override fun disableTrimVideoButton() {
        view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.enableItemOnVideoMenu(ControlEffectType.TRIM, false)
    }

    /**
     * Registers each control with setSafetyClickListener, each through its own InitActionsClick
     * wrapper around this fragment, and sets this fragment as the listener for the default color
     * list.
     */
    override fun initActions() {
        view?.findViewById<ImageView>(R.id.ivPlay)?.let { setSafetyClickListener(it, InitActionsClick1(this)) }
        view?.findViewById<ImageView>(R.id.ivBackVideoEdit)?.let { setSafetyClickListener(it, InitActionsClick2(this)) }
        view?.findViewById<ImageView>(R.id.viewShowMenu)?.let { setSafetyClickListener(it, InitActionsClick3(this)) }
        view?.findViewById<ImageView>(R.id.ivPauseTrimming)?.let { setSafetyClickListener(it, InitActionsClick4(this)) }
        view?.findViewById<ImageView>(R.id.ivSaveVideoEdit)?.let { setSafetyClickListener(it, InitActionsClick5(this)) }
        view?.findViewById<ImageView>(R.id.ivShareVideoEdit)?.let { setSafetyClickListener(it, InitActionsClick6(this)) }
        view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.let { setSafetyClickListener(it, InitActionsClick7(this)) }
        view?.findViewById<RelativeLayout>(R.id.layoutVideoEditing)?.let { setSafetyClickListener(it, InitActionsClick8(this)) }
        view?.findViewById<FrameLayout>(R.id.viewVideoEditing)?.let { setSafetyClickListener(it, InitActionsClick9(this)) }
        view?.findViewById<DefaultColorView>(R.id.rvDefaultColor)?.setOnColorClickListener(this)

        // A touch-up on the preview area closes an open color list and re-enables the menu. The
        // listener returns true only in the FRAME section, which consumes the event there; in
        // other sections the touch passes on.
        view?.findViewById<AspectRatioFrameView>(R.id.aspectRatioView)?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                view?.findViewById<DefaultColorView>(R.id.rvDefaultColor)?.let {
                    if (it.visibility == View.VISIBLE) {
                        view?.findViewById<DefaultColorView>(R.id.rvDefaultColor)?.visibility = View.GONE
                        enableClickAdditionMenuSection(true)
                    }
                }
            }
            val currentSection = view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.getCurrentSection()
            return@setOnTouchListener currentSection == ControlEffectType.FRAME
        }

        // The loading indicator shown here is hidden in showEffectColorTone when the tone
        // thumbnails arrive.
        view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.setOnClickSelectColorToneView{
            showLoading(true)
            presenter?.setOnClickSelectColorToneView(it)
        }

        handleOpenNotification()
    }

    /**
     * Opening a notification dismisses any open color picker.
     */
    private fun handleOpenNotification() {
        homeActivity?.onOpenNotification = {
            colorPickerDialog?.dismiss()
        }
    }

    /**
     * Handles clicks by view id.
     */
    override fun onClick(v: View) {

        when (v.id) {
            R.id.ivPlay -> {
                presenter?.clickPlayVideo()
            }
            R.id.filterVideoEdit -> {
                // Tapping the preview toggles playback: it starts through the presenter when
                // paused and pauses directly when playing.
                if (!view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.isPlaying()!!){
                    presenter?.clickPlayVideo()
                }else {
                    pauseVideo()
                }
            }
            R.id.ivBackVideoEdit -> {
                showConfirmBackPressed()
            }
            R.id.ivPauseTrimming -> {
                pauseVideo()
            }
            // Ignored while an export dialog is open. The trim bounds come from the trim timeline,
            // with 0 when it is missing, and are exported together with the filter currently on
            // the preview.
            R.id.ivSaveVideoEdit -> {
                if (createVideoDialog != null) {
                    return
                }
                val start = view?.findViewById<TimeLineTrimVideo>(R.id.timeLineTrimVideo)?.spaceTimeAdjustView?.first?.toLong()
                        ?: 0
                val end = view?.findViewById<TimeLineTrimVideo>(R.id.timeLineTrimVideo)?.spaceTimeAdjustView?.second?.toLong()
                        ?: 0
                presenter?.exportVideo(start, end, requireView().findViewById<FilterVideoView>(R.id.filterVideoEdit).getCurrentFilter())
            }
            R.id.ivShareVideoEdit -> {
                if (createVideoDialog != null) {
                    return
                }
                // Same path as save, but checkShareMedia is set on the presenter first.
                presenter?.checkShareMedia = true
                val start = view?.findViewById<TimeLineTrimVideo>(R.id.timeLineTrimVideo)?.spaceTimeAdjustView?.first?.toLong()
                        ?: 0
                val end = view?.findViewById<TimeLineTrimVideo>(R.id.timeLineTrimVideo)?.spaceTimeAdjustView?.second?.toLong()
                        ?: 0
                presenter?.exportVideo(start, end, requireView().findViewById<FilterVideoView>(R.id.filterVideoEdit).getCurrentFilter())
            }
            R.id.viewShowMenu -> {
                showMenuBar()
            }
            // Tapping the layout behind the controls closes an open color list and re-enables the
            // additional menu.
            R.id.layoutVideoEditing -> {
                view?.findViewById<DefaultColorView>(R.id.rvDefaultColor)?.let {
                    if (it.visibility == View.VISIBLE) {
                        view?.findViewById<DefaultColorView>(R.id.rvDefaultColor)?.visibility = View.GONE
                        enableClickAdditionMenuSection(true)
                    }
                }
            }
            // Same behavior as the layoutVideoEditing tap, for taps on the video container.
            R.id.viewVideoEditing -> {
                view?.findViewById<DefaultColorView>(R.id.rvDefaultColor)?.let {
                    if (it.visibility == View.VISIBLE) {
                        view?.findViewById<DefaultColorView>(R.id.rvDefaultColor)?.visibility = View.GONE
                        enableClickAdditionMenuSection(true)
                    }
                }
            }
        }
    }
    /**
     * Builds the frame layer that is baked into the export. With a color frame, a transparent
     * bitmap the size of the overlay is filled with the opaque RGB color everywhere except the
     * inner rectangle, and the color's alpha is passed separately as a 0..1 factor. Without one,
     * the image frame's file is decoded from actualPath.
     */
    override fun initFrameFilter() {
        getFrameColorSticker()?.let {
            val targetWidth = getSizeOfColorStickerWhenApplyFrame().width
            val targetHeight = getSizeOfColorStickerWhenApplyFrame().height
            // This local bitmap is separate from the mBitmap thumbnail field.
            val mBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
            var left = it.findViewById<View>(R.id.leftFrame).width
            if (left == 1) left = 0

            var rightFrame = it.findViewById<View>(R.id.rightFrame).width
            if (rightFrame == 1) rightFrame = 0 // error from view
            val right = it.width - rightFrame
            var top = it.findViewById<View>(R.id.topFrame).height
            if (top == 1) top = 0 // error from view
            var bottomFrame = it.findViewById<View>(R.id.bottomFrame).height
            if (bottomFrame == 1) bottomFrame = 0 // error from view
            val bottom = it.height - bottomFrame
            val canvas = Canvas(mBitmap)
            // DIFFERENCE clipping limits drawing to the area outside the inner rectangle. For
            // example, a 1080x1920 overlay with 40 px borders keeps (40,40)-(1040,1880)
            // transparent, so only the border is painted.
            canvas.clipRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), Region.Op.DIFFERENCE)
            canvas.drawColor(Color.rgb(Color.red(it.mColor), Color.green(it.mColor), Color.blue(it.mColor)))
            // Alpha is split out of the color. For example, an alpha of 128 gives 128/255 ≈ 0.502,
            // while the bitmap itself is painted fully opaque.
            presenter?.applyColorFrame(mBitmap, Color.alpha(it.mColor).toFloat() / 255)
        } ?: run {
            val frameAddInfo = view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.getCurrentFrame()
            frameAddInfo?.let {
                presenter?.applyFrame(BitmapFactory.decodeFile(frameAddInfo.actualPath))
            }
        }
    }

    /**
     * Before the dialog opens, the screen is kept on, playback is paused and the player is
     * suspended. exportVideoCompleted later resumes the player with unSuspend.
     */
    override fun exportVideoEdited() {
        try {
            keepScreenON()
            pauseVideo()
            view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.suspend()
            showDialogDownload()
        } catch (ex: IOException) {
            DebugLog.e("Download Video error:" + ex.message)
        }
    }
    /**
     * Releases the timeline controller and the player before the base class tears the view down.
     */
    override fun onDestroyView() {
        view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.removeController()
        view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.removePlayer()
        super.onDestroyView()
    }
    /**
     * Toggles the menu bar and swaps the arrow icon, with separate drawables for tablets and
     * phones.
     */
    private fun showMenuBar() {
        if (view?.findViewById<RelativeLayout>(R.id.layoutMenu)?.visibility == View.VISIBLE) {
            view?.findViewById<RelativeLayout>(R.id.layoutMenu)?.visibility = View.GONE
            if (SystemUtils.isTablet(context)) {
                view?.findViewById<ImageView>(R.id.viewShowMenu)?.setImageResource(R.drawable.select_hide_menu_tablet)
            } else {
                view?.findViewById<ImageView>(R.id.viewShowMenu)?.setImageResource(R.drawable.selected_icon_upback_collage)
            }
        } else {
            view?.findViewById<RelativeLayout>(R.id.layoutMenu)?.visibility = View.VISIBLE
            if (SystemUtils.isTablet(context)) {
                view?.findViewById<ImageView>(R.id.viewShowMenu)?.setImageResource(R.drawable.select_show_menu_tablet)
            } else {
                view?.findViewById<ImageView>(R.id.viewShowMenu)?.setImageResource(R.drawable.selected_icon_downblack_collage)
            }
        }
    }
    /**
     * Pauses both the player and the timeline, then applies the pause layout for the current mode.
     */
    override fun pauseVideo() {
        view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.pause()
        view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.pauseVideo()
        setupPauseVideo()
    }

    /**
     * When the timeline has ended outside trimming mode, playback restarts from the trim start and
     * the timeline is reset to 0 before playing. In trimming mode it resumes without a rewind.
     */
    override fun playVideo() {
        if (view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.isEnded()!!) {
            if (presenter?.currentMode !== VideoEditingPresenter.Mode.TRIMMING) {
                val start = view?.findViewById<TimeLineTrimVideo>(R.id.timeLineTrimVideo)?.spaceTimeAdjustView?.first?.toLong()
                        ?: 0
                view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.seekTo(start)
                view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.updateTimePosition(0f)
                view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.resetViewTimeLine()
            }
        }
        setupPlayVideo()
    }
    /**
     * Sets control visibility for the current mode and starts the matching timeline. The trim
     * timeline drives TRIMMING, and the play timeline drives NORMAL and EFFECT. In every mode the
     * play button is hidden and the player starts, including when the mode is null.
     */
    private fun setupPlayVideo() {
        when (presenter?.currentMode) {
            VideoEditingPresenter.Mode.NORMAL -> {
                view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.visibility = View.VISIBLE
                view?.findViewById<TimeLineTrimVideo>(R.id.timeLineTrimVideo)?.visibility = View.INVISIBLE
                view?.findViewById<ImageView>(R.id.ivPauseTrimming)?.visibility = View.INVISIBLE
                view?.findViewById<ImageView>(R.id.ivBackVideoEdit)?.visibility = View.VISIBLE
                view?.findViewById<ImageView>(R.id.ivPause)?.fadeOutAnimation(animateDuration = 1000L)
                view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.startVideo()
            }
            VideoEditingPresenter.Mode.TRIMMING -> {
                view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.visibility = View.INVISIBLE
                view?.findViewById<TimeLineTrimVideo>(R.id.timeLineTrimVideo)?.visibility = View.VISIBLE
                view?.findViewById<ImageView>(R.id.ivPauseTrimming)?.visibility = View.VISIBLE
                view?.findViewById<ImageView>(R.id.ivPause)?.visibility = View.INVISIBLE
                view?.findViewById<ImageView>(R.id.ivBackVideoEdit)?.visibility = View.INVISIBLE
                view?.findViewById<TimeLineTrimVideo>(R.id.timeLineTrimVideo)?.startVideo()
            }
            VideoEditingPresenter.Mode.EFFECT -> {
                view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.visibility = View.INVISIBLE
                view?.findViewById<TimeLineTrimVideo>(R.id.timeLineTrimVideo)?.visibility = View.INVISIBLE
                view?.findViewById<ImageView>(R.id.ivPauseTrimming)?.visibility = View.INVISIBLE
                view?.findViewById<ImageView>(R.id.ivBackVideoEdit)?.visibility = View.INVISIBLE
                view?.findViewById<ImageView>(R.id.ivPause)?.fadeOutAnimation(animateDuration = 1000L)
                view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.startVideo()
            }
            else -> {
            }
        }
        view?.findViewById<ImageView>(R.id.ivPlay)?.visibility = View.INVISIBLE
        view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.play()
    }
    /**
     * In the FRAME section this returns at once, leaving the visibility unchanged; pauseVideo has
     * already paused the player and timeline before calling it.
     */
    private fun setupPauseVideo() {
        if (view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.getCurrentSection() == ControlEffectType.FRAME) return
        when (presenter?.currentMode) {
            VideoEditingPresenter.Mode.NORMAL -> {
                view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.visibility = View.VISIBLE
                view?.findViewById<TimeLineTrimVideo>(R.id.timeLineTrimVideo)?.visibility = View.INVISIBLE
                view?.findViewById<ImageView>(R.id.ivPauseTrimming)?.visibility = View.INVISIBLE
                view?.findViewById<ImageView>(R.id.ivBackVideoEdit)?.visibility = View.VISIBLE
                view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.pauseVideo()
            }
            VideoEditingPresenter.Mode.TRIMMING -> {
                view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.visibility = View.INVISIBLE
                view?.findViewById<TimeLineTrimVideo>(R.id.timeLineTrimVideo)?.visibility = View.VISIBLE
                view?.findViewById<ImageView>(R.id.ivPauseTrimming)?.visibility = View.INVISIBLE
                view?.findViewById<ImageView>(R.id.ivBackVideoEdit)?.visibility = View.INVISIBLE
                view?.findViewById<TimeLineTrimVideo>(R.id.timeLineTrimVideo)?.pauseVideo()
            }
            VideoEditingPresenter.Mode.EFFECT -> {
                view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.visibility = View.INVISIBLE
                view?.findViewById<TimeLineTrimVideo>(R.id.timeLineTrimVideo)?.visibility = View.INVISIBLE
                view?.findViewById<ImageView>(R.id.ivPauseTrimming)?.visibility = View.INVISIBLE
                view?.findViewById<ImageView>(R.id.ivBackVideoEdit)?.visibility = View.INVISIBLE
                view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.pauseVideo()
            }
            else -> {
            }
        }
        view?.findViewById<ImageView>(R.id.ivPlay)?.visibility = View.VISIBLE
        view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.pause()
    }
    /**
     * Trimming shows the raw video: the filter and both flips are cleared, frame overlays are
     * hidden, and the trim timeline is started from the preview's current position when a model is
     * given.
     */
    override fun setupModeTrimming(videoModel: VideoModel?) {
        showHideViewControl(false)
        view?.findViewById<RelativeLayout>(R.id.effectLayout)?.visibility = View.INVISIBLE
        view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.visibility = View.INVISIBLE
        view?.findViewById<TimeLineTrimVideo>(R.id.timeLineTrimVideo)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.ivBackVideoEdit)?.visibility = View.INVISIBLE
        pauseVideo()
        view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.setFilter(null)
        if (videoModel != null) {
            view?.findViewById<TimeLineTrimVideo>(R.id.timeLineTrimVideo)?.initTimeLineTrim(onPreviewVideoListener, videoModel, onPreviewVideoListener.getCurrentPositionVideo())
        }

        // hidden frame
        getFrameColorSticker()?.visibility = View.INVISIBLE
        getFrameSticker()?.visibility = View.INVISIBLE

        // reset flip video when trim video
        view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.setFlipHorizontal(false)
        view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.setFlipVertical(false)

        fireBaseAnalyticsManager.logScreenFA(ScreenLogFA.TRIM_VIDEO_VIEW)
    }

    override val launchedScreen: ScreenLogFA
        get() = ScreenLogFA.VIDEO_EDITING_VIEW

    /**
     * Reverses setupModeTrimming: it restores the filter group and default menu, shows the frame
     * overlays again and asks the presenter to reset the flip. If the player is already playing,
     * the play layout is reapplied.
     */
    override fun setupModeNormal() {
        view?.findViewById<RelativeLayout>(R.id.effectLayout)?.visibility = View.VISIBLE
        view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.visibility = View.VISIBLE
        view?.findViewById<TimeLineTrimVideo>(R.id.timeLineTrimVideo)?.visibility = View.INVISIBLE
        view?.findViewById<ImageView>(R.id.ivPauseTrimming)?.visibility = View.INVISIBLE
        view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.setFilter(presenter?.getCurrentFilterGroup())
        view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.showDefaultInitialMenu()

        if (view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.isPlaying()!!) {
            setupPlayVideo()
        }

        // show frames again
        getFrameColorSticker()?.visibility = View.VISIBLE
        getFrameSticker()?.visibility = View.VISIBLE

        presenter?.resetFlipVideo()
    }

    /**
     * Reinitializes the play timeline limited to startMs..endMs, so the normal view shows only the
     * trimmed range; nothing happens without a model.
     */
    override fun emulatorTrimVideo(startMs: Long, endMs: Long, videoModel: VideoModel?) {

        if (videoModel != null) {
            view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.initTimeLineView(videoModel, onPreviewVideoListener, false, startMs, endMs)
        }
    }
    internal fun restoreStateAdjustView() {
        view?.findViewById<TimeLineTrimVideo>(R.id.timeLineTrimVideo)?.restoreStateAdjustView()
    }
    /**
     * Opens the export dialog. Its cancel callback cancels the export only when isCancel is true,
     * but always closes the dialog.
     */
    private fun showDialogDownload() {
        createVideoDialog = DownloadDialog()
        createVideoDialog?.show(activity,SHOWTYPE.HOVERING)
        createVideoDialog?.clickCancelDownloadListener = { isCancel: Boolean ->
            if (isCancel) {
                presenter?.clickCancelExport()
            }
            closeExportDialog()
        }
    }
    /**
     * Marshalled to the UI thread so that export progress can be reported from any thread.
     */
    override fun updatePercentExport(percent: Float) {
        activity?.runOnUiThread {
            createVideoDialog?.updatePercent(percent)
        }
    }
    /**
     * Disables cancel and shows 100%. After DELAY_CLOSE_EXPORT_VIDEO_DIALOG it closes the dialog,
     * then either shows the save success alert or disables the share button for
     * DELAY_SET_CLICKABLE_SHARE_BUTTON. In both cases it finally asks the presenter to scan the
     * media.
     */
    override fun showCompleteExport(isShareVideo: Boolean) {
        activity?.runOnUiThread {
            createVideoDialog?.enableCancelButton = false
            updatePercentExport(100f)

            handler.postDelayed({
                closeExportDialog()

                if (!isShareVideo) {
                    showDialogExportVideoSuccess()
                } else {
                    handler.removeCallbacks(enableClickableShareButtonRunnable)
                    view?.findViewById<ImageView>(R.id.ivShareVideoEdit)?.isClickable = false

                    handler.postDelayed(enableClickableShareButtonRunnable, Constants.PhotoEditing.DELAY_SET_CLICKABLE_SHARE_BUTTON)
                }

                presenter?.scanMediaThenOpenShareIntent()
            }, DELAY_CLOSE_EXPORT_VIDEO_DIALOG)
        }
    }

    /**
     * Returning from the share chooser always re-enables the share button, even if the delayed
     * runnable has not run yet.
     */
    override fun onResume() {
        view?.findViewById<ImageView>(R.id.ivShareVideoEdit)?.isClickable = true
        super.onResume()
    }
    /**
     * Builds a FileProvider content URI for the exported file, grants read access and opens a
     * chooser with an empty title. The MIME type is guessed from the file name and is null for
     * unknown extensions. Failures, such as a path outside the provider's configured roots, are
     * only printed.
     */
    override fun shareMedia(mediaPath: String) {
        context?.let {
            try {
                val path = File(mediaPath)
                val fileUri = FileProvider.getUriForFile(it, "com.fenrovex.cebm.minicam.android.us.media.provider", path)
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
                shareIntent.type = URLConnection.guessContentTypeFromName(path.path)
                startActivityForResult(Intent.createChooser(shareIntent, ""), SHARE_MEDIA_REQUEST_CODE)

                // firebase share video
                trackingGAVideoAction(Constants.DownloadMode.SHARE_MEDIA)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }
    /**
     * Stops keeping the screen on and closes the dialog. Clearing the field here is what lets save
     * and share start again.
     */
    override fun closeExportDialog() {
        removeKeepScreenON()
        createVideoDialog?.close()
        createVideoDialog = null
    }
    /**
     * An empty list only hides the additional menu. Otherwise the main controls and timeline are
     * hidden, the sections are shown, and each tap reports the basic menu's current section
     * together with the tapped item's type. For FRAME the color frame controls are shown and
     * thumbnail tone rendering is cancelled.
     */
    override fun showAdditionalMenu(type: ControlEffectType?, additionalMenu: List<ControlEffect>) {
        if (additionalMenu.isNotEmpty()) {
            showHideViewControl(false)

            view?.findViewById<MainSectionEffectView>(R.id.additionMenuSection)?.visibility = View.VISIBLE
            view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.visibility = View.INVISIBLE

            view?.findViewById<MainSectionEffectView>(R.id.additionMenuSection)?.setSections(additionalMenu, R.dimen.menu_item_additional_margin_side)
            view?.findViewById<MainSectionEffectView>(R.id.additionMenuSection)?.setOnSectionClickListener {
                val currentSection = view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.getCurrentSection()
                presenter?.clickAdditionalMenu(currentSection, it.type)
            }

            when (type) {
                ControlEffectType.FRAME -> {
                    getFrameColorSticker()?.showControls()

                    checkAdditionalFrameState()
                    presenter?.cancelApplyEffectToThumbImage()
                }

                ControlEffectType.FRAME_COLOR -> {
                    checkAdditionalFrameState()
                }
                else -> {}
            }

        } else {
            view?.findViewById<MainSectionEffectView>(R.id.additionMenuSection)?.visibility = View.GONE
        }
    }

    /**
     * After layout, goes through the additional menu items and disables BRING_FRONT while the
     * container's last, top-drawn child is already a frame. That child is either a StickerView
     * whose first sticker is a FrameSticker or any color frame. An empty container gives a null
     * child, so the item stays enabled, and every other item is enabled.
     */
    private fun checkAdditionalFrameState() {
        // check for indicator of additional menu
        view?.findViewById<MainSectionEffectView>(R.id.additionMenuSection)?.post {
            view?.findViewById<MainSectionEffectView>(R.id.additionMenuSection)
                    ?.getAllChilds()?.forEach {
                        (it.getImageView().tag as? ControlEffect).apply {
                            if (this?.type === ControlEffectType.BRING_FRONT) {

                                val viewFrame = view?.findViewById<AspectRatioFrameView>(R.id.aspectRatioView)
                                val isStickerFrameSelected = viewFrame?.getChildAt((viewFrame?.childCount ?: 0) - 1).let { view ->
                                    when (view) {
                                        is StickerView -> {
                                            view.getListSticker().firstOrNull() is FrameSticker
                                        }

                                        is ColorFrameStickerView -> true
                                        else -> false
                                    }
                                }.also { result ->
                                    DebugLog.d(result)
                                }

                                it.enableView(isStickerFrameSelected.not())
                            } else {
                                it.enableView(true)
                            }
                        }
                    }
        }
    }

    /**
     * Acts only when the effects menu reports isSeekbarChangeValue as false. It restores the main
     * controls and leaves the section, then undoes that section's changes: frames go back to
     * mAppliedFrame and reset colors, basic values return to the values passed in and are
     * re-applied, and flip and color tone are reset through the presenter.
     */
    override fun onDiscardEffect(section: ControlEffectType?, currentAppliedBasicEffects: HashMap<ControlEffectType, Int?>) {

        if (view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.isSeekbarChangeValue() == false) {
            showHideViewControl(true)

            view?.findViewById<MainSectionEffectView>(R.id.additionMenuSection)?.visibility = View.GONE
            view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.visibility = View.VISIBLE

            // clicking on section back on basic menu
            view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.handleClickBackSection()

            when (section) {
                ControlEffectType.FRAME -> {
                    view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.setClickable(true)
                    view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.resetCurrentEffectSelected()
                    view?.findViewById<DefaultColorView>(R.id.rvDefaultColor)?.visibility = View.INVISIBLE
                    mLastColorSticker?.hideControls()

                    // Restores the frame saved when the FRAME section opened; it may be null when
                    // none was applied.
                    view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.setFrame(mAppliedFrame)
                    resetValueOfFrameColor()

                    view?.findViewById<ImageView>(R.id.ivPlay)?.visibility = View.VISIBLE

                    presenter?.cancelApplyEffectToThumbImage()

                    // Runs after resetValueOfFrameColor so that mLastColorSticker is dropped only
                    // if no color frame is left in the list.
                    resetDefaultValueOfFrameColor()
                }

                ControlEffectType.BASIC -> {
                    view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.getCombineEffect()?.setBasicEffect(currentAppliedBasicEffects)
                    requestApplyBasicEffect()
                }

                ControlEffectType.ROTATE_MENU -> {
                    presenter?.resetFlipVideo()
                }
                ControlEffectType.COLOR_TONE -> {
                    presenter?.resetColorToneVideo()
                }
                else -> {}
            }
        }
    }

    /**
     * Removes and re-adds every overlay in list order, so the container's drawing order follows
     * mStickerViewList. Each color frame is then asked to reset its color.
     */
    private fun resetValueOfFrameColor() {
        mStickerViewList.forEach {
            view?.findViewById<AspectRatioFrameView>(R.id.aspectRatioView)?.let { view -> view.removeView(it) }
            view?.findViewById<AspectRatioFrameView>(R.id.aspectRatioView)?.let { view -> view.addView(it) }

            if (it is ColorFrameStickerView) {
                it.resetFrameColor()
            }
        }
    }

    /**
     * Returns when isSeekbarChangeValue is true, or null because the menu is missing. Otherwise it
     * keeps the section's changes, hides the additional menu, restores the timeline and controls,
     * and finishes the section (frame controls hidden, basic effects re-sent, flip committed).
     */
    override fun onApplyEffect(section: ControlEffectType?) {
        if (view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.isSeekbarChangeValue() != false) {
            return
        }
        showHideViewControl(true)

        // hidden additional menu section because, effects applied.
        view?.findViewById<MainSectionEffectView>(R.id.additionMenuSection)?.visibility = View.GONE
        view?.findViewById<TimeLineView>(R.id.timeLinePlayVideo)?.visibility = View.VISIBLE

        // clicking on section back on basic menu
        view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.handleClickBackSection()

        when (section) {
            ControlEffectType.FRAME -> {
                view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.setClickable(true)
                view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.resetCurrentEffectSelected()
                mLastColorSticker?.hideControls()

                view?.findViewById<DefaultColorView>(R.id.rvDefaultColor)?.visibility = View.INVISIBLE
                view?.findViewById<ImageView>(R.id.ivPlay)?.visibility = View.VISIBLE

                resetDefaultValueOfFrameColor()
            }

            ControlEffectType.BASIC -> {
                requestApplyBasicEffect()
            }
            ControlEffectType.ROTATE_MENU -> {
                presenter?.setCurrentFlipVideo()
            }
            else -> {}
        }
    }
    /**
     * Toggles the back button and the main menu together, using GONE rather than INVISIBLE.
     */
    internal fun showHideViewControl(isVisibility: Boolean) {
        if (isVisibility) {
            view?.findViewById<ImageView>(R.id.ivBackVideoEdit)?.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout>(R.id.viewMenuControl)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ImageView>(R.id.ivBackVideoEdit)?.visibility = View.GONE
            view?.findViewById<RelativeLayout>(R.id.viewMenuControl)?.visibility = View.GONE
        }
    }

    override fun showPreviousFlipVideo(isFlipHorizontal: Boolean, isFlipVertical: Boolean) {
        view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.apply {
            setFlipHorizontal(isFlipHorizontal)
            setFlipVertical(isFlipVertical)
        }
    }

    /**
     * Re-sends the applied basic values and, separately, the current color tone with its
     * configuration, passing false as the last argument. Each part is skipped when it is null.
     */
    private fun requestApplyBasicEffect() {
        val basicEffect = view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.getCombineEffect()?.getAppliedBasicEffects()
        basicEffect?.let {
            presenter?.applyBasicEffectToVideo(it)
        }

        val colorToneEffect = view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.getCombineEffect()?.getColorEffect()
        val colorToneEffectConfig = view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.getCombineEffect()?.getAppliedColorEffects()

        colorToneEffect?.let {
            presenter?.applyColorToneEffectToVideo(it, colorToneEffectConfig, false)
        }
    }

    /**
     * Always returns true, so the back event is consumed. The confirm dialog appears only when the
     * back button is visible, which means no sub-menu or trim mode, and no export is running.
     */
    override fun onBackPressed(): Boolean {
        // only from the main screen and while not exporting
        if (view?.findViewById<ImageView>(R.id.ivBackVideoEdit)?.visibility == View.VISIBLE) {
            if (presenter?.isExportingVideo != true) {
                showConfirmBackPressed()
            }
        }
        return true
    }

    override fun applyEffectToPreview() {
        view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.setFilter(presenter?.getCurrentFilterGroup())
    }


    /**
     * An export still flagged as running when the fragment restarts was cancelled by onStop. The
     * user is offered a retry and the flag is cleared so the prompt appears once.
     */
    override fun onStart() {
        super.onStart()
        // ask to retry an export that was still running
        if (presenter?.isExportingVideo == true) {
            showDialogRetryExport()
            presenter?.isExportingVideo = false
        }
    }

    /**
     * Pending delayed actions are dropped and preview playback is paused. A running export is
     * closed and cancelled, and its flag stays set for onStart to detect.
     */
    override fun onStop() {
        handler.removeCallbacksAndMessages(null)
        if (onPreviewVideoListener.videoIsPlaying()) {
            onPreviewVideoListener.onPauseVideo()
        }
        // close dialog export video
        if (presenter?.isExportingVideo == true) {
            closeExportDialog()
            presenter?.cancelExportVideo()
        }
        super.onStop()
    }

    // show export failure alert
    override fun showDialogExportError(isSuspend: Boolean) {
        // Skips the alert while one is already showing. Otherwise it closes the progress dialog on
        // the UI thread and shows the failure alert, whose action is built with isSuspend.
        if (alertExportError?.isShowing == true) {
            return
        }
        activity?.runOnUiThread {
            closeExportDialog()
            alertExportError = showAlertDialog(
                    getTranslatedString(R.string.videoEditingScreenVideoSaveFailTitle),
                    getTranslatedString(R.string.videoEditingScreenVideoSaveFailMessage),
                    getTranslatedString(R.string.videoEditingScreenVideoSaveFailBottomButton),
                    ShowDialogExportErrorAction(isSuspend, this))

        }
    }

    /**
     * Shown once at a time. It first resumes the player through exportVideoCompleted. Retry
     * exports the current trim range again when the source video still exists and leaves the
     * screen when it does not. Declining leaves only when the source is missing.
     */
    override fun showDialogRetryExport() {
        if (alertRetryExportDialog?.isShowing == true) {
            return
        }
        exportVideoCompleted()
        alertRetryExportDialog = showAskingDialog(
                getTranslatedString(R.string.videoEditingScreenExportFailedTitle),
                getTranslatedString(R.string.videoEditingScreenExportFailedMessage),
                positionName = getTranslatedString(R.string.videoEditingScreenExportFailedPositiveButton),
                negativeName = getTranslatedString(R.string.videoEditingScreenExportFailedNegativeButton),
                cbPositive = {
                    if (presenter?.checkExistCurrentVideo() == true) {
                        val start = view?.findViewById<TimeLineTrimVideo>(R.id.timeLineTrimVideo)?.spaceTimeAdjustView?.first?.toLong()
                                ?: 0
                        val end = view?.findViewById<TimeLineTrimVideo>(R.id.timeLineTrimVideo)?.spaceTimeAdjustView?.second?.toLong()
                                ?: 0
                        presenter?.exportVideo(start, end, requireView().findViewById<FilterVideoView>(R.id.filterVideoEdit).getCurrentFilter())
                    } else {
                        backToPreviousScreen()
                    }
                },
                cbNegative = {
                    if (presenter?.checkExistCurrentVideo() == false) {
                        backToPreviousScreen()
                    }
                })
    }

    /**
     * Pauses first so the video does not play behind the dialog; only the positive choice asks the
     * presenter to go back.
     */
    private fun showConfirmBackPressed() {
        pauseVideo()
        val title = getTranslatedString(R.string.videoEditingScreenBackToPreviousScreenTitle)
        val message = getTranslatedString(R.string.videoEditingScreenBackToPreviousScreenMessage)
        val negative = getTranslatedString(R.string.videoEditingScreenBackToPreviousScreenNegativeButton)
        val positive = getTranslatedString(R.string.videoEditingScreenBackToPreviousScreenPositiveButton)
        showAskingDialog(title, message, positionName = positive, negativeName = negative, cbPositive = {
            presenter?.clickBackScreen()
        })
    }

    override fun backToPreviousScreen() {
        popBackStackSafety()
    }

    override fun backToHomeScreen() {
        popBackToSafety(R.id.homeScreen)
    }

    /**
     * Frame filters used for the export are removed, then the player resumes at the preview
     * position. The second argument is false only when the current filter map exists and is empty;
     * a null map also gives true.
     */
    override fun exportVideoCompleted() {
        presenter?.removeFrameFilters()
        activity?.runOnUiThread {
            // request unSuspend for play again
            view?.findViewById<FilterVideoView>(R.id.filterVideoEdit)?.unSuspend(onPreviewVideoListener.getCurrentPositionVideo(), !(presenter?.getCurrentFilter()?.size == 0), GlFilterGroupCanon(presenter?.getCurrentFilter()?.values))
        }
    }

    // show indicate download video
    private fun showDialogExportVideoSuccess() {
        // Confirms a completed save and then records the save analytics event.
        showAlertDialog(getTranslatedString(R.string.videoEditingScreenVideoSaveSuccessTitle),
                getTranslatedString(R.string.videoEditingScreenVideoSaveSuccessMessage),
                getTranslatedString(R.string.videoEditingScreenVideoSaveSuccessBottomButton))

        // firebase download video
        trackingGAVideoAction(Constants.DownloadMode.DOWNLOAD_MEDIA)
    }

    /**
     * Logs the save or share action and adds separate events when a color tone or a frame is
     * applied, based on the menu's combined effect at the moment of the call.
     */
    private fun trackingGAVideoAction(mode: Constants.DownloadMode) {
        val isApplyColorTone = view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.getCombineEffect()?.getAppliedColorEffects() != null
        val isApplyFrame = view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.getCombineEffect()?.getAppliedFrame() != null

        when (mode) {
            Constants.DownloadMode.DOWNLOAD_MEDIA -> {

                fireBaseAnalyticsManager.logActionFA(ScreenLogFA.ACTION_SAVE_VIDEO_EDITING, ScreenLogFA.CATEGORY_VIDEO_EDITING)

                if (isApplyColorTone) {
                    fireBaseAnalyticsManager.logActionFA(ScreenLogFA.ACTION_COLOR_TONE_SAVE, ScreenLogFA.CATEGORY_VIDEO_EDITING)
                }

                if (isApplyFrame) {
                    fireBaseAnalyticsManager.logActionFA(ScreenLogFA.ACTION_FRAME_SAVE, ScreenLogFA.CATEGORY_VIDEO_EDITING)
                }
            }

            Constants.DownloadMode.SHARE_MEDIA -> {

                fireBaseAnalyticsManager.logActionFA(ScreenLogFA.ACTION_SHARE_VIDEO_EDITING, ScreenLogFA.CATEGORY_VIDEO_EDITING)

                if (isApplyColorTone) {
                    fireBaseAnalyticsManager.logActionFA(ScreenLogFA.ACTION_COLOR_TONE_SHARE, ScreenLogFA.CATEGORY_VIDEO_EDITING)
                }

                if (isApplyFrame) {
                    fireBaseAnalyticsManager.logActionFA(ScreenLogFA.ACTION_FRAME_SHARE, ScreenLogFA.CATEGORY_VIDEO_EDITING)
                }
            }
            else -> {}
        }
    }

    /**
     * Mirrors the presenter's color tone into the menu's combined effect; null clears both the
     * applied configuration and the tone.
     */
    override fun updateColorToneEffect(appliedColorEffects: Pair<ColorToneEffect, ConfigDataEffect>?) {
        appliedColorEffects?.let {
            view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.getCombineEffect()?.setAppliedColorEffects(it)
            view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.getCombineEffect()?.setColorEffect(it.first)
        } ?: run {
            view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.getCombineEffect()?.setAppliedColorEffects(null)
            view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.getCombineEffect()?.setColorEffect(null)
        }
    }

    /**
     * Hides the loading indicator shown by the color tone click and fills the tone list with the
     * rendered thumbnails.
     */
    override fun showEffectColorTone(bitmaps: List<Bitmap?>, effects: List<EffectBase>) {
        showLoading(false)
        view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.showEffectColor(bitmaps, effects)
    }

    override fun getConfigColorToneEffect(actualPath: String?): List<ColorToneConfig>? {
        return view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.getColorFilters(actualPath)
    }

    override fun getFirstBitmapOfVideo(): Bitmap? {
        return mBitmap
    }

    /**
     * Updates the thumbnail at the given position and removes the downloading state for that
     * effect.
     */
    override fun applyEffectToItemListOnMenu(bitmap: Bitmap?, position: Int, cloudEffect: EffectBase) {
        view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.updateViewColorTone(bitmap, position)
        view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.hideDownloadingEffect(cloudEffect)
    }

    override fun getEffectsAdapter(): EffectsAdapter? {
        return view?.findViewById<BasicEffectView>(R.id.basicEffectsMenu)?.getEffectAdapter()
    }

    /**
     * Drops the cached color frame once none is left in the list, so the next didAddSpecialFrame
     * creates a new one.
     */
    private fun resetDefaultValueOfFrameColor() {
        if (mStickerViewList.firstOrNull { it is ColorFrameStickerView } == null) {
            mLastColorSticker = null
        }
    }

    override fun showFileNotFoundError() {
        showAlertDialog(getTranslatedString(R.string.unknownErrorTitle),
                getTranslatedString(R.string.unknownErrorMessage),
                getTranslatedString(R.string.unknownErrorBottomButton))
    }

    /**
     * Sticker operation callbacks are required by the interface; this screen reacts to none of
     * them.
     */
    override fun onStickerZoomFinished(sticker: Sticker) {
    }

    override fun onStickerFlipped(sticker: Sticker) {
    }

    override fun onStickerDragFinished(sticker: Sticker) {
    }

    override fun onStickerDeleted(sticker: Sticker) {
    }

    override fun onStickerDoubleTapped(sticker: Sticker) {
    }

    override fun onStickerAdded(sticker: Sticker) {
    }

    override fun onStickerClicked(sticker: Sticker) {
    }

    override fun onStickerModeNone(sticker: Sticker) {
    }

    override fun onStickerSelected(stickerView: StickerView, currentSticker: Sticker) {
    }

    override fun onStickerUnSelected() {
    }

    override fun onCanvasViewClick() {
    }

    /**
     * The screen is kept on only when isConnectedDevice reports false.
     */
    private fun keepScreenON() {
        presenter?.isConnectedDevice {
            if (!it) {
                homeActivity?.keepScreenON()
            }
        }
    }

    /**
     * The same isConnectedDevice check as keepScreenON, so the flag is removed only when it could
     * have been set.
     */
    private fun removeKeepScreenON() {
        presenter?.isConnectedDevice {
            if (!it) {
                homeActivity?.removeKeepScreenON()
            }
        }
    }
    

}
