/*
 * Reports brush setting choices and extends ColorPicker.ColorPickerState; didSelectOnlyColor
 * carries a color alone.
 */
package com.fenrovex.typef.common.effect

interface IBrushSettingViewCallback: ColorPicker.ColorPickerState {
    fun onClosed()
    fun onCanvasViewClick()
    fun didSelectBrushSetting(color: Int, hardness: Float, size: Int)
    fun didSelectOnlyColor(color: Int)
}
