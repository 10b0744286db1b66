/*
 * Base screen for the MVP layer: subclasses supply a layout, a presenter and setup hooks, and
 * onCreate attaches the presenter to this activity before running the hooks in a fixed order. The
 * presenter is detached in onDestroy. The class also builds the view's alert and two-button
 * dialogs with a shared button style, and a blocking spinner dialog for loading whose reference is
 * kept so that repeated show calls do not stack.
 */
package com.galratec.mvpbase.mvp

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.galratec.mvpbase.R
import com.galratec.mvpbase.mvp.utils.DebugLog
import com.galratec.mvpbase.mvp.utils.dismissSafety
import com.galratec.mvpbase.mvp.utils.showSafety

abstract class BaseActivity<V: BaseView, P: BasePresenter<V>> : AppCompatActivity(), BaseView {
    private var loadingDialog: SpinnerDialog? = null
    private var askingDialog: AlertDialog? = null

    companion object {
        /**
         * getLayoutId returns this to skip setContentView, for activities without a layout of
         * their own.
         */
        const val NON_UI = 0
    }

    abstract fun getLayoutId(): Int
    abstract fun setPresenter(presenter: P?)
    abstract fun getPresenter(): P?
    abstract fun initViews()
    abstract fun initActions()
    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = getLayoutId()
        if (layoutId != NON_UI) {
            setContentView(layoutId)
        }

        // The content view is set first so initViews can find its views, and the presenter gets
        // its view before the hooks run so they can call into it.
        attachPresenter()
        initViews()
        initActions()
        initData()
    }

    override fun showAlertDialog(
        title: String?,
        message: String?,
        buttonName: String,
        cb: (() -> Unit)?
    ) : Dialog? {
        // No dialog is built for a null or empty message, and a blank title is simply left off.
        if (message.isNullOrEmpty()) return null

        val dialog = AlertDialog.Builder(this).setCancelable(false).create()

        if (!title.isNullOrBlank()) {
            dialog.setTitle(title)
        }
        dialog.setMessage(message)

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, buttonName) { di, _ ->
            di.dismiss()
            if (cb != null) {
                cb()
            }
        }
        dialog.setCanceledOnTouchOutside(false)

        // Nothing is shown on a finishing activity and null is returned; the buttons are restyled
        // only after show because AlertDialog creates them then.
        if (!isFinishing) {
            dialog.show()

            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setAllCaps(false)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(ContextCompat.getColor(this, R.color.color_button_dialog))

            return dialog
        }
        return null
    }

    override fun showAskingDialog(
        title: String?,
        message: String?,
        cancelable: Boolean,
        positionName: String,
        negativeName: String,
        cbPositive: (() -> Unit)?,
        cbNegative: (() -> Unit)?
    ): Dialog? {
        // Each call replaces the stored dialog reference; touch outside is disabled even when
        // cancelable is true, so back press is then the only way to cancel.
        askingDialog = AlertDialog.Builder(this).setCancelable(cancelable).create()
        askingDialog?.setTitle(title)
        askingDialog?.setMessage(message)

        askingDialog?.setButton(AlertDialog.BUTTON_POSITIVE, positionName) { di, _ ->
            di.dismiss()
            cbPositive?.invoke()
        }

        askingDialog?.setButton(AlertDialog.BUTTON_NEGATIVE, negativeName) { di, _ ->
            di.dismiss()
            cbNegative?.invoke()
        }

        askingDialog?.setCanceledOnTouchOutside(false)

        if (!isFinishing) {
            askingDialog?.show()

            askingDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setAllCaps(false)
            askingDialog?.getButton(AlertDialog.BUTTON_NEGATIVE)?.setAllCaps(false)

            askingDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(ContextCompat.getColor(this, R.color.color_button_dialog))
            askingDialog?.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(ContextCompat.getColor(this, R.color.color_button_dialog))
            return askingDialog
        }

        return null
    }

    private fun attachPresenter() {
        // Unchecked cast: each subclass must itself implement V.
        getPresenter()?.attachView(this as V)
    }

    private fun detachPresenter() {
        getPresenter()?.detachView()
    }

    override fun showLoading(show: Boolean) {
        if (show) {
            if (loadingDialog != null) {
                // already showing loading, skip
                return
            }
            DebugLog.d("Show loading")
            loadingDialog = SpinnerDialog().apply {
                this.setCancelable(false)
            }
            val result = loadingDialog?.showSafety(supportFragmentManager, "")
            // If showSafety does not return true the field is cleared, so a later show call tries
            // again instead of stopping at the guard above.
            if (result != true) {
                DebugLog.e("Show loading fail")
                loadingDialog = null
            }
        } else {
            DebugLog.d("Hide loading")
            // When no dialog is held the chained result is null, so only the failure log runs.
            loadingDialog?.dismissSafety().let {
                if (it != true) {
                    DebugLog.e("Dismiss loading fail")
                    // dismiss safety fail, flag it on the dialog
                    loadingDialog?.setDismissFail(true)
                }
            }
            // Cleared in every case so the next show creates a fresh dialog.
            loadingDialog = null
        }
    }

    override fun onDestroy() {
        detachPresenter()
        super.onDestroy()
    }
}
