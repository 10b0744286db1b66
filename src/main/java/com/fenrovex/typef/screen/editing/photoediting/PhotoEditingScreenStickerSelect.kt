/*
 * Function wrapper that passes each chosen StickerInfo to the receiver BasicEffectView's
 * selectedSticker method.
 */
package com.fenrovex.typef.screen.editing.photoediting

import com.fenrovex.typef.common.effect.BasicEffectView
import com.fenrovex.typef.common.effect.model.StickerInfo

internal class PhotoEditingScreenStickerSelect(val receiver: BasicEffectView) : Function1<StickerInfo, Unit> {
  override fun invoke(p1: StickerInfo) = receiver.selectedSticker(p1)
}
