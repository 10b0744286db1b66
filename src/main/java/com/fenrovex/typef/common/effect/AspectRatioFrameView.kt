/*
 * A frame layout that runs the normal measure pass and then replaces the measured size with one
 * matching the aspect ratio held in PhotoEditingScreen's shared static selection. The two
 * three-to-four cases keep the width and derive the height from it. The sixteen-to-nine cases fit
 * the ratio inside the measured box through calculateWidthHeight. A change to the selection takes
 * effect only on the next measure pass.
 */
package com.fenrovex.typef.common.effect

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.fenrovex.typef.common.effect.model.AspectRatioEffectType
import com.fenrovex.typef.screen.editing.photoediting.PhotoEditingScreen

class AspectRatioFrameView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // Resizes the view to the aspect ratio currently selected in the photo editor
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var width = measuredWidth
        var height = measuredHeight
        when(PhotoEditingScreen.currentAspectRatioType){
            AspectRatioEffectType.THREE_TO_FOUR->{
                width = measuredWidth
                // The height multiplies the width by the opposite ratio's floatValue, so
                // THREE_TO_FOUR uses FOUR_TO_THREE's value and the reverse holds at the
                // FOUR_TO_THREE case.
                height = (width.toFloat() * AspectRatioEffectType.FOUR_TO_THREE.floatValue).toInt()
            }
            AspectRatioEffectType.FOUR_TO_THREE->{
                width = measuredWidth
                height = (width.toFloat() * AspectRatioEffectType.THREE_TO_FOUR.floatValue).toInt()
            }
            AspectRatioEffectType.SIXTEEN_TO_NINE->{
                val widthHeight = calculateWidthHeight(measuredWidth, measuredHeight, AspectRatioEffectType.SIXTEEN_TO_NINE)
                width = widthHeight.first
                height = widthHeight.second
            }
            AspectRatioEffectType.NINE_TO_SIXTEEN->{
                val widthHeight = calculateWidthHeight(measuredWidth, measuredHeight, AspectRatioEffectType.NINE_TO_SIXTEEN)
                width = widthHeight.first
                height = widthHeight.second
            }
            else->{
                // ONE_TO_ONE or no selection: keep the measured size
            }
        }

        // This replaces the size that super.onMeasure set, so the frame's children are not
        // measured again for the adjusted size.
        setMeasuredDimension(width, height)
    }

    private fun calculateWidthHeight(width: Int, height: Int, ratioType: AspectRatioEffectType): Pair<Int, Int>{

        // If the box is narrower than the target ratio, the width is kept and the height is
        // shrunk. Otherwise the height is kept and the width is shrunk. A zero height makes this
        // ratio infinite, or NaN for 0x0, and either value sends the call to the else branch.
        val screenRatio = width.toFloat() / height.toFloat()

        return if (screenRatio < ratioType.floatValue) {
            val w = width
            val h = (width.toFloat() / ratioType.floatValue).toInt()
            Pair(w, h)
        } else {
            val w = (height.toFloat() * ratioType.floatValue).toInt()
            val h = height
            Pair(w, h)
        }
    }

}
