/*
 * Hosts a photo editor: the image at a given path is loaded with Glide into a GPU-filtered view,
 * and sticker, text, brush-canvas and frame views are stacked over it in photoContainer while
 * mStickerViewList tracks the same overlays in stacking order. The fragment implements the
 * presenter's View contract plus callbacks from the effects menu, sticker views, brush settings
 * and color pickers, and it turns those events into presenter calls, menu changes and overlay
 * edits. Opening a section through didSelectSection snapshots what that section can change (basic
 * percentages, flips, rotation, zoom, color tone, frame index, sticker and brush state).
 * onApplyEffect then commits pending reorders and deletions, while onDiscardEffect rebuilds the
 * earlier state from those snapshots. Save and share capture the rendered image and hand it, with
 * the overlay list, to the presenter.
 */
package com.fenrovex.typef.screen.editing.photoediting

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Size
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import androidx.annotation.ColorInt
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.obnofen.photoprinter.coloreffect.sticker.icons.BrushItem
import com.obnofen.photoprinter.coloreffect.sticker.icons.BrushSticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.FrameSticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.ImageSticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.typef.Constants
import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseFragment
import com.fenrovex.typef.common.effect.BasicEffectView
import com.fenrovex.typef.common.effect.BrushSettingView
import com.fenrovex.typef.common.effect.CanvasView
import com.fenrovex.typef.common.effect.ColorFrameStickerView
import com.fenrovex.typef.common.effect.ColorListAdapter
import com.fenrovex.typef.common.effect.ColorPicker
import com.fenrovex.typef.common.effect.EffectsAdapter
import com.fenrovex.typef.common.effect.IBasicEffectCallback
import com.fenrovex.typef.common.effect.IBrushSettingViewCallback
import com.fenrovex.typef.common.effect.ITouchEventCallback
import com.fenrovex.typef.common.effect.ImageHelper
import com.fenrovex.typef.common.effect.StickerCategoryView
import com.fenrovex.typef.common.effect.TextComposeDialog
import com.fenrovex.typef.common.effect.model.AspectRatioEffectType
import com.fenrovex.typef.common.effect.model.BasicEffectID
import com.fenrovex.typef.common.effect.model.ColorToneConfig
import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.ConfigDataEffect
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType
import com.fenrovex.typef.common.effect.model.EffectBase
import com.fenrovex.typef.common.effect.model.EffectCombine
import com.fenrovex.typef.common.effect.model.EffectIDValueItem
import com.fenrovex.typef.common.effect.model.FontInfo
import com.fenrovex.typef.common.effect.model.FrameInfo
import com.fenrovex.typef.common.effect.model.StickerInfo
import com.fenrovex.typef.common.effect.model.ViewStickerInfo
import com.fenrovex.typef.common.utils.EraseSimpleTarget
import com.fenrovex.typef.common.utils.PhotoUtils
import com.fenrovex.typef.common.utils.ShareUtils
import com.fenrovex.typef.common.utils.SystemUtils
import com.fenrovex.typef.common.utils.threadpool.DefaultExecutor
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.fa.ScreenLogFA
import com.fenrovex.typef.screen.browsing.models.ImageModel
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.viewer.ViewerScreen
import com.fenrovex.typef.screen.editing.FontsDialog
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.SafetyClickListener
import com.galratec.mvpbase.mvp.utils.hideSoftKeyboard

import java.io.File
import java.util.Date

import javax.inject.Inject

import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.Rotation

import kotlinx.android.synthetic.main.screen_photo_edit.*

