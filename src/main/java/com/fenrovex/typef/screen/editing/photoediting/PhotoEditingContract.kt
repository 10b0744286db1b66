package com.fenrovex.typef.screen.editing.photoediting

import android.graphics.Bitmap
import android.os.Bundle
import com.obnofen.photoprinter.coloreffect.sticker.icons.BrushItem
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.typef.common.effect.EffectsAdapter
import com.fenrovex.typef.common.effect.model.AspectRatioEffectType
import com.fenrovex.typef.common.effect.model.ColorToneConfig
import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType
import com.fenrovex.typef.common.effect.model.EffectBase
import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

/**
 * Presenter Contract
 */
interface PhotoEditingContract {
    /**
     * Properties of photo editing presenter
     */
    abstract class Presenter : BasePresenter<View>() {
        /**
         * Click back to previous screen
         */
        abstract fun clickBackScreen()

        /**
         * Calculate ratio image
         */
        abstract fun calculateRatioImage(width: Double, height: Double)

        /**
         * Apply the effect to image thumb
         */
        abstract fun applyEffectToThumbImage(colorToneEffect: ColorToneEffect, position: Int)

        /**
         * Cancel applying the effect to the image thumbs
         */
        abstract fun cancelApplyEffectToThumbImage()

        /**
         * The function set on click listener if user selects tab
         */
        abstract fun setOnClickSelectColorToneView(listEffect: List<EffectBase>)
    }

    /**
     * View Contract
     */
    interface View : BaseView {
        /**
         * The function is used to render effect
         */
        fun requestRenderEffect()

        /**
         * Show more view of the effect when user clicks on each effect menu
         */
        fun showAdditionalMenu(type: ControlEffectType?, additionalMenu: List<ControlEffect>)

        /**
         * Apply the effect to subItem When user click on the section effect's title
         */
        fun onApplyEffect(section: ControlEffectType?)

        /**
         * Discard the effect of the section
         */
        fun onDiscardEffect(section: ControlEffectType?)

        /**
         * Show Color Picker dialog
         */
        fun clickColorPicker(section: ControlEffectType?)

        /**
         * Show the effect color tone
         */
        fun showEffectColorTone(bitmaps: List<Bitmap?>, effects: List<EffectBase>)

        /**
         * Get list config color tone effect
         */
        fun getConfigColorToneEffect(actualPath: String?): List<ColorToneConfig>?

        /**
         * Set the aspect ratio of the image
         */
        fun setRatioImage(ratioType: AspectRatioEffectType)

        /**
         * Get bitmap image
         */
        fun getBitmapImage(): Bitmap?

        /**
         * Apply the effect to the item at the given position of the menu list
         */
        fun applyEffectToItemListOnMenu(bitmap: Bitmap?, position: Int, effect: EffectBase)

        /**
         * Handle when save image success
         */
        fun onEditImageSuccess(bitmap: Bitmap?)

        /**
         * Go back to the home screen
         */
        fun backToHomeScreen()

        /**
         * Fills the editing screen from the given argument bundle; which keys it reads is left to
         * the implementing view.
         */
        fun loadImageIntoPhotoEditing(argument: Bundle?)

        /**
         * Returns the adapter that backs the effects menu list.
         */
        fun getEffectsAdapter(): EffectsAdapter?

        /**
         * bring the selected frame view to front
         */
        fun bringToFrontFrame()

        /**
         * The function is used for creating Brush Sticker to Sticker View
         */
        fun addBrushSticker(brushItem: BrushItem)

        /**
         * The function is used for flip sticker on sticker view
         */
        fun flipSticker()

        /**
         * The function is used for delete the sticker on the sticker view
         */
        fun deleteSelectedSticker()

        /**
         * The function is used for delete the brush
         */
        fun deleteBrush()

        /**
         * The function is used for undo the selected sticker on the remove mode
         */
        fun undoSelectedSticker()

        /**
         * The function is used for undo the brush
         */
        fun undoBrush()

        /**
         * The function is used for bring the sticker on stickerview to front
         */
        fun bringToFrontSelectedSticker()

        /**
         * The function is used for bring the brush sticker to front
         */
        fun bringToFrontBrushSticker()

        /**
         * The function is used to display dialog when save image success
         */
        fun showSaveImageSuccessfullyDialog()

        /**
         * The function is used to handle any situation that causes the app cannot save the photo
         */
        fun onSaveImageFail()

        /**
         * Turns the drawing canvas on or off. The brush color, size and hardness default to zero,
         * so callers that only disable it can leave them out; callers that enable it should pass
         * real values.
         */
        fun enableCanvasView(
            enable: Boolean, brushColor: Int = 0, brushSize: Float = 0f,
            brushHardness: Float = 0f
        )

        /**
         * Shows or hides the split frame view.
         */
        fun enableSplitFrameView(enable: Boolean)

        /**
         * Shows or hides the sticker view and returns it, or null when there is no sticker view to
         * return.
         */
        fun enableStickerView(enable: Boolean): StickerView?

        fun showComposeTextSticker(
            isNew: Boolean,
            initText: String = ""
        )

        /**
         * Goes back one screen, unlike backToHomeScreen, which returns to the home screen.
         */
        fun backToPreviousScreen()
    }
}
