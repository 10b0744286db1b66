/*
 * View, fragment and dialog helpers; each one does nothing, or returns a fallback, when a context,
 * activity, layout manager or usable fragment manager state it needs is not there.
 */
package com.galratec.mvpbase.mvp.utils

import android.content.Context
import android.content.pm.PackageManager
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

fun Fragment.hideSoftKeyboard() {
    val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    // Falls back to the fragment's own view when the activity has no focused view.
    val focused = activity?.currentFocus ?: view
    imm?.hideSoftInputFromWindow(focused?.windowToken, 0)
}

fun showSoftKeyboard(fragment: Fragment) {
    val imm = fragment.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    val focused = fragment.activity?.currentFocus ?: fragment.view
    // Nothing is shown when there is neither a focused view nor a fragment view.
    focused?.let { imm?.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT) }
}

/**
 * The direct children, in order.
 */
fun ViewGroup.getAllChildViews(): List<View> = (0 until childCount).map { getChildAt(it) }

/**
 * Detaches the view from its parent, if any, and returns it.
 */
fun <T : View> T.removeFromParent(): T {
    (parent as? ViewGroup)?.removeView(this)
    return this
}

fun Fragment.requestOrientation(orientation: Int) {
    activity?.requestedOrientation = orientation
}

fun PackageManager.isApplicationInstalled(packageName: String): Boolean {
    return try {
        // Only a missing package gives false; any other exception reaches the caller.
        getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * Adapter position of the view the snap helper snaps to, or NO_POSITION when there is none.
 */
fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
    val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
    val snapView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
    return layoutManager.getPosition(snapView)
}

/**
 * Left offset from the content frame (android.R.id.content), summed up the parent chain.
 */
fun View.getRelativeLeft(): Int {
    // The view has to sit below android.R.id.content, because the cast fails when the walk reaches
    // a parent that is not a View. A view at left 10 inside a layout at left 20 of the content
    // frame gives 30.
    val parent = parent as View
    return if (parent.id == android.R.id.content) left else left + parent.getRelativeLeft()
}

fun View.getRelativeTop(): Int {
    val parent = parent as View
    // Same walk as getRelativeLeft, summing the top offsets instead.
    return if (parent.id == android.R.id.content) top else top + parent.getRelativeTop()
}

/**
 * Gives the view the borderless (circle) ripple of the theme as its background.
 */
fun View.enableCircleRippleAnimation() {
    val outValue = TypedValue()
    context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
    // When the theme does not resolve the attribute, the resource id stays 0, which removes the
    // background.
    setBackgroundResource(outValue.resourceId)
}

/**
 * Shows the dialog; returns false instead of throwing when the fragment manager can't take it
 * (for example after its state was saved).
 */
fun DialogFragment.showSafety(fragmentManager: FragmentManager, tag: String?): Boolean {
    return try {
        show(fragmentManager, tag)
        true
    } catch (e: IllegalStateException) {
        // Only IllegalStateException is caught; other failures from show still propagate.
        false
    }
}

fun DialogFragment.dismissSafety(): Boolean {
    return try {
        dismiss()
        true
    } catch (e: IllegalStateException) {
        // Same guard for dismiss, returning whether the dismiss went through.
        false
    }
}

fun <T> clearAddAll(target: MutableList<T>, items: Collection<T>) {
    // Replaces the list's contents in place, so every holder of the same list sees the new items.
    target.clear()
    target.addAll(items)
}
