/*
 * Presenter for the photo-editing screen: it routes taps on each section's extra menu to view
 * actions, merges sticker views into the photo for saving or sharing, picks an aspect ratio and
 * gates image loading on effect sync. Saving and sharing both merge first, optionally rotate, then
 * hand results back through the main-thread executor. The shared flag
 * synchronizeEffectsManager.isOnEditingScreen is set true just before the image loads and false
 * when the screen closes. setOnClickSelectColorToneView configures the shared
 * stackApplyEffectToThumbImage (source bitmap, item list, result listener) that the later
 * thumbnail calls use.
 */
package com.fenrovex.typef.screen.editing.photoediting

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.ImageStoreProvider
import com.fenrovex.typef.common.effect.model.AspectRatioEffectType
import com.fenrovex.typef.common.effect.model.ColorToneConfig
import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.ControlColorEffect
import com.fenrovex.typef.common.effect.model.ControlEffect
import com.fenrovex.typef.common.effect.model.ControlEffectType
import com.fenrovex.typef.common.effect.model.EffectBase
import com.fenrovex.typef.common.utils.BitmapUtils
import com.fenrovex.typef.common.utils.threadpool.DefaultExecutor
import com.fenrovex.typef.repositories.connector.wifi.usecase.CheckWifiConnectedUseCase
import com.fenrovex.typef.repositories.effect.usecase.LocalEffectsUseCase
import com.fenrovex.typef.repositories.effect.usecase.SynchronizeEffectsManager
import com.fenrovex.typef.repositories.localization.usecase.GetCurrentRegionUseCase
import com.fenrovex.typef.screen.browsing.models.ImageModel
import com.fenrovex.typef.screen.browsing.models.MediaModel
import com.fenrovex.typef.screen.browsing.viewer.ViewerScreen
import com.fenrovex.typef.screen.editing.utils.StackApplyEffectToThumbImage
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date
import javax.inject.Inject

