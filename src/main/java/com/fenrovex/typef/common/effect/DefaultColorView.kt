package com.fenrovex.typef.common.effect

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.typef.R

class DefaultColorView : RecyclerView {
    /**
     * black at index 0, followed by the default colors from resources
     */
    private val mDefaultColors: ArrayList<Int> by lazy {
        // Slot 0 holds black until setRainbowColor replaces it.
        arrayListOf(android.graphics.Color.BLACK).also {
            val colors = resources.getIntArray(R.array.default_colors)
            it.addAll(colors.toList())
        }
    }
    /**
     * The one adapter is created with the view, so a listener set before inflation finishes is
     * still kept.
     */
    private var mAdapter: ColorListAdapter = ColorListAdapter(true)

    constructor(context: Context): super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        // Colors scroll in a single horizontal row.
        layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
    }

    fun getColorListAdapter(): ColorListAdapter {
        return mAdapter
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        adapter = mAdapter
        // The adapter is attached and filled only after inflation, once the resources can be read.
        setColors(mDefaultColors)
    }

    /**
     * Set colors into recycler view
     */
    fun setColors(colors:List<Int>){
        mAdapter.setData(colors)
    }

    /**
     * Display rainbow color at the first position
     */
    fun setRainbowColor(color: Int) {
        // Slot 0 is updated in the stored list as well as in the adapter, so the rainbow color
        // stays in the list.
        mDefaultColors[0] = color
        mAdapter.setRainbowColor(color)
    }

    /**
     * Update color at the given position
     */
    fun updateColor(position: Int, color: Int) {
        mAdapter.updateColor(position, color)
    }

    /**
     * Set callback called when a color is selected
     */
    fun setOnColorClickListener(interactor : ColorListAdapter.Interactor) {
        mAdapter.interactor = interactor
    }
}
