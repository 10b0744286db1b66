/*
 * Looks up the splash ImageView by id on the activity, so it is found only after setContentView
 * has set a layout holding that id.
 */
package kotlinx.android.synthetic.main.splash_screen

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/splash_screen.xml.

import android.app.Activity
import android.widget.ImageView
import com.fenrovex.typef.R

val Activity.ivSplash get() = findViewById<ImageView>(R.id.ivSplash)
