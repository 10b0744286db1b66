/*
 * Base for action bars: each constructor inflates a shared shell layout, puts the subclass's
 * content layout into the shell's content frame, wires the click handlers, and then calls
 * onInflatedView. The start button and the help icon pass clicks to nullable lambdas held in
 * fields, so handlers can be set or replaced after construction. Each property setter writes both
 * its field and the matching view, which works only because inflation has already run in the
 * constructor.
 */
package com.fenrovex.typef.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.fenrovex.typef.R
import com.galratec.mvpbase.mvp.utils.SafetyClickListener

abstract class BaseActionBar : RelativeLayout {

    private var onClickStartButton: (() -> Unit)? = null

    private var onClickHelpIv: (() -> Unit)? = null

    private var helpIvResource: Int = 0

    var startButtonResource: Int = 0
        set(value) {
            field = value
            findViewById<ImageView>(R.id.btnStart).setImageResource(value)
        }

    var startButtonEnable: Boolean = true
        set(value) {
            field = value
            // The field was just assigned, so visibility follows the new value; INVISIBLE keeps
            // the button's space in the layout.
            findViewById<ImageView>(R.id.btnStart).visibility =
                if (startButtonEnable) View.VISIBLE else View.INVISIBLE
        }

    var helpIvEnable: Boolean = true
        set(value) {
            field = value
            findViewById<ImageView>(R.id.ivHelpActionBar).apply {
                isEnabled = value
                // A disabled help icon stays on screen at half opacity and stops taking clicks.
                alpha = if (helpIvEnable) 1f else 0.5f
            }
        }

    var actionBarColor: Int = 0
        set(value) {
            field = value
            setBackgroundColor(value)
        }

    abstract fun getContentLayout(): Int

    abstract fun onInflatedView()

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    fun getHelpIvResource(): Int = helpIvResource

    fun setHelpIvResource(value: Int) {
        helpIvResource = value
        findViewById<ImageView>(R.id.ivHelpActionBar).setImageResource(value)
        // A resource of 0 hides the icon but keeps its space, and any other value shows it.
        findViewById<ImageView>(R.id.ivHelpActionBar).visibility =
            if (helpIvResource == 0) View.INVISIBLE else View.VISIBLE
    }

    fun getOnClickStartButton(): (() -> Unit)? = onClickStartButton

    fun setOnClickStartButton(onClickStartButton: (() -> Unit)?) {
        this.onClickStartButton = onClickStartButton
    }

    fun getOnClickHelpIv(): (() -> Unit)? = onClickHelpIv

    fun setOnClickHelpIv(onClickHelpIv: (() -> Unit)?) {
        this.onClickHelpIv = onClickHelpIv
    }

    private fun initView() {
        // The shell must be inflated first because actionBarContent lives in it.
        View.inflate(context, R.layout.action_bar_base, this)

        // This runs inside the base constructor, so subclass overrides of getContentLayout and
        // onInflatedView execute before the subclass's own property initializers.
        LayoutInflater.from(context).inflate(
            getContentLayout(),
            findViewById<FrameLayout>(R.id.actionBarContent),
            true
        )

        initActions()

        onInflatedView()
    }

    private fun initActions() {
        // The listeners read the fields at click time, so later setter calls take effect without
        // rewiring.
        findViewById<ImageView>(R.id.btnStart).setOnClickListener {
            onClickStartButton?.invoke()
        }
        findViewById<ImageView>(R.id.ivHelpActionBar).setOnClickListener {
            onClickHelpIv?.invoke()
        }
    }

    fun setSafetyClickForButtonStart(safetyClickListener: SafetyClickListener) {
        val buttonStart = findViewById<ImageView>(R.id.btnStart)
        // Gives the start button to SafetyClickListener with a callback that invokes the current
        // start lambda.
        safetyClickListener.setViewClickListener(buttonStart) {
            getOnClickStartButton()?.invoke()
        }
    }

    fun getStartButton(): ImageView {
        return this.findViewById(R.id.btnStart)
    }
}
