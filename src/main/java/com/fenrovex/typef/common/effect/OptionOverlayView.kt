package com.fenrovex.typef.common.effect

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.fenrovex.typef.common.utils.SystemUtils

/**
 * Option overlay view for showing option menu when click button
 *  - Support 2 mode Horizontal & Vertical for option menu
 */
class OptionOverlayView private constructor(context: Context) : RelativeLayout(context), View.OnClickListener {
    companion object {
        private const val HALF_TRANSPARENT_BLACK_COLOR = "#80080808"
        private const val HALF_TRANSPARENT_WHILE_COLOR = "#a0ffffff"
        private const val MARGIN_ANCHOR_DEFAULT = 0.0f
        private const val ANIMATION_DURATION_DEFAULT = 300L
        private const val ALPHA_PROPERTY = "alpha"
        private const val ALPHA_VISIBLE = 1.0f
        private const val ALPHA_INVISIBLE = 0.0f
    }

    /**
     * Background Color Overlay View
     */
    private val mDefaultBackground = if (SystemUtils.isTablet(context)) Color.parseColor(HALF_TRANSPARENT_BLACK_COLOR) else Color.parseColor(HALF_TRANSPARENT_WHILE_COLOR)

    /**
     * Orientation of option menu. Default is Horizontal
     */
    private var orientation: Orientation = Orientation.HORIZONTAL

    /**
     * Option view  for overlay view
     */
    lateinit var optionView: View
        private set
    /**
     * Anchor view  for overlay view
     */
    lateinit var anchorView: View
        private set
    /**
     * Side layout option
     *  Default is RIGHT
     */
    private var side: Side = Side.RIGHT

    /**
     * Side used to place the option menu relative to the anchor view:
     *  LEFT/RIGHT for horizontal orientation, TOP/BOTTOM for vertical orientation
     */
    enum class Side {
        TOP, BOTTOM, LEFT, RIGHT;
    }


    /**
     * Orientation of option menu
     */
    enum class Orientation {
        HORIZONTAL, VERTICAL;
    }

    /**
     * Parameter flag Click outside for hide or display option menu
     * Default is true
     */
    private var mCloseOnTouchOutside: Boolean = true

    /**
     * Parameter margin between anchor view and option menu view
     *  Default is [MARGIN_ANCHOR_DEFAULT]
     */
    private var mMargin: Float = MARGIN_ANCHOR_DEFAULT

    /**
     * Parameter Duration for animation show/hide
     * Default is [ANIMATION_DURATION_DEFAULT]
     */
    private var mAnimationDuration: Long = ANIMATION_DURATION_DEFAULT

    /**
     * Root view for add overlay view to it
     */
    private lateinit var mRootView: ViewGroup

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Set background color for overlay view
        setBackgroundColor(mDefaultBackground)

