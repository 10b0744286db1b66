/*
 * Gesture listener for the editing screen: a long press marks a press as in progress, stores the
 * basic effects menu's combined effect in mCurrentEffect, then calls showOriginal. Confirmed
 * single taps return true, so they count as consumed.
 */
package com.fenrovex.typef.screen.editing.photoediting

import android.view.GestureDetector
import android.view.MotionEvent
import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.BasicEffectView

/**
 * Long Press Listener
 */
class PhotoEditingScreenLongPressListener(private val screen: PhotoEditingScreen) :
    GestureDetector.SimpleOnGestureListener() {

    override fun onLongPress(e: MotionEvent) {
        screen.mLongPressInProgress = true
        screen.mCurrentEffect = screen.requireView().findViewById<BasicEffectView>(R.id.basicEffectsMenu).getCombineEffect()
        screen.showOriginal()
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        return true
    }

}
