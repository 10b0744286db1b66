/*
 * Concrete timer view that only supplies the small layout. The base class inflates it in every
 * constructor, and all counting and display behaviour is inherited unchanged.
 */
package com.fenrovex.typef.screen.camera.customview

import android.content.Context
import android.util.AttributeSet
import com.fenrovex.typef.R

class SmallCountDownRecordingView : CountDownRecordingView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override val viewLayout: Int
        get() = R.layout.count_down_recording_small_view
}
