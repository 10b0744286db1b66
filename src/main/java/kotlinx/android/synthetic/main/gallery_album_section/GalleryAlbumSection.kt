/*
 * Gives a LayoutContainer its section header text view. Reading it while containerView is null
 * throws NullPointerException.
 */
package kotlinx.android.synthetic.main.gallery_album_section

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/gallery_album_section.xml (read through a LayoutContainer).

import com.fenrovex.typef.R
import com.fenrovex.typef.common.view.CanonTextView
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.tvSection get() = containerView!!.findViewById<CanonTextView>(R.id.tvSection)
