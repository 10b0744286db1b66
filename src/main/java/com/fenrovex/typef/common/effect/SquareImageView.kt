/*
 * Image view that ignores its height constraint and measures with the width spec on both axes, so
 * its height follows its width.
 */
package com.fenrovex.typef.common.effect

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view as tall as it is wide (the sticker cells of StickerCategoryView).
 */
class SquareImageView : AppCompatImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
