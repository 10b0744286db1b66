/*
 * A bottom camera bar that inflates a portrait or landscape layout, routes gallery-preview and
 * settings taps to one callback, and loads captured images into the preview with Glide. Only the
 * two constructors that take attributes run initViews; with the one-argument constructor the view
 * fields stay null, so showPreviewImage and enableSetting do nothing.
 */
package com.fenrovex.typef.screen.camera.menubottom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.fenrovex.typef.R
import com.fenrovex.typef.common.utils.RotateTransformation

/**
 * This main view has all sub-views of the following effects:
 *     Basic effects
 *     Frame effects
 *     Text effects
 *     Distortion effects
 *     Augment Reality effects
 */

class CameraMenuBottomView : LinearLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(attrs)
    }

    private fun getMenuItemContainerParent(): View? {
        return menuItemContainer?.parent as? View
    }

    private val items = arrayListOf(
        R.drawable.cc_menu_basic_selector,
        R.drawable.cc_menu_frame_selector,
        R.drawable.cc_menu_text_selector,
        R.drawable.cc_menu_distortion_selector,
        R.drawable.cc_menu_ar_selector,
        R.drawable.cc_menu_settings_selector)

    private var menuItemContainer: LinearLayout? = null
    private var previewImage: ImageView? = null
    private var settingImage: ImageView? = null
    private var isPortrait = true
    /**
     * Receives the gallery view id when the preview is tapped and the settings selector drawable
     * id when settings is tapped, so a handler tells the two apart by those values.
     */
    var onMenuItemClicked: ((Int) -> Unit)? = null

    /**
     * Built during construction, before initViews runs, with one MenuItem per entry of items.
     */
    private val itemsView: List<MenuItem> = items.map { MenuItem(getContext()) }

    private fun initViews(attrs: AttributeSet?) {
        val styledAttributes = context.theme.obtainStyledAttributes(attrs, R.styleable.CameraMenuBottomView, 0, 0)
        // Reads the first attribute of the CameraMenuBottomView styleable; when it is absent the
        // portrait layout is used.
        isPortrait = styledAttributes.getBoolean(0, true)
        View.inflate(context, if (isPortrait)
            R.layout.camera_bottom_menu_portrait_layout else
            R.layout.camera_bottom_menu_landscape_layout, this)

        previewImage = findViewById(com.fenrovex.cebm.minicam.android.us.R.id.imgGallery)
        previewImage?.setOnClickListener {
            onMenuItemClicked?.invoke(com.fenrovex.cebm.minicam.android.us.R.id.imgGallery)
        }
        menuItemContainer = findViewById(R.id.menuItemContainer)
        // The item container and divider start invisible, which keeps their layout space.
        menuItemContainer?.visibility = View.INVISIBLE
        findViewById<View>(com.fenrovex.cebm.minicam.android.us.R.id.divider)?.visibility = View.INVISIBLE

        settingImage = findViewById(R.id.imgSetting)
        settingImage?.setOnClickListener {
            onMenuItemClicked?.invoke(R.drawable.cc_menu_settings_selector)
        }
    }

    fun showMenuItems() {
    }

    fun showPreviewImage(path: String, orientation: Float) {
        // Does nothing when the inflated layout had no gallery view; otherwise the orientation is
        // passed to RotateTransformation before the image is shown.
        previewImage?.let {
            Glide.with(context).load(path)
                    .transform(RotateTransformation(orientation))
                    .into(it)
        }
    }

    fun enableSetting(enable: Boolean) {
        settingImage?.isEnabled = enable
    }
}
