/*
 * Mutable holder for a sticker ID and an undo count, both nullable.
 */
package com.fenrovex.typef.common.effect.model

class ViewStickerInfo(
    var stickerID: Int? = null,
    var countUndoOld: Int? = null
)
