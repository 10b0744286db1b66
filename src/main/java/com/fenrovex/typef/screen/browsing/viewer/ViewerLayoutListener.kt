/*
 * Puts a saved supplementary matrix back onto the current photo page after two layout passes:
 * first the screen's tree, then the pager's inner RecyclerView.
 */
package com.fenrovex.typef.screen.browsing.viewer

import android.view.ViewTreeObserver
import android.view.ViewTreeObserver.OnGlobalLayoutListener

import androidx.viewpager2.widget.ViewPager2

import com.fenrovex.typef.R
import com.fenrovex.typef.common.utils.getRecyclerView

class ViewerLayoutListener(
    private val observer: ViewTreeObserver,
    private val screen: ViewerScreen
) : OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed at once so this listener fires only one time.
        observer.removeOnGlobalLayoutListener(this)
        val pager = screen.requireView().findViewById<ViewPager2>(R.id.vpMediaViewer)
        pager?.getRecyclerView()?.run {
            // A new tree observer is needed because the RecyclerView's layout completes later than
            // the outer one.
            val observer = viewTreeObserver
            observer.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    observer.removeOnGlobalLayoutListener(this)
                    val viewPager = screen.requireView().findViewById<ViewPager2>(R.id.vpMediaViewer)
                    // Uses page 0 when no pager is found; applies nothing if there is no photo
                    // view or saved matrix.
                    screen.getPhotoViewAtPosition(viewPager?.currentItem ?: 0)
                        ?.run {
                            screen.previousSuppMatrix?.let { setSuppMatrix(it) }
                        }
                }
            })
        }
    }
}
