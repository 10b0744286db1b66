/*
 * Logs a load error's message, or an empty string when it has none.
 */
package com.fenrovex.typef.screen.camera

import com.galratec.mvpbase.mvp.utils.DebugLog

object LoadDataErrorLogger : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        DebugLog.e(e.message ?: "")
    }
}
