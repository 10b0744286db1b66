/*
 * Error callback that swallows the Throwable passed to it without any action.
 */
package com.fenrovex.typef.common.effect

internal object BasicEffectPresenterHandleClickStickerCategoryError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {}
}
