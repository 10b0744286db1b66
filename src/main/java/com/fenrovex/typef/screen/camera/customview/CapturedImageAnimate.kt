/*
 * Plays a three-phase "captured" animation on one view and then puts it back where it was. First
 * it shrinks the view to 0.8 scale over 300 ms. Then it holds for 700 ms. Finally, over 400 ms, it
 * moves the view onto an anchor view, scales it to the anchor's size and fades it out, all at
 * once. One sequential AnimatorSet chains a parallel press set, a do-nothing hold animator and a
 * parallel press-off set. A listener on the fade resets scale and position and then calls the
 * optional callback.
 */
package com.fenrovex.typef.screen.camera.customview

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import com.galratec.mvpbase.mvp.utils.getRelativeLeft
import com.galratec.mvpbase.mvp.utils.getRelativeTop

object CapturedImageAnimate {
    fun runAnimate(ivAnimate: View, ivAnchor: View, doneCb: (() -> Unit)? = null) {
        ivAnimate.visibility = View.VISIBLE

        // Remember initial position so it can be restored afterwards
        val animationInitY = ivAnimate.y
        // Both coordinates are read before any animator runs, so they hold the resting position
        // that onAnimationEnd restores for the next call.
        val animationInitX = ivAnimate.x
        ivAnimate.alpha = 1f

        // Press effect
        val pressXAnimator =
            ObjectAnimator.ofFloat(ivAnimate, View.SCALE_X, 1f, 0.8f).setDuration(300)
        val pressYAnimator =
            ObjectAnimator.ofFloat(ivAnimate, View.SCALE_Y, 1f, 0.8f).setDuration(300)
        val pressAnimatorSet = AnimatorSet()
        pressAnimatorSet.playTogether(pressXAnimator, pressYAnimator)

        // Hold the pressed state for a moment
        val bounceYAnimator =
            ObjectAnimator.ofFloat(ivAnimate, View.ALPHA, 1f, 1f).setDuration(700)

        // Press off effect
        val reduceRatioX =
            ivAnchor.width.toFloat() / ivAnimate.width
        // Each ratio is the final scale that makes this view the anchor's size. For example, an
        // anchor 100 px wide and a view 400 px wide give 0.25. Both views need measured sizes for
        // this to be meaningful.
        val reduceRatioY =
            ivAnchor.height.toFloat() / ivAnimate.height
        // With the default centre pivot, scaling by r pulls each edge in by width*(1-r)/2.
        // Subtracting that makes the shrunk image's left edge land on the anchor. With width 400
        // and r 0.25 the offset is 150, so x ends at anchorLeft-150.
        val offsetXAnimator = ObjectAnimator.ofFloat(
            ivAnimate,
            View.X,
            ivAnimate.x,
            ivAnchor.getRelativeLeft() - ivAnimate.width * (1 - reduceRatioX) / 2
        ).setDuration(400)
        val offsetYAnimator = ObjectAnimator.ofFloat(
            ivAnimate,
            View.Y,
            ivAnimate.y,
            ivAnchor.getRelativeTop() - ivAnimate.height * (1 - reduceRatioY) / 2
        ).setDuration(400)
        // The scale starts at 0.8 so it continues from where the press phase left the view.
        val pressOffXAnimator = ObjectAnimator.ofFloat(
            ivAnimate,
            View.SCALE_X,
            0.8f,
            reduceRatioX
        ).setDuration(400)
        val pressOffYAnimator = ObjectAnimator.ofFloat(
            ivAnimate,
            View.SCALE_Y,
            0.8f,
            reduceRatioY
        ).setDuration(400)
        val fadeOutAnimator = ObjectAnimator.ofFloat(ivAnimate, View.ALPHA, 1f, 0f)
            .setDuration(400)
        // Only the fade carries a listener. It starts with the other press-off animators and has
        // the same 400 ms length, so its end marks the end of the whole sequence.
        fadeOutAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            // Alpha is left at 0, so the view stays invisible until the next call sets it back to
            // 1.
            override fun onAnimationEnd(animator: Animator) {
                ivAnimate.scaleX = 1f
                ivAnimate.scaleY = 1f
                ivAnimate.x = animationInitX
                ivAnimate.y = animationInitY
                // Notify the caller once the animation is done
                doneCb?.invoke()
            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationRepeat(animator: Animator) {

            }
        })
        val pressOffAnimatorSet = AnimatorSet()
        pressOffAnimatorSet.playTogether(
            offsetXAnimator,
            offsetYAnimator,
            pressOffXAnimator,
            pressOffYAnimator,
            fadeOutAnimator
        )

        val offsetBounceAnimatorSet = AnimatorSet()
        offsetBounceAnimatorSet.playSequentially(
            pressAnimatorSet,
            bounceYAnimator,
            pressOffAnimatorSet
        )
        offsetBounceAnimatorSet.start()
    }
}
