/*
 * On a scan error, logs the message and then calls the stored callback with false as the first
 * argument. The checkShareMedia flag is passed through unchanged as the second argument.
 */
package com.fenrovex.typef.screen.editing.videoediting

import com.galratec.mvpbase.mvp.utils.DebugLog

internal class ScanFileErrorHandler(
    private val scanCallBack: (Boolean, Boolean) -> Unit,
    private val checkShareMedia: Boolean
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        DebugLog.e(e.message.orEmpty())
        scanCallBack.invoke(false, checkShareMedia)
    }
}
