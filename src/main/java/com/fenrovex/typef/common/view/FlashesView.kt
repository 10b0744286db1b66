package com.fenrovex.typef.common.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/**
 * It is a customized view to support animation flashes.
 */
class FlashesView : View {
    // Constructors
    constructor(
        context: Context,
        attributeSet: AttributeSet
    ) : super(context, attributeSet) {

        // This is the color (white) of the flashes view.
        setBackgroundColor(Color.WHITE)

        // Initialize alpha is 0, the alpha whole of view will between 0 to 100%
        alpha = 0f
    }

    /**
     * Create animation for flashes. alpha will change from 80% -> 0%.
     */
    fun animationFlashes() {
        // Alpha jumps to 80% first so each call restarts the flash from its peak, even
        // mid-animation.
        alpha = ALPHA_OVERLAY

        // Fading to 0 over 500 ms leaves the view transparent again between flashes.
        animate()
                .alpha(0f)
                .setDuration(TIME_FLASHES_CAPTURE)
                .start()

    }

    companion object {

        // This is time of an animation flashes.
        const val TIME_FLASHES_CAPTURE: Long = 500

        // This is alpha of the flashes view.
        const val ALPHA_OVERLAY: Float = 0.8f

    }

}
