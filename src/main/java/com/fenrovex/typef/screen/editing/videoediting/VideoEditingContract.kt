/*
 * Defines the MVP contract for the video editing screen: View holds the UI operations a presenter
 * drives, and Presenter is the abstract BasePresenter bound to that View which the screen calls
 * for user actions. Basic effects travel as maps from ControlEffectType to ConfigDataEffect, and a
 * colour tone as an optional Pair of effect and config. Trimming and export take start and end
 * times in milliseconds, and export also takes the GlFilter to render with. Export progress,
 * completion, errors and sharing come back through the View.
 */
package com.fenrovex.typef.screen.editing.videoediting

import android.graphics.Bitmap
import android.os.Bundle
import com.fenrovex.typef.common.effect.EffectsAdapter
import com.fenrovex.typef.common.effect.model.ColorToneConfig
import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.ConfigDataEffect
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType
import com.fenrovex.typef.common.effect.model.EffectBase
import com.fenrovex.typef.screen.browsing.models.VideoModel
import com.fenrovex.typef.videoeditor.filter.GlFilterGroupCanon
import com.daasuu.gpuv.egl.filter.GlFilter
import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView
import java.util.HashMap

interface VideoEditingContract {
    interface View : BaseView {
        /**
         * The callback is optional and defaults to null.
         */
        fun showOpenVideoFailedDialog(cb: (() -> Unit)? = null)

        fun backToPreviousScreen()

        fun backToHomeScreen()

        fun clickColorPicker(section: ControlEffectType?)

        fun onApplyEffect(section: ControlEffectType?)

        /**
         * Receives the basic effect values current at discard time, keyed by control type, with
         * null allowed per entry.
         */
        fun onDiscardEffect(
            section: ControlEffectType?,
            currentAppliedBasicEffects: HashMap<ControlEffectType, Int?>,
        )

        fun applyEffectToPreview()

        fun showAdditionalMenu(
            type: ControlEffectType?,
            additionalMenu: List<ControlEffect>,
        )

        fun getEffectsAdapter(): EffectsAdapter?

        fun updateColorToneEffect(appliedColorEffects: Pair<ColorToneEffect, ConfigDataEffect>?)

        fun setupModeNormal()

        fun setupModeTrimming(videoModel: VideoModel?)

        fun applyVideo(argument: Bundle?)

        fun showVideoEditing(videoModel: VideoModel)

        fun initFrameFilter()

        /**
         * Takes the trim window as start and end in milliseconds; the video model may be null.
         */
        fun emulatorTrimVideo(startMs: Long, endMs: Long, videoModel: VideoModel?)

        fun disableTrimVideoButton()

        /**
         * Both the path and the returned config list may be null.
         */
        fun getConfigColorToneEffect(actualPath: String?): List<ColorToneConfig>?

        fun playVideo()

        fun pauseVideo()

        fun showPreviousFlipVideo(
            isFlipHorizontal: Boolean,
            isFlipVertical: Boolean,
        )

        fun showVideoFlipHorizontal(isFlipHorizontal: Boolean)

        fun showVideoFlipVertical(isFlipVertical: Boolean)

        fun getResolutionVideo(): Triple<Int, Int, Int>

        fun getFirstBitmapOfVideo(): Bitmap?

        // Show a list bitmap apply color tone filter
        fun showEffectColorTone(bitmaps: List<Bitmap?>, effects: List<EffectBase>)

        // Apply effect to bitmap on thumb item of menu
        fun applyEffectToItemListOnMenu(bitmap: Bitmap?, position: Int, cloudEffect: EffectBase)

        fun showDialogRetryExport()

        fun showCompleteExport(isShareVideo: Boolean)

        /**
         * Takes the export progress as a Float.
         */
        fun updatePercentExport(percent: Float)

        fun shareMedia(mediaPath: String)

        fun showFileNotFoundError()

        fun closeExportDialog()

        /**
         * isSuspend defaults to true when the caller leaves it out.
         */
        fun showDialogExportError(isSuspend: Boolean = true)

