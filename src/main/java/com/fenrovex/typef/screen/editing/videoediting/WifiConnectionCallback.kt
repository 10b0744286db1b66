/*
 * Forwards each Wi-Fi connection flag unchanged to the wrapped callback cb.
 */
package com.fenrovex.typef.screen.editing.videoediting

internal class WifiConnectionCallback(
    private val cb: (Boolean) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(isWIFIConnected: Boolean) {
        cb.invoke(isWIFIConnected)
    }
}
