package com.fenrovex.typef.common.view

import androidx.fragment.app.FragmentActivity

/**
 * Show port of the dialog.
 */
interface DialogView {

    /**
     * Show the dialog.
     *
     * @param fragmentActivity fragmentActivity
     */
    fun show(fragmentActivity: FragmentActivity?, shotype: SHOWTYPE = SHOWTYPE.NORMAL)

    /**
     * Close the dialog.
     */
    fun close()
}
