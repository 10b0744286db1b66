/*
 * Contract for a sheet that is shown from an activity or inside a fragment container, then closed.
 */
package com.fenrovex.typef.common.view

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

interface ActionSheetView {
    fun show(activity: FragmentActivity?)

    fun showInFragment(fragmentManager: FragmentManager?, container: Int)

    fun close()
}
