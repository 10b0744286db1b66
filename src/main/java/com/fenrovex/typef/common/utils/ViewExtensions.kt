/*
 * Extension helpers for Android views. They cover video thumbnails loaded through Glide, short
 * view animations with a 300 ms default, enlarging a view's hit area through a shared
 * TouchDelegateGroup, one-shot layout callbacks, and double-tap zoom toggling on a PhotoView. They
 * also cover navigation calls whose exceptions are logged rather than thrown, and locating a word
 * inside drawn text. increaseTouchableArea and waitForLayout defer their work, while the animation
 * helpers start at once.
 */
package com.fenrovex.typef.common.utils

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.fenrovex.typef.screen.browsing.calendar.entity.TouchDelegateGroup
import com.github.chrisbanes.photoview.PhotoView
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.getAllChildViews
import java.io.File
import kotlin.math.roundToInt

private const val ANIMATE_DURATION_DEFAULT = 300L

/**
 * Glide's frame() takes microseconds, so this requests the frame 1 µs into the video.
 */
private const val TIME_FIRST_FRAME_OF_VIDEO = 1L

fun ImageView.displayVideoThumbnail(path: String) {
    try {
        val requestOption =
            RequestOptions()
                .frame(TIME_FIRST_FRAME_OF_VIDEO)
        // The cache signature comes from ImageUtils.getSignatureImageFile(path), so a cached
        // bitmap for the path is reused only while that key is unchanged; exceptions thrown while
        // building the request are logged, not rethrown.
        Glide.with(context)
            .asBitmap()
            .load(Uri.fromFile(File(path)))
            .signature(ObjectKey(ImageUtils.getSignatureImageFile(path)))
            .apply(requestOption)
            .into(this)
    } catch (ex: Exception) {
        DebugLog.e(ex.message.toString())
    }
}

fun View.fadeInAnimation(animateDuration: Long = ANIMATE_DURATION_DEFAULT) {
    // Visibility is set first so the 0→1 alpha fade is actually drawn.
    visibility = View.VISIBLE
    val anim = AlphaAnimation(0f, 1f)
    anim.duration = animateDuration
    startAnimation(anim)
}

fun View.fadeOutAnimation(
    displayStatus: Int = View.INVISIBLE,
    animateDuration: Long = ANIMATE_DURATION_DEFAULT
) {
    isClickable = false
    // The final visibility (INVISIBLE by default, or e.g. GONE) applies at once; the attached
    // animation keeps the view drawn until the fade ends.
    visibility = displayStatus
    val anim = AlphaAnimation(1f, 0f)
    anim.duration = animateDuration
    // Clicks are blocked during the fade and isClickable is set to true at the end, whatever it
    // was before the call.
    anim.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(p0: Animation?) {
            isClickable = false
        }

        override fun onAnimationEnd(p0: Animation?) {
            isClickable = true
        }

        override fun onAnimationRepeat(p0: Animation?) {}

    })
    startAnimation(anim)
}

fun View.translateLeftToRightAnimation(animateDuration: Long = ANIMATE_DURATION_DEFAULT) {
    // The view slides one own width to the right; no fillAfter is set, so it snaps back to its
    // laid-out place when done.
    val anim = TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 1.0f,
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.0f
    )
    anim.duration = animateDuration
    startAnimation(anim)
}

fun View.translateRightToLeftAnimation(animateDuration: Long = ANIMATE_DURATION_DEFAULT) {
    // The view enters from one own width to the right and ends at its laid-out position.
    val anim = TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 1.0f,
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.0f
    )
    anim.duration = animateDuration
    startAnimation(anim)
}

fun View.translateUpToDownAnimation(animateDuration: Long = ANIMATE_DURATION_DEFAULT) {
    val anim = TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 1.0f
    )
    anim.duration = animateDuration
    startAnimation(anim)
}

fun View.scaleAnimation(
    startScale: Float,
    endScale: Float,
    animateDuration: Long = ANIMATE_DURATION_DEFAULT
) {
    // Only the vertical scale changes, with x fixed at 1 and the pivot on the bottom edge, so
    // 0f→1f grows the view upward from its bottom.
    val anim =  ScaleAnimation(
        1f, 1f, startScale, endScale,
        Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 1f
    )
    anim.duration = animateDuration
    startAnimation(anim)
}

fun View.rotateAnimation(
    rotation: Float, pivotValue: Float,
    rotateCount: Int, animateDuration: Long = ANIMATE_DURATION_DEFAULT
) {
    // The same pivotValue is used on both axes, so 0.5 turns about the centre; repeatCount counts
    // extra runs, so 0 plays once and 2 plays three times.
    val anim = RotateAnimation(
        0f, rotation,
        Animation.RELATIVE_TO_SELF, pivotValue,
        Animation.RELATIVE_TO_SELF, pivotValue
    )
    anim.duration = animateDuration
    anim.repeatCount = rotateCount
    startAnimation(anim)
}

