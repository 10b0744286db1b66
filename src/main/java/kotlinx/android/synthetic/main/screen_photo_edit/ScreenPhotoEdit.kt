/*
 * Fetch the photo editing screen's views from the fragment's view: the top bar buttons, the menu
 * sections, the editing frame with its photo container and image view, the brush frame, the colour
 * list, the progress control and the effect menus. Every read calls requireView, which throws
 * IllegalStateException outside the view's lifetime. It then repeats findViewById, which returns
 * null for an id the layout lacks.
 */
package kotlinx.android.synthetic.main.screen_photo_edit

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/screen_photo_edit.xml.

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.BasicEffectView
import com.fenrovex.typef.common.effect.ControlProgressView
import com.fenrovex.typef.common.effect.DefaultColorView
import com.fenrovex.typef.common.effect.MainSectionEffectView

val Fragment.photoEditingRoot get() = requireView().findViewById<RelativeLayout>(R.id.photoEditingRoot)
val Fragment.viewMenuControl get() = requireView().findViewById<RelativeLayout>(R.id.viewMenuControl)
val Fragment.btnBack get() = requireView().findViewById<ImageView>(R.id.btnBack)
val Fragment.btnShare get() = requireView().findViewById<ImageView>(R.id.btnShare)
val Fragment.btnSave get() = requireView().findViewById<ImageView>(R.id.btnSave)
val Fragment.additionMenuSection get() = requireView().findViewById<MainSectionEffectView>(R.id.additionMenuSection)
val Fragment.viewPhotoEditing get() = requireView().findViewById<FrameLayout>(R.id.viewPhotoEditing)
val Fragment.photoContainer get() = requireView().findViewById<RelativeLayout>(R.id.photoContainer)
/**
 * Typed as GImageView, so callers get that class's members without a cast.
 */
val Fragment.ivPhotoEditing get() = requireView().findViewById<GImageView>(R.id.ivPhotoEditing)
/**
 * brush_fragment and layout_menu keep their snake_case spelling because every property here is
 * named after its id.
 */
val Fragment.brush_fragment get() = requireView().findViewById<FrameLayout>(R.id.brush_fragment)
val Fragment.rvDefaultColorFrame get() = requireView().findViewById<DefaultColorView>(R.id.rvDefaultColorFrame)
val Fragment.controlProgressView get() = requireView().findViewById<ControlProgressView>(R.id.controlProgressView)
val Fragment.effectLayout get() = requireView().findViewById<RelativeLayout>(R.id.effectLayout)
val Fragment.btnShowMenu get() = requireView().findViewById<ImageView>(R.id.btnShowMenu)
val Fragment.layout_menu get() = requireView().findViewById<LinearLayout>(R.id.layout_menu)
val Fragment.basicEffectsMenu get() = requireView().findViewById<BasicEffectView>(R.id.basicEffectsMenu)