class PhotoEditingScreen : CanonBaseFragment<PhotoEditingContract.View, PhotoEditingPresenter>(), PhotoEditingContract.View, IBasicEffectCallback,
        IBrushSettingViewCallback, View.OnTouchListener, BaseStickerView.OnStickerOperationListener, ITouchEventCallback, View.OnClickListener,
        ColorListAdapter.Interactor, ColorFrameStickerView.ColorPickerFrameState {

    // Method injection: calling injecting(component) runs the component, which passes the
    // presenter in here. Every later presenter?. call in this class depends on this having run.
    @Inject
    override fun setPresenter(presenter: PhotoEditingPresenter?) {
        this.presenter = presenter
    }

    // Returns the injected presenter, or null if injection has not run yet.
    override fun getPresenter(): PhotoEditingPresenter? = presenter

    // Built with the screen's click-delay constant and exposed to the base fragment. The
    // setSafetyClickListener calls in initActions route the toolbar buttons and image taps through
    // it.
    override val safetyClickListener: SafetyClickListener = SafetyClickListener(Constants.PhotoEditing.DELAY_SAFETY_CLICK_LISTENER)

    // Kept so the notification hook can dismiss the frame color picker if it is open.
    private var colorPickerDialog: ColorPicker? = null

    // Only the close case does anything: the default color list is hidden and the addition-menu
    // buttons that clickColorPicker disabled are enabled again. Opening needs no work here.
    override fun onOpenColorPickerFrame(open: Boolean) {
        if (!open) {
            rvDefaultColorFrame.visibility = View.GONE
            enableClickAdditionMenuSection(true)
        }
    }

    // Text entry dialog for text stickers. The field lets lifecycle callbacks and the notification
    // hook reach the keyboard and dismiss the dialog.
    private var composingDialog: TextComposeDialog? = null

    // Font chooser dialog, kept so the notification hook can dismiss it.
    private var fontsDialog: FontsDialog? = null

    // Brush settings panel placed in the brush_fragment container while a canvas is active.
    private var brushSettingView: BrushSettingView? = null

    // Color-only panel for text color, also a BrushSettingView placed in brush_fragment, so it
    // shares that container with the brush panel.
    private var colorSampleView: BrushSettingView? = null

    // Set in onStop. The next onResume then asks the GPU renderer to re-run its image transform.
    private var isReloadImage = false

    // Passed unchanged to the presenter's saveImage and shareImage together with the captured
    // bitmap.
    private var imageRotate = false

    // Media item read from the navigation arguments and shared with the presenter.
    private var mediaModel: MediaModel? = null

    // Reduced copy of the loaded image, returned by getBitmapImage so thumbnail previews do not
    // work on the full bitmap.
    private var bitmapApplyEffect: Bitmap? = null

    // Effect ids placed at the front of the list that getListEffectId builds.
    private val mListEffectIDValueItem = ArrayList<EffectIDValueItem>()

    // Sticker view that is currently selected, or null. Undo, flip, delete, bring-to-front and the
    // text callbacks act only on this view.
    private var mSelectedStickerView: StickerView? = null

    private var presenter: PhotoEditingPresenter? = null

    // A null component leaves the presenter unset.
    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    // Automatic rotation is turned off and manual rotation is turned on, so rotation comes only
    // from user gestures. Each gesture-driven angle change is pushed back to the effects menu so
    // its rotate control stays in step with the image.
    override fun initViews() {
        ivPhotoEditing.isRotate(false)
        ivPhotoEditing.setManualRotate(true)

        ivPhotoEditing.setOnRotateChangedListener {
            //update to basiceffectview if rotate changed by manual
            basicEffectsMenu.updateRotateChangedByManual(it)
        }

        // A loading indicator covers the color-tone computation; showEffectColorTone hides it once
        // the previews arrive.
        basicEffectsMenu.setOnClickSelectColorToneView { effects ->
            showLoading(true)
            presenter?.setOnClickSelectColorToneView(effects)
        }
        basicEffectsMenu.showMenu(BasicEffectView.Screen.PHOTO_EDITING)
        basicEffectsMenu.setControlProgressView(controlProgressView)
    }

    // Loading stays visible until onEditImageSuccess or onLoadImageFailed hides it. The argument
    // bundle goes to the presenter unchanged.
    override fun initData(argument: Bundle?) {
        showLoading(true)
        presenter?.checkSynchronizeStatus(argument)
    }

    // A null bundle loads nothing and leaves the loading indicator showing. Otherwise the media is
    // parsed from the safe-args bundle and shared with the presenter before loading starts.
    override fun loadImageIntoPhotoEditing(argument: Bundle?) {
        argument?.let {
            mediaModel = PhotoEditingScreenArgs.fromBundle(it).media
            presenter?.mediaModel = mediaModel
            loadImageIntoIvPhotoEditing(mediaModel?.path)
        }
    }

    // Wires toolbar and image taps to the small action classes at the end of the class. onClick
    // holds matching branches for the same view ids.
    override fun initActions() {
        basicEffectsMenu.setEffectBasicCallback(this)
        setSafetyClickListener(btnBack, BackClickAction(this))
        setSafetyClickListener(btnShowMenu, ShowMenuClickAction(this))
        setSafetyClickListener(btnSave, SaveClickAction(this))
        setSafetyClickListener(btnShare, ShareClickAction(this))

        setSafetyClickListener(ivPhotoEditing, EditImageClickAction(this))

        //we will handle user clicked on this root view to check for hiding the sub submenu
        setSafetyClickListener(viewPhotoEditing, ViewClickAction(this))

        // Taps and long taps on the default frame colors come back through onColorSelected and
        // onColorLongClick.
        rvDefaultColorFrame.setOnColorClickListener(this)

        handleOpenNotification()
    }

    // Installs a hook on the host activity that closes every dialog and color picker this screen
    // may have open, so none stays over a notification the user opens. The compose dialog hides
    // its keyboard before it is dismissed.
    private fun handleOpenNotification() {
        homeActivity?.onOpenNotification = {
            composingDialog?.let {
                composingDialog?.hideKeyboard()
                composingDialog?.dismiss()
            }
            colorPickerDialog?.dismiss()
            fontsDialog?.dismiss()
            brushSettingView?.closeColorPickerDialog()
            colorSampleView?.closeColorPickerDialog()
        }
    }

    // The share flow disables btnShare to block repeated taps. Returning to the screen, for
    // example from the share sheet, enables it again.
    override fun onResume() {
        btnShare.isClickable = true
        super.onResume()
        // After a stop the renderer re-applies its transform. The call is posted so it runs on the
        // view's queue once resume has finished; the safe call guards against a cleared view.
        if (isReloadImage) {
            ivPhotoEditing.post {
                ivPhotoEditing?.gpuImage?.renderer?.transformImage()
            }
        }
        // The keyboard is reopened only while the compose dialog is still showing, matching the
        // hide done in onPause.
        composingDialog?.let {
            if (it.isShowing)
                it.showKeyboard()
        }
    }

    override fun onPause() {
        super.onPause()
        composingDialog?.let {
            if (it.isShowing)
                it.hideKeyboard()
        }
    }

    // Pending re-enable runnables are removed so a delayed post cannot touch btnShare after the
    // screen stops.
    override fun onStop() {
        handler.removeCallbacksAndMessages(null)
        super.onStop()
        isReloadImage = true
    }

    // Frees the pixels of the full-size image before teardown; after this nothing here draws
    // mBitmap.
    override fun onDestroy() {
        mBitmap?.recycle()
        super.onDestroy()
    }

    override fun onStickerAdded(sticker: Sticker?) {

    }

    override fun onStickerFlipped(sticker: Sticker?) {

    }

    // Saves the current effect combination so the touch-up handling in onTouch can restore it,
    // then shows the unfiltered image while the finger stays down.
    override fun onLongPress() {
 	   mCurrentEffect = basicEffectsMenu.getCombineEffect()
        showOriginal()
    }

    // Taps are ignored while the image is being zoomed or moved, so the end of a gesture does not
    // also fire a button.
    override fun onClick(v: View) {
        if (ivPhotoEditing.isZoom || ivPhotoEditing.isMove)
            return
        when (v.id) {
            R.id.btnBack -> {
                hideSoftKeyboard()
                showConfirmBackPressed()
            }
            R.id.btnShare -> {
                // Any earlier delayed re-enable is cancelled first; otherwise it could make the
                // button clickable again in the middle of this share.
                handler.removeCallbacks(
                    enableClickableShareButtonRunnable
                )
                //Disable share button when user clicked,
                //to prevent button spam

                btnShare.isClickable = false

                showLoading(true)
                // Selection is cleared before the overlays are passed on for capture, so they are
                // handed over in their unselected state.
                mSelectedStickerView?.unSelectSticker()
                shareImage()
            }
            R.id.btnSave -> {
                showLoading(true)
                mSelectedStickerView?.unSelectSticker()
                saveImage()
            }
            R.id.btnShowMenu -> showMenuBar()
            // A tap on the root view closes every open side panel (color list, color sample and
            // brush settings) and enables the addition-menu buttons again.
            R.id.viewPhotoEditing -> {
                enableClickAdditionMenuSection(true)
                if (rvDefaultColorFrame.visibility == View.VISIBLE)
                    rvDefaultColorFrame.visibility = View.GONE

                colorSampleView?.let {
                    if (it.isVisible) {
                        it.removeSelf()
                    }
                }
                brushSettingView?.let {
                    if (it.isVisible) {
                        it.removeSelf()
                    }
                }
            }
            // A tap on the image closes the color list and color sample panel but leaves the brush
            // settings panel open.
            R.id.ivPhotoEditing -> {
                enableClickAdditionMenuSection(true)
                if (rvDefaultColorFrame.visibility == View.VISIBLE)
                    rvDefaultColorFrame.visibility = View.GONE

                colorSampleView?.let {
                    if (it.isVisible) {
                        it.removeSelf()
                    }
                }
            }
        }
    }

    // Buttons are disabled while a brush panel, color sample or color list is open and enabled
    // again when those close, so menu actions cannot run under an open panel.
    private fun enableClickAdditionMenuSection(isClickable: Boolean) {
        additionMenuSection.getAllChilds().forEach {
            it.enableClickView(isClickable)
        }
    }

    // Set by LongPressDetectorListener. While true, onTouch stops forwarding events to the image;
    // the next ACTION_UP clears it.
    internal var mLongPressInProgress = false

    // An image frame and a color frame cannot both be shown, so any color frame is removed first.
    // While a frame discard is in effect, the existing frame view is dropped too, and
    // enableStickerView makes a fresh one at the saved index. isReset true returns to the main
    // menu; otherwise the FRAME additional menu opens.
    override fun didAddFrame(frame: Drawable, isReset: Boolean) {
        var stickerView = getFrameSticker()
        val colorSticker = getFrameColorSticker()
        colorSticker?.let {
            mStickerViewList.remove(it)
            photoContainer.removeView(it)
        }

        if (isDiscardFrame && stickerView != null) {
            mStickerViewList.remove(stickerView)
            photoContainer.removeView(stickerView)
            stickerView = null
        }
        val sticker = stickerView ?: enableStickerView(true)
        // Building the FrameSticker is deferred with post, so it runs after the new view is
        // attached. It reads the container's width and height at that moment.
        sticker?.post {
            sticker.setFrame(FrameSticker(sticker, frame, photoContainer.width, photoContainer.height))
        }
        mSelectedStickerView?.unSelectSticker()
        mSelectedStickerView = null
        if (isReset) {
            showHideBackMenu(true)
        } else {
            presenter?.showAdditionalMenu(ControlEffectType.FRAME)
        }
    }

    // While the addition menu is visible the touch is not consumed. Otherwise every event feeds
    // the long-press detector, and it also reaches the image unless a long press is under way.
    // Returning true keeps the rest of the gesture coming here.
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (additionMenuSection.isVisible) {
            return false
        }

        mLongPressDetector.onTouchEvent(event)
        when {
            !mLongPressInProgress -> ivPhotoEditing.onTouchView(event)
        }
        // End of a long press: the saved effect is restored and the overlays become visible again.
        if (event.action == MotionEvent.ACTION_UP && mLongPressInProgress) {
            mLongPressInProgress = false
            updateLayoutMenu(mCurrentEffect, true)
        }
        return true
    }

    // Called through ITouchEventCallback by canvas views (see enableCanvasView). Restores the
    // saved effect and shows the overlays, the same as the end of a long press.
    override fun onTouchUp() {
        updateLayoutMenu(mCurrentEffect, true)
    }

    // Replaces any image frame with a color frame. An existing color frame is reused unless a
    // discard is in effect. A missing one comes from mLastColorSticker, so its color survives
    // removal, or is created new. It is inserted at currentIndexFrame when not discarding, at
    // mOldIndexFrame when discarding, or on top. Example: removing a frame at list index 1 sets
    // currentIndexFrame to 1, so the color frame returns to index 1.
    override fun didAddSpecialFrame(type: Int) {
        getFrameSticker()?.let {
            photoContainer.removeView(it)
            mStickerViewList.remove(it)
        }
        mSelectedStickerView?.unSelectSticker()
        mSelectedStickerView = null
        var frameColor = getFrameColorSticker()
        if (isDiscardFrame && frameColor != null) {
            mStickerViewList.remove(frameColor)
            photoContainer.removeView(frameColor)
            frameColor = null
        }
        if (frameColor == null) {
            frameColor = mLastColorSticker ?: run {
                val newColorSticker = context?.let { ColorFrameStickerView(it, this) }
                mLastColorSticker = newColorSticker
                newColorSticker
            }
            val frameIndex = currentIndexFrame
            val oldFrameIndex = mOldIndexFrame
            if (frameIndex != null && !isDiscardFrame) {
                mStickerViewList.add(frameIndex, frameColor!!)
                photoContainer.addView(frameColor, frameIndex)
            } else if (oldFrameIndex != null && isDiscardFrame) {
                mStickerViewList.add(oldFrameIndex, frameColor!!)
                photoContainer.addView(frameColor, oldFrameIndex)
            } else {
                mStickerViewList.add(frameColor!!)
                photoContainer.addView(frameColor)
            }
        }

        // Type -1 keeps the color frame active with its controls and opens the FRAME_COLOR menu.
        // Any other type hides the controls and returns to the main menu.
        when (type) {
            -1 -> {
                val colorSticker = frameColor!!
                colorSticker.setIsFrameScreen(true)
                colorSticker.showControls()
                if (colorSticker.isFrameScreen()) {
                    presenter?.showAdditionalMenu(ControlEffectType.FRAME_COLOR)
                    // The indicator is set in a post so it reaches the menu items that
                    // showAdditionalMenu has just built.
                    additionMenuSection.post {
                        additionMenuSection.setColorIndicator(ControlEffectType.FRAME_COLOR, colorSticker.getColor())
                    }
                } else {
                    presenter?.showAdditionalMenu(ControlEffectType.FRAME)
                }
            }
            else -> {
                mLastColorSticker?.hideControls()
                showHideBackMenu(true)
            }
        }
    }

    // Does nothing when no color frame exists. Otherwise any sticker selection is dropped and the
    // color frame takes over the addition menu.
    override fun didFrameSelected() {
        getFrameColorSticker()?.let {
            it.setIsFrameScreen(true)
            it.showControls()
            mSelectedStickerView?.unSelectSticker()
            mSelectedStickerView = null
            presenter?.showAdditionalMenu(ControlEffectType.FRAME_COLOR)
            additionMenuSection.post {
                additionMenuSection.setColorIndicator(ControlEffectType.FRAME_COLOR, it.getColor())
            }
            showHideBackMenu(false)
        }
    }

    // Picking a font dismisses the dialog, applies the font to the selected text sticker (when
    // there is one) and then notifies the caller.
    override fun showChooseFontsDialog(
        fonts: List<FontInfo>,
        currentFont: FontInfo,
        selectListener: (
            FontInfo
        ) -> Unit
    ) {
        fontsDialog = FontsDialog.newInstance(requireContext()) { fontInfo, dialog ->
            dialog.dismiss()
            didUpdateFontText(fontInfo.name, fontInfo.typeface)
            selectListener(fontInfo)
        }
        when (mSelectedStickerView?.currentSticker) {
            is TextSticker -> {
                val res = mSelectedStickerView!!.currentSticker as TextSticker
                // Fonts are matched by Typeface equality. If no listed font matches the selected
                // text, currentFont is preselected instead.
                val selectedFont = fonts.firstOrNull { it.typeface == res.typeface }
                val fontToUpdate = if (selectedFont != null) selectedFont else currentFont
                fontsDialog?.setData(fonts, fontToUpdate)
            }
            else -> {
                fontsDialog?.setData(fonts, currentFont)
            }
        }

        fontsDialog?.show()
    }

    // A null bitmap only hides the loading indicator. Otherwise the full image is kept for output
    // and a 30% copy is made for thumbnails; for example 4000x3000 gives 1200x900, and toInt
    // truncates, so a width of 1001 gives 300. The aspect ratio is computed from the full size.
    override fun onEditImageSuccess(bitmap: Bitmap?) {
        bitmap?.let {
            mBitmap = it
            val widthScaled = (it.width * 0.3).toInt()
            val heightScaled = (it.height * 0.3).toInt()
            bitmapApplyEffect = Bitmap
                .createScaledBitmap(
                    it,
                    widthScaled,
                    heightScaled, true
                )
            presenter?.calculateRatioImage(it.width.toDouble(), it.height.toDouble())
            ivPhotoEditing.setImageBitmap(it)
            // The touch listener is attached only once an image exists, so gestures never reach an
            // empty view.
            ivPhotoEditing.setOnTouchListener(this)
        }
        showLoading(false)
    }

    // Shows the success dialog, then logs the save analytics events.
    override fun showSaveImageSuccessfullyDialog() {
        showAlertDialog(
            getTranslatedString(R.string.photoEditingScreenImageSaveSuccessTitle),
            getTranslatedString(R.string.photoEditingScreenImageSaveSuccessMessage),
            getTranslatedString(R.string.photoEditingScreenImageSaveSuccessBottomButton)
        )
        trackingGAImageAction(Constants.DownloadMode.DOWNLOAD_MEDIA)
    }

    // Hides loading and shows the failure dialog; its button action does nothing beyond closing.
    override fun onSaveImageFail() {
        showLoading(false)
        showAlertDialog(
            getTranslatedString(R.string.photoEditingScreenImageSaveFailTitle),
            getTranslatedString(R.string.photoEditingScreenImageSaveFailMessage),
            getTranslatedString(R.string.photoEditingScreenImageSaveFailBottomButton),
            SaveImageFailAction
        )
    }

    // Records the frame's list position before removing both frame kinds. enableStickerView and
    // didAddSpecialFrame use it to put a new frame back at the same depth under later overlays.
    override fun didRemoveFrame() {
        currentIndexFrame = getIndexFrame()
        getFrameSticker()?.let {
            photoContainer.removeView(it)
            mStickerViewList.remove(it)
        }
        getFrameColorSticker()?.let {
            rvDefaultColorFrame.visibility = View.GONE
            photoContainer.removeView(it)
            mStickerViewList.remove(it)
        }
        mSelectedStickerView?.unSelectSticker()
        mSelectedStickerView = null
    }

    // Only hides the addition menu; the frame views stay until didRemoveFrame runs.
    override fun didClickRemoveFrame() {
        presenter?.showAdditionalMenu(null)
    }

    // Leaving the brush section turns off the active canvas; enableCanvasView removes it only if
    // nothing was drawn. Leaving the sticker category also closes the sticker picker.
    override fun didBackToMainMenu(previousSection: ControlEffectType) {
        mLastColorSticker?.hideControls()
        when (previousSection) {
            ControlEffectType.BRUSH -> {
                enableCanvasView(false)
            }
            else -> {
            }
        }
        mSelectedStickerView?.unSelectSticker()
        presenter?.showAdditionalMenu(null)
        if (previousSection == ControlEffectType.STICKER_CATEGORY) {
            mStickerCategoryView.dismiss()
        }
        showHideBackMenu(true)
    }

    override fun didDownloadColorToneSuccess(colorToneEffect: ColorToneEffect, position: Int) {
        presenter?.applyEffectToThumbImage(colorToneEffect, position)
    }

    // With enable true, a new sticker view is created and inserted in the list and the container
    // at the same index. That index is currentIndexFrame when not discarding, mOldIndexFrame when
    // discarding and one was saved, and the top otherwise. Example: after didRemoveFrame at index
    // 2 the next view goes to index 2, under anything stacked above it. With enable false, the
    // selection is disabled and dropped and null is returned.
    override fun enableStickerView(enable: Boolean): StickerView? {
        return if (enable) {
            val stickerView =
                StickerView(
                    context
                )
            stickerView.setStickerOperationListener(this)
            currentIndexFrame?.let {
                if (!isDiscardFrame) {
                    mStickerViewList.add(it, stickerView)
                    photoContainer.addView(stickerView, it)
                } else {
                    mOldIndexFrame?.let {
                        mStickerViewList.add(it, stickerView)
                        photoContainer.addView(stickerView, it)
                    } ?: run {
                        mStickerViewList.add(stickerView)
                        photoContainer.addView(stickerView)
                    }
                }
            } ?: run {
                mOldIndexFrame?.takeIf { isDiscardFrame }?.let {
                    mStickerViewList.add(it, stickerView)
                    photoContainer.addView(stickerView, it)
                } ?: run {
                    mStickerViewList.add(stickerView)
                    photoContainer.addView(stickerView)
                }
            }
            stickerView
        } else {
            mSelectedStickerView?.isEnabled = false
            mSelectedStickerView?.unSelectSticker()
            mSelectedStickerView = null
            null
        }
    }

    // Clicks, drags, zooms and mode changes all refresh which sticker buttons are enabled.
    override fun onStickerClicked(sticker: Sticker?) {
        checkAdditionalStickerState()
    }

    override fun onStickerDeleted(sticker: Sticker?) {
        presenter?.showAdditionalMenu(null)
        showHideBackMenu(true)
    }

    override fun onStickerDragFinished(sticker: Sticker?) {
        checkAdditionalStickerState()
    }

    override fun onStickerZoomFinished(sticker: Sticker?) {
        checkAdditionalStickerState()
    }

    override fun onStickerModeNone(sticker: Sticker?) {
        checkAdditionalStickerState()
    }

    // A double tap on text reopens the composer with isNew false, so confirming changes this
    // sticker instead of making a new one.
    override fun onStickerDoubleTapped(sticker: Sticker?) {
        if (sticker is TextSticker) {
            //Re-edit the current text

            val text = sticker.getText()
            showComposeTextSticker(false, text)
        }
        checkAdditionalStickerState()
    }

    // Selecting a sticker while BASIC, FRAME or COLOR_TONE is open first discards that section.
    // The new selection starts in DRAG mode, or ICON when an icon was hit. A sticker of a
    // different type from the current selection is reset to NONE without a border and ignored.
    // Otherwise the menu switches to the matching section, the sticker snapshot is taken, and the
    // previous selection is released.
    override fun onStickerSelected(sticker: StickerView, currentSticker: Sticker?) {
        val currentSection = basicEffectsMenu.getCurrentSection()
        if (currentSection == ControlEffectType.BASIC ||
            currentSection == ControlEffectType.FRAME ||
            currentSection == ControlEffectType.COLOR_TONE
        ) {
            onDiscardEffect(currentSection)
        }
        sticker.mIsShowBorder = true
        sticker.currentMode = StickerView.ActionMode.DRAG
        if (sticker.mCurrentIcon != null) sticker.currentMode = StickerView.ActionMode.ICON
        if (mSelectedStickerView != null && (mSelectedStickerView?.stickerType != sticker.stickerType)) {
            sticker.currentMode = StickerView.ActionMode.NONE
            sticker.mIsShowBorder = false
            return
        }

        // The switch to the sticker category happens only when a different sticker is chosen and
        // that section is not already open.
        if (currentSticker is ImageSticker && mSelectedStickerView?.stickerID != sticker.stickerID
            && currentSection != ControlEffectType.STICKER_CATEGORY
        ) {
            basicEffectsMenu.showEffect(ControlEffectType.STICKER_CATEGORY)
        }

        if (currentSticker is TextSticker) {
            basicEffectsMenu.showEffect(ControlEffectType.TEXT)
        }

        getInfoStickerOld()

        if (mSelectedStickerView != null && mSelectedStickerView != sticker) {
            mSelectedStickerView?.unSelectSticker()
        }

        mSelectedStickerView = sticker

        presenter?.showAdditionalMenu(ControlEffectType.STICKER)
        showHideBackMenu(false)
    }

    // If a frame of either kind exists and the FRAME section is open, the frame menu stays up. In
    // every other case the screen returns to the main menu.
    override fun onStickerUnSelected() {
        if (getFrameSticker()?.existsFrameSticker() == true
            || getFrameColorSticker() != null
        ) {
            if (basicEffectsMenu.getCurrentSection() == ControlEffectType.FRAME) {
                presenter?.showAdditionalMenu(ControlEffectType.FRAME)
            } else {
                presenter?.showAdditionalMenu(null)
                showHideBackMenu(true)
            }
        } else {
            presenter?.showAdditionalMenu(null)
            showHideBackMenu(true)
        }
        mSelectedStickerView = null
    }

    // Acts only while a canvas is active. The menu stores the config so the canvas created by the
    // next brush session starts with the same color, size and hardness.
    override fun didSelectBrushSetting(color: Int, hardness: Float, size: Int) {
        if (mCanvasView != null) {
            basicEffectsMenu.setBrushConfig(color, size.toFloat(), hardness)
            mCanvasView?.changeBrushColor(color)
            mCanvasView?.changeBrushHardness(hardness)
            mCanvasView?.changeBrushSize(size)
        }
    }

    override fun didSelectEffects(selectedEffect: ControlEffectType) {
    }

    // NONE hides the container. Otherwise the addition buttons are disabled and, when a canvas
    // exists, a BrushSettingView seeded from the menu's stored config (size truncated to Int)
    // replaces whatever is in brush_fragment. commitAllowingStateLoss avoids the exception a plain
    // commit throws after state has been saved.
    override fun didShowBrushSettings(section: ControlEffectType) {
        if (section != ControlEffectType.NONE) {
            enableClickAdditionMenuSection(false)
            if (mCanvasView != null) {
                val currentConfig = basicEffectsMenu.getBrushConfig()
                brushSettingView =
                        BrushSettingView.newInstance(
                            currentConfig.first,
                            currentConfig.second.toInt(),
                            currentConfig.third,
                            section
                        )
                brushSettingView?.callback = this
                val fragmentTransaction = activity?.supportFragmentManager?.beginTransaction()
                brushSettingView?.let {
                    fragmentTransaction?.replace(R.id.brush_fragment, it, "BrushSettingView")
                    fragmentTransaction?.commitAllowingStateLoss()
                    brush_fragment.visibility = View.VISIBLE
                }
            }
        } else {
            brush_fragment.visibility = View.INVISIBLE
        }
    }

    // Uses the same container and tag as the brush panel, so it replaces any brush panel. It opens
    // in TEXT_COLOR mode with the current color, size 0, hardness 0f, and gets the effects menu.
    override fun didShowSampleColor(section: ControlEffectType, currentColor: Int) {
        if (section != ControlEffectType.NONE) {
            enableClickAdditionMenuSection(false)
            colorSampleView =
                BrushSettingView.newInstance(
                    currentColor, 0, 0f, ControlEffectType.TEXT_COLOR,
                    basicEffectsMenu
                )
            colorSampleView?.callback = this
            val fragmentTransaction = activity?.supportFragmentManager?.beginTransaction()
            colorSampleView?.let {
                fragmentTransaction?.replace(R.id.brush_fragment, it, "BrushSettingView")
                fragmentTransaction?.commitAllowingStateLoss()
                brush_fragment.visibility = View.VISIBLE
            }
        } else {
            brush_fragment.visibility = View.INVISIBLE
        }
    }

    // A tap on a canvas closes both panels, which the canvas would otherwise draw under, and
    // enables the addition buttons again.
    override fun onCanvasViewClick() {
        enableClickAdditionMenuSection(true)
        brushSettingView?.let {
            if (it.isVisible) {
                it.removeSelf()
            }
        }
        colorSampleView?.let {
            if (it.isVisible) {
                it.removeSelf()
            }
        }
    }

    // The first call builds the lazy picker view; later calls show it again with the new list.
    override fun didSelectStickerCategory(stickers: List<StickerInfo>) {
        mStickerCategoryView.show(photoEditingRoot)
        mStickerCategoryView.setData(stickers)
    }

    override fun showLoadingSticker(show: Boolean, sticker: StickerInfo) {
        mStickerCategoryView.showLoadingSticker(show, sticker)
    }

    override fun didRotateChanged(rotateDegree: Float) {
        ivPhotoEditing?.setRotateDegree(rotateDegree)
    }

    // An empty list hides the menu. Otherwise each button click sends the open section and the
    // button type to the presenter, and the buttons' enabled states are recomputed for the menu
    // type.
    override fun showAdditionalMenu(type: ControlEffectType?, additionalMenu: List<ControlEffect>) {
        if (additionalMenu.isNotEmpty()) {
            additionMenuSection.isVisible = true
            additionMenuSection.setSections(additionalMenu, R.dimen.menu_item_additional_margin_side)
            additionMenuSection.setOnSectionClickListener {
                val cSection = basicEffectsMenu.getCurrentSection()
                presenter?.clickAdditionalMenu(cSection, it.type)
            }
            when (type) {
                ControlEffectType.BRUSH -> checkAdditionalBrushState()
                ControlEffectType.STICKER -> checkAdditionalStickerState()
                ControlEffectType.FRAME -> {
                    // Showing the FRAME menu also brings back the color frame's controls that
                    // apply and discard hide.
                    getFrameColorSticker()?.let {
                        it.showControls()
                    }
                    checkAdditionalFrameState()
                }
                ControlEffectType.FRAME_COLOR -> checkAdditionalFrameState()
                else -> {
                }
            }
        } else {
            additionMenuSection.isVisible = false
        }
    }

    override fun didChangeEffects(effects: GPUImageFilter) {
        ivPhotoEditing.setFilter(effects)
    }

    // A value change only needs the GPU view to redraw with the filter it already has.
    override fun didChangedValueEffect() {
        requestRenderEffect()
    }

    override fun enableSplitFrameView(enable: Boolean) {
        TODO("not implemented")
    }

    // Enabling creates a new canvas on top of every overlay for this brush session; after each
    // stroke it refreshes the brush buttons. Disabling removes the canvas only if nothing was
    // drawn, so painted canvases stay as layers. It then drops the reference and closes a visible
    // brush panel.
    override fun enableCanvasView(enable: Boolean, brushColor: Int, brushSize: Float, brushHardness: Float) {
        if (enable) {
            mCanvasView = CanvasView(context, brushColor, brushSize, brushHardness) {
                checkAdditionalBrushState()
            }
            mCanvasView?.setTouchEventCallback(this)
            photoContainer.addView(mCanvasView)
            mStickerViewList.add(mCanvasView!!)
        } else {
            mCanvasView?.let { canvasView ->
                if (canvasView.isEmpty()) {
                    photoContainer.removeView(canvasView)
                    mStickerViewList.remove(canvasView)
                }
            }
            mCanvasView?.isEnabled = false
            mCanvasView = null
            val currentFrag =
                activity?.supportFragmentManager?.findFragmentById(R.id.brush_fragment) as? BrushSettingView
            if (currentFrag != null) {
                brush_fragment?.let {
                    if (it.visibility == View.VISIBLE) {
                        currentFrag.removeSelf()
                    }
                }
            }
        }
    }

    // The view leaves the container but stays in mStickerViewList and is queued. onApplyEffect
    // makes the deletion final, while resetSticker re-adds it on discard.
    override fun deleteSelectedSticker() {
        mSelectedStickerView?.let {
            photoContainer.removeView(it)
            mListViewStickersDelete.add(it)
            mSelectedStickerView = null
        }
        presenter?.showAdditionalMenu(null)
    }

    // Read from the companion, so it reflects the last ratio set by any instance.
    override fun getAspectRatio(): AspectRatioEffectType? {
       return currentAspectRatioType
    }


    override fun flipSticker() {
        mSelectedStickerView?.flipCurrentSticker(1)
        checkAdditionalStickerState()
    }

    // Undo applies only when the selected view holds a sticker; the view redraws and the buttons
    // refresh.
    override fun undoSelectedSticker() {
        if (mSelectedStickerView?.currentSticker != null) {
            mSelectedStickerView?.currentSticker?.undoStatus()
            mSelectedStickerView?.invalidate()
            checkAdditionalStickerState()
        }
    }

    override fun bringToFrontSelectedSticker() {
        bringToFrontSticker(mSelectedStickerView)
        checkAdditionalStickerState()
    }

    // With a sticker selected this acts on the sticker. Otherwise both frame kinds, if present,
    // are raised to the top of the container.
    override fun bringToFrontFrame() {
        if (mSelectedStickerView != null) {
            bringToFrontSelectedSticker()
        } else {
            getFrameSticker()?.let {
                bringToFrontSticker(it)
            }
            getFrameColorSticker()?.let {
                bringToFrontSticker(it)
            }
            checkAdditionalFrameState()
        }
    }

    // With no selection, the BrushSticker is built but not added anywhere.
    override fun addBrushSticker(brushItem: BrushItem) {
        val brushSticker = BrushSticker(
            mSelectedStickerView,
            brushItem
        )
        mSelectedStickerView?.addBrush(brushSticker)
    }

    // Scans from the top of the list and undoes one step on the first canvas that has drawing,
    // then stops. Empty canvases passed on the way, other than the active one, are detached from
    // the container. Example: with an empty active canvas on top of a painted one, the painted one
    // loses its last stroke.
    override fun undoBrush() {
        for (i in mStickerViewList.size - 1 downTo 0) {
            val stickerView = mStickerViewList[i]
            if (stickerView is CanvasView) {
                if (!stickerView.isEmpty()) {
                    stickerView.unDo()
                    return
                } else if (stickerView.isEmpty() && stickerView != mCanvasView) {
                    photoContainer.removeView(stickerView)
                }
            }
        }
    }

    // Clears the active canvas and every other canvas, detaching the others from the container
    // while they stay in the list. The flag tells resetBrush that a full delete happened;
    // resetBrush clears it.
    override fun deleteBrush() {
        val sizeStickerView = mStickerViewList.size
        mCanvasView?.clearBrush()
        for (i in sizeStickerView - 1 downTo 0) {
            val view = mStickerViewList[i]
            when (view) {
                is CanvasView -> {
                    if (view != mCanvasView) {
                        photoContainer.removeView(view)
                    }
                    view.clearBrush()
                }
            }
        }
        mIsDeleteAllBrush = true
    }

    override fun requestRenderEffect() {
        ivPhotoEditing.requestRender()
    }

    // A new dialog is made each time; without a context none is shown. Confirming hands the text
    // and isNew to handleComposeTextStickerCompletely.
    override fun showComposeTextSticker(isNew: Boolean, initText: String) {
        composingDialog = context?.let { TextComposeDialog.newInstance(it, isNew, initText)
        }
        composingDialog?.setOnComposedListener { _, text ->
            handleComposeTextStickerCompletely(isNew, text)
        }
        composingDialog?.show()
    }

    // Moves every canvas to the top of the container, keeping their list order.
    // mBrushBringToFrontList records them so onApplyEffect can move them to the end of
    // mStickerViewList as well.
    override fun bringToFrontBrushSticker() {
        val dequeueStickerViewList: MutableList<CanvasView> = ArrayList()
        mStickerViewList.forEach {
            when (it) {
                is CanvasView -> {
                    photoContainer.removeView(it)
                    dequeueStickerViewList.add(it)
                }
            }
        }
        dequeueStickerViewList.forEach {
            photoContainer.addView(it)
            mBrushBringToFrontList.add(it)
        }
        checkAdditionalBrushState()
    }

    /**
     * [Crop image with custom ratio]
     */
    override fun setRatioImage(ratioType: AspectRatioEffectType) {
        // Ratios are width over height: 4:3 is about 1.3333334 and 3:4 is 0.75. Only 3:4 drops
        // centering. Other types leave the view as it is but are still recorded.
        when (ratioType) {
            AspectRatioEffectType.FOUR_TO_THREE -> {
                setRulePhotoEditingLayout(true)
                ivPhotoEditing.setRatio(1.3333334f)
            }
            AspectRatioEffectType.THREE_TO_FOUR -> {
                setRulePhotoEditingLayout(false)
                ivPhotoEditing.setRatio(0.75f)
            }
            AspectRatioEffectType.ONE_TO_ONE -> {
                setRulePhotoEditingLayout(true)
                ivPhotoEditing.setRatio(1.0f)
            }
            else -> {
            }
        }
        currentAspectRatioType = ratioType
    }

    // The 30% copy from onEditImageSuccess, or null before an image has loaded.
    override fun getBitmapImage(): Bitmap? {
        return bitmapApplyEffect
    }

    override fun applyEffectToItemListOnMenu(bitmap: Bitmap?, position: Int, effect: EffectBase) {
        basicEffectsMenu.updateViewColorTone(bitmap, position)
        basicEffectsMenu.hideDownloadingEffect(effect)
    }

    override fun getEffectsAdapter(): EffectsAdapter? {
        return basicEffectsMenu.getEffectAdapter()
    }

    override fun getConfigColorToneEffect(actualPath: String?): List<ColorToneConfig>? {
        return basicEffectsMenu.getColorFilters(actualPath)
    }

    override fun showEffectColorTone(bitmaps: List<Bitmap?>, effects: List<EffectBase>) {
        showLoading(false)
        basicEffectsMenu.showEffectColor(bitmaps, effects)
    }

    // Reports the view's current size; this is zero before the first layout pass.
    override fun getViewDimensions(): Size {
        return Size(ivPhotoEditing.width, ivPhotoEditing.height)
    }

    override fun getResource(): Resources {
        return resources
    }

    // The cast assumes the image sits in a RelativeLayout. The params are assigned back so the
    // rule change takes effect on the next layout.
    private fun setRulePhotoEditingLayout(isSupportCenter: Boolean) {
        val ivPhotoEditingLayoutParams = (ivPhotoEditing.layoutParams as RelativeLayout.LayoutParams)
        if (isSupportCenter) {
            ivPhotoEditingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        } else {
            ivPhotoEditingLayoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT)
        }
        ivPhotoEditing.layoutParams = ivPhotoEditingLayoutParams
        ivPhotoEditing.requestLayout()
    }

    override fun didSelectOnlyColor(color: Int) {
        basicEffectsMenu.onColorSelected(color)
    }

    // Acts only in the FRAME section and for any position other than 0. It recolors the color
    // frame, the list's rainbow swatch and the menu indicator so all three agree.
    override fun onColorSelected(position: Int, color: Int) {
        if (basicEffectsMenu?.getCurrentSection() != ControlEffectType.FRAME
            || position == 0
        ) return
        getFrameColorSticker()?.changeColor(color, false)
        rvDefaultColorFrame.getColorListAdapter().setRainbowColor(color)
        additionMenuSection?.setColorIndicator(ControlEffectType.FRAME_COLOR, color)
    }

    // In the FRAME section a long tap swaps the color list for the full picker, seeded with the
    // tapped color.
    override fun onColorLongClick(position: Int, color: Int) {
        if (basicEffectsMenu?.getCurrentSection() == ControlEffectType.FRAME) {
            rvDefaultColorFrame.visibility = View.GONE
            showColorPicker(color)
        }
    }

    // While the picker is open the menus become INVISIBLE, which keeps their layout space. Closing
    // enables the addition buttons again and shows the menus.
    override fun onOpenStateColorPicker(open: Boolean) {
        if (open) {
            //hide all effects to make out of screen view
            basicEffectsMenu.visibility = View.INVISIBLE
            controlProgressView.visibility = View.INVISIBLE
            additionMenuSection.visibility = View.INVISIBLE
            return
        }
        enableClickAdditionMenuSection(true)

        //show all effects
        basicEffectsMenu.visibility = View.VISIBLE
        controlProgressView.visibility = View.VISIBLE
        additionMenuSection.visibility = View.VISIBLE
    }

    override fun onClosed() {
        basicEffectsMenu?.deselectCurrentEffect()
        rvDefaultColorFrame.visibility = View.GONE
    }

    // Toggles the default color list in the FRAME section. Buttons are disabled only when opening;
    // a tap elsewhere or onOpenColorPickerFrame enables them again.
    override fun clickColorPicker(section: ControlEffectType?) {
        if (section == ControlEffectType.FRAME) {
            rvDefaultColorFrame.apply {
                visibility =
                        if (visibility == View.VISIBLE) {
                            View.GONE
                        } else {
                            enableClickAdditionMenuSection(false)
                            View.VISIBLE
                        }
            }
        }
    }

    // The chosen color goes to mLastColorSticker, the most recently used color frame, and to the
    // swatch and indicator.
    private fun showColorPicker(@ColorInt color: Int) {
        context?.let {
            colorPickerDialog = ColorPicker.newInstance(it, color, this) {
                mLastColorSticker?.changeColor(it)
                rvDefaultColorFrame.getColorListAdapter().setRainbowColor(it)
                additionMenuSection?.setColorIndicator(ControlEffectType.FRAME_COLOR, it)
            }
            colorPickerDialog?.show()
        }
    }

    // Does nothing unless the selected sticker is text.
    override fun didUpdateColorText(color: Int) {
        (mSelectedStickerView?.currentSticker as? TextSticker)?.updateTextColor(color)
    }

    override fun didUpdateFontText(nameFont: String, font: Typeface) {
        (mSelectedStickerView?.currentSticker as? TextSticker)?.updateTypeface(nameFont, font)
    }

    // For new text, empty input creates nothing. Otherwise a new sticker view gets an id from the
    // current time truncated to Int (only the low 32 bits remain, so it can be negative) and is
    // styled from the menu's text config. When editing, empty text deletes the selected text
    // sticker and other text replaces its content.
    private fun handleComposeTextStickerCompletely(compose: Boolean, text: String) {
        val textConfig = basicEffectsMenu.getCurrentTextConfig()
        if (compose) {
            if (text.isNotEmpty()) {
                val stickerView = enableStickerView(true)
                stickerView?.apply {
                    stickerID = System.currentTimeMillis().toInt()
                    stickerType = StickerView.TypeSticker.TEXT
                }
                val textSticker =
                    TextSticker(
                        context,
                        stickerView
                    )
                textSticker.setText(text)
                textSticker.setTextColor(textConfig.color)
                textSticker.setTypeface(
                    textConfig.font.name,
                    textConfig.font.typeface
                )
                stickerView?.addSticker(textSticker, textSticker.getWidthText())
            }
        } else {
            mSelectedStickerView?.currentSticker?.let {
                if (it is TextSticker) {
                    if (text.isNotEmpty()) {
                        it.updateText(text)
                    } else {
                        mSelectedStickerView?.deleteCurrentSticker()
                    }
                }
            }
        }
    }

    // The positive button leaves navigation to the presenter; the negative one only closes the
    // dialog.
    private fun showConfirmBackPressed() {
        showAskingDialog(
            title = getTranslatedString(R.string.photoEditingScreenBackToPreviousScreenTitle),
            message = getTranslatedString(R.string.photoEditingScreenBackToPreviousScreenMessage),
            positionName = getTranslatedString(R.string.photoEditingScreenBackToPreviousScreenPositiveButton),
            negativeName = getTranslatedString(R.string.photoEditingScreenBackToPreviousScreenNegativeButton),
            cbPositive = {
                presenter?.clickBackScreen()
            }
        )
    }

    // Back is always consumed. While a section's addition menu is visible nothing happens, so the
    // user must apply or discard first.
    override fun onBackPressed(): Boolean {
        if (additionMenuSection.isVisible) {
            return true
        }
        showConfirmBackPressed()
        return true
    }

    override fun backToPreviousScreen() {
        popBackStackSafety()
    }

    override fun backToHomeScreen() {
        popBackToSafety(R.id.homeScreen)
    }

    // An empty or null path loads nothing. The memory cache is skipped and the cache key includes
    // the file's modification time, so a file rewritten at the same path is not served from an
    // older cached copy. The target is sized to the screen's pixel dimensions.
    private fun loadImageIntoIvPhotoEditing(path: String?) {
        if (path.isNullOrEmpty()) return
        Glide.with(this)
            .asBitmap()
            .load(path)
            .skipMemoryCache(true)
            .signature(ObjectKey(File(path).lastModified()))
            .into(object : EraseSimpleTarget(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels) {
                override fun onErasedResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    onEditImageSuccess(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    onLoadImageFailed()
                }
            })
    }

    private fun onLoadImageFailed() {
        showLoading(false)
        showAlertDialog(
            getTranslatedString(R.string.photoEditingScreenLoadFailedTitle),
            getTranslatedString(R.string.photoEditingScreenLoadFailedMessage),
            getTranslatedString(R.string.photoEditingScreenLoadFailedBottomButton)
        ) {
            popBackStackSafety()
        }
    }

    // True after the FRAME section is discarded and reset by didSelectSection. While it is true,
    // new frame views go to mOldIndexFrame instead of currentIndexFrame.
    private var isDiscardFrame = false

    // Ignored while a seekbar value is still changing. Otherwise the section closes and its state
    // is rebuilt from what didSelectSection saved. Both bring-to-front lists are cleared at the
    // end because re-adding views in list order has undone the reordering.
    override fun onDiscardEffect(section: ControlEffectType?) {
        if (basicEffectsMenu.isSeekbarChangeValue()) {
            return
        }
        basicEffectsMenu.handleClickBackSection()
        mSelectedStickerView?.unSelectSticker()
        showHideBackMenu(true)
        when (section) {
            ControlEffectType.FRAME -> {
                // Set before the menu re-applies the saved frame, so frame views added while it is
                // set go to the saved index. Color frames are then reset, and mLastColorSticker is
                // forgotten if none remains.
                isDiscardFrame = true
                basicEffectsMenu?.resetCurrentEffectSelected()
                rvDefaultColorFrame.visibility = View.GONE
                mLastColorSticker?.hideControls()
                basicEffectsMenu.setFrame(mAppliedFrame)
                resetValueOfFrameColor()
                presenter?.cancelApplyEffectToThumbImage()
                resetDefaultValueOfFrameColor()
                currentIndexFrame = null
            }
            ControlEffectType.BRUSH -> {
                resetBrush()
            }
            ControlEffectType.BASIC -> {
                basicEffectsMenu.getCombineEffect().setBasicEffect(mListPercentOfBasicEffects)
            }
            ControlEffectType.COLOR_TONE -> {
                // When no color effect was applied the safe call skips the assignment and the menu
                // resets with a null pair.
                mAppliedColorEffects?.second?.percentage = mPercentColorEffectOld
                basicEffectsMenu.resetColorEffect(mAppliedColorEffects, mColorEffectOld)
            }
            ControlEffectType.STICKER_CATEGORY, ControlEffectType.TEXT -> {
                resetSticker()
            }
            ControlEffectType.ROTATE_MENU -> {
                basicEffectsMenu.getCombineEffect().setCurrentRotate(mCurrentRotateOld)
                // Rotation returns to NORMAL with the saved flip flags, and the zoom saved on
                // entry is restored before the filter re-renders.
                ivPhotoEditing?.gpuImage?.setRotationImage(Rotation.NORMAL, mIsFlippedHorizontally, mIsFlippedVertically)
                basicEffectsMenu.resetRotate()
                ivPhotoEditing?.gpuImage?.renderer?.setZoom(mZoomOld)
                basicEffectsMenu.refreshFilterEffect()
            }
            else -> {
            }
        }
        mStickerBringToFrontList.clear()
        mBrushBringToFrontList.clear()
    }

    // Ignored while a seekbar value is still changing. Applying commits pending work:
    // brought-to-front views move to the end of mStickerViewList so it matches the container,
    // queued deletions are carried out, and snapshot lists are cleared.
    override fun onApplyEffect(section: ControlEffectType?) {
        if (basicEffectsMenu.isSeekbarChangeValue()) {
            return
        }
        basicEffectsMenu.handleClickBackSection()
        mSelectedStickerView?.unSelectSticker()
        showHideBackMenu(true)
        when (section) {
            ControlEffectType.FRAME, ControlEffectType.FRAME_COLOR -> {
                basicEffectsMenu?.resetCurrentEffectSelected()
                rvDefaultColorFrame.visibility = View.GONE
                mLastColorSticker?.hideControls()
                //Keep the brought-to-front views at the end of the list
                val sizeReferBitmap = mStickerBringToFrontList.size
                for (i in 0 until sizeReferBitmap) {
                    val sticker = mStickerBringToFrontList[i]
                    mStickerViewList.remove(sticker)
                    mStickerViewList.add(sticker)
                }
                mStickerBringToFrontList.clear()
                presenter?.cancelApplyEffectToThumbImage()
                resetDefaultValueOfFrameColor()
                currentIndexFrame = null
                mBrushBringToFrontList.clear()
            }
            ControlEffectType.BRUSH -> {
                // Canvases left empty after the session are removed from the list and the
                // container.
                for (i in mStickerViewList.size - 1 downTo 0) {
                    val stickerView = mStickerViewList[i]
                    if (stickerView is CanvasView) {
                        if (stickerView.isEmpty()) {
                            mStickerViewList.remove(stickerView)
                            photoContainer.removeView(stickerView)
                        }
                    }
                }
                // Merging runs before the brought-to-front canvases move, so their draw items may
                // already have gone into a lower canvas.
                mergeCanvasView()
                //Move brought-to-front canvases to the end of the list, dropping empty ones
                mBrushBringToFrontList.forEach {
                    mStickerViewList.remove(it)
                    if (!(it as CanvasView).isEmpty()) {
                        mStickerViewList.add(it)
                    }
                }
                mListInfoViewStickersOld.clear()
                mStickerBringToFrontList.clear()
                mBrushBringToFrontList.clear()
            }
            ControlEffectType.STICKER_CATEGORY, ControlEffectType.TEXT -> {
                //delete Sticker
                val sizeViewDelete = mListViewStickersDelete.size
                for (i in 0 until sizeViewDelete) {
                    val sticker = mListViewStickersDelete[i] as StickerView
                    sticker.deleteCurrentSticker()
                    mStickerViewList.remove(sticker)
                    basicEffectsMenu.removeSticker(sticker.stickerID)
                }
                //Object for bringToFront
                val sizeReferBitmap = mStickerBringToFrontList.size
                for (i in 0 until sizeReferBitmap) {
                    val sticker = mStickerBringToFrontList[i]
                    mStickerViewList.remove(sticker)
                    mStickerViewList.add(sticker)
                }
                mListViewStickersDelete.clear()
                mListInfoViewStickersOld.clear()
                mStickerBringToFrontList.clear()
                // Clearing this lets the next sticker session take a fresh snapshot.
                mIsOnScreenSticker = false
                mBrushBringToFrontList.clear()
            }
            else -> {
                mBrushBringToFrontList.clear()
            }
        }
    }

    // Walks from the top down; each canvas lying directly above another canvas hands its draw
    // items to the lower one and is removed. Example: [A, B, text, C, D] with A, B, C, D canvases:
    // D goes into C, then B goes into A, giving [A, text, C]. Removals only shrink the list at or
    // above i, so the indexes still to visit stay valid.
    private fun mergeCanvasView() {
        for (i in mStickerViewList.size - 1 downTo 1) {
            val firstView = mStickerViewList[i]
            val nextView = mStickerViewList[i - 1]
            when {
                firstView is CanvasView && nextView is CanvasView -> {
                    nextView.addDrawItemList(firstView.getmDrawItemDequeue())
                    mStickerViewList.remove(firstView)
                    photoContainer.removeView(firstView)
                    firstView.clearBrush()
                }
            }
        }
    }

    // Entering any section clears the discard flag. When a sticker selection opens the sticker or
    // text section nothing more happens, so that selection stays. Otherwise each section saves the
    // state its discard path restores.
    override fun didSelectSection(section: ControlEffectType, isSelectSticker: Boolean) {
        isDiscardFrame = false
        if (isSelectSticker) {
            if (section == ControlEffectType.STICKER_CATEGORY || section == ControlEffectType.TEXT) {
                return
            }
        }
        mSelectedStickerView?.unSelectSticker()
        when (section) {
            ControlEffectType.BASIC -> {
                //Save the current adjustment parameters to reset after adjustment,
                //in case the user does not approve the changes
                mListPercentOfBasicEffects =
                    PhotoUtils.getPercentOfEffectBasic(
                        mListPercentOfBasicEffects,
                        basicEffectsMenu.getCombineEffect().getAppliedBasicEffects()
                    )
                mIsFlippedHorizontally = ivPhotoEditing.gpuImage.renderer.isFlippedHorizontally
                mIsFlippedVertically = ivPhotoEditing.gpuImage.renderer.isFlippedVertically
                mCurrentRotateOld = basicEffectsMenu.getCombineEffect().getCurrentRotate()
                mZoomOld = ivPhotoEditing.gpuImage.renderer.getZoom()
            }
            ControlEffectType.COLOR_TONE -> {
                mAppliedColorEffects = if (basicEffectsMenu.getCombineEffect().getAppliedColorEffects() != null) {
                    mPercentColorEffectOld =
                        basicEffectsMenu.getCombineEffect().getAppliedColorEffects()?.second?.percentage!!
                    basicEffectsMenu.getCombineEffect().getAppliedColorEffects()
                } else {
                    null
                }
                mColorEffectOld = basicEffectsMenu.getCombineEffect().getColorEffect()
            }
            ControlEffectType.STICKER_CATEGORY, ControlEffectType.TEXT -> {
                getInfoStickerOld()
            }
            ControlEffectType.BRUSH -> {
                val brushConfig = basicEffectsMenu.getBrushConfig()
                // The session canvas is added first, so the loop below counts it too.
                enableCanvasView(true, brushConfig.first, brushConfig.second, brushConfig.third)
                // Each canvas, newest first, is recorded as a running index starting at 0 plus its
                // draw-item count, and getDrawItemDequeueOld is called on it. resetBrush later
                // compares the number of records with the number of canvases.
                var index = 0
                for (i in mStickerViewList.size - 1 downTo 0) {
                    val stickerView = mStickerViewList[i]
                    if (stickerView is CanvasView) {
                        mListInfoViewStickersOld.add(ViewStickerInfo(index, stickerView.sizeDrawItemDequeue()))
                        stickerView.getDrawItemDequeueOld()
                        index++
                    }
                }
            }
            ControlEffectType.DISTORTION -> {
            }
            ControlEffectType.FRAME -> {
                val mCurrentSticker = getFrameSticker()
                // The applied frame and the frame's list index are saved for discard.
                mAppliedFrame = basicEffectsMenu.getCombineEffect().getAppliedFrame()
                mOldIndexFrame = getIndexFrame()
                getValueOfFrameColor()
                // An image frame is selected for editing. Without one, the method returns before
                // the presenter menu is requested; if no color frame exists either, the addition
                // menu is hidden.
                if (mCurrentSticker != null) {
                    mCurrentSticker.selectFrame()
                } else {
                    if (getFrameColorSticker() == null) {
                        presenter?.showAdditionalMenu(null)
                        showHideBackMenu(false)
                    }
                    return
                }
            }
            ControlEffectType.ROTATE_MENU -> {
                mIsFlippedHorizontally = ivPhotoEditing.gpuImage.renderer.isFlippedHorizontally
                mIsFlippedVertically = ivPhotoEditing.gpuImage.renderer.isFlippedVertically
                mCurrentRotateOld = basicEffectsMenu.getCombineEffect().getCurrentRotate()
                mZoomOld = ivPhotoEditing.gpuImage.renderer.getZoom()
            }
            else -> {
            }
        }
        presenter?.showAdditionalMenu(section)
        showHideBackMenu(false)
    }

    // The picker always closes. The sticker is added only if the sticker category is still open;
    // stickerID must be non-null here, since !! throws otherwise.
    override fun didAddSticker(stickerID: Int?, sticker: Drawable) {
        mStickerCategoryView.dismiss()
        if (basicEffectsMenu.getCurrentSection() != ControlEffectType.STICKER_CATEGORY) {
            return
        }
        val stickerView = enableStickerView(true)
        stickerView?.apply {
            this.stickerID = stickerID!!
            stickerType = StickerView.TypeSticker.STICKER
        }
        stickerView?.addSticker(ImageSticker(sticker, stickerView), 0)
        presenter?.showAdditionalMenu(ControlEffectType.STICKER)
    }

    // Flips one axis and keeps the other, with rotation reset to NORMAL.
    override fun didFlipVertical() {
        ivPhotoEditing?.gpuImage?.setRotationImage(Rotation.NORMAL, ivPhotoEditing.gpuImage.renderer.isFlippedHorizontally, !ivPhotoEditing.gpuImage.renderer.isFlippedVertically)
    }

    override fun didFlipHorizontal() {
        ivPhotoEditing?.gpuImage?.setRotationImage(Rotation.NORMAL, !ivPhotoEditing.gpuImage.renderer.isFlippedHorizontally, ivPhotoEditing.gpuImage.renderer.isFlippedVertically)
    }

    // Uses the interface's default initial text.
    override fun didAddText() {
        showComposeTextSticker(true)
    }

    // Switches between two layouts: the main toolbar (back, menu toggle, controls) and a section
    // layout where only the addition menu shows.
    private fun showHideBackMenu(show: Boolean) {
        if (show) {
            btnBack.visibility = View.VISIBLE
            btnShowMenu.visibility = View.VISIBLE
            viewMenuControl?.visibility = View.VISIBLE
            additionMenuSection.visibility = View.INVISIBLE
        } else {
            btnBack.visibility = View.GONE
            btnShowMenu.visibility = View.GONE
            viewMenuControl?.visibility = View.GONE
            additionMenuSection.visibility = View.VISIBLE
        }
    }

    // Posted so it runs after the menu buttons exist. With no selected sticker nothing changes.
    // UNDO follows the sticker's undo status, BRING_FRONT is disabled when the selected view is
    // already the top child, and every other button is enabled.
    private fun checkAdditionalStickerState() {
        additionMenuSection.post {
            mSelectedStickerView?.currentSticker?.let {
                additionMenuSection.getAllChilds().forEach { view ->
                    val effect = view.getImageView().tag as? ControlEffect
                    val type = effect?.type
                    when (type) {
                        ControlEffectType.UNDO -> view.enableView(it.canUndoStatus())
                        ControlEffectType.BRING_FRONT -> {
                            val topStickerView = photoContainer.getChildAt(photoContainer.childCount - 1)
                            view.enableView(!(topStickerView == mSelectedStickerView))
                        }
                        else -> view.enableView(true)
                    }
                }
            }
        }
    }

    private fun checkAdditionalFrameState() {
        additionMenuSection.post {
            additionMenuSection.getAllChilds().forEach { view ->
                when ((view.getImageView().tag as? ControlEffect)?.type) {
                    // BRING_FRONT is disabled when the top child is a canvas with no lines, a
                    // sticker view whose first sticker is a frame, or a color frame, since the
                    // frame is then already on top or the top layer is empty.
                    ControlEffectType.BRING_FRONT -> {
                        val topView = photoContainer.getChildAt(photoContainer.childCount - 1)
                        val isDisable =
                            when {
                                topView is CanvasView -> {
                                    topView.getNumberOfLines() == 0
                                }
                                topView is StickerView -> {
                                    topView.getListSticker().firstOrNull() is FrameSticker
                                }
                                else -> {
                                    topView is ColorFrameStickerView
                                }
                            }
                        DebugLog.d(isDisable)
                        view.enableView(!isDisable)
                    }
                    else -> view.enableView(true)
                }
            }
        }
    }

    // Posted so it reads the current stacking. Undo and delete need at least one non-empty canvas
    // with lines. BRING_FRONT is disabled once every non-empty canvas already sits in the topmost
    // run of canvas children. Example: children [image, A, text, B] have a top run of [B], 1 of 2,
    // so it is enabled; after bringing to front, [image, text, A, B] gives 2 of 2 and it is
    // disabled.
    private fun checkAdditionalBrushState() {
        additionMenuSection.post {
            val listCanvasView = mStickerViewList.filterIsInstance<CanvasView>().filter { !it.isEmpty() }

            val isEnable =
                (
                        listCanvasView.isNotEmpty() &&
                                listCanvasView.sumBy {
                                    it.getNumberOfLines()
                                } > 0
                        )

            //Get elements that can bring to front
            val bringToFrontElementList = ArrayList<View>()

            for (i in photoContainer.childCount - 1 downTo 0) {
                val tempView = photoContainer.getChildAt(i)
                if (tempView !is CanvasView) break
                if (!tempView.isEmpty()) bringToFrontElementList.add(tempView)
            }

            additionMenuSection.getAllChilds().forEach { view ->
                when ((view.getImageView().tag as? ControlEffect)?.type) {
                    ControlEffectType.UNDO, ControlEffectType.DELETE -> view.enableView(isEnable)
                    ControlEffectType.BRING_FRONT -> view.enableView(
                        isEnable && !(listCanvasView.isNotEmpty()
                                && bringToFrontElementList.size == listCanvasView.size)
                    )
                    else -> {
                    }
                }
            }
        }
    }

    //For Sticker
    private fun resetSticker() {
        // New sticker views = current count minus the snapshot size. Every list view is re-added
        // in list order, undoing bring-to-front. Stickers at indexes below size minus that count
        // get their undo status reset; the rest are deleted. Example: [canvas, s1, s2, s3] with
        // two snapshots gives count 1, so indexes 0 to 2 are kept and s3 is removed. With no
        // snapshot, every sticker is removed.
        val sizeStickerView = mStickerViewList.count { it is StickerView } - mListInfoViewStickersOld.size
        val listViewStickersDeleted = ArrayList<View>()
        for (i in 0 until mStickerViewList.size) {
            val item = mStickerViewList[i]
            when (item) {
                is StickerView -> {
                    photoContainer.removeView(item)
                    photoContainer.addView(item)
                    if (mListInfoViewStickersOld.size > 0 && i < mStickerViewList.size - sizeStickerView) {
                        item.getSticker(item.stickerID).resetUndoStatus(true)
                        item.invalidate()
                    } else {
                        item.deleteCurrentSticker()
                        photoContainer.removeView(item)
                        listViewStickersDeleted.add(item)
                    }
                }
                else -> {
                    photoContainer.removeView(item)
                    photoContainer.addView(item)
                }
            }
        }

        // Removal from the list waits until after the loop so the indexes stay stable while
        // iterating.
        for (i in 0 until listViewStickersDeleted.size) {
            val view = listViewStickersDeleted[i]
            when (view) {
                is StickerView -> {
                    view.deleteCurrentSticker()
                    photoContainer.removeView(view)
                    mStickerViewList.remove(view)
                }
            }
        }

        // Queued deletions were re-added by the loop above because they were still listed, so here
        // they only redraw and lose their selection.
        for (j in 0 until mListViewStickersDelete.size) {
            mListViewStickersDelete[j].invalidate()
            (mListViewStickersDelete[j] as StickerView).unSelectSticker()
        }

        mListViewStickersDelete.clear()
        mListInfoViewStickersOld.clear()
        mIsOnScreenSticker = false
    }

    private var mIsDeleteAllBrush = false

    // Each canvas rebuilds its draw items and every list view is re-added in list order. If there
    // are more canvases than snapshot records minus one, the topmost canvas is removed. Example:
    // two old canvases plus the session canvas give 3 records and 3 canvases; 3 > 2, so the
    // session canvas goes.
    private fun resetBrush() {
        val sizeStickerView = mStickerViewList.size
        val listDrawItem = ArrayList<View>()
        for (i in 0 until sizeStickerView) {
            val item = mStickerViewList[i]
            when (item) {
                is CanvasView -> {
                    item.resetDrawItemDequeue()
                    listDrawItem.add(item)
                }
            }
            photoContainer.removeView(item)
            photoContainer.addView(item)
        }

        if (mIsDeleteAllBrush) {
            for (i in 0 until sizeStickerView) {
                photoContainer.removeView(mStickerViewList[i])
                photoContainer.addView(mStickerViewList[i])
            }
        }
        if (listDrawItem.size > (mListInfoViewStickersOld.size - 1)) {
            photoContainer.removeView(listDrawItem.last())
            mStickerViewList.remove(listDrawItem.last())
            listDrawItem.remove(listDrawItem.last())
        }
        mListInfoViewStickersOld.clear()
        mStickerBringToFrontList.clear()
        mIsDeleteAllBrush = false
    }

    //Sticker and brush state saved when a section is opened, used to restore it on discard
    private var mListInfoViewStickersOld = ArrayList<ViewStickerInfo>()

    //Save frame color values so they can be restored on discard
    private fun getValueOfFrameColor() {
        // Only color frames currently in frame-screen mode are asked for their values.
        mStickerViewList.forEach {
            when (it) {
                is ColorFrameStickerView -> {
                    if (it.isFrameScreen()) {
                        it.getValueParam()
                    }
                }
            }
        }
    }

    // Re-adding each view in list order restores the stacking from before the session, and color
    // frames return to their saved color.
    private fun resetValueOfFrameColor() {
        mStickerViewList.forEach {
            photoContainer.removeView(it)
            photoContainer.addView(it)
            when (it) {
                is ColorFrameStickerView -> it.resetFrameColor()
            }
        }
    }

    // When no color frame remains in the list, the cached one is forgotten, so the next special
    // frame builds a fresh view.
    private fun resetDefaultValueOfFrameColor() {
        mStickerViewList.firstOrNull {
            it is ColorFrameStickerView
        } ?: run {
            mLastColorSticker = null
        }
    }

    // Frame index saved when the FRAME section opens, used for reinsertion after a discard.
    private var mOldIndexFrame: Int? = null
    // Frame index recorded by didRemoveFrame; apply and discard of the FRAME section clear it.
    private var currentIndexFrame: Int? = null

    // Returns the lowest sticker view that holds a frame, or null.
    private fun getFrameSticker(): StickerView? {
        mStickerViewList.forEach {
            when (it) {
                is StickerView -> if (it.existsFrameSticker()) return it
            }
        }
        return null
    }

    // Returns the lowest color frame in the list, or null.
    private fun getFrameColorSticker(): ColorFrameStickerView? {
        mStickerViewList.forEach {
            when (it) {
                is ColorFrameStickerView -> return it
            }
        }
        return null
    }

    //Get index
    private fun getIndexFrame(): Int? {
        // Returns the index of the lowest frame view of either kind; a color frame and an image
        // frame are checked in the same pass.
        for (i in 0 until mStickerViewList.size) {
            val item = mStickerViewList[i]
            when (item) {
                is ColorFrameStickerView -> return i
                is StickerView -> if (item.existsFrameSticker()) return i
            }
        }
        return null
    }

    // Most recent color frame view, kept across removal so its color survives and so the color
    // picker callback can recolor it.
    private var mLastColorSticker: ColorFrameStickerView? = null

    //Save the current Sticker info in case it needs to be reset after user adjustment
    private var mIsOnScreenSticker = false

    private fun getInfoStickerOld() {
        // Taken only once per sticker session; apply and resetSticker clear the flag.
        if (!mIsOnScreenSticker) {
            for (i in 0 until mStickerViewList.size) {
                val item = mStickerViewList[i]
                when (item) {
                    is StickerView -> {
                        // Each sticker view is recorded by its id with a count of 0, and
                        // resetUndoStatus(false) is called on its sticker.
                        mListInfoViewStickersOld.add(ViewStickerInfo(item.stickerID, 0))
                        item.getSticker(item.stickerID)?.resetUndoStatus(false)
                    }
                }
            }
            mIsOnScreenSticker = true
        }
    }

    // Only the container order changes here. The list order catches up in onApplyEffect through
    // mStickerBringToFrontList, or is restored by re-adding on discard.
    private fun bringToFrontSticker(view: View?) {
        view?.let {
            photoContainer.removeView(it)
            photoContainer.addView(it)
            mStickerBringToFrontList.add(view)
        }
    }

    // Effect combination saved at the start of a long press and re-applied on touch-up.
    internal var mCurrentEffect = EffectCombine()

    // An empty EffectCombine renders the unfiltered image and hides the overlays.
    internal fun showOriginal() {
        updateLayoutMenu(EffectCombine(), false)
    }

    // Applies the given combination and re-renders. Overlays and the progress control are shown or
    // hidden together; the addition menu follows only in the FRAME section when the selected view
    // holds a frame.
    private fun updateLayoutMenu(mEffectCombine: EffectCombine, isUp: Boolean) {
        basicEffectsMenu.setCombineEffect(mEffectCombine)
        basicEffectsMenu.refreshFilterEffect()
        val visibility = when (isUp) {
            true -> View.VISIBLE
            else -> View.INVISIBLE
        }
        mStickerViewList.forEach {
            it.visibility = visibility
        }

        controlProgressView.visibility = visibility

        if (basicEffectsMenu.getCurrentSection() == ControlEffectType.FRAME
            && mSelectedStickerView?.existsFrameSticker() == true) {
            additionMenuSection.visibility = visibility
        }
    }

    // Toggles the bottom menu; the toggle icon differs between tablet and phone layouts.
    private fun showMenuBar() {
        if (layout_menu.isVisible) {
            layout_menu.visibility = View.GONE
            if (SystemUtils.isTablet(context)) {
                btnShowMenu.setImageResource(R.drawable.select_hide_menu_tablet)
            } else {
                btnShowMenu.setImageResource(R.drawable.selected_icon_upback_collage)
            }
        } else {
            layout_menu.visibility = View.VISIBLE
            if (SystemUtils.isTablet(context)) {
                btnShowMenu.setImageResource(R.drawable.select_show_menu_tablet)
            } else {
                btnShowMenu.setImageResource(R.drawable.selected_icon_downblack_collage)
            }
        }
    }

    // Gathers ids for every applied feature: stored items, the menu's effect ids, sticker entries,
    // the flips and rotation set on the renderer, and one BRUSH entry per non-empty canvas. For
    // example, two painted canvases add two BRUSH entries.
    private fun getListEffectId(): ArrayList<EffectIDValueItem> {
        val listEffectId = ArrayList<EffectIDValueItem>()
        listEffectId.addAll(mListEffectIDValueItem)
        listEffectId.addAll(basicEffectsMenu.getCombineEffect().getEffectIDs())
        listEffectId.addAll(saveStickerListItem(mStickerViewList))
        if (ivPhotoEditing.gpuImage.renderer.isFlippedVertically) {
            listEffectId.add(EffectIDValueItem(BasicEffectID.FLIP_VERTICAL.idBasicEffect))
        }
        if (ivPhotoEditing.gpuImage.renderer.isFlippedHorizontally) {
            listEffectId.add(EffectIDValueItem(BasicEffectID.FLIP_HORIZONTAL.idBasicEffect))
        }
        if (ivPhotoEditing.gpuImage.renderer.isRotate) {
            listEffectId.add(EffectIDValueItem(BasicEffectID.ROTATE.idBasicEffect))
        }
        listEffectId.addAll(getIDBrush())
        return listEffectId
    }

    private fun saveStickerListItem(stickerViews: List<View>): List<EffectIDValueItem> {
        val listEffectId = ArrayList<EffectIDValueItem>()
        stickerViews.forEach { view ->
            if (view is StickerView) {
                view.getListSticker().forEach { sticker ->
                    when (sticker) {
                        is TextSticker -> {
                        }
                    }
                }
            }
        }
        return listEffectId
    }

    private fun getIDBrush(): List<EffectIDValueItem> {
        val listEffectId = ArrayList<EffectIDValueItem>()
        mStickerViewList.forEach {
            if (it is CanvasView && !it.isEmpty()) {
                listEffectId.add(EffectIDValueItem(BasicEffectID.BRUSH.idBasicEffect))
            }
        }
        return listEffectId
    }

    // Created on the thread that builds the fragment; used only for the delayed share re-enable,
    // which onStop cancels.
    internal val handler = Handler()
    // Built on first use, and the bottom margin is read at that moment, so the panel ends just
    // above the effects menu. Example: a 200px menu plus a 16px layout margin gives 216px.
    private val mStickerCategoryView by lazy {
        val sticker = StickerCategoryView(requireContext())
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        layoutParams.bottomMargin = basicEffectsMenu.height + (effectLayout.layoutParams as RelativeLayout.LayoutParams).bottomMargin
        sticker.layoutParams = layoutParams
        sticker.setOnStickerSelectedListener(PhotoEditingScreenStickerSelect(basicEffectsMenu))
        sticker
    }

    private var mCanvasView: CanvasView? = null
    // Overlay views in stacking order, bottom to top. It matches the container's overlay order
    // except while bring-to-front or deletions are pending in a section.
    private val mStickerViewList = ArrayList<View>()
    // Sticker views removed from the container but still listed until apply or discard.
    private var mListViewStickersDelete: ArrayList<View> = ArrayList()
    // Sticker or frame views raised during the open section, in the order they were raised.
    private val mStickerBringToFrontList = ArrayList<View>()
    // Canvases raised during the open section.
    private val mBrushBringToFrontList = ArrayList<View>()

    // Color-tone percentage saved on entry; 100 until a color effect is applied.
    private var mPercentColorEffectOld = 100
    private var mColorEffectOld: ColorToneEffect? = null
    private var mAppliedColorEffects: Pair<ColorToneEffect, ConfigDataEffect>? = null
    private var mAppliedFrame: FrameInfo? = null
    private var mCurrentRotateOld = 0f
    private var mIsFlippedHorizontally = false
    private var mIsFlippedVertically = false
    // Zoom saved when BASIC or ROTATE_MENU opens; 1f until then.
    private var mZoomOld = 1f
    // Full-size loaded image, recycled in onDestroy.
    private var mBitmap: Bitmap? = null

    // Lazy because it needs an attached context.
    private val mLongPressDetector by lazy {
        GestureDetectorCompat(requireContext(), LongPressDetectorListener(this))
    }

    // Basic adjustment percentages per type, saved when BASIC opens and restored on discard.
    private var mListPercentOfBasicEffects = HashMap<ControlEffectType, Int>()
    // Re-enables sharing after a failed save; posted with a delay and removed on stop or on a new
    // share tap.
    internal val enableClickableShareButtonRunnable = Runnable {
        btnShare?.isClickable = true
    }

    // The rendered image is captured and the presenter combines it with the overlays. The result
    // is saved with the API-30-or-above helper when the platform is R or newer, otherwise with the
    // older helper. On success the file goes to the front of the viewer's edited list and the
    // share sheet opens. On failure the error shows and sharing is re-enabled after a delay.
    private fun shareImage() {
        showLoading(true)
        val imageBitmap = ivPhotoEditing.capture()
        presenter?.shareImage(
            imageBitmap,
            mStickerViewList,
            imageRotate
        ) { bitmap ->
            val imageSaveResult: ImageHelper.Result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ImageHelper.saveImageApi30OrAbove(bitmap)
            } else {
                ImageHelper.saveImageAPI30Below(bitmap)
            }

            if (imageSaveResult.result) {
                activity?.let {
                    ViewerScreen.mediaFilesEdited.add(
                        0,
                        ImageModel(0, null, imageSaveResult.pathFile, Date(), true)
                    )
                    ShareUtils.shareImage(it, "", File(imageSaveResult.pathFile), ShareFinishedAction(this))
                }
                trackingGAImageAction(Constants.DownloadMode.SHARE_MEDIA)
            } else {
                onSaveImageFail()
                handler.postDelayed(enableClickableShareButtonRunnable, Constants.PhotoEditing.DELAY_SET_CLICKABLE_SHARE_BUTTON)
            }
        }
    }

    private fun saveImage() {
        // Capture and the presenter's save run on a single background thread from the executor
        // pool.
        DefaultExecutor.getInstance().newSingleThreadExecutor().execute {
            val imageBitmap = ivPhotoEditing.capture()
            presenter?.saveImage(imageBitmap, mStickerViewList, imageRotate)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_photo_edit
    }

    override fun isActionBarOverlap(): Boolean {
        return true
    }

    override fun isShowActionBar(): Boolean {
        return false
    }

    override fun isShowStatusBar(): Boolean {
        return false
    }

    // Logs one general save or share event, plus one event each when a color tone, a frame or any
    // sticker is applied. Other modes log nothing.
    private fun trackingGAImageAction(mode: Constants.DownloadMode) {
        val applyColorEffect = basicEffectsMenu?.getCombineEffect()?.getAppliedColorEffects()
        val applyFrame = basicEffectsMenu?.getCombineEffect()?.getAppliedFrame()
        val applySticker = basicEffectsMenu?.getCombineEffect()?.getAppliedStickers()

        when (mode) {
            Constants.DownloadMode.DOWNLOAD_MEDIA -> {
                fireBaseAnalyticsManager.logActionFA(
                    ScreenLogFA.ACTION_SAVE_IMAGE_EDITING,
                    ScreenLogFA.CATEGORY_PHOTO_EDITING
                )
                if (applyColorEffect != null)
                    fireBaseAnalyticsManager.logActionFA(
                        ScreenLogFA.ACTION_COLOR_TONE_SAVE,
                        ScreenLogFA.CATEGORY_PHOTO_EDITING
                    )
                if (applyFrame != null)
                    fireBaseAnalyticsManager.logActionFA(
                        ScreenLogFA.ACTION_FRAME_SAVE,
                        ScreenLogFA.CATEGORY_PHOTO_EDITING
                    )
                if (!applySticker.isNullOrEmpty())
                    fireBaseAnalyticsManager.logActionFA(
                        ScreenLogFA.ACTION_STICKER_SAVE,
                        ScreenLogFA.CATEGORY_PHOTO_EDITING
                    )
            }
            Constants.DownloadMode.SHARE_MEDIA -> {
                fireBaseAnalyticsManager.logActionFA(
                    ScreenLogFA.ACTION_SHARE_IMAGE_EDITING,
                    ScreenLogFA.CATEGORY_PHOTO_EDITING
                )
                if (applyColorEffect != null)
                    fireBaseAnalyticsManager.logActionFA(
                        ScreenLogFA.ACTION_COLOR_TONE_SHARE,
                        ScreenLogFA.CATEGORY_PHOTO_EDITING
                    )
                if (applyFrame != null)
                    fireBaseAnalyticsManager.logActionFA(
                        ScreenLogFA.ACTION_FRAME_SHARE,
                        ScreenLogFA.CATEGORY_PHOTO_EDITING
                    )
                if (!applySticker.isNullOrEmpty())
                    fireBaseAnalyticsManager.logActionFA(
                        ScreenLogFA.ACTION_STICKER_SHARE,
                        ScreenLogFA.CATEGORY_PHOTO_EDITING
                    )
            }
            else -> {
            }
        }
    }

    override val launchedScreen: ScreenLogFA
        get() = ScreenLogFA.PHOTO_EDITING_VIEW

    // Click actions are separate classes holding the screen, so each is a (View) -> Unit that
    // setSafetyClickListener can take.
    private class BackClickAction(private val screen: PhotoEditingScreen) : (View) -> Unit {
        override fun invoke(view: View) {
            screen.apply {
                hideSoftKeyboard()
                showConfirmBackPressed()
            }
        }
    }

    private class ShowMenuClickAction(private val screen: PhotoEditingScreen) : (View) -> Unit {
        override fun invoke(view: View) {
            screen.showMenuBar()
        }
    }

    private class SaveClickAction(private val screen: PhotoEditingScreen) : (View) -> Unit {
        override fun invoke(view: View) {
            screen.apply {
                showLoading(true)
                mSelectedStickerView?.unSelectSticker()
                saveImage()
            }
        }
    }

    // Same steps as the share branch of onClick: cancel the pending re-enable, block the button,
    // then start sharing.
    private class ShareClickAction(private val screen: PhotoEditingScreen) : (View) -> Unit {
        override fun invoke(view: View) {
            screen.apply {
                //Disable share button when user clicked,
                //to prevent button spam
                handler.removeCallbacks(enableClickableShareButtonRunnable)
                btnShare.isClickable = false

                showLoading(true)
                mSelectedStickerView?.unSelectSticker()
                shareImage()
            }
        }
    }

    // Same as the image branch of onClick; the brush settings panel stays open.
    private class EditImageClickAction(private val screen: PhotoEditingScreen) : (View) -> Unit {
        override fun invoke(view: View) {
            screen.apply {
                enableClickAdditionMenuSection(true)
                if (rvDefaultColorFrame.visibility == View.VISIBLE)
                    rvDefaultColorFrame.visibility = View.GONE

                colorSampleView?.let {
                    if (it.isVisible) {
                        it.removeSelf()
                    }
                }
            }
        }
    }

    private class ViewClickAction(private val screen: PhotoEditingScreen) : (View) -> Unit {
        override fun invoke(view: View) {
            screen.apply {
                enableClickAdditionMenuSection(true)
                if (rvDefaultColorFrame.visibility == View.VISIBLE)
                    rvDefaultColorFrame.visibility = View.GONE

                colorSampleView?.let {
                    if (it.isVisible) {
                        it.removeSelf()
                    }
                }
                brushSettingView?.let {
                    if (it.isVisible) {
                        it.removeSelf()
                    }
                }
            }
        }
    }

    // Every other gesture returns true so the detector keeps getting events. A long press counts
    // only when the event is ACTION_DOWN, with a null event treated as one.
    private class LongPressDetectorListener(private val screen: PhotoEditingScreen) : GestureDetector.OnGestureListener {
        override fun onShowPress(e: MotionEvent?) {

        }

        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            return true
        }

        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            return true
        }

        override fun onLongPress(e: MotionEvent?) {
            if ((e?.action ?: MotionEvent.ACTION_DOWN) == MotionEvent.ACTION_DOWN) {
                screen.mLongPressInProgress = true
                screen.onLongPress()
            }
        }
    }

    // The share result code is ignored; the button is enabled again whatever the outcome.
    private class ShareFinishedAction(private val screen: PhotoEditingScreen) : (Int) -> Unit {
        override fun invoke(result: Int) {
            screen.btnShare.isClickable = true
        }
    }

    // No-op action for the save-failure dialog button.
    private object SaveImageFailAction : () -> Unit {
        override fun invoke() {
        }
    }

    companion object {
        /**
         * Stored on the class, so it outlives this fragment and is shared by every instance.
         */
        var currentAspectRatioType: AspectRatioEffectType? = null
    }
}
