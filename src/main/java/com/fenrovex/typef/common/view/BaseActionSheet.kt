/*
 * Shows a fragment as a bottom sheet: a background that can be tapped plus a panel that holds
 * subclass content and two bottom buttons. show or showInFragment adds it in a back-stack
 * transaction and keeps the commit id. onViewCreated then switches the window to pan mode,
 * inflates the subclass layout, wires the clicks and plays the slide-up animation. close pops that
 * entry, by id or else by TAG, and onDestroyView restores the old soft input mode and fires
 * onActionSheetClosed. The button properties write straight through to the views, so they only
 * work once the view exists.
 */
package com.fenrovex.typef.common.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseFragment
import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

abstract class BaseActionSheet<V : BaseView, P : BasePresenter<V>>
    : CanonBaseFragment<V, P>(), ActionSheetView {
    companion object {
        private const val CANCELABLE_DEFAULT = false
        private const val TAG = "BaseActionSheet"
    }

    /**
     * Each callback is optional and is skipped when null; the two button callbacks receive this
     * sheet, so a handler can call close on it.
     */
    var onActionSheetClosed: (() -> Unit)? = null
    var onClickBottomFirstButton: ((ActionSheetView) -> Unit)? = null
    var onClickBottomSecondButton: ((ActionSheetView) -> Unit)? = null
    var onAnimationEnd: (() -> Unit)? = null
    /**
     * When true, a tap on the background closes the sheet, unless onClickOutside returns true
     * first.
     */
    var cancelableClickOutside = CANCELABLE_DEFAULT
    /**
     * Lazy, because reading resources needs the fragment to be attached, which is true by the time
     * the first animation runs.
     */
    private val animateDuration by lazy {
        resources.getInteger(R.integer.action_sheet_base_animation_duration).toLong()
    }
    /**
     * Null if the activity or window was missing, and in that case onDestroyView falls back to
     * adjust-nothing.
     */
    private var softKeyBoardModeBeforeChange: Int? = null
    /**
     * Stays -1 until show or showInFragment commits, and close then pops by TAG instead of by id.
     */
    private var backStackId = -1

    override fun getLayoutId() = R.layout.base_action_sheet

    abstract fun getContentLayoutId(): Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // remember the current soft input mode so it can be restored in onDestroyView
        softKeyBoardModeBeforeChange = activity?.window?.attributes?.softInputMode
        // Pan rather than resize when the keyboard opens, for as long as the sheet's view exists.
        activity?.window?.setSoftInputMode(SOFT_INPUT_ADJUST_PAN)
        // attachToRoot is true, so the subclass content goes straight into the container; this
        // runs before the click wiring and super so those views already exist.
        LayoutInflater.from(context)
            .inflate(
                getContentLayoutId(),
                requireView().findViewById<FrameLayout>(R.id.actionSheetContentContainer),
                true
            )
        initActionSheetAction()
        super.onViewCreated(view, savedInstanceState)
        animateOpenActionSheet()
    }

    /**
     * The background fades from 0 to 1 alpha, and the panel moves on Y from one full panel height
     * below its place (1.0 relative to self) to 0; fillBefore applies the start frame at once.
     */
    private fun animateOpenActionSheet() {
        requireView().findViewById<View>(R.id.actionSheetBackground).startAnimation(
            AlphaAnimation(0.0F, 1.0F).apply {
                duration = animateDuration
                fillBefore = true
            }
        )
        requireView().findViewById<LinearLayout>(R.id.actionSheetPanel).startAnimation(
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0F,
                Animation.RELATIVE_TO_SELF,
                0.0F,
                Animation.RELATIVE_TO_SELF,
                1.0F,
                Animation.RELATIVE_TO_SELF,
                0.0F
            ).apply {
                duration =
                    animateDuration
                fillBefore = true
            }
        )
    }

    /**
     * Plays the open animation in reverse, and fillAfter keeps the end state, so the panel stays
     * shifted down and the background transparent. Only the background animation has a listener,
     * so onAnimationEnd fires once per call, after the shared duration.
     */
    fun animateCloseActionSheet() {
        requireView().findViewById<View>(R.id.actionSheetBackground).startAnimation(
            AlphaAnimation(1.0F, 0.0F).apply {
                duration = animateDuration
                fillAfter = true
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        this@BaseActionSheet.onAnimationEnd?.invoke()
                    }

                    override fun onAnimationStart(animation: Animation?) {
                    }

                })
            }
        )
        requireView().findViewById<LinearLayout>(R.id.actionSheetPanel).startAnimation(
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0F,
                Animation.RELATIVE_TO_SELF,
                0.0F,
                Animation.RELATIVE_TO_SELF,
                0.0F,
                Animation.RELATIVE_TO_SELF,
                1.0F
            ).apply {
                duration =
                    animateDuration
                fillAfter = true
            }
        )
    }

    private fun initActionSheetAction() {
        requireView().findViewById<CanonButton>(R.id.actionSheetBottomFirstButton).setOnClickListener {
            onClickBottomFirstButton?.invoke(this)
        }
        requireView().findViewById<CanonButton>(R.id.actionSheetBottomSecondButton).setOnClickListener {
            onClickBottomSecondButton?.invoke(this)
        }
        requireView().findViewById<View>(R.id.actionSheetBackground).setOnClickListener {
            // The subclass gets the tap first: if it returns true the tap counts as handled, and
            // the sheet stays open even when cancelableClickOutside is true.
            val callback = onClickOutside()
            if (!callback && cancelableClickOutside) {
                close()
            }
        }
    }

    /**
     * This setter and the ones below call requireView, which throws before onCreateView has
     * returned a view, so assign them only after the view is created; values are not re-applied
     * later.
     */
    var bottomFirstButtonText = ""
        set(value) {
            field = value
            requireView().findViewById<CanonButton>(R.id.actionSheetBottomFirstButton)?.text = value
        }

    var bottomFirstButtonTextColor = 0
        set(value) {
            field = value
            requireView().findViewById<CanonButton>(R.id.actionSheetBottomFirstButton)
                ?.setTextColor(value)
        }

    var bottomFirstButtonBackground = 0
        set(value) {
            field = value
            requireView().findViewById<CanonButton>(R.id.actionSheetBottomFirstButton)
                ?.setBackgroundResource(value)
        }

    var bottomSecondButtonText = ""
        set(value) {
            field = value
            requireView().findViewById<CanonButton>(R.id.actionSheetBottomSecondButton)?.text = value
        }
    var bottomSecondButtonTextColor = 0
        set(value) {
            field = value
            requireView().findViewById<CanonButton>(R.id.actionSheetBottomSecondButton)
                ?.setTextColor(value)
        }
    var bottomSecondButtonBackground = 0
        set(value) {
            field = value
            requireView().findViewById<CanonButton>(R.id.actionSheetBottomSecondButton)
                ?.setBackgroundResource(value)
        }
    /**
     * -1 is only the initial marker and is never sent to the view; pass View.VISIBLE, INVISIBLE or
     * GONE.
     */
    var bottomSecondButtonVisibility = -1
        set(value) {
            field = value
            requireView().findViewById<CanonButton>(R.id.actionSheetBottomSecondButton)?.visibility =
                value
        }
    var bottomSecondButtonEnable = true
        set(value) {
            field = value
            requireView().findViewById<CanonButton>(R.id.actionSheetBottomSecondButton)?.isEnabled = value
        }

    /**
     * The mode is restored first and the callback fires before super tears down the view.
     */
    override fun onDestroyView() {
        activity?.window?.setSoftInputMode(
            softKeyBoardModeBeforeChange ?: SOFT_INPUT_ADJUST_NOTHING
        )
        animateCloseActionSheet()
        onActionSheetClosed?.invoke()
        super.onDestroyView()
    }

    /**
     * Does nothing if activity is null. Only the pop-exit slot has an animation, the delay
     * resource; enter, exit and pop-enter use 0 for none.
     */
    override fun show(activity: FragmentActivity?) {
        activity?.supportFragmentManager?.beginTransaction()?.apply {
            setCustomAnimations(
                0,
                0,
                0,
                R.anim.action_sheet_delay_animation
            )
            add(android.R.id.content, this@BaseActionSheet)
            addToBackStack(TAG)
            // Because addToBackStack was called, commit returns this entry's back-stack id, which
            // close uses to pop exactly this entry.
            backStackId = commit()
        }
    }

    /**
     * Skipped once state is saved, since popping then throws. The inclusive pop removes this entry
     * and every entry above it at once.
     */
    override fun close() {
        if (!isStateSaved) {
            animateCloseActionSheet()
            if (backStackId >= 0) {
                fragmentManager?.popBackStackImmediate(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } else {
                // TAG is the same for every action sheet, so this pops the most recent entry that
                // any sheet added.
                fragmentManager?.popBackStackImmediate(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
    }

    /**
     * Same as show, but it adds the sheet to the given container id of the caller's manager.
     */
    override fun showInFragment(fragmentManager: FragmentManager?, container: Int) {
        fragmentManager?.beginTransaction()?.apply {
            setCustomAnimations(
                0,
                0,
                0,
                R.anim.action_sheet_delay_animation
            )
            add(container, this@BaseActionSheet)
            addToBackStack(TAG)
            backStackId = commit()
        }
    }

    /**
     * Override this to take background taps; returning true stops the close that
     * cancelableClickOutside would cause.
     */
    open fun onClickOutside(): Boolean {
        return false
    }
}
