/*
 * Error callback whose invoke does nothing with the Throwable it receives.
 */
package com.fenrovex.typef.common.effect

internal object BasicEffectPresenterHandleClickSectionColorToneError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {}
}
