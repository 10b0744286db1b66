/*
 * Logs any throwable's message to DebugLog, and does exactly what ApplyFilterErrorLogger does.
 */
package com.fenrovex.typef.screen.editing.videoediting

import com.galratec.mvpbase.mvp.utils.DebugLog

internal object ClickBackErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        DebugLog.e(e.message.orEmpty())
    }
}
