/*
 * Wraps a Boolean callback as a no-argument action that always reports false.
 */
package com.fenrovex.typef.screen.browsing.viewer

internal class CancelDeleteAction(private val callback: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        callback(false)
    }

}
