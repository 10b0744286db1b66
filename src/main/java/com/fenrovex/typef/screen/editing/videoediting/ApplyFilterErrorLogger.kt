/*
 * Reports a filter-application failure by logging the throwable's message to DebugLog, with a null
 * message logged as an empty string.
 */
package com.fenrovex.typef.screen.editing.videoediting

import com.galratec.mvpbase.mvp.utils.DebugLog

internal object ApplyFilterErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        DebugLog.e(e.message.orEmpty())
    }
}