class PhotoEditingPresenter @Inject constructor(private val checkWifiConnectedUseCase: CheckWifiConnectedUseCase,
                                                private val synchronizeEffectsManager: SynchronizeEffectsManager,
                                                private val getCurrentRegionUseCase: GetCurrentRegionUseCase,
                                                private val localEffectsUseCase: LocalEffectsUseCase,
                                                private val stackApplyEffectToThumbImage: StackApplyEffectToThumbImage)
    : PhotoEditingContract.Presenter() {

    /**
     * Decides back navigation: null or local media goes straight back, while remote media first
     * checks Wi-Fi in clickBackScreen.
     */
    var mediaModel: MediaModel? = null

    /**
     * Each menu list is in display order with UN_TICK first and TICK last; lazy delegates build
     * each list once and reuse it for every showAdditionalMenu call.
     */
    private val mEmptyAdditionalMenu by lazy {
        listOf(
                ControlEffect(R.drawable.selected_icon_un_tick, ControlEffectType.UN_TICK),
                ControlEffect(R.drawable.selected_icon_tick, ControlEffectType.TICK)
        )
    }

    private val mFrameAdditionalMenu by lazy {
        listOf(
                ControlEffect(R.drawable.selected_icon_un_tick, ControlEffectType.UN_TICK),
                ControlEffect(R.drawable.selected_icon_bringtotop, ControlEffectType.BRING_FRONT),
                ControlEffect(R.drawable.selected_icon_tick, ControlEffectType.TICK)
        )
    }

    /**
     * The black ControlColorEffect carries type FRAME_COLOR, so tapping it reaches
     * clickColorPicker in clickAdditionalMenu.
     */
    private val mFrameColorAdditionalMenu by lazy {
        listOf(
                ControlEffect(R.drawable.selected_icon_un_tick, ControlEffectType.UN_TICK),
                ControlColorEffect(Color.BLACK, ControlEffectType.FRAME_COLOR),
                ControlEffect(R.drawable.selected_icon_bringtotop, ControlEffectType.BRING_FRONT),
                ControlEffect(R.drawable.selected_icon_tick, ControlEffectType.TICK)
        )
    }

    /**
     * Only this menu offers FLIP_HORIZONTAL.
     */
    private val mStickerTextAdditionalMenu by lazy {
        listOf(
                ControlEffect(R.drawable.selected_icon_un_tick, ControlEffectType.UN_TICK),
                ControlEffect(R.drawable.selected_icon_undo, ControlEffectType.UNDO),
                ControlEffect(R.drawable.selected_icon_delete, ControlEffectType.DELETE),
                ControlEffect(R.drawable.selected_icon_vertical_flip_white, ControlEffectType.FLIP_HORIZONTAL),
                ControlEffect(R.drawable.selected_icon_bringtotop, ControlEffectType.BRING_FRONT),
                ControlEffect(R.drawable.selected_icon_tick, ControlEffectType.TICK)
        )
    }

    private val mBrushAdditionalMenu by lazy {
        listOf(
                ControlEffect(R.drawable.selected_icon_un_tick, ControlEffectType.UN_TICK),
                ControlEffect(R.drawable.selected_icon_undo, ControlEffectType.UNDO),
                ControlEffect(R.drawable.selected_icon_delete, ControlEffectType.DELETE),
                ControlEffect(R.drawable.selected_icon_bringtotop, ControlEffectType.BRING_FRONT),
                ControlEffect(R.drawable.selected_icon_tick, ControlEffectType.TICK)
        )
    }

    fun onScreenClosed() {
        synchronizeEffectsManager.isOnEditingScreen = false
    }

    /**
     * Merges the stickers at widthScreen 1254f, optionally rotates 90 degrees, stores the result,
     * then reports on the main thread; with complete given, that callback replaces the default
     * success handling.
     */
    fun saveImage(image: Bitmap, stickerViews: List<View>, imageRotate : Boolean, complete : (() -> Unit)? = null) {
        BitmapUtils.mergeStickerIntoBitmap(image, stickerViews, widthScreen = 1254f) {
            val mergeBitmap = it
            val bitmapRotate = if (imageRotate){
                val matrix = android.graphics.Matrix()
                matrix.postRotate(90f)
                // The rotated copy swaps dimensions, so a 1200x900 merge is saved as 900x1200.
                Bitmap.createBitmap(mergeBitmap, 0, 0, mergeBitmap.width, mergeBitmap.height, matrix, true)
            }else{
                mergeBitmap
            }
            // Recycle bitmap
            if (bitmapRotate != mergeBitmap) {
                mergeBitmap.recycle()
            }
            // End recycle bitmap
            /** Save logic */
            val resultSave = ImageStoreProvider.getInstance().saveImage(bitmapRotate, 1)
            if (resultSave.result) {
                // Success work touches the view and a shared list, so it is posted to the main
                // executor; the loading indicator is hidden only on this path.
                DefaultExecutor.getInstance().mainTaskExecutor().execute {
                    BitmapUtils.cancelAsyncTaskMergeBitmap()
                    if (complete != null) {
                        complete()
                    } else {
                        // Inserting at index 0 puts the newest edit first in the viewer's edited
                        // list.
                        ViewerScreen.mediaFilesEdited.add(0, ImageModel(path = resultSave.pathFile, date = Date(), local = true))
                        view?.showSaveImageSuccessfullyDialog()
                    }
                    view?.showLoading(false)
                }
            } else {
                // On failure only onSaveImageFail is posted.
                DefaultExecutor.getInstance().mainTaskExecutor().execute {
                    view?.onSaveImageFail()
                }
            }
            /** End Save logic */
        }
    }

    /**
     * Same merge and rotation as saveImage, but nothing is stored: the final bitmap goes to
     * callBack and is not recycled here.
     */
    fun shareImage(imageBitmap: Bitmap, stickerViews: List<View>,imageRotate : Boolean = false, callBack: (Bitmap) -> Unit) {
        BitmapUtils.mergeStickerIntoBitmap(imageBitmap, stickerViews, widthScreen = 1254f) {
            val mergeBitmap = it
            val bitmapRotate = if (imageRotate){
                val matrix = android.graphics.Matrix()
                matrix.postRotate(90f)
                Bitmap.createBitmap(mergeBitmap, 0, 0, mergeBitmap.width, mergeBitmap.height, matrix, true)
            }else{
                mergeBitmap
            }
            // Recycle bitmap
            if (bitmapRotate != mergeBitmap) {
                mergeBitmap.recycle()
            }
            // End recycle bitmap

            // The merge runs on a worker thread; the caller's share steps touch views.
            DefaultExecutor.getInstance().mainTaskExecutor().execute { callBack(bitmapRotate) }
        }
    }

    /**
     * Any other section, including null, gets the two-item confirm/discard menu.
     */
    fun showAdditionalMenu(section: ControlEffectType?) {
        view?.showAdditionalMenu(section, when (section) {
            ControlEffectType.FRAME -> mFrameAdditionalMenu
            ControlEffectType.FRAME_COLOR -> mFrameColorAdditionalMenu
            ControlEffectType.STICKER -> mStickerTextAdditionalMenu
            ControlEffectType.BRUSH -> mBrushAdditionalMenu
            else -> mEmptyAdditionalMenu
        })
    }

    /**
     * TICK and UN_TICK pass the section through unchanged; the other actions choose a target by
     * section, and types not listed are ignored.
     */
    fun clickAdditionalMenu(section: ControlEffectType?, type: ControlEffectType) {
        when (type) {
            ControlEffectType.TICK -> {
                view?.onApplyEffect(section)
            }
            ControlEffectType.UN_TICK -> {
                view?.onDiscardEffect(section)
            }
            // FRAME_COLOR has no branch of its own, so BRING_FRONT from the frame-color menu falls
            // to bringToFrontSelectedSticker.
            ControlEffectType.BRING_FRONT -> {
                when (section) {
                    ControlEffectType.FRAME -> {
                        view?.bringToFrontFrame()
                    }
                    ControlEffectType.BRUSH -> {
                        view?.bringToFrontBrushSticker()
                    }
                    else -> {
                        view?.bringToFrontSelectedSticker()
                    }
                }
            }
            ControlEffectType.DELETE -> {
                if (section == ControlEffectType.BRUSH) {
                    view?.deleteBrush()
                } else {
                    view?.deleteSelectedSticker()
                }
            }
            ControlEffectType.FLIP_HORIZONTAL -> {
                view?.flipSticker()
            }
            ControlEffectType.UNDO -> {
                if (section == ControlEffectType.BRUSH) {
                    view?.undoBrush()
                } else {
                    view?.undoSelectedSticker()
                }
            }
            ControlEffectType.FRAME_COLOR -> {
                view?.clickColorPicker(section)
            }
            else -> {
            }
        }
    }

    override fun clickBackScreen() {
        if (mediaModel == null || mediaModel!!.local) {
            view?.backToPreviousScreen()
        } else {
            // Remote media: connected goes back, disconnected returns home; a failed check is only
            // logged and leaves the screen as it is. The subscription joins disposables.
            checkWifiConnectedUseCase.request()
                    .applyScheduler()
                    .subscribe({
                        if (it) {
                            // connected
                            view?.backToPreviousScreen()
                        } else {
                            // not connected
                            view?.backToHomeScreen()
                        }
                    }, {
                        DebugLog.e(it?.message ?: "")
                    }).addToCompositeDisposable(disposables)
        }
    }



    /**
     * Height must be non-zero: an infinite or NaN quotient makes the BigDecimal constructor throw
     * NumberFormatException.
     */
    override fun calculateRatioImage(width: Double, height: Double) {
        // Truncating to three decimals means 1000x999 gives 1.001 (landscape, FOUR_TO_THREE) while
        // 1000x1001 gives 0.999 (THREE_TO_FOUR); only exact 1.000 after truncation is square, and
        // every landscape ratio maps to FOUR_TO_THREE.
        val ratio: Double = BigDecimal(width / height).setScale(3, RoundingMode.DOWN).toDouble()
        when {
            ratio > 1.0 -> {
                view?.setRatioImage(AspectRatioEffectType.FOUR_TO_THREE)
            }
            ratio == 1.0 -> {
                view?.setRatioImage(AspectRatioEffectType.ONE_TO_ONE)
            }
            else -> {
                view?.setRatioImage(AspectRatioEffectType.THREE_TO_FOUR)
            }
        }

    }

    /**
     * When a sync is live and not disposed, image loading waits for its completion event; a sync
     * error sends the user back instead of loading.
     */
    fun checkSynchronizeStatus(argument: Bundle?) {
        DebugLog.d("Sync effect check syncing")
        if (!synchronizeEffectsManager.isSynchronizeTaskDisposed() && synchronizeEffectsManager.isSyncing) {
            view?.showLoading(true)
            synchronizeEffectsManager.subscribeSyncEffectComplete()
                    .applyScheduler()
                    .subscribe({
                        DebugLog.d("Sync receive event")
                        // The editing flag is set only right before loading, in both branches, so
                        // it is never true while the screen still waits for sync.
                        synchronizeEffectsManager.isOnEditingScreen = true
                        view?.loadImageIntoPhotoEditing(argument)
                    }, {
                        view?.backToPreviousScreen()
                    }).addToCompositeDisposable(disposables)
        } else {
            synchronizeEffectsManager.isOnEditingScreen = true
            view?.loadImageIntoPhotoEditing(argument)
        }

    }

    fun restartSynchronizeIfNeeded() {
        synchronizeEffectsManager.restartSyncWhenExitEditing(localEffectsUseCase,
                0,
                getCurrentRegionUseCase.getCurrentRegion().code)
    }

    /**
     * Every ColorToneEffect adds a null thumbnail slot and a triple of effect, its config and its
     * index in the full listEffect; other effect types are skipped.
     */
    override fun setOnClickSelectColorToneView(listEffect: List<EffectBase>) {
        val listBitmapApplyEffect = ArrayList<Bitmap?>()

        // The source bitmap is set before the triples are handed over, so the helper has it when
        // configured.
        stackApplyEffectToThumbImage.setBitmapApplyEffect(view?.getBitmapImage())
        val listEffectConfig = ArrayList<Triple<ColorToneEffect, List<ColorToneConfig>?, Int>>()
        listEffect.forEachIndexed { index, effectBase ->
            if (effectBase is ColorToneEffect) {
                listBitmapApplyEffect.add(null)
                val effectConfig = view?.getConfigColorToneEffect(effectBase.actualPath)
                listEffectConfig.add(Triple(effectBase, effectConfig, index))
                // The menu is shown only when the last element is a ColorToneEffect; for [tone A,
                // other B, tone C] it fires at index 2 with two null slots and triples at indices
                // 0 and 2.
                if (index == listEffect.size - 1)
                    view?.showEffectColorTone(listBitmapApplyEffect, listEffect)
            }
        }
        stackApplyEffectToThumbImage.itemVisibleCheck = view?.getEffectsAdapter()
        stackApplyEffectToThumbImage.setListImageApplyEffect(listEffectConfig)
        // i is the index stored in the triple, so listEffect.get(i) finds the same effect even
        // when other types sit between tone effects.
        stackApplyEffectToThumbImage.applyEffectToBitmapSuccessListener = { bitmap: Bitmap?, i: Int ->
            val effectBase = listEffect.get(i)
            view?.applyEffectToItemListOnMenu(bitmap, i, effectBase)
        }
    }

    override fun cancelApplyEffectToThumbImage() {
        stackApplyEffectToThumbImage.cancelApplyEffectToBitmap()
    }

    /**
     * Looks up the current config by actualPath on each call, so a config changed in the view
     * since the menu opened is used.
     */
    override fun applyEffectToThumbImage(colorToneEffect: ColorToneEffect, position: Int) {
        val config = view?.getConfigColorToneEffect(colorToneEffect.actualPath)
        stackApplyEffectToThumbImage.applyEffectToImage(colorToneEffect, config, position)
    }

    /**
     * The editing flag is cleared before sync restarts.
     */
    override fun onDestroy() {
        onScreenClosed()
        restartSynchronizeIfNeeded()
    }

}
