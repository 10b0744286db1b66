/*
 * Declares what a screen must offer: full-screen and inline loading indicators, error display,
 * string lookup by resource id, and one- or two-button dialogs that may return the created Dialog.
 */
package com.galratec.mvpbase.mvp

import android.app.Dialog

interface BaseView {
    fun showFullScreenLoading(show : Boolean)
    fun showLoading(show : Boolean)
    fun showCommandError(error : Throwable)

    fun getTranslatedString(stringId: Int) : String
    /**
     * Every dialog parameter has a default, so callers pass only what they change, such as just a
     * message.
     */
    fun showAlertDialog(title: String? = null,
                                message: String? = null,
                                buttonName: String = "OK", cb: (() -> Unit)? = null): Dialog?

    fun showAskingDialog(title: String? = null, message: String? = null, cancelable: Boolean = false,
                                 positionName: String = "Yes", negativeName: String = "No", cbPositive: (() -> Unit)? = null,
                                 cbNegative: (() -> Unit)? = null): Dialog?
}
