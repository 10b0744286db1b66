/*
 * Error callback that writes a fixed error line through DebugLog.
 */
package com.fenrovex.typef.common.effect

import com.galratec.mvpbase.mvp.utils.DebugLog

internal object BasicEffectPresenterHandClickSectionFrameError : (Throwable) -> Unit {
    /**
     * The received Throwable is not used in the log line.
     */
    override fun invoke(it: Throwable) = DebugLog.e("List Effect Frame null")
}
