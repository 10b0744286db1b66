/*
 * Find the colour wheel image and the colour circle under the item view they are read on,
 * searching again on every read.
 */
package kotlinx.android.synthetic.main.item_color.view

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/item_color.xml (read on the item view).

import android.view.View
import android.widget.ImageView
import com.fenrovex.typef.R
import com.fenrovex.typef.common.effect.CircleView

val View.imageViewItemColorWheel get() = findViewById<ImageView>(R.id.imageViewItemColorWheel)
val View.imageViewItemColor get() = findViewById<CircleView>(R.id.imageViewItemColor)
