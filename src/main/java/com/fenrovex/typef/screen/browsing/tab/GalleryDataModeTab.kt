/*
 * Provides a two-icon switcher between the CAMERA_DEVICE and LOCAL_STORAGE media modes. Each
 * icon's click handler calls setSelectedTab, which clears isSelected on the previous icon, stores
 * the new mode and highlights its icon, and then reports the mode through onTabSelected. init
 * inflates the layout, wires the handlers and highlights the default device icon. enableTabMode
 * can grey out either icon, independently of which one is selected.
 */
package com.fenrovex.typef.screen.browsing.tab

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.fenrovex.typef.R
import com.fenrovex.typef.screen.browsing.GalleryContract.MediaMode

class GalleryDataModeTab : FrameLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    var onTabSelected: ((MediaMode) -> Unit)? = null

    private val DEFAULT_MEDIA_MODE = MediaMode.CAMERA_DEVICE

    var currentMediaMode: MediaMode = DEFAULT_MEDIA_MODE

    private fun init() {
        inflate(context, R.layout.gallery_data_mode_tab, this)

        initAction()
        // currentMediaMode is already CAMERA_DEVICE here, because property initializers run before
        // the constructor body.
        changeSelectedView(currentMediaMode, true)

        // This runs once the view is attached and parent is set, so content drawn outside this
        // view's or its parent's bounds is not cut off.
        post {
            this.clipChildren = false
            this.clipToPadding = false
            (parent as? ViewGroup)?.clipChildren = false
            (parent as? ViewGroup)?.clipToPadding = false
        }
    }

    private fun initAction() {
        findViewById<ImageView>(R.id.deviceMode).setOnClickListener {
            setSelectedTab(MediaMode.CAMERA_DEVICE)
            onTabSelected?.invoke(MediaMode.CAMERA_DEVICE)
        }
        findViewById<ImageView>(R.id.canonMode).setOnClickListener {
            setSelectedTab(MediaMode.LOCAL_STORAGE)
            onTabSelected?.invoke(MediaMode.LOCAL_STORAGE)
        }
    }

    fun setSelectedTab(mediaMode: MediaMode) {
        if (mediaMode == currentMediaMode) return
        // The old mode must be deselected before currentMediaMode is overwritten, or the previous
        // icon stays highlighted.
        changeSelectedView(currentMediaMode, false)
        currentMediaMode = mediaMode
        changeSelectedView(mediaMode, true)
    }

    private fun changeSelectedView(mediaMode: MediaMode, selected: Boolean) {
        when(mediaMode) {
            MediaMode.CAMERA_DEVICE -> {
                findViewById<ImageView>(R.id.deviceMode).isSelected = selected
            }
            MediaMode.LOCAL_STORAGE -> {
                findViewById<ImageView>(R.id.canonMode).isSelected = selected
            }
        }
    }

    fun enableTabMode(mode: MediaMode, enable: Boolean) {
        // This when has no else, so it covers both MediaMode values, and each value maps to
        // exactly one icon id.
        val viewId = when(mode) {
            MediaMode.CAMERA_DEVICE -> R.id.deviceMode
            MediaMode.LOCAL_STORAGE -> R.id.canonMode
        }
        findViewById<ImageView>(viewId).isEnabled = enable
    }
}
