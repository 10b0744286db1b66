/*
 * A menu cell that inflates the effect-item layout into itself from every constructor, so its icon
 * view exists once it is created; setIcon looks that view up on each call.
 */
package com.fenrovex.typef.screen.camera.menubottom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.fenrovex.typef.R

class MenuItem : FrameLayout {

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.item_view_basic_effect, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.item_view_basic_effect, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.item_view_basic_effect, this)
    }

    fun setIcon(icon: Int) {
        findViewById<ImageView>(R.id.ivItemMenu).setImageResource(icon)
    }
}
