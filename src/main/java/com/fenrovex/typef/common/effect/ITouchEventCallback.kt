/*
 * Receives long-press and touch-up events.
 */
package com.fenrovex.typef.common.effect

interface ITouchEventCallback {
    fun onLongPress()
    fun onTouchUp()
}
