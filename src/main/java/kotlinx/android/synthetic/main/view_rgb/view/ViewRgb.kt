/*
 * Reads the RGB effect panel's views by id on the receiving View and its descendants, searching
 * again on every access. rgb_layout and rgbLayout are two separate ids with different view types,
 * LinearLayout and RelativeLayout, and are not aliases of one view. Likewise sbEffect and
 * effectBrightness are two distinct seek bars.
 */
package kotlinx.android.synthetic.main.view_rgb.view

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/view_rgb.xml (read on the view that holds it).

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.EffectSeekBar

val View.seekbar_layout get() = findViewById<RelativeLayout>(R.id.seekbar_layout)
val View.rgb_layout get() = findViewById<LinearLayout>(R.id.rgb_layout)
val View.btn_red get() = findViewById<TextView>(R.id.btn_red)
val View.btn_green get() = findViewById<TextView>(R.id.btn_green)
val View.btn_blue get() = findViewById<TextView>(R.id.btn_blue)
val View.btnRotate90 get() = findViewById<ImageView>(R.id.btnRotate90)
val View.tvEffectStart get() = findViewById<TextView>(R.id.tvEffectStart)
val View.tvEffectEnd get() = findViewById<TextView>(R.id.tvEffectEnd)
val View.sbEffect get() = findViewById<EffectSeekBar>(R.id.sbEffect)
val View.rgbLayout get() = findViewById<RelativeLayout>(R.id.rgbLayout)
val View.effectBrightness get() = findViewById<EffectSeekBar>(R.id.effectBrightness)