        // A click on the overlay itself counts as a touch outside; clicks handled by views inside
        // the option menu do not reach this listener.
        setOnClickListener(this)
    }

    override fun onClick(view: View) {
        if (mCloseOnTouchOutside) {
            dismiss()
        }
    }

    /**
     * Show option overlay view
     */
    fun show() {
        // Showing an overlay that is already attached only repositions it and fades it in again;
        // it is never added twice.
        if (!existInRootView()) {
            // The overlay starts fully transparent so that fadeInAnimation has something to
            // animate from.
            alpha = ALPHA_INVISIBLE
            mRootView.addView(this)
        }

        // Posting defers measuring until after the next layout pass; before that, the option
        // view's width and height are still 0.
        post {
            val anchorPoint = getLocationInWindow(anchorView)
            val anchorTopLeftX = anchorPoint.first
            val anchorTopLeftY = anchorPoint.second
            val anchorWidth = anchorView.width
            val anchorHeight = anchorView.height
            val optionWidth = optionView.width
            val optionHeight = optionView.height

            val marginX: Int
            val marginY: Int
            if (orientation == Orientation.HORIZONTAL) {
                // Centers the option on the anchor vertically. Example: with anchor top 100,
                // anchor height 40 and option height 120, marginY = 100 - (60 - 20) = 60.
                marginY = anchorTopLeftY - ((optionHeight / 2) - (anchorHeight / 2))
                // LEFT places the option to the left of the anchor, ending mMargin pixels before
                // the anchor's left edge; any other side places it after the anchor's right edge.
                marginX = if (side == Side.LEFT) anchorTopLeftX - mMargin.toInt() - optionWidth else anchorTopLeftX + mMargin.toInt() + anchorWidth
            } else {
                marginX = anchorTopLeftX - ((optionWidth / 2) - (anchorWidth / 2))
                // TOP places the option above the anchor; any other side places it below the
                // anchor's bottom edge.
                marginY = if (side == Side.TOP) anchorTopLeftY - mMargin.toInt() - optionHeight else anchorTopLeftY + mMargin.toInt() + anchorHeight
            }

            // The option layout is added to this RelativeLayout in setLayoutOption, so its params
            // are RelativeLayout.LayoutParams.
            val optionParams = optionView.layoutParams as RelativeLayout.LayoutParams
            optionParams.setMargins(marginX, marginY, 0, 0)
            optionView.layoutParams = optionParams

            fadeInAnimation()
        }
    }

    /**
     * Show animation fade in
     */
    private fun fadeInAnimation() {
        val alphaAnimation = ObjectAnimator.ofFloat(this, ALPHA_PROPERTY, ALPHA_VISIBLE)
        alphaAnimation.duration = mAnimationDuration
        alphaAnimation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // An overlay hidden earlier is GONE, so visibility is restored before it fades in
                // again.
                visibility = View.VISIBLE
            }
        })
        alphaAnimation.start()
    }

    /**
     * Show animation fade out
     */
    private fun fadeOutAnimation(): ObjectAnimator {
        val alphaAnimation = ObjectAnimator.ofFloat(this, ALPHA_PROPERTY, ALPHA_INVISIBLE)
        alphaAnimation.duration = mAnimationDuration
        alphaAnimation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = View.GONE
            }
        })
        alphaAnimation.start()
        return alphaAnimation
    }

    /**
     * Hide option overlay view
     */
    fun hide() {
        fadeOutAnimation()
    }

    /**
     * Return status show/hide
     */
    fun isShowing(): Boolean {
        // Both checks are needed: a hidden overlay stays in the root with visibility GONE.
        return (visibility == View.VISIBLE) && existInRootView()
    }

    /**
     * Dismiss completely option
     */
    fun dismiss() {
        if (existInRootView()) {
            // The overlay is removed from the root only after the fade-out finishes. hide() keeps
            // it attached as GONE, so isShowing reports false while show() can reuse it.
            fadeOutAnimation().addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    mRootView.removeView(this@OptionOverlayView)
                }
            })
        }
    }

    /**
     * Check overlay view in root view
     */
    private fun existInRootView(): Boolean {
        return (0 until mRootView.childCount)
                .map { mRootView.getChildAt(it) }
                .any { it == this@OptionOverlayView }
    }

    /**
     * Get location in window
     */
    private fun getLocationInWindow(anchorView: View): Pair<Int, Int> {
        val left = getRelativeLeft(anchorView)
        val top = getRelativeTop(anchorView)
        return Pair(left, top)
    }

    /**
     * Get position left
     */
    private fun getRelativeLeft(myView: View): Int {
        val parent = myView.parent as View
        // Offsets are summed up the parent chain until the content frame is reached, so the result
        // is in content-root coordinates, which matches this overlay's own origin. If the view is
        // not under android.R.id.content, the walk reaches a non-View parent and the cast fails.
        return if (parent.id == android.R.id.content) myView.left else myView.left + getRelativeLeft(parent)
    }

    /**
     * Get position top
     */
    private fun getRelativeTop(myView: View): Int {
        val parent = myView.parent as View
        return if (parent.id == android.R.id.content) myView.top else myView.top + getRelativeTop(parent)
    }


    class Builder(private val activity: Activity) {
        private var mOptionOverlayView: OptionOverlayView = OptionOverlayView(activity)
        /**
         * The overlay is attached to the activity's content frame, which is also where the offset
         * walk in getRelativeLeft and getRelativeTop stops.
         */
        private var mRootView: ViewGroup = activity.findViewById(android.R.id.content)

        init {
            mOptionOverlayView.mRootView = mRootView
        }

        /**
         * Set orientation of optino menu
         */
        fun setOrientation(orientation: Orientation): Builder {
            mOptionOverlayView.orientation = orientation
            return this
        }

        /**
         * Set anchor view
         */
        fun setAnchorView(anchorView: View): Builder {
            mOptionOverlayView.anchorView = anchorView
            return this
        }

        /**
         * Set option menu view
         */
        fun setLayoutOption(layout: Int): Builder {
            // The layout is inflated without a parent, so attributes on its root are replaced by
            // the default params assigned when it is added to the overlay.
            val contentView = LayoutInflater.from(activity).inflate(layout, null)
            mOptionOverlayView.optionView = contentView
            mOptionOverlayView.addView(contentView)
            return this
        }

        /**
         * Set side layout option
         */
        fun setSideLayoutOption(side: Side): Builder {
            mOptionOverlayView.side = side
            return this
        }

        /**
         * Set margin between anchor view and option menu view
         */
        fun setMarginAnchorView(margin: Float): Builder {
            mOptionOverlayView.mMargin = margin
            return this
        }

        /**
         * Set background color for overlay view
         */
        fun setBackgroundColor(colorOverlay: Int): Builder {
            mOptionOverlayView.setBackgroundColor(colorOverlay)
            return this
        }

        /**
         * Hide the overlay view when touching outside area
         * Default is true
         */
        fun setClickHideOutside(isClickHideOutside: Boolean): Builder {
            mOptionOverlayView.mCloseOnTouchOutside = isClickHideOutside
            return this
        }

        /**
         * Set animation duration
         * Default is  [ANIMATION_DURATION_DEFAULT]
         */
        fun setAnimationDuration(duration: Long): Builder {
            mOptionOverlayView.mAnimationDuration = duration
            return this
        }

        /**
         * Function for create object [OptionOverlayView]
         */
        fun build(): OptionOverlayView {
            // Every call returns the same instance, and the anchor and option views must be set
            // before show() runs, or the lateinit access fails.
            return mOptionOverlayView
        }
    }
}