        fun exportVideoCompleted()

        fun exportVideoEdited()
    }

    /**
     * Abstract presenter that every concrete video editing presenter extends, bound to View
     * through BasePresenter.
     */
    abstract class Presenter : BasePresenter<View>() {
        abstract fun initVideoEditingView(videoModel: VideoModel)

        /**
         * A null pair means no applied colour tone is passed.
         */
        abstract fun clickColoToneEffect(appliedColorEffects: Pair<ColorToneEffect, ConfigDataEffect>?)

        abstract fun clickPlayVideo()

        abstract fun setCurrentFlipVideo()

        /**
         * Takes a completion callback with no arguments.
         */
        abstract fun changeToLocalVideo(videoModel: VideoModel, cb: () -> Unit)

        abstract fun applyTrimVideo(startMs: Long, endMs: Long)

        abstract fun clickBackScreen()

        abstract fun removeFrameFilters()

        abstract fun revertModeNormal()

        abstract fun selectModeTrimming()

        abstract fun scanMediaThenOpenShareIntent()

        /**
         * Takes the trim window in milliseconds and the GlFilter to export with.
         */
        abstract fun exportVideo(startMs: Long, endMs: Long, currentFilter: GlFilter)

        /**
         * Takes the selected basic effects keyed by control type.
         */
        abstract fun clickBasicEffect(basicEffects: HashMap<ControlEffectType, ConfigDataEffect>)

        abstract fun clickCancelExport()

        abstract fun cancelExportVideo()

        abstract fun initGlFilterGroup()

        abstract fun removeColorToneVideo()

        abstract fun resetColorToneVideo()

        abstract fun didSelectEffect(selectedEffect: ControlEffectType)

        abstract fun didSelectColorToneEffect(
            colorToneEffect: ColorToneEffect,
            appliedColorEffects: Pair<ColorToneEffect, ConfigDataEffect>?,
        )

        abstract fun setFlipHorizontalVideo()

        abstract fun setFlipVerticalVideo()

        abstract fun showAdditionalMenu(type: ControlEffectType?)

        abstract fun resetFlipVideo()

        /**
         * Maps each control type to its filter; entries may hold null.
         */
        abstract fun getCurrentFilter(): HashMap<ControlEffectType, GlFilter?>

        abstract fun getCurrentFilterGroup(): GlFilterGroupCanon?

        abstract fun isConnectedDevice(cb: ((Boolean) -> Unit))

        /**
         * The argument bundle may be null.
         */
        abstract fun checkSynchronizeStatus(argument: Bundle?)

        abstract fun onOpenVideoFailed()

        abstract fun applyBasicEffectToVideo(appliedBasicEffects: HashMap<ControlEffectType, ConfigDataEffect>)

        /**
         * setDefaultValue is passed alongside the chosen effect and the optional applied pair.
         */
        abstract fun applyColorToneEffectToVideo(
            colorEffect: ColorToneEffect,
            appliedColorEffects: Pair<ColorToneEffect, ConfigDataEffect>?,
            setDefaultValue: Boolean,
        )

        abstract fun applyFrame(bitmap: Bitmap)

        /**
         * Takes the same effect-and-position pair StackApplyEffectToThumbImage queues, without the
         * config list.
         */
        abstract fun applyEffectToThumbImage(colorToneEffect: ColorToneEffect, position: Int)

        abstract fun cancelApplyEffectToThumbImage()

        abstract fun setOnClickSelectColorToneView(listEffect: List<EffectBase>)

        abstract fun checkExistCurrentVideo(): Boolean

        /**
         * The output path may be null; scanCallBack receives two Boolean flags.
         */
        abstract fun scanFile(
            pathFileOutput: String?,
            checkShareMedia: Boolean,
            scanCallBack: (Boolean, Boolean) -> Unit,
        )

        /**
         * Takes an alpha value along with the frame bitmap.
         */
        abstract fun applyColorFrame(bitmap: Bitmap, alpha: Float)
    }
}
