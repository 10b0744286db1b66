/*
 * Dialog for typing sticker text. onCreate inflates the layout, fills in the text when editing,
 * and wires the field's back action and the done button; show then raises the keyboard. The field
 * is lateinit and set only in onCreate, so the keyboard helpers check it first and do nothing if
 * called earlier. Instances are built through newInstance.
 */
package com.fenrovex.typef.common.effect

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import com.fenrovex.typef.R

/**
 * Full-screen dialog where the text of a text sticker is written: a new one starts empty, an edit
 * starts from the sticker's text. Done hands the text to the listener and closes; back closes
 * without composing.
 */
class TextComposeDialog private constructor(
    context: Context,
    private val isNew: Boolean,
    private val initText: String
) : Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {

    private var mComposedListener: ((Dialog, String) -> Unit)? = null
    private lateinit var mEditText: EditTextSticker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_text_compose)
        // SOFT_INPUT_STATE_VISIBLE asks the window to show the keyboard when it gains focus,
        // backing up the explicit request made in show.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        mEditText = findViewById(R.id.edtComposeText)
        if (!isNew) {
            mEditText.setText(initText)
            // Puts the cursor after the last character so typing continues the existing text.
            mEditText.setSelection(initText.length)
        }
        mEditText.onBackPressListener = {
            hideKeyboard()
            dismiss()
        }
        findViewById<View>(R.id.btnComposeDone).setOnClickListener {
            hideKeyboard()
            // The keyboard is hidden before dismiss, while the field still has its window token.
            mComposedListener?.invoke(this, mEditText.text.toString())
            dismiss()
        }
    }

    override fun show() {
        // The first super.show runs onCreate, so mEditText is initialised by the time showKeyboard
        // checks it.
        super.show()
        showKeyboard()
    }

    fun setOnComposedListener(listener: (Dialog, String) -> Unit) {
        mComposedListener = listener
    }

    fun showKeyboard() {
        if (!::mEditText.isInitialized) return
        mEditText.requestFocus()
        // Posted to the field's queue so the request runs after the current pass, once focus has
        // been taken.
        mEditText.post {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    fun hideKeyboard() {
        if (!::mEditText.isInitialized) return
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(mEditText.windowToken, 0)
    }

    companion object {
        fun newInstance(context: Context, isNew: Boolean, initText: String): TextComposeDialog =
            TextComposeDialog(context, isNew, initText)
    }
}
