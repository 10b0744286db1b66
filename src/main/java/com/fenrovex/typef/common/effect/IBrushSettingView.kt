/*
 * Lets the brush settings screen be told a new color, hardness or size.
 */
package com.fenrovex.typef.common.effect

import com.galratec.mvpbase.mvp.BaseView

interface IBrushSettingView: BaseView {
    fun changeBrushColor(color: Int)
    fun changeBrushHardness(hardness: Float)
    fun changeBrushSize(size: Int)
}
