/*
 * Draws a colored border of four strips (top, bottom, left, right) and lets the user resize them
 * by dragging eight handles: one for each edge and one for each corner. Each handle's touch
 * listener turns pointer movement into pixel deltas and passes them to an edge-specific move
 * method. That method clamps the new size through calculateWidth or calculateHeight and writes it
 * back to the strip's layout params. All strips share the one color set by changeColor.
 * getValueParam saves the four sizes and the color so that a later resetFrameColor can restore
 * them.
 */
package com.fenrovex.typef.common.effect

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.fenrovex.typef.R

/**
 * Only the constructor taking a ColorPickerFrameState calls init. A view built through either
 * AttributeSet constructor never inflates partial_color_frame, never wires the handles, and has no
 * callback.
 */
class ColorFrameStickerView : RelativeLayout {
  /**
   * Last raw screen position seen by a handle. It is updated on every down and move event, so each
   * move yields only the distance since the previous event.
   */
  private var x = 0
  private var y = 0
  /**
   * Edge constant of the handle that last received ACTION_DOWN. It starts at 0, which is NONE.
   * Move events from any other handle are dropped while it holds a different value.
   */
  private var mCurrentType = 0
  private var stateOpenColorPickerFrame: ColorPickerFrameState? = null
  /**
   * These four sizes are the copy taken by getValueParam and put back by resetFrameColor. They
   * stay 0 until getValueParam runs, so an earlier reset shrinks every strip to 1 pixel and hides
   * it.
   */
  private var mHeightTop = 0
  private var mHeightBottom = 0
  private var mWidhtLeft = 0
  private var mWidhtRight = 0
  private var mColorOld = 0
  /**
   * Writing this directly does not repaint the strips; only changeColor does that.
   */
  var mColor = 0
  /**
   * Only showControls checks this flag; hideControls hides the handles regardless of it.
   */
  private var mIsFrameScreen = false

