package com.fenrovex.typef.common.effect

import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.Size
import com.fenrovex.typef.common.effect.model.AREffect
import com.fenrovex.typef.common.effect.model.AspectRatioEffectType
import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType
import com.fenrovex.typef.common.effect.model.FontInfo
import com.fenrovex.typef.common.effect.model.StickerInfo
import jp.co.cyberagent.android.gpuimage.GPUImageFilter

/**
 * Most members have empty default bodies, so an implementer overrides only the events it handles;
 * didChangeEffects, didSelectEffects, didChangedValueEffect and the getters must always be
 * implemented.
 */
interface IBasicEffectCallback {
    fun didChoosePhotoSelected() { } // empty method

    fun didShowBrushSettings(section: ControlEffectType) { } // empty method
    /**
     * When the caller omits currentColor the sample color starts at black.
     */
    fun didShowSampleColor(section: ControlEffectType, currentColor: Int = android.graphics.Color.BLACK) { } // empty method
    fun didBackToMainMenu(previousSection: ControlEffectType) { } // empty method
    fun didSelectSection(section: ControlEffectType, isSelectSticker: Boolean) { } // empty method
    fun didSelectStickerCategory(stickers: List<StickerInfo>) { } // empty method

    fun didClickRemoveFrame() { } // empty method
    fun didRotate90() { } // empty method
    /**
     * Carries an absolute angle in degrees, unlike didRotate90, which carries no value and names a
     * fixed quarter turn.
     */
    fun didRotateChanged(rotateDegree: Float) {  } // empty method
    fun didFlipVertical() { } // empty method
    fun didFlipHorizontal() { } // empty method
    /**
     * Receives a ready GPUImage filter to apply, not a section or effect identifier.
     */
    fun didChangeEffects(effects: GPUImageFilter)
    fun didSelectEffects(selectedEffect: ControlEffectType)
    fun didChangedValueEffect()
    /**
     * The effect is nullable, so a null value must be handled rather than assumed away.
     */
    fun didSelectArEffect(effect: AREffect?) { } // empty method
    fun didSelectColorToneVideo(colorToneEffect: ColorToneEffect) { } // empty method
    fun didRemoveToneVideo() { } // empty method

    // frames
    fun didAddFrame(frame: Drawable, isReset: Boolean) { } // empty method

    // stickers
    fun didAddSticker(stickerID:Int?, sticker: Drawable) { } // empty method
    /**
     * The same call both shows and hides the loading state, chosen by show, for the given sticker.
     */
    fun showLoadingSticker(show: Boolean, sticker: StickerInfo) { } // empty method

    // frame
    fun didRemoveFrame() { } // empty method
    fun didFrameSelected() { } // empty method
    /**
     * Without an argument the special frame type is 0.
     */
    fun didAddSpecialFrame(type: Int = 0) { } // empty method
    /**
     * Position lets the implementer find the list item whose download finished.
     */
    fun didDownloadColorToneSuccess(colorToneEffect: ColorToneEffect, position: Int) { } // empty method

    // text
    fun getResource(): Resources
    /**
     * The chosen font is returned through selectListener, not through a separate callback.
     */
    fun showChooseFontsDialog(fonts: List<FontInfo>, currentFont: FontInfo, selectListener: (FontInfo) -> Unit)
    fun didUpdateFontText(nameFont: String, font: Typeface) { } // empty method
    fun didUpdateColorText(color: Int) { } // empty method
    fun didAddText() { } // empty method
    /**
     * Never null; the aspect ratio below may be, so callers must cope with a missing one.
     */
    fun getViewDimensions(): Size
    fun getAspectRatio(): AspectRatioEffectType?
}
