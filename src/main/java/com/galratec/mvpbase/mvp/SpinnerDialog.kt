/*
 * Shows an indeterminate ProgressBar as the whole content of a dialog fragment, and clears the
 * window background each time the dialog starts.
 */
package com.galratec.mvpbase.mvp

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment

/**
 * Full screen loading dialog: a spinner on a transparent window. A dialog whose dismiss failed
 * (flagged with setDismissFail) dismisses itself when it comes back to the foreground.
 */
class SpinnerDialog : DialogFragment() {
    /**
     * Set by the caller when a dismiss could not run; checked on every resume.
     */
    private var isDismissFail = false

    fun setDismissFail(dismissFail: Boolean) {
        isDismissFail = dismissFail
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ProgressBar(inflater.context)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onResume() {
        super.onResume()
        // Dismisses even if the host state is already saved, so this pending dismiss cannot throw
        // here.
        if (isDismissFail) dismissAllowingStateLoss()
    }
}
