/*
 * Gives dialogs a base fragment: subclass content is inflated into a shared layout whose
 * background can close the dialog. show records a mode and the activity's fragment manager, and
 * close uses both. NORMAL adds the fragment with a back-stack entry and pops it, while HOVERING
 * adds it without an entry and removes it with a transaction. If close is called after state is
 * saved, it is put off and run again in onResume.
 */
package com.fenrovex.typef.common.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseFragment
import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

abstract class BaseDialog<V : BaseView, P : BasePresenter<V>>
    : CanonBaseFragment<V, P>(), DialogView {
    companion object {
        private const val CANCELABLE_DEFAULT = false
        val TAG: String = BaseDialog::class.java.simpleName
    }

    var cancelableClickOutside = CANCELABLE_DEFAULT
    /**
     * Set when close arrives after state was saved; onResume clears it and calls close again.
     */
    private var closeBeforeSaveInstance = false
    /**
     * Stays null until show runs, so a close before show reaches no manager and does nothing.
     */
    protected var dialogFragmentManager: FragmentManager? = null
    private var showType: SHOWTYPE? = null
    /**
     * Only NORMAL mode records a commit id; HOVERING leaves it at -1 and never reads it.
     */
    private var backStackId = -1
    override fun getLayoutId() = R.layout.base_dialog
    abstract fun getContentLayoutId(): Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LayoutInflater.from(context)
            .inflate(
                getContentLayoutId(),
                requireView().findViewById<FrameLayout>(R.id.dialogContentContainer),
                true
            )
        initActionDialogAction()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initActionDialogAction() {
        // Unlike the action sheet, there is no subclass hook here, so the flag alone decides.
        requireView().findViewById<View>(R.id.dialogBaseBackground).setOnClickListener {
            if (cancelableClickOutside) {
                close()
            }
        }
    }

    override fun show(activity: FragmentActivity?, showtype: SHOWTYPE) {
        this.showType = showtype
        dialogFragmentManager = activity?.supportFragmentManager
        // Any mode other than the two below adds nothing, and close then does nothing as well.
        when (this.showType) {
            SHOWTYPE.NORMAL -> {
                dialogFragmentManager?.beginTransaction()?.let {
                    // fade_in plays when the dialog is added and fade_out when a pop removes it.
                    it.setCustomAnimations(R.anim.fade_in, 0, 0, R.anim.fade_out)
                    it.add(android.R.id.content, this, TAG)
                    it.addToBackStack(TAG)
                    backStackId = it.commit()
                }
            }
            SHOWTYPE.HOVERING -> {
                dialogFragmentManager?.beginTransaction()?.let {
                    it.setCustomAnimations(R.anim.fade_in, 0, 0, R.anim.fade_out)
                    it.add(android.R.id.content, this, TAG)
                    // With no back-stack entry, a pop won't remove this dialog, so close removes
                    // it directly.
                    it.commit()
                }
            }
            else -> {
            }
        }
    }

    override fun close() {
        if (!isStateSaved) {
            when (this.showType) {
                SHOWTYPE.NORMAL -> {
                    if (backStackId >= 0) {
                        // This pop is asynchronous, unlike the action sheet's immediate pop.
                        dialogFragmentManager?.popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    } else {
                        dialogFragmentManager?.popBackStack(
                            TAG,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE
                        )
                    }
                }

                SHOWTYPE.HOVERING -> {
                    dialogFragmentManager?.beginTransaction()?.let {
                        it.remove(this)
                        it.commit()
                    }
                }
                else -> {
                }
            }
        } else {
            closeBeforeSaveInstance = true
        }
    }

    override fun onResume() {
        // The flag is cleared before close, so a close that is put off again sets it anew.
        if (closeBeforeSaveInstance) {
            closeBeforeSaveInstance = false
            close()
        }
        super.onResume()
    }

    override fun isDialog() = true
}
