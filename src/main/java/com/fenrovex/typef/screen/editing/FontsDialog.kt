/*
 * Shows a font picker dialog built on FontListAdapter and reports the tapped font, together with
 * the dialog itself, to a completion callback. Instances come only from newInstance, which sets
 * that callback. setData then marks the current font and refreshes the list.
 */
package com.fenrovex.typef.screen.editing

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.model.FontInfo

class FontsDialog private constructor(context: Context) : Dialog(context) {
    /**
     * This is lateinit, so a click before it is set would throw. The private constructor makes
     * newInstance, which sets it, the only way to create the dialog.
     */
    private lateinit var mChooseFontListener: (FontInfo, Dialog) -> Unit
    private var mAdapter = FontListAdapter { onSelectedFontListener(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_font_text_sticker)
        findViewById<RecyclerView>(R.id.rvFonts).adapter = mAdapter
    }

    private fun onSelectedFontListener(font: FontInfo) {
        mChooseFontListener.invoke(font, this)
    }

    fun setData(fonts: List<FontInfo>, currentFont: FontInfo) {
        // Fonts are matched by name. For fonts A, B, C with current B, row 1 is checked; with no
        // match, indexOfFirst gives -1 and no row is checked.
        val selectedPosition = fonts.indexOfFirst { it.name == currentFont.name }
        mAdapter.setData(fonts, selectedPosition)
        mAdapter.notifyDataSetChanged()
    }

    override fun show() {
        super.show()
        // Applied after the dialog is shown, this makes the window match its parent's width, with
        // a height that wraps its content.
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        fun newInstance(context: Context, completion: (FontInfo, Dialog) -> Unit): FontsDialog {
            return FontsDialog(context).apply { mChooseFontListener = completion }
        }
    }
}
