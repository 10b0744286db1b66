/*
 * Wraps a Boolean callback as a no-argument action that always reports true.
 */
package com.fenrovex.typef.screen.browsing.viewer

internal class ConfirmDeleteAction(private val callback: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        callback(true)
    }

}
