package com.fenrovex.typef.base

import com.galratec.mvpbase.mvp.BaseView

/**
 * Views that can be sent back to the home screen.
 */
interface CanonRelateConnectView : BaseView {

    /**
     * Returns to the home screen
     */
    fun backToHome()
}