  constructor(context: Context, callBack: ColorPickerFrameState) : super(context) {
    stateOpenColorPickerFrame = callBack
    init()
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
  constructor(context: Context, attrs: AttributeSet?, defStyleAtr: Int) : super(context, attrs, defStyleAtr)

  fun isFrameScreen(): Boolean {
    return mIsFrameScreen
  }

  fun setIsFrameScreen(isFrameScreen: Boolean) {
    mIsFrameScreen = isFrameScreen
  }

  private fun init() {
    // Inflates into this view itself, so every later findViewById call searches the inflated
    // strips and handles.
    inflate(context, R.layout.partial_color_frame, this)
    // The edge handles are cast to RelativeLayout here and again in hideControls and showControls,
    // so the layout must declare them as that type or the cast throws. The corner handles may be
    // any View.
    val toolBottomView = findViewById<View>(R.id.bottomControl) as RelativeLayout
    registerGestureDetector(toolBottomView, BOTTOM)
    val toolTopView = findViewById<View>(R.id.topControl) as RelativeLayout
    registerGestureDetector(toolTopView, TOP)
    val leftView = findViewById<View>(R.id.leftControl) as RelativeLayout
    registerGestureDetector(leftView, LEFT)
    val rightView = findViewById<View>(R.id.rightControl) as RelativeLayout
    registerGestureDetector(rightView, RIGHT)
    val topLeftView = findViewById<View>(R.id.topLeftControl)
    registerGestureDetector(topLeftView, TOP_LEFT)
    val topRightView = findViewById<View>(R.id.topRightControl)
    registerGestureDetector(topRightView, TOP_RIGHT)
    val bottomLeftView = findViewById<View>(R.id.bottomLeftControl)
    registerGestureDetector(bottomLeftView, BOTTOM_LEFT)
    val bottomRightView = findViewById<View>(R.id.bottomRightControl)
    registerGestureDetector(bottomRightView, BOTTOM_RIGHT)

    // DEFAULT_COLOR is a resource id, resolved to a color here. With the default flag, this call
    // also tells the callback the picker is closed.
    changeColor(ContextCompat.getColor(context, DEFAULT_COLOR))
    findViewById<RelativeLayout>(R.id.layoutSetting).visibility = INVISIBLE
    findViewById<RelativeLayout>(R.id.buttonColorPicker).visibility = INVISIBLE
  }

  private fun registerGestureDetector(buttonView: View, type: Int) {
    // Every event returns true, so the handle consumes the whole gesture and keeps receiving its
    // moves. Up and cancel events fall through with no action.
    buttonView.setOnTouchListener { _, event: MotionEvent ->
      when (event.action) {
        MotionEvent.ACTION_DOWN -> {
          // Pressing any handle closes the color picker through the callback before dragging
          // starts.
          mCurrentType = type
          stateOpenColorPickerFrame?.onOpenColorPickerFrame(false)
          x = event.rawX.toInt()
          y = event.rawY.toInt()
        }
        MotionEvent.ACTION_MOVE -> {
          if (mCurrentType != type) {
            return@setOnTouchListener true // ignore moves from a control other than the one pressed
          }
          val curX = event.rawX.toInt()
          val curY = event.rawY.toInt()
          // For example, if the last event was at (500, 300) and this one is at (520, 290), then
          // dx = 20 and dy = -10. The stored position then becomes (520, 290).
          var dx = curX - x
          var dy = curY - y
          x = event.rawX.toInt()
          y = event.rawY.toInt()
          when (type) {
            LEFT -> {
              var layoutParam = findViewById<View>(R.id.leftFrame).layoutParams
              layoutParam = handleLeftControlMove(layoutParam, dx)
              findViewById<View>(R.id.leftFrame).layoutParams = layoutParam
            }
            RIGHT -> {
              var layoutParam = findViewById<View>(R.id.rightFrame).layoutParams
              layoutParam = handleRightControlMove(layoutParam, dx)
              findViewById<View>(R.id.rightFrame).layoutParams = layoutParam
            }
            BOTTOM -> {
              var layoutParam = findViewById<View>(R.id.bottomFrame).layoutParams
              layoutParam = handleBottomControlMove(layoutParam, dy)
              findViewById<View>(R.id.bottomFrame).layoutParams = layoutParam
            }
            TOP -> {
              var layoutParam = findViewById<View>(R.id.topFrame).layoutParams
              layoutParam = handleTopControlMove(layoutParam, dy)
              findViewById<View>(R.id.topFrame).layoutParams = layoutParam
            }
            // Corner handles apply the vertical edge first and then the horizontal one. Each edge
            // is clamped on its own.
            TOP_LEFT -> {
              var layoutParam = findViewById<View>(R.id.topFrame).layoutParams
              layoutParam = handleTopControlMove(layoutParam, dy)
              findViewById<View>(R.id.topFrame).layoutParams = layoutParam
              layoutParam = findViewById<View>(R.id.leftFrame).layoutParams
              layoutParam = handleLeftControlMove(layoutParam, dx)
              findViewById<View>(R.id.leftFrame).layoutParams = layoutParam
            }
            TOP_RIGHT -> {
              var layoutParam = findViewById<View>(R.id.topFrame).layoutParams
              layoutParam = handleTopControlMove(layoutParam, dy)
              findViewById<View>(R.id.topFrame).layoutParams = layoutParam
              layoutParam = findViewById<View>(R.id.rightFrame).layoutParams
              layoutParam = handleRightControlMove(layoutParam, dx)
              findViewById<View>(R.id.rightFrame).layoutParams = layoutParam
            }
            BOTTOM_LEFT -> {
              var layoutParam = findViewById<View>(R.id.bottomFrame).layoutParams
              layoutParam = handleBottomControlMove(layoutParam, dy)
              findViewById<View>(R.id.bottomFrame).layoutParams = layoutParam
              layoutParam = findViewById<View>(R.id.leftFrame).layoutParams
              layoutParam = handleLeftControlMove(layoutParam, dx)
              findViewById<View>(R.id.leftFrame).layoutParams = layoutParam
            }
            BOTTOM_RIGHT -> {
              var layoutParam = findViewById<View>(R.id.bottomFrame).layoutParams
              layoutParam = handleBottomControlMove(layoutParam, dy)
              findViewById<View>(R.id.bottomFrame).layoutParams = layoutParam
              layoutParam = findViewById<View>(R.id.rightFrame).layoutParams
              layoutParam = handleRightControlMove(layoutParam, dx)
              findViewById<View>(R.id.rightFrame).layoutParams = layoutParam
            }
          }
        }
      }
      true
    }
  }

  /**
   * The right strip grows leftward, so a positive dx narrows it: width 100 with dx 40 gives 60.
   * Alpha is chosen from the unclamped value, so a request of 0 or less leaves a 1-pixel strip
   * that is fully transparent.
   */
  private fun handleRightControlMove(layoutParam: ViewGroup.LayoutParams, dx: Int): ViewGroup.LayoutParams {
    val w = (layoutParam.width - dx)
    layoutParam.width = calculateWidth(w, RIGHT)
    if (w <= 1) {
      findViewById<View>(R.id.rightFrame).alpha = ALPHA_TRANSPARENT_ALL
    } else {
      findViewById<View>(R.id.rightFrame).alpha = ALPHA_VISIBLE_ALL
    }
    return layoutParam
  }

  /**
   * The left strip grows rightward, so a positive dx widens it: width 100 with dx 40 gives 140.
   */
  private fun handleLeftControlMove(layoutParam: ViewGroup.LayoutParams, dx: Int): ViewGroup.LayoutParams {
    val w = (layoutParam.width + dx)
    layoutParam.width = calculateWidth(w, LEFT)
    if (w <= 1) {
      findViewById<View>(R.id.leftFrame).alpha = ALPHA_TRANSPARENT_ALL
    } else {
      findViewById<View>(R.id.leftFrame).alpha = ALPHA_VISIBLE_ALL
    }
    return layoutParam
  }

  /**
   * Dragging down (positive dy) makes the bottom strip shorter, because it grows upward.
   */
  private fun handleBottomControlMove(layoutParam: ViewGroup.LayoutParams, dy: Int): ViewGroup.LayoutParams {
    val h = (layoutParam.height - dy)
    layoutParam.height = calculateHeight(h, BOTTOM)
    if (h <= 1) {
      findViewById<View>(R.id.bottomFrame).alpha = ALPHA_TRANSPARENT_ALL
    } else {
      findViewById<View>(R.id.bottomFrame).alpha = ALPHA_VISIBLE_ALL
    }
    return layoutParam
  }

  /**
   * Dragging down makes the top strip taller. Alpha is set from the unclamped height before
   * clamping.
   */
  private fun handleTopControlMove(layoutParam: ViewGroup.LayoutParams, dy: Int): ViewGroup.LayoutParams {
    val h = (layoutParam.height + dy)
    if (h <= 1) {
      findViewById<View>(R.id.topFrame).alpha = ALPHA_TRANSPARENT_ALL
    } else {
      findViewById<View>(R.id.topFrame).alpha = ALPHA_VISIBLE_ALL
    }
    layoutParam.height = calculateHeight(h, TOP)
    return layoutParam
  }

  /**
   * Example: with a view width of 1000, MIN_FRAME reserves 200 pixels. If the right strip is 300
   * wide, the left strip may reach at most 500, so a request of 600 returns 500 and any request of
   * 0 or less returns 1. The opposite strip's measured width from the last layout pass is used,
   * not its pending layout params.
   */
  private fun calculateWidth(w: Int, type: Int): Int {
    val widthMax = when (type) {
      LEFT -> {
        width - (width * MIN_FRAME).toInt() - findViewById<View>(R.id.rightFrame).width
      }
      RIGHT -> {
        width - (width * MIN_FRAME).toInt() - findViewById<View>(R.id.leftFrame).width
      }
      else -> {
        width
      }
    }
    return when {
      w <= 0 -> 1
      w > widthMax -> widthMax
      else -> w
    }
  }

  /**
   * This mirrors calculateWidth on the vertical axis. For example, a height of 800 with a
   * 100-pixel bottom strip caps the top strip at 800 - 160 - 100 = 540.
   */
  private fun calculateHeight(h: Int, type: Int): Int {
    val heightMax = when (type) {
      TOP -> {
        height - (height * MIN_FRAME).toInt() - findViewById<View>(R.id.bottomFrame).height
      }
      BOTTOM -> {
        height - (height * MIN_FRAME).toInt() - findViewById<View>(R.id.topFrame).height
      }
      else -> {
        height
      }
    }
    return when {
      h <= 0 -> 1
      h > heightMax -> heightMax
      else -> h
    }
  }

  fun hideControls() {
    findViewById<RelativeLayout>(R.id.bottomControl).visibility = INVISIBLE
    findViewById<RelativeLayout>(R.id.topControl).visibility = INVISIBLE
    findViewById<RelativeLayout>(R.id.leftControl).visibility = INVISIBLE
    findViewById<RelativeLayout>(R.id.rightControl).visibility = INVISIBLE
    findViewById<View>(R.id.topLeftControl).visibility = INVISIBLE
    findViewById<View>(R.id.topRightControl).visibility = INVISIBLE
    findViewById<View>(R.id.bottomLeftControl).visibility = INVISIBLE
    findViewById<View>(R.id.bottomRightControl).visibility = INVISIBLE
  }

  fun showControls() {
    if (isFrameScreen()) {
      // The handles are shown in a posted runnable that runs after the current message. A
      // hideControls call made before it runs is therefore undone.
      Handler(Looper.getMainLooper()).post {
        findViewById<RelativeLayout>(R.id.bottomControl).visibility = VISIBLE
        findViewById<RelativeLayout>(R.id.topControl).visibility = VISIBLE
        findViewById<RelativeLayout>(R.id.leftControl).visibility = VISIBLE
        findViewById<RelativeLayout>(R.id.rightControl).visibility = VISIBLE
        findViewById<View>(R.id.topLeftControl).visibility = VISIBLE
        findViewById<View>(R.id.topRightControl).visibility = VISIBLE
        findViewById<View>(R.id.bottomLeftControl).visibility = VISIBLE
        findViewById<View>(R.id.bottomRightControl).visibility = VISIBLE
      }
    }
  }

  /**
   * Repaints all four strips. Pass false to change the color without closing the picker, as
   * resetFrameColor does.
   */
  fun changeColor(color: Int, isHideSelectColorView: Boolean = true) {
    mColor = color
    findViewById<View>(R.id.topFrame).setBackgroundColor(color)
    findViewById<View>(R.id.bottomFrame).setBackgroundColor(color)
    findViewById<View>(R.id.leftFrame).setBackgroundColor(color)
    findViewById<View>(R.id.rightFrame).setBackgroundColor(color)
    if (isHideSelectColorView) stateOpenColorPickerFrame?.onOpenColorPickerFrame(false)
  }

  fun getColor(): Int {
    return mColor
  }

  /**
   * Each saved size goes back through the clamping helpers, so it is limited by the view's current
   * dimensions and the opposite strip's measured size. The saved color is restored without
   * notifying the callback.
   */
  fun resetFrameColor() {
    findViewById<View>(R.id.topFrame).layoutParams =
      setHeightView(
        findViewById(R.id.topFrame),
        findViewById<View>(R.id.topFrame).layoutParams,
        mHeightTop,
        TOP
      )
    findViewById<View>(R.id.bottomFrame).layoutParams =
      setHeightView(
        findViewById(R.id.bottomFrame),
        findViewById<View>(R.id.bottomFrame).layoutParams,
        mHeightBottom,
        BOTTOM
      )

    findViewById<View>(R.id.leftFrame).layoutParams =
      setWidthView(
        findViewById(R.id.leftFrame),
        findViewById<View>(R.id.leftFrame).layoutParams,
        mWidhtLeft,
        LEFT
      )

    findViewById<View>(R.id.rightFrame).layoutParams =
      setWidthView(
        findViewById(R.id.rightFrame),
        findViewById<View>(R.id.rightFrame).layoutParams,
        mWidhtRight,
        RIGHT
      )

    changeColor(mColorOld, false)
  }

  /**
   * Alpha follows the requested height, so a saved height of 1 or less restores a hidden strip.
   */
  private fun setHeightView(frame: View, layoutParam: ViewGroup.LayoutParams, height: Int, type: Int): ViewGroup.LayoutParams {
    if (height <= 1) {
      frame.alpha = ALPHA_TRANSPARENT_ALL
    } else {
      frame.alpha = ALPHA_VISIBLE_ALL
    }
    layoutParam.height = calculateHeight(height, type)
    return layoutParam
  }


  private fun setWidthView(frame: View, layoutParam: ViewGroup.LayoutParams, width: Int, type: Int): ViewGroup.LayoutParams {
    layoutParam.width = calculateWidth(width, type)
    if (width <= 1) {
      frame.alpha = ALPHA_TRANSPARENT_ALL
    } else {
      frame.alpha = ALPHA_VISIBLE_ALL
    }
    return layoutParam
  }

  /**
   * Reads the requested sizes from the layout params, not the measured ones, together with the
   * current color. Call this before the user edits anything so that resetFrameColor has something
   * to return to.
   */
  fun getValueParam() {
    mHeightTop = findViewById<View>(R.id.topFrame).layoutParams.height
    mHeightBottom = findViewById<View>(R.id.bottomFrame).layoutParams.height
    mWidhtLeft = findViewById<View>(R.id.leftFrame).layoutParams.width
    mWidhtRight = findViewById<View>(R.id.rightFrame).layoutParams.width
    mColorOld = getColor()
  }

  /**
   * The default body does nothing, so an implementer may ignore open and close events.
   */
  interface ColorPickerFrameState {
    fun onOpenColorPickerFrame(open: Boolean) {}
  }

  companion object {

    @JvmField
    val DEFAULT_COLOR = R.color.colorWhiteTransparent50
    // Min value for sticker edge
    const val MIN_FRAME = 0.2f
    // Types of sticker edge
    const val NONE = 0
    /**
     * Edge codes are passed to registerGestureDetector and to the clamping helpers. The corner
     * codes only reach the touch listener, which splits each into one vertical and one horizontal
     * edge.
     */
    const val TOP = 1
    const val BOTTOM = 2
    const val LEFT = 3
    const val RIGHT = 4
    const val TOP_LEFT = 5
    const val BOTTOM_LEFT = 6
    const val TOP_RIGHT = 7
    const val BOTTOM_RIGHT = 8
    // Alpha of edge visible
    const val ALPHA_VISIBLE_ALL = 1F
    /**
     * Hides a strip whose size came to 1 pixel or less while it still holds that pixel in the
     * layout.
     */
    const val ALPHA_TRANSPARENT_ALL = 0F
    // Default size of edge
    const val DEFAULT_SIZE = 1

  }
}
