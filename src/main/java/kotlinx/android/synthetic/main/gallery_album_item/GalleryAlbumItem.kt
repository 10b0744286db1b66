/*
 * Give a view holder that implements LayoutContainer its thumbnail, selection mark, video duration
 * and indicator views. containerView!! throws NullPointerException when the container has no view,
 * and every read repeats the id search.
 */
package kotlinx.android.synthetic.main.gallery_album_item

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/gallery_album_item.xml (read through a LayoutContainer).

import android.widget.ImageView
import android.widget.LinearLayout
import com.fenrovex.typef.R
import com.fenrovex.typef.common.view.CanonTextView
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.imgSelectedMedia get() = containerView!!.findViewById<ImageView>(R.id.imgSelectedMedia)
val LayoutContainer.ivThumbnail get() = containerView!!.findViewById<ImageView>(R.id.ivThumbnail)
val LayoutContainer.tvVideoDuration get() = containerView!!.findViewById<CanonTextView>(R.id.tvVideoDuration)
val LayoutContainer.mediaIndicatorView get() = containerView!!.findViewById<LinearLayout>(R.id.mediaIndicatorView)
