/*
 * An EditText that tells an optional callback when the back key is released, before the input
 * method sees the key, and then lets the default key handling run as usual.
 */
package com.fenrovex.typef.common.effect

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.EditText

class EditTextSticker: EditText {
    var onBackPressListener: (() -> Unit)? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // The callback runs only on key-up, so one back press calls it once and not twice.
        if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressListener?.invoke()
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
