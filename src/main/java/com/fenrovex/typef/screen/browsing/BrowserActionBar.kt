/*
 * Custom action bar for the browsing screen with two title labels from
 * R.layout.action_bar_browser, where the second label acts as a select button. Each constructor
 * defers to BaseActionBar, then wires the second title's click to onClickSelectButton. Setters
 * store the value in a private field and push it straight into the matching CanonTextView. Size
 * and color getters return the stored resource id, while text getters read back what the view
 * currently shows. setSecondTitleVisible and setSecondTitleEnable both write the second title's
 * isEnabled, so whichever runs last decides it.
 */
package com.fenrovex.typef.screen.browsing

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import com.fenrovex.typef.R
import com.fenrovex.typef.common.view.BaseActionBar
import com.fenrovex.typef.common.view.CanonTextView

class BrowserActionBar : BaseActionBar {

    private var firstTitleTextValue: String = ""
    private var secondTitleTextValue: String = ""
    /**
     * Size and color fields hold dimension and color resource ids, not pixels or ARGB values, and
     * stay 0 until their setter runs.
     */
    private var firstTitleSize: Int = 0
    private var firstTitleColor: Int = 0
    private var secondTitleSize: Int = 0
    private var secondTitleColor: Int = 0
    private var secondTitleVisible: Boolean = true
    private var secondTitleEnable: Boolean = true

    /**
     * Read at click time, so it can be assigned after construction; while null, taps on the second
     * title do nothing.
     */
    var onClickSelectButton: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        initActions()
    }

    constructor(context: Context, attrs: AttributeSet) : super(
        context,
        attrs
    ) {
        initActions()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initActions()
    }

    override fun getContentLayout(): Int = R.layout.action_bar_browser

    override fun onInflatedView() {
        actionBarColor = ContextCompat.getColor(context, R.color.action_bar_simple_text_background_color)
    }

    /**
     * Looks up secondTitle, so the superclass constructor must already have put the layout in
     * place before this runs.
     */
    private fun initActions() {
        findViewById<CanonTextView>(R.id.secondTitle).setOnClickListener {
            onClickSelectButton?.invoke()
        }
    }

    fun setFirstTitleText(value: String) {
        firstTitleTextValue = value.trim()
        findViewById<CanonTextView>(R.id.firstTitle).text = firstTitleTextValue
    }

    fun getFirstTitleText(): String {
        return findViewById<CanonTextView>(R.id.firstTitle).text.toString()
    }

    fun setSecondTitleText(value: String) {
        secondTitleTextValue = value.trim()
        findViewById<CanonTextView>(R.id.secondTitle).text = secondTitleTextValue
        // Blank input hides the label with GONE and frees its space, e.g. "  " trims to "".
        // setSecondTitleVisible uses INVISIBLE instead, which keeps the space.
        findViewById<CanonTextView>(R.id.secondTitle).visibility = if (secondTitleTextValue.isEmpty()) View.GONE else View.VISIBLE
    }

    fun getSecondTitleText(): String {
        return findViewById<CanonTextView>(R.id.secondTitle).text.toString()
    }

    fun setFirstTitleSize(tmpSize: Int) {
        firstTitleSize = tmpSize
        var view = findViewById<CanonTextView>(R.id.firstTitle)
        // getDimension returns pixels and setTextSize(Float) expects sp, so dividing by
        // scaledDensity converts back: a 24px dimension at scaledDensity 1.5 becomes 16sp, which
        // renders as 24px again.
        view.setTextSize(context.resources.getDimension(firstTitleSize)  / context.resources.displayMetrics.scaledDensity)
    }

    fun getFirstTitleSize(): Int {
        return firstTitleSize
    }

    fun setFirstTitleColor(tmpColor: Int) {
        firstTitleColor = tmpColor
        var view = findViewById<CanonTextView>(R.id.firstTitle)
        // tmpColor must be a color resource id; it is resolved only here, so getFirstTitleColor
        // returns the id, not the resolved color.
        view.setTextColor(ContextCompat.getColor(context, firstTitleColor))
    }

    fun getFirstTitleColor(): Int {
        return firstTitleColor
    }

    fun setSecondTitleSize(tmpSize: Int) {
        secondTitleSize = tmpSize
        var view = findViewById<CanonTextView>(R.id.secondTitle)
        view.setTextSize(context.resources.getDimension(secondTitleSize)  / context.resources.displayMetrics.scaledDensity)
    }

    fun getSecondTitleSize(): Int {
        return secondTitleSize
    }

    fun setSecondTitleColor(tmpColor: Int) {
        secondTitleColor = tmpColor
        var view = findViewById<CanonTextView>(R.id.secondTitle)
        view.setTextColor(ContextCompat.getColor(context, secondTitleColor))
    }

    fun getSecondTitleColor(): Int {
        return secondTitleColor
    }

    fun setSecondTitleVisible(visible: Boolean) {
        secondTitleVisible = visible
        // Hiding also disables the label so it cannot be clicked; showing re-enables it even after
        // setSecondTitleEnable(false).
        findViewById<CanonTextView>(R.id.secondTitle).isEnabled = secondTitleVisible
        findViewById<CanonTextView>(R.id.secondTitle).visibility = if (secondTitleVisible) View.VISIBLE else View.INVISIBLE
    }

    fun getSecondTitleVisible(): Boolean {
        return secondTitleVisible
    }

    fun setSecondTitleEnable(tmpEnable: Boolean) {
        secondTitleEnable = tmpEnable
        findViewById<CanonTextView>(R.id.secondTitle).isEnabled = secondTitleEnable
        findViewById<CanonTextView>(R.id.secondTitle).alpha = if (secondTitleEnable) 1F else 0.5F
    }

    fun getSecondTitleEnable(): Boolean {
        return secondTitleEnable
    }

    private fun setTextColor(view: TextView, @ColorRes color: Int) {
        view.setTextColor(ContextCompat.getColor(context, color))
    }

    private fun setTextStyle(view: TextView, style: Typeface) {
        view.typeface = style
    }

    private fun setTextSize(view: TextView, @DimenRes size: Int) {
        view.setTextSize(context.resources.getDimension(size)  / context.resources.displayMetrics.scaledDensity)
    }
}
