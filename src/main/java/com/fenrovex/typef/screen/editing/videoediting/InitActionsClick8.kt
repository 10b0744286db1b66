/*
 * Passes each clicked view straight to the screen's onClick handler.
 */
package com.fenrovex.typef.screen.editing.videoediting

import android.view.View

internal class InitActionsClick8(private val screen: VideoEditingScreen) : (View) -> Unit {
    override fun invoke(it: View) {
        screen.onClick(it)
    }
}
