/*
 * Fades a plain view between fully transparent and 60% opacity over 300 ms, so it works as a
 * dimming overlay. show and dismiss each start a new ObjectAnimator on the view's alpha property.
 * The view becomes VISIBLE as the fade-in starts and INVISIBLE only once the fade-out ends, so it
 * stays drawn while it fades.
 */
package com.fenrovex.typef.screen.browsing.presendimage

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View

class OverlayView(context: Context?, attributes: AttributeSet?) : View(context, attributes) {

    companion object {
        private const val ALPHA_INVISIBLE = 0.0f
        private const val ALPHA_VISIBLE = 0.6f
        private const val PROPERTY_ALPHA = "alpha"
        private const val TIME_ANIMATION = 300L
    }

    fun show() {
        fadeInAnimation()
    }

    fun dismiss() {
        fadeOutAnimation()
    }

    private fun fadeInAnimation() {
        ObjectAnimator.ofFloat(this, PROPERTY_ALPHA, ALPHA_INVISIBLE, ALPHA_VISIBLE).run {
            duration = TIME_ANIMATION
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // Visibility is set when the animation starts, because an INVISIBLE view would
                    // not show the fade-in.
                    this@OverlayView.visibility = View.VISIBLE
                }
            })
            start()
        }
    }

    private fun fadeOutAnimation() {
        // The fade-out always starts at 0.6 rather than the current alpha, so calling dismiss
        // partway through a fade-in first jumps to 0.6.
        ObjectAnimator.ofFloat(this, PROPERTY_ALPHA, ALPHA_VISIBLE, ALPHA_INVISIBLE).run {
            duration = TIME_ANIMATION
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    this@OverlayView.visibility = View.INVISIBLE
                }
            })
            start()
        }
    }
}
