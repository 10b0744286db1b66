/*
 * Error callback; invoking it has no effect and the Throwable is discarded.
 */
package com.fenrovex.typef.common.effect

internal object BasicEffectPresenterHandleClickSectionStickerError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {}
}
