/*
 * Draws a yellow outlined focus box in one of two modes. A tap enters touch mode: a square
 * animates around the tap point and fades out after a delay, and a runnable posted TIME_DELAY
 * later moves to face mode if a face center is known. setListFace, fed with tracked faces,
 * animates a box around the largest face while in face mode, or switches to face mode the first
 * time faces arrive. The mFlag fields make each fade start once per mode entry, and
 * resetModeFaceDetection rearms them all.
 */
package com.fenrovex.typef.common.effect.facedetection

import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.fenrovex.typef.R
import kotlin.math.roundToInt

class FaceDetectView@JvmOverloads constructor(context: Context,
    attrs: AttributeSet) : View(context, attrs) {
    /**
     * Holds at most one center in view pixels, or the (0, 0) sentinel, and is empty when no face
     * was given.
     */
    private val mListCenterCoordinates = ArrayList<Pair<Int, Int>>()
    private val mRectFFaceDetect = RectF()
    private val mRectFTouch = RectF()
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * While true, the next face-mode draw starts the fade and drops the pending mode switch.
     */
    private var mFlagModeAutoFaceDetect = true
    /**
     * Allows one direct switch from touch mode to face mode when faces arrive, and is rearmed only
     * by resetModeFaceDetection.
     */
    private var mFlagModeTouchFocus = true
    /**
     * While true, the next touch-mode draw starts the fade. Each tap and each reset sets it again.
     */
    private var mFlagFirst = true
    private var mMode = MODE_TOUCH_FOCUS
    private var mWidthParent = 0
    private var mHeightParent = 0
    private var mTouchX = 0f
    private var mTouchY = 0f
    private var mSizeFaces = 0
    private var mIsChangeFace = false

    private val mSizeRecFBefore =
        resources.getDimension(R.dimen.size_recf_before)
    private val mSizeRecFLate =
        resources.getDimension(R.dimen.size_recf_after)
    private var animatorTouchFocus: ValueAnimator? = null
    private var animatorFaceDetection: ValueAnimator? = null

    /**
     * Keys that tie each PropertyValuesHolder to the getAnimatedValue lookups, so both sides must
     * use the same names.
     */
    private val mPropertyLeft = "left"
    private val mPropertyTop = "top"
    private val mPropertyRight = "right"
    private val mPropertyBottom = "bottom"
    /**
     * Per-side divisors of the face half-extent, so a larger value pulls that side toward the
     * center.
     */
    private var mRatioLeft = 1.0f
    private var mRatioTop = 1.0f
    private var mRatioRight = 1.0f
    private var mRatioBottom = 1.0f

    init {
        mPaint.color = Color.YELLOW
        mPaint.strokeWidth = 3.0f
        mPaint.style = Paint.Style.STROKE
    }

    /**
     * Mode Focus When Start Screen
     */
    private val mRunnableChangeMode = Runnable {
        // Runs TIME_DELAY after a tap or reset. It switches to face mode only if a center was
        // recorded, and first snaps the touch animation to its end.
        if (mListCenterCoordinates.isNotEmpty()) {
            animatorTouchFocus?.end()
            mMode = MODE_AUTO_FACE_DETECT
            mFlagModeAutoFaceDetect = true
            alpha = 1f
        }
    }

    override fun onLayout(changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        // Each layout pass recenters the touch square at its final half-size and discards an
        // earlier tap position.
        mTouchX = width / 2.0f
        mTouchY = height / 2.0f
        mRectFTouch.left = mTouchX - mSizeRecFLate
        mRectFTouch.top = mTouchY - mSizeRecFLate
        mRectFTouch.right = mTouchX + mSizeRecFLate
        mRectFTouch.bottom = mTouchY + mSizeRecFLate
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Clears the pending switch, the running fade and the old animation, so each tap starts
        // from a visible, steady state.
        removeCallbacks(mRunnableChangeMode)
        animate().cancel()
        animatorTouchFocus?.end()
        animatorTouchFocus?.removeAllUpdateListeners()
        mTouchX = event!!.x
        mTouchY = event.y
        mFlagFirst = true
        mMode = MODE_TOUCH_FOCUS
        alpha = 1f
        postDelayed(mRunnableChangeMode, TIME_DELAY)
        // The square's half-size goes from mSizeRecFBefore to mSizeRecFLate around the tap. With a
        // tap at x 400 and half-sizes 100 and 60, left moves from 300 to 340.
        val valueLeft = PropertyValuesHolder.ofFloat(mPropertyLeft,
            mTouchX - mSizeRecFBefore,
            mTouchX - mSizeRecFLate)
        val valueTop = PropertyValuesHolder.ofFloat(mPropertyTop,
            mTouchY - mSizeRecFBefore,
            mTouchY - mSizeRecFLate)
        val valueRight = PropertyValuesHolder.ofFloat(mPropertyRight,
            mTouchX + mSizeRecFBefore,
            mTouchX + mSizeRecFLate)
        val valueBottom = PropertyValuesHolder.ofFloat(mPropertyBottom,
            mTouchY + mSizeRecFBefore,
            mTouchY + mSizeRecFLate)
        animatorTouchFocus =
            ValueAnimator.ofPropertyValuesHolder(valueLeft,
                valueTop,
                valueRight,
                valueBottom)
        animatorTouchFocus?.duration = TIME_FOCUS_ANIMATION
        animatorTouchFocus?.addUpdateListener { animation ->
            mRectFTouch.left = animation.getAnimatedValue(mPropertyLeft) as Float
            mRectFTouch.top = animation.getAnimatedValue(mPropertyTop) as Float
            mRectFTouch.right = animation.getAnimatedValue(mPropertyRight) as Float
            mRectFTouch.bottom =
                animation.getAnimatedValue(mPropertyBottom) as Float
            invalidate()
        }
        animatorTouchFocus?.start()
        return super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas?) {
        when (mMode) {
            MODE_TOUCH_FOCUS -> {
                canvas!!.drawRect(mRectFTouch.left,
                    mRectFTouch.top,
                    mRectFTouch.right,
                    mRectFTouch.bottom,
                    mPaint)
                // The view stays visible for TIME_DELAY_HIDE_FOCUS, then alpha drops to 0, which
                // hides everything it draws.
                if (mFlagFirst) {
                    animate()
                        .alpha(0f)
                        .setDuration(TIME_ALPHA_ANIMATION)
                        .setStartDelay(TIME_DELAY_HIDE_FOCUS)
                        .start()
                    mFlagFirst = false
                }
            }
            MODE_AUTO_FACE_DETECT -> {
                canvas!!.drawRect(mRectFFaceDetect.left,
                    mRectFFaceDetect.top,
                    mRectFFaceDetect.right,
                    mRectFFaceDetect.bottom,
                    mPaint)
                // The pending runnable is removed because the switch to face mode has already
                // happened.
                if (mFlagModeAutoFaceDetect) {
                    animate()
                        .alpha(0f)
                        .setDuration(TIME_ALPHA_ANIMATION)
                        .setStartDelay(TIME_DELAY_HIDE_FOCUS)
                        .start()
                    mFlagModeAutoFaceDetect = false
                    removeCallbacks(mRunnableChangeMode)
                }
            }
            else -> {
            }
        }
        super.onDraw(canvas)
    }

    fun setListFace(list: List<FaceInfo>,
        width: Int,
        height: Int,
        isFrontCamera: Boolean,
        currentRotation: Int,
        callBackAreaFocus: () -> Unit
    ) {
        // Only a change in face count, including to or from zero, counts as a face change.
        mIsChangeFace = mSizeFaces != list.size
        mSizeFaces = list.size
        mWidthParent = width
        mHeightParent = height
        animatorFaceDetection?.end()
        // Rotations other than these four keep the previous ratios.
        when (currentRotation) {
            0 -> {
                mRatioLeft = 1.0f
                mRatioTop = 0.9f
                mRatioRight = 1.0f
                mRatioBottom = 1.3f
            }
            90 -> {
                mRatioLeft = 0.6f
                mRatioTop = 1.3f
                mRatioRight = 0.9f
                mRatioBottom = 1.5f
            }
            180 -> {
                mRatioLeft = 1.0f
                mRatioTop = 1.3f
                mRatioRight = 1.1f
                mRatioBottom = 1.0f
            }
            270 -> {
                mRatioLeft = 0.9f
                mRatioTop = 1.3f
                mRatioRight = 0.6f
                mRatioBottom = 1.5f
            }
            else -> {
            }
        }
        getCoordinatesOfFace(list,
            width,
            height,
            isFrontCamera)
        if (mMode == MODE_AUTO_FACE_DETECT) {
            // The box animates only when the count is unchanged, a face exists and the center is
            // not the sentinel, and isNotEmpty guards the index-0 read. Each side is the center
            // plus or minus sizebyWidth times the view size, divided by that side's ratio. At
            // rotation 0, with width 1000, center x 500 and sizebyWidth 0.2, left is 500 - 200 =
            // 300.
            if (!mIsChangeFace && list.isNotEmpty() && mListCenterCoordinates[0].first != 0 && mListCenterCoordinates[0].second != 0) {
                // The sort is ascending, so the last face has the largest sizebyWidth.
                val faceLargest = list.sortedBy { it.sizebyWidth }[list.lastIndex]
                val valueLeft = PropertyValuesHolder.ofFloat(mPropertyLeft,
                    mRectFFaceDetect.left,
                    mListCenterCoordinates[0].first - faceLargest.sizebyWidth * mWidthParent / mRatioLeft)
                val valueTop = PropertyValuesHolder.ofFloat(mPropertyTop,
                    mRectFFaceDetect.top,
                    mListCenterCoordinates[0].second - faceLargest.sizebyWidth * mHeightParent / mRatioTop)
                val valueRight = PropertyValuesHolder.ofFloat(
                    mPropertyRight,
                    mRectFFaceDetect.right,
                    mListCenterCoordinates[0].first + faceLargest.sizebyWidth * mWidthParent / mRatioRight)
                val valueBottom = PropertyValuesHolder.ofFloat(mPropertyBottom,
                    mRectFFaceDetect.bottom,
                    mListCenterCoordinates[0].second + faceLargest.sizebyWidth * mHeightParent / mRatioBottom)
                // The box starts from its current corners, so after a collapse it grows out from
                // (0, 0).
                animatorFaceDetection =
                    ValueAnimator.ofPropertyValuesHolder(valueLeft,
                        valueTop,
                        valueRight,
                        valueBottom)
                animatorFaceDetection?.duration = TIME_DETECT_ANIMATION
                animatorFaceDetection?.addUpdateListener { animation ->
                    mRectFFaceDetect.left =
                        animation.getAnimatedValue(mPropertyLeft) as Float
                    mRectFFaceDetect.top =
                        animation.getAnimatedValue(mPropertyTop) as Float
                    mRectFFaceDetect.right =
                        animation.getAnimatedValue(mPropertyRight) as Float
                    mRectFFaceDetect.bottom =
                        animation.getAnimatedValue(mPropertyBottom) as Float
                    invalidate()
                }
                animatorFaceDetection?.start()
            } else {
                // The box collapses to an empty rect at the origin, and the fade is rearmed with
                // the view visible again.
                animatorFaceDetection?.end()
                mRectFFaceDetect[0.0f, 0.0f, 0.0f] = 0.0f
                invalidate()
                mFlagModeAutoFaceDetect = true
                alpha = 1f
            }
            if (mIsChangeFace) callBackAreaFocus.invoke()
        } else {
            // In touch mode, the first faces since start or reset switch to face mode at once,
            // without waiting for the runnable.
            if (list.isNotEmpty()) {
                if(mFlagModeTouchFocus) {
                    mMode = MODE_AUTO_FACE_DETECT
                    mFlagModeTouchFocus = false
                    alpha = 1f
                }
            }
        }
    }

    fun resetModeFaceDetection() {
        // Hides the view at once. After TIME_DELAY_RESET it rearms the flags, returns to touch
        // mode, shows the view and restarts the countdown to face mode, while the square keeps its
        // last position.
        alpha = 0f
        removeCallbacks(mRunnableChangeMode)
        postDelayed({
            postDelayed(mRunnableChangeMode, TIME_DELAY)
            mFlagModeAutoFaceDetect = true
            mFlagModeTouchFocus = true
            mFlagFirst = true
            mMode = MODE_TOUCH_FOCUS
            alpha = 1f
            invalidate()
        }, TIME_DELAY_RESET)
    }

    /**
     * Get Coordinates Of Center Face
     */
    private fun getCoordinatesOfFace(faceData: List<FaceInfo>,
        widthParent: Int,
        heightParent: Int,
        isFrontCamera: Boolean
    ) {
        // Cleared on every call, so an empty face list leaves no center and keeps
        // mRunnableChangeMode from switching.
        mListCenterCoordinates.clear()
        if (faceData.isNotEmpty()) {
            val largestFacePoint = faceData.sortedBy { it.sizebyWidth }[faceData.lastIndex]
                .getPosition(12, 1)
            // The point is scaled to view pixels and x is inverted; with width 1000 and a
            // largestFacePoint[1] of 0.3, x comes out as 700.
            val coordinateX = (widthParent -
                    largestFacePoint[1] * widthParent).roundToInt()
            // On the front camera y is inverted as well; with height 2000 and a largestFacePoint[0] of 0.25,
            // y is 1500 there and 500 on the back camera.
            val coordinateY: Int =
                if (isFrontCamera) (heightParent -
                        largestFacePoint[0] * heightParent).roundToInt() else
                    (largestFacePoint[0] * heightParent).roundToInt()
            // A zero in either coordinate stores (0, 0), which setListFace treats as no usable
            // center.
            if (coordinateX != 0 && coordinateY != 0) {
                mListCenterCoordinates.add(Pair(coordinateX, coordinateY))
            } else {
                mListCenterCoordinates.add(Pair(0, 0))
            }
        }
    }

    companion object {
        private const val MODE_TOUCH_FOCUS = 1
        private const val MODE_AUTO_FACE_DETECT = 2
        private const val TIME_ALPHA_ANIMATION = 500L
        private const val TIME_DELAY_HIDE_FOCUS = 2000L
        private const val TIME_FOCUS_ANIMATION = 300L
        private const val TIME_DETECT_ANIMATION = 100L
        private const val TIME_DELAY = 5000L
        private const val TIME_DELAY_RESET = 1000L
    }
}
