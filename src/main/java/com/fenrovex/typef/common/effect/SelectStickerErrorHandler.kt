/*
 * Logs any Throwable's message through DebugLog, and the object itself serves as a (Throwable) ->
 * Unit error callback.
 */
package com.fenrovex.typef.common.effect

import com.galratec.mvpbase.mvp.utils.DebugLog

object SelectStickerErrorHandler : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        DebugLog.e("Download effect error: "+throwable.message)
    }

}
