/*
 * Looks up the EffectBase for a clicked position and asks the presenter's view to apply it to that
 * item's bitmap. If the view is not attached, nothing is shown.
 */
package com.fenrovex.typef.screen.editing.videoediting

import android.graphics.Bitmap

import com.fenrovex.typef.common.effect.model.EffectBase

internal class ColorToneItemClickHandler(
    private val listEffect: List<EffectBase>,
    private val presenter: VideoEditingPresenter
) : (Bitmap?, Int) -> Unit {
    override fun invoke(bitmap: Bitmap?, position: Int) {
        // The position must be inside the bounds of listEffect, or the lookup throws
        // IndexOutOfBoundsException.
        val effectBase = listEffect[position]
        presenter.view?.applyEffectToItemListOnMenu(bitmap, position, effectBase)
    }
}
