/*
 * Shows a brush settings panel that, depending on a mode code, offers a color swatch list, a size
 * slider or an opacity group above a demo canvas. newInstance packs color, size, hardness and mode
 * into arguments under fixed keys, and initData reads a bundle with those keys, pushes the values
 * into the CanvasView and sliders, then sets which controls are visible. Slider moves and color
 * picks change the canvas brush and report color, hardness and size to callback. Text-color picks
 * go only to the control callback. When the panel removes itself, mBrushData keeps the canvas
 * hardness and size, so later color reports still have values once the view is gone.
 */
package com.fenrovex.typef.common.effect

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseFragment
import com.fenrovex.typef.common.effect.model.ControlEffectType
import com.fenrovex.typef.di.component.ScreenComponent
import com.galratec.mvpbase.mvp.BasePresenter

/**
 * Serves as its own view interface and as the color click listener that initViews hands to
 * DefaultColorView, so swatch taps come back to onColorSelected and onColorLongClick.
 */
class BrushSettingView : CanonBaseFragment<IBrushSettingView, BasePresenter<IBrushSettingView>>(),
    IBrushSettingView, ColorListAdapter.Interactor {

    /**
     * Stored and returned as given to setPresenter; nothing else in this class calls into it.
     */
    private var presenter: BasePresenter<IBrushSettingView>? = null

    /**
     * 1: color, 2: size, 3: opacity, 4: color_text
     */
    private var mType = TYPE_COLOR

    /**
     * Assigned from outside, and each notification is skipped while it is null. When it is not
     * null, it must also implement ColorPicker.ColorPickerState, because showColorPicker casts it
     * to that type.
     */
    var callback: IBrushSettingViewCallback? = null

    /**
     * Kept so closeColorPickerDialog can dismiss the picker that showColorPicker opened.
     */
    private var colorPickerDialog: ColorPicker? = null
    /**
     * Holds hardness and size saved by removeSelf, and is read by changeBrushColor once the canvas
     * can no longer be found. It is all zeros until removeSelf runs.
     */
    var mBrushData: BrushData = BrushData()
    /**
     * Set directly on the instance by newInstance rather than through the arguments bundle; it
     * receives the colors picked in text-color mode.
     */
    private var mControlCallback: ControlProgressCallback? = null

    /**
     * Lazy because requireContext needs an attached fragment. It is the divisor and multiplier
     * between hardness slider units and the 0..1 hardness fraction.
     */
    private val mHardnessSeekBarMax by lazy {
        requireContext().resources.getInteger(R.integer.brushSetting_hardness_seekBar_max)
    }

    companion object {
        const val TAG = "BrushSettingView"
        const val TYPE = "SECTION"
        const val SIZE = "SIZE"
        const val HARDNESS = "HARDNESS"
        const val COLOR = "COLOR"
        /**
         * Display range shared by both sliders; the stored hardness value is scaled by
         * mHardnessSeekBarMax, not by these.
         */
        const val MIN_VALUE_SEEKBAR = 0
        const val MAX_VALUE_SEEKBAR = 100

        /**
         * Mode codes stored under TYPE and compared with mType.
         */
        const val TYPE_COLOR = 1
        const val TYPE_SIZE = 2
        const val TYPE_OPACITY = 3
        const val TYPE_TEXT_COLOR = 4

        /**
         * A section outside the four mapped ones leaves TYPE unset, so getInt later yields 0,
         * which matches no mode. The canvas then turns invisible and no control group changes
         * visibility.
         */
        fun newInstance(
            color: Int, size: Int, hardness: Float, section: ControlEffectType, colorCallback: ControlProgressCallback? = null
        ): BrushSettingView {
            val frm = BrushSettingView()
            val bundle = Bundle()
            bundle.putInt(SIZE, size)
            bundle.putFloat(HARDNESS, hardness)
            bundle.putInt(COLOR, color)
            when (section) {
                ControlEffectType.COLOR -> bundle.putInt(TYPE, TYPE_COLOR)
                ControlEffectType.SIZE_BRUSH -> bundle.putInt(TYPE, TYPE_SIZE)
                ControlEffectType.OPACITY -> bundle.putInt(TYPE, TYPE_OPACITY)
                ControlEffectType.TEXT_COLOR -> bundle.putInt(TYPE, TYPE_TEXT_COLOR)
                else -> {}
            }
            frm.mControlCallback = colorCallback
            frm.arguments = bundle
            return frm
        }
    }

    override fun getPresenter(): BasePresenter<IBrushSettingView>? {
        return presenter
    }

    override fun setPresenter(presenter: BasePresenter<IBrushSettingView>?) {
        this.presenter = presenter
    }

    public override fun getLayoutId(): Int {
        return R.layout.fragment_editting_brush_setting
    }

    /**
     * The lookups here tolerate a missing view, but initListener uses requireView, so the view
     * must already exist at this point.
     */
    override fun initViews() {
        view?.findViewById<DefaultColorView>(R.id.rvDefaultColor)?.setOnColorClickListener(this)
        view?.findViewById<CanvasView>(R.id.canvasView)?.setDemoEnable(true)
        initListener()
    }

    override fun injecting(component: ScreenComponent?) {

    }

    override fun initActions() {

    }

    private fun initListener() {
        requireView().findViewById<EffectSeekBar>(R.id.seekBar_setting_brush_hardness)
            .setRangeDisplay(MIN_VALUE_SEEKBAR, MAX_VALUE_SEEKBAR)
        requireView().findViewById<EffectSeekBar>(R.id.seekBar_setting_brush_size)
            .setRangeDisplay(MIN_VALUE_SEEKBAR, MAX_VALUE_SEEKBAR)
        // Slider progress becomes a hardness fraction; for example, with a max of 100, progress 35
        // gives 0.35. The demo is redrawn after each change.
        requireView().findViewById<EffectSeekBar>(R.id.seekBar_setting_brush_hardness).setOnProgressListener {
            changeBrushHardness(it.toFloat() / mHardnessSeekBarMax)
            requireView().findViewById<CanvasView>(R.id.canvasView)?.updateDemo()
        }
        // Size progress is passed to the canvas as an integer, without scaling.
        requireView().findViewById<EffectSeekBar>(R.id.seekBar_setting_brush_size)
            .setOnProgressListener {
                changeBrushSize(it)
                requireView().findViewById<CanvasView>(R.id.canvasView)?.updateDemo()
            }

        // Taps on the root and any touch on the canvas are both forwarded as onCanvasViewClick.
        // Returning true consumes the touch, so the canvas does not handle it itself.
        requireView().findViewById<RelativeLayout>(R.id.rootView).setOnClickListener {
            callback?.onCanvasViewClick()
        }
        requireView().findViewById<CanvasView>(R.id.canvasView)?.setOnTouchListener { _, _ ->
            callback?.onCanvasViewClick()
            true
        }
    }

    /**
     * Reports the color, hardness and size read back from the canvas after the change, so the
     * callback gets the values the canvas actually holds.
     */
    override fun changeBrushHardness(hardness: Float) {
        // Exits quietly when the canvas is missing; requireView itself still needs a view.
        requireView().findViewById<CanvasView>(R.id.canvasView)?:return
        requireView().findViewById<CanvasView>(R.id.canvasView).changeBrushHardness(hardness)
        callback?.didSelectBrushSetting(
            requireView().findViewById<CanvasView>(R.id.canvasView).color,
            requireView().findViewById<CanvasView>(R.id.canvasView).getBrushHardness(),
            requireView().findViewById<CanvasView>(R.id.canvasView).getBrushSize().toInt()
        )
    }

    /**
     * Follows the same path as changeBrushHardness. The size read back is a Float truncated by
     * toInt, so 12.8 is reported as 12.
     */
    override fun changeBrushSize(size: Int) {
        requireView().findViewById<CanvasView>(R.id.canvasView)?:return
        requireView().findViewById<CanvasView>(R.id.canvasView).changeBrushSize(size)
        callback?.didSelectBrushSetting(
            requireView().findViewById<CanvasView>(R.id.canvasView).color,
            requireView().findViewById<CanvasView>(R.id.canvasView).getBrushHardness(),
            requireView().findViewById<CanvasView>(R.id.canvasView).getBrushSize().toInt()
        )
    }

    /**
     * Sends didSelectOnlyColor first, then a full setting. With a canvas, hardness and size come
     * from it and the swatch list's rainbow color is updated. Without one, they come from
     * mBrushData.
     */
    override fun changeBrushColor(color: Int) {
        callback?.didSelectOnlyColor(color)
        if (view?.findViewById<CanvasView>(R.id.canvasView) != null) {
            requireView().findViewById<CanvasView>(R.id.canvasView).changeBrushColor(color)

            requireView().findViewById<DefaultColorView>(R.id.rvDefaultColor)?.setRainbowColor(color)
            callback?.didSelectBrushSetting(
                color,
                requireView().findViewById<CanvasView>(R.id.canvasView).getBrushHardness(),
                requireView().findViewById<CanvasView>(R.id.canvasView).getBrushSize().toInt()
            )
        } else {
            // Reached after removeSelf, for example from a picker result. The values reported here
            // are the ones removeSelf saved, or zeros if it never saved any.
            callback?.didSelectBrushSetting(
                color,
                mBrushData.brushHardness,
                mBrushData.brushSize.toInt()
            )
        }
    }

    /**
     * Position 0 opens the picker instead of applying its color. Other positions go to
     * mControlCallback in text-color mode, or change the brush in color mode. Size and opacity
     * modes ignore the pick.
     */
    override fun onColorSelected(position: Int, color: Int) {
        if (position == 0) {
            showColorPicker(color)
        } else {
            if(mType == TYPE_TEXT_COLOR) {
                mControlCallback?.onColorSelected(color)
            } else if(mType == TYPE_COLOR) {
                changeBrushColor(color)
                requireView().findViewById<CanvasView>(R.id.canvasView)?.updateDemo()
            }

        }
    }

    private fun showColorPicker(currentColor: Int) {
        // The fragment is removed before the picker opens, so picker results arrive after removal;
        // the picker result therefore reads the view only when it is still present.
        removeSelf()
        // No dialog is created when the fragment has no context.
        this.context?.let {
            // The result is routed like onColorSelected. In color mode it goes through
            // changeBrushColor, whose canvas-less branch reports the values in mBrushData.
            colorPickerDialog = ColorPicker.newInstance(it, currentColor, callback as ColorPicker.ColorPickerState?) { color ->
                when(mType) {
                    TYPE_TEXT_COLOR -> {
                        mControlCallback?.onColorSelected(color)
                    }
                    TYPE_COLOR -> {
                        changeBrushColor(color)
                        view?.findViewById<CanvasView>(R.id.canvasView)?.updateDemo()
                    }
                }
            }
            colorPickerDialog?.show()
        }
    }

    /**
     * Sends onClosed, saves hardness and size into mBrushData for later color reports, then
     * removes the fragment through the activity's fragment manager. It runs on back press and
     * before the picker opens.
     */
    fun removeSelf() {
        callback?.onClosed()
        // The save must happen before the remove transaction, while the canvas can still be read.
        if (requireView().findViewById<CanvasView>(R.id.canvasView)?:null != null) {
            mBrushData.brushHardness = requireView().findViewById<CanvasView>(R.id.canvasView).getBrushHardness()
            mBrushData.brushSize = requireView().findViewById<CanvasView>(R.id.canvasView).getBrushSize()
        }
        activity?.supportFragmentManager?.beginTransaction()
            ?.remove(this@BrushSettingView)?.commit()
    }

    /**
     * Opens the picker for any position, unlike a plain tap, where only position 0 does.
     */
    override fun onColorLongClick(position: Int, color: Int) {
        showColorPicker(color)
    }

    /**
     * Requires a non-null bundle, because of the !! below. If the canvas is missing it returns
     * before anything is applied, so mType keeps its TYPE_COLOR default.
     */
    override fun initData(data: Bundle?) {
        val size = data?.getInt(SIZE)
        val hardness = data?.getFloat(HARDNESS)
        val color = data?.getInt(COLOR)

        requireView().findViewById<CanvasView>(R.id.canvasView)?:return
        // Applies size, color, then hardness to the canvas before syncing the sliders to the same
        // values.
        requireView().findViewById<CanvasView>(R.id.canvasView).changeBrushSize(size!!)
        requireView().findViewById<CanvasView>(R.id.canvasView).changeBrushColor(color!!)
        requireView().findViewById<CanvasView>(R.id.canvasView).changeBrushHardness(hardness!!)

        requireView().findViewById<DefaultColorView>(R.id.rvDefaultColor)?.setRainbowColor(color)

        requireView().findViewById<EffectSeekBar>(R.id.seekBar_setting_brush_size)
            .progress = size
        requireView().findViewById<EffectSeekBar>(R.id.seekBar_setting_brush_size)
            .setDefaultProgress(10)
        // The hardness fraction is scaled to slider units and truncated; with a max of 100, 0.456
        // gives progress 45.
        requireView().findViewById<EffectSeekBar>(R.id.seekBar_setting_brush_hardness)
            .progress = (hardness * mHardnessSeekBarMax).toInt()
        // The hardness default is 70% of the max, for example 70 when the max is 100.
        requireView().findViewById<EffectSeekBar>(R.id.seekBar_setting_brush_hardness)
            .setDefaultProgress((mHardnessSeekBarMax * 0.7f).toInt())

        // set value default
        requireView().findViewById<EffectSeekBar>(R.id.seekBar_setting_brush_size)
            .setPreviewValueProgress()
        requireView().findViewById<EffectSeekBar>(R.id.seekBar_setting_brush_hardness)
            .setPreviewValueProgress()

        // A missing TYPE key yields 0 here.
        mType = data!!.getInt(TYPE)
        // The canvas shows in color, size and opacity modes. In text-color mode it is INVISIBLE,
        // so it still takes up its layout space.
        requireView().findViewById<CanvasView>(R.id.canvasView)
            .setVisibility(
                when (mType) {
                    TYPE_COLOR, TYPE_SIZE, TYPE_OPACITY -> View.VISIBLE
                    else -> View.INVISIBLE
                }
            )
        // Color and text-color modes show only the swatch list, size mode shows the size group,
        // and opacity mode shows the opacity group. Mode 0 matches no branch and leaves the layout
        // as it is.
        when (mType) {
            TYPE_COLOR, TYPE_TEXT_COLOR -> {
                requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBrushSetting_size)
                    .setVisibility(View.INVISIBLE)
                requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBrushSetting_opacity)
                    .setVisibility(View.INVISIBLE)
                requireView().findViewById<DefaultColorView>(R.id.rvDefaultColor)?.setVisibility(View.VISIBLE)
            }
            TYPE_SIZE -> {
                requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBrushSetting_size)
                    .setVisibility(View.VISIBLE)
                requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBrushSetting_opacity)
                    .setVisibility(View.INVISIBLE)
                requireView().findViewById<DefaultColorView>(R.id.rvDefaultColor)?.setVisibility(View.INVISIBLE)
            }
            TYPE_OPACITY -> {
                requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBrushSetting_size)
                    .setVisibility(View.INVISIBLE)
                requireView().findViewById<RelativeLayout>(R.id.relativeLayoutBrushSetting_opacity)
                    .setVisibility(View.VISIBLE)
                requireView().findViewById<DefaultColorView>(R.id.rvDefaultColor)?.setVisibility(View.INVISIBLE)
            }
        }
    }

    override fun isShowActionBar(): Boolean {
        return false
    }

    override fun isShowStatusBar(): Boolean {
        return false
    }

    /**
     * Removes the panel and sends onClosed before the base class handles back, then returns the
     * base result unchanged.
     */
    override fun onBackPressed(): Boolean {
        removeSelf()
        return super.onBackPressed()
    }

    /**
     * Has an effect only after showColorPicker has created a dialog.
     */
    fun closeColorPickerDialog() {
        colorPickerDialog?.dismiss()
    }
}
