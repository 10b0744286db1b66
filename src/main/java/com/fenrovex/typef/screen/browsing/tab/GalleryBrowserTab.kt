/*
 * Provides a two-tab switcher between the ALL and CALENDAR view modes, built from an inflated
 * layout. A click on either tab calls setSelectedTab, which moves the selected state from the old
 * tab view to the new one, and then fires onTabSelected. currentViewMode is the only record of
 * which tab is highlighted, so outside code should change it through setSelectedTab rather than by
 * assigning it directly.
 */
package com.fenrovex.typef.screen.browsing.tab

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fenrovex.typef.R
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.screen.browsing.GalleryContract.ViewMode

class GalleryBrowserTab : FrameLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    var onTabSelected: ((ViewMode) -> Unit)? = null

    private val DEFAULT_VIEW_MODE = ViewMode.ALL

    var currentViewMode: ViewMode = DEFAULT_VIEW_MODE

    private fun init() {
        inflate(context, R.layout.gallery_browser_tab, this)

        initAction()
        // Property initializers have already run at this point, so currentViewMode holds ALL and
        // the album tab starts out selected.
        changeSelectedView(currentViewMode, true)

        // This is deferred because parent is still null while the constructor runs, and a posted
        // action waits until the view is attached.
        post {
            this.clipChildren = false
            this.clipToPadding = false
            (parent as? ViewGroup)?.clipChildren = false
            (parent as? ViewGroup)?.clipToPadding = false
        }
    }

    private fun initAction() {
        findViewById<CanonTextView>(R.id.tabAlbum).setOnClickListener {
            setSelectedTab(ViewMode.ALL)
            // This fires even when ALL was already current, because setSelectedTab only skips the
            // view update.
            onTabSelected?.invoke(ViewMode.ALL)
        }
        findViewById<CanonTextView>(R.id.tabTime).setOnClickListener {
            setSelectedTab(ViewMode.CALENDAR)
            onTabSelected?.invoke(ViewMode.CALENDAR)
        }
    }

    fun setSelectedTab(viewMode: ViewMode) {
        // Returning early keeps a repeated selection from clearing the tab and then selecting it
        // again.
        if (viewMode == currentViewMode) return
        changeSelectedView(currentViewMode, false)
        currentViewMode = viewMode
        changeSelectedView(viewMode, true)
    }

    private fun changeSelectedView(viewMode: ViewMode, selected: Boolean) {
        when(viewMode) {
            ViewMode.ALL -> {
                findViewById<CanonTextView>(R.id.tabAlbum).isSelected = selected
            }
            ViewMode.CALENDAR -> {
                findViewById<CanonTextView>(R.id.tabTime).isSelected = selected
            }
            else -> {

            }
        }
    }

    fun enableTabMode(enable: Boolean) {
        findViewById<CanonTextView>(R.id.tabTime).isEnabled = enable
    }
}
