/*
 * Gives a PDF page row held by a LayoutContainer its image view. A null containerView throws
 * NullPointerException.
 */
package kotlinx.android.synthetic.main.screen_pdf_page_item

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/screen_pdf_page_item.xml (read through a LayoutContainer).

import android.widget.ImageView
import com.fenrovex.typef.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.imageItem get() = containerView!!.findViewById<ImageView>(R.id.imageItem)
