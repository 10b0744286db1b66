/*
 * Builds an action bar that shows either one title or a pair of titles from the
 * action_bar_simple_text layout, with its background color set once the base class reports
 * inflation. Each styling property stores its value and at once pushes it to the matching text
 * view found by id, so properties should be assigned only after the layout is inflated. Color and
 * size properties take resource ids, which are resolved through the context when they are
 * assigned. The mode property decides which title area is visible, and the first and second text
 * setters also hide their own views when empty.
 */
package com.fenrovex.typef.common.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fenrovex.typef.R

class SimpleTextActionBar : BaseActionBar {
    /**
     * The value is a color resource id, not a color, and is resolved with ContextCompat.getColor
     * on each assignment. Initial values never touch views, because Kotlin initializers skip the
     * setter.
     */
    var firstTitleColor: Int = 0
        set(value) {
            field = value
            val view = findViewById<CanonTextView>(R.id.tvTitleFirst)
            setTextColor(view, field)
        }
    var secondTitleColor: Int = 0
        set(value) {
            field = value
            val view = findViewById<CanonTextView>(R.id.tvTitleSecond)
            setTextColor(view, field)
        }
    var singleTitleColor: Int = 0
        set(value) {
            field = value
            val view = findViewById<CanonTextView>(R.id.tvTitleSingle)
            setTextColor(view, field)
        }
    /**
     * Takes a dimension resource id, which setTextSize converts to sp.
     */
    var firstTitleSize: Int = 0
        set(value) {
            field = value
            val view = findViewById<CanonTextView>(R.id.tvTitleFirst)
            setTextSize(view, field)
        }
    var secondTitleSize: Int = 0
        set(value) {
            field = value
            val view = findViewById<CanonTextView>(R.id.tvTitleSecond)
            setTextSize(view, field)
        }
    var singleTitleSize: Int = 0
        set(value) {
            field = value
            val view = findViewById<CanonTextView>(R.id.tvTitleSingle)
            setTextSize(view, field)
        }

    /**
     * Until this is assigned, NONE is only the stored value. The views keep the layout's own
     * visibility because the initializer does not run showMode.
     */
    var mode: Mode = Mode.NONE
        set(value) {
            field = value
            showMode(mode = value)
        }

    /**
     * The getter reads the view's current text, not the backing field, so text set directly on the
     * view is what callers get back.
     */
    var firstTitleText: String = ""
        get() = findViewById<CanonTextView>(R.id.tvTitleFirst).text.toString()
        set(value) {
            // Trimming turns "  " into an empty string, which hides the view with GONE so it takes
            // no space in the double-title container.
            field = value.trim()
            findViewById<CanonTextView>(R.id.tvTitleFirst).text = field
            findViewById<CanonTextView>(R.id.tvTitleFirst).visibility =
                if (field.isEmpty()) View.GONE else View.VISIBLE
        }

    var secondTitleText: String = ""
        get() = findViewById<CanonTextView>(R.id.tvTitleSecond).text.toString()
        set(value) {
            field = value.trim()
            findViewById<CanonTextView>(R.id.tvTitleSecond).text = field
            findViewById<CanonTextView>(R.id.tvTitleSecond).visibility =
                if (field.isEmpty()) View.GONE else View.VISIBLE
        }

    var singleTitleText: String = ""
        get() = findViewById<CanonTextView>(R.id.tvTitleSingle).text.toString()
        set(value) {
            // Unlike the first and second titles, an empty single title does not change
            // visibility, which is left to mode alone.
            field = value.trim()
            findViewById<CanonTextView>(R.id.tvTitleSingle).text = field
        }


    var firstTitleStyle: Typeface = Typeface.DEFAULT
        set(value) {
            field = value
            val view = findViewById<CanonTextView>(R.id.tvTitleFirst)
            setTextStyle(view, field)
        }
    var secondTitleStyle: Typeface = Typeface.DEFAULT
        set(value) {
            field = value
            val view = findViewById<CanonTextView>(R.id.tvTitleSecond)
            setTextStyle(view, field)
        }
    var singleTitleStyle: Typeface = Typeface.DEFAULT
        set(value) {
            field = value
            val view = findViewById<CanonTextView>(R.id.tvTitleSingle)
            setTextStyle(view, field)
        }


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Called by the base class after inflation, and sets the background from a fixed color
     * resource.
     */
    override fun onInflatedView() {
        actionBarColor =
            ContextCompat.getColor(
                context, R.color.action_bar_simple_text_background_color
            )
    }

    override fun getContentLayout() = R.layout.action_bar_simple_text

    private fun setTextColor(view: TextView, color: Int) {
        view.setTextColor(ContextCompat.getColor(context, color))
    }

    private fun setTextStyle(view: TextView, style: Typeface) {
        view.typeface = style
    }

    // size is a dimension resource id; the pixel value is converted back to sp
    private fun setTextSize(view: TextView, size: Int) {
        // For a 16sp dimension at scaledDensity 2, getDimension returns 32 px, and 32 / 2 = 16 is
        // passed to textSize, which takes sp.
        view.textSize = resources.getDimension(size) / resources.displayMetrics.scaledDensity
    }

    /**
     * Sets both texts but does not switch mode, so DOUBLE_TITLE must be set separately for them to
     * appear.
     */
    fun setDoubleTitle(firstTitle: String, secondTitle: String) {
        firstTitleText = firstTitle
        secondTitleText = secondTitle
    }

    private fun showMode(mode: Mode) {
        // INVISIBLE rather than GONE keeps the hidden area's space, so the bar's layout does not
        // shift between modes.
        when (mode) {
            Mode.NONE -> {
                findViewById<LinearLayout>(R.id.doubleTitleModeContainer).visibility =
                    View.INVISIBLE
                findViewById<CanonTextView>(R.id.tvTitleSingle).visibility = View.INVISIBLE
            }
            Mode.DOUBLE_TITLE -> {
                findViewById<LinearLayout>(R.id.doubleTitleModeContainer).visibility = View.VISIBLE
                findViewById<CanonTextView>(R.id.tvTitleSingle).visibility = View.INVISIBLE
            }
            Mode.SINGLE_TITLE -> {
                findViewById<LinearLayout>(R.id.doubleTitleModeContainer).visibility =
                    View.INVISIBLE
                findViewById<CanonTextView>(R.id.tvTitleSingle).visibility = View.VISIBLE
            }
        }
    }


    enum class Mode {
        NONE, DOUBLE_TITLE, SINGLE_TITLE
    }
}