fun View.increaseTouchableArea(parentOfXml: View?, horizontalInc: Int, verticalInc: Int) {
    // The two nested posts wait for parentOfXml's queue and then the direct parent's, so both are
    // laid out before positions are read; parentOfXml must be non-null and the direct parent must
    // be a View.
    parentOfXml!!.post {
        parent.let {
            (it as View).post {
                val bound = Rect()
                // getHitRect gives bounds in the direct parent's coordinates, which are shifted
                // here into parentOfXml's coordinates.
                getHitRect(bound)

                // Get parent's left and top
                val loc = IntArray(2)
                parentOfXml.getLocationInWindow(loc)

                val receiverLocation = IntArray(2)

                //Get child's left and top.
                (parent as View).getLocationInWindow(receiverLocation)

                //Get Relative Left and top.
                val relLeft = receiverLocation[0] - loc[0]
                // With the direct parent at window (40,100) and parentOfXml at (0,60), the rect
                // moves by (40,40) before each side grows by its increment.
                bound.left += relLeft
                bound.right += relLeft
                val relTop = receiverLocation[1] - loc[1]
                bound.top += relTop
                bound.bottom += relTop
                //Extend clickable area
                bound.top -= verticalInc
                bound.bottom += verticalInc
                bound.left -= horizontalInc
                bound.right += horizontalInc

                // The delegate is added to an existing group, so calling this again for the same
                // view adds another delegate; any non-group delegate is replaced.
                if (parentOfXml.touchDelegate is TouchDelegateGroup) {
                    (parentOfXml.touchDelegate as TouchDelegateGroup).addTouchDelegate(
                        TouchDelegate(
                            bound, this
                        )
                    )
                } else {
                    val touchDelegateGroup = TouchDelegateGroup(rootView)
                    touchDelegateGroup.addTouchDelegate(TouchDelegate(bound, this))
                    parentOfXml.touchDelegate = touchDelegateGroup
                }
            }
        }
    }
}

fun ViewPager2.getRecyclerView(): RecyclerView {
    // Searches getAllChildViews for the first RecyclerView; first throws NoSuchElementException if
    // there is none.
    return getAllChildViews().first { it is RecyclerView } as RecyclerView
}

fun RecyclerView.ViewHolder.getContext(): Context {
    return itemView.context
}

/**
 * Call the callback is called during the next layout pass
 */
fun View.waitForLayout(f: () -> Unit) {
    val vto = viewTreeObserver
    vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener removes itself before calling f, so f runs only once, on the first
            // global layout after registration.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            f()
        }

    })
}

fun PhotoView.setOnDoubleTapListenerExtension() {
    setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
        // Returning false leaves single taps for other handlers.
        override fun onSingleTapConfirmed(p0: MotionEvent): Boolean {
            return false
        }

        override fun onDoubleTap(p0: MotionEvent): Boolean {
            val x = p0.x
            val y = p0.y

            // At minimum scale (compared to three decimals), a double tap zooms to the maximum
            // around the tap point; at any other scale it returns to the minimum, and both changes
            // are animated.
            if (this@setOnDoubleTapListenerExtension.getScale()
                    .isApproximatelyEqual(this@setOnDoubleTapListenerExtension.minimumScale)
            ) {
                setScale(
                    this@setOnDoubleTapListenerExtension.maximumScale,
                    x,
                    y,
                    true
                )
            } else {
                setScale(this@setOnDoubleTapListenerExtension.minimumScale, x, y, true)
            }
            // Return true to indicate the event was handled
            return true
        }

        override fun onDoubleTapEvent(p0: MotionEvent): Boolean {
            return false
        }
    })
}


/**
 * Navigation errors, such as a destination unreachable from the current one, are logged with an
 * empty message fallback instead of propagating.
 */
fun NavController.navigateSafety(destination: Int) {
    try {
        navigate(destination)
    } catch (ex: Exception) {
        DebugLog.e(ex.message ?: "")
    }
}

fun NavController.navigateSafety(destination: NavDirections) {
    try {
        navigate(destination)
    } catch (ex: Exception) {
        DebugLog.e(ex.message ?: "")
    }
}

fun Float.isApproximatelyEqual(anotherFloat: Float): Boolean {
    val factor = 1000
    // Both values are rounded to thousandths: 1.0004 and 0.9996 both become 1000 and compare
    // equal, while 1.0004 and 1.0006 become 1000 and 1001 and compare unequal.
    return (this * factor).roundToInt() / 1000.0f == (anotherFloat * factor).roundToInt() / 1000.0f
}

/**
 *@return the coordinate of the word in the text
 */
fun Paint.findCenterCoordinateOfWordWhenDrawText(word: String, textToDraw: String): Float {
    val rect = Rect()
    // The word must occur in the text; only its first occurrence is used.
    val wordIndex = textToDraw.indexOf(word)
    getTextBounds(textToDraw, 0, wordIndex, rect)
    val leftPadding = rect.width()
    getTextBounds(textToDraw, 0, wordIndex + 1, rect)
    // The result adds the prefix advance, minus the prefix ink width, to the midpoint of the
    // prefix ink and the ink up to the word's first character. With an advance of 50, a prefix ink
    // of 48 and an ink of 60, this gives 2 + 54 = 56, roughly the centre of that first character.
    return ((measureText(textToDraw, 0, wordIndex) - leftPadding) + (rect.width() + leftPadding) / 2)
}
