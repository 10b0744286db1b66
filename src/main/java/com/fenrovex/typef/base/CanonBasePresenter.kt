/*
 * Presenter base that turns a failed command into alert text: camera device errors become "Error
 * MSG_ID m, ERROR_CODE c" (without the error name the fragment adds), and other errors use their
 * message or an empty string.
 */
package com.fenrovex.typef.base

import com.fenrovex.typef.repositories.entities.getCameraDeviceError
import com.fenrovex.typef.repositories.entities.getMessageIDError
import com.fenrovex.typef.repositories.entities.isCameraDeviceError
import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView
import java.util.Locale

abstract class CanonBasePresenter<V : BaseView> : BasePresenter<V>() {

    protected fun showCommandError(error: Throwable) {
        val errorMsg = if (error.isCameraDeviceError()) {
            String.format(
                Locale.ENGLISH,
                "Error MSG_ID %d, ERROR_CODE %d",
                error.getMessageIDError(),
                error.getCameraDeviceError().code

            )
        } else {
            error.message ?: ""
        }
        // If no view is attached, nothing is shown.
        view?.showAlertDialog(message = errorMsg)
    }
}
