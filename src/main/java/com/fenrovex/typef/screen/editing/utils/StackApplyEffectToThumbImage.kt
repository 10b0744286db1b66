/*
 * Queues colour-tone effects for thumbnail images and renders them one at a time against a single
 * source bitmap, passing each result to the listener with its position. applyEffect is the single
 * entry point: it only starts work when a source bitmap is set, no request is running and the
 * queue is not empty. Each success or error clears the busy flag and calls applyEffect again, so
 * the queue drains one entry after another. Entries whose position itemVisibleCheck reports as
 * visible jump ahead of the rest. cancelApplyEffectToBitmap empties the queue and stops the
 * running request.
 */
package com.fenrovex.typef.screen.editing.utils

import android.graphics.Bitmap
import com.fenrovex.typef.common.effect.model.ColorToneConfig
import com.fenrovex.typef.common.effect.model.ColorToneEffect
import com.fenrovex.typef.common.effect.model.EffectCombine
import com.fenrovex.typef.repositories.effect.usecase.CreateBitmapApplyEffectUseCase
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class StackApplyEffectToThumbImage @Inject constructor(
    private val createBitmapApplyEffectUseCase: CreateBitmapApplyEffectUseCase,
) {
    // Add all effects pending to apply to bitmap
    // Except effects has been applied
    // Triple contain information of the effect that will be applied to bitmap, the config of the effect, and image's position
    private var stackImageApplyEffect = arrayListOf<Triple<ColorToneEffect, List<ColorToneConfig>?, Int>>()

    /**
     * Source bitmap for every queued effect; setting it does not start the queue, the next enqueue
     * call does.
     */
    private var bitmapApplyEffect: Bitmap? = null

    /**
     * Receives each rendered bitmap with the position from its queue entry; failed entries never
     * reach it.
     */
    var applyEffectToBitmapSuccessListener: ((bitmap: Bitmap, position: Int) -> Unit)? = null

    private var disposables = CompositeDisposable()

    /**
     * Busy flag that keeps at most one request started by the success/error chain.
     */
    private var isApplyingEffect = false

    var itemVisibleCheck: IVisibleCheck? = null

    fun setBitmapApplyEffect(bitmap: Bitmap?) {
        bitmapApplyEffect = bitmap
    }

    fun setListImageApplyEffect(listImageApplyEffect: ArrayList<Triple<ColorToneEffect, List<ColorToneConfig>?, Int>>) {
        // Clearing the flag lets this batch start at once, even while an earlier request is still
        // running.
        isApplyingEffect = false

        // Appended after entries already waiting; duplicate positions are kept and rendered again.
        stackImageApplyEffect.addAll(listImageApplyEffect)

        applyEffect()
    }

    fun applyEffectToImage(colorToneEffect: ColorToneEffect, listConfig: List<ColorToneConfig>?, position: Int) {
        stackImageApplyEffect.add(Triple(colorToneEffect, listConfig, position))

        applyEffect()
    }

    private fun applyEffect() {
        if (bitmapApplyEffect == null || isApplyingEffect || stackImageApplyEffect.isEmpty()) {
            return
        }

        isApplyingEffect = true

        // The entry is removed before the request, so it is never retried, even on error.
        val (colorEffect, listConfig, position) = getFirstItemVisible()

        val splicingEffect = EffectCombine()

        // The null check above guarantees the bitmap here.
        val apply = createBitmapApplyEffectUseCase.request(bitmapApplyEffect!!, colorEffect, splicingEffect, listConfig)
            .applyScheduler()
            .subscribe(
                { bitmap ->
                    applyEffectToBitmapSuccessListener?.invoke(bitmap, position)

                    applyEffectToNextImage()
                },
                {
                    DebugLog.e("Apply effect to bitmap error: ${it.message}")
                    // Errors are only logged; the chain moves on to the next entry.
                    applyEffectToNextImage()
                },
            )

        // Tracked so cancelApplyEffectToBitmap can stop it.
        apply.addToCompositeDisposable(disposables)
    }

    private fun applyEffectToNextImage() {
        isApplyingEffect = false
        applyEffect()
    }

    /**
     * Clearing (not disposing) the CompositeDisposable stops the running request and keeps it
     * usable, so requests started after this call still deliver.
     */
    fun cancelApplyEffectToBitmap() {
        stackImageApplyEffect.clear()
        isApplyingEffect = false

        disposables.clear()
    }

    class ItemKey(var key: Int = -1)

    /**
     * Needs a non-empty queue, which applyEffect checks. Example: queued positions 3, 7, 9 with 7
     * and 9 visible takes 7; with none visible or no itemVisibleCheck it takes 3.
     */
    private fun getFirstItemVisible(): Triple<ColorToneEffect, List<ColorToneConfig>?, Int> {
        val firstItem = stackImageApplyEffect.indexOfFirst { (_, _, position) ->
            itemVisibleCheck?.isVisible(position) == true
        }

        return if (firstItem >= 0) {
            stackImageApplyEffect.removeAt(firstItem)
        } else {
            stackImageApplyEffect.removeAt(0)
        }
    }

    /**
     * Tells the queue which positions are on screen; true moves an entry ahead of the others.
     */
    interface IVisibleCheck {
        fun isVisible(position: Int): Boolean
    }
}
