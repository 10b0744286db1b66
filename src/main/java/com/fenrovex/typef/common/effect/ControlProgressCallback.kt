package com.fenrovex.typef.common.effect

/**
 * Callbacks from the effect controls to their owner.
 */
interface ControlProgressCallback : ColorPicker.ColorPickerState {
    fun onRGBChanged(red: Int, green: Int, blue: Int)
    fun onEffectValueChanged(percentage: Int)
    // from seekbar
    fun onRotateDegreeChanged(degree: Float)
    fun onColorSelected(color: Int)
    // whether the seekbar is currently being changed
    fun setIsChangingProcess(isSeekBarChange: Boolean)
}
