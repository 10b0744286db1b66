/*
 * Look up one viewer page's photo view, video view, play icon and video container under the page's
 * View. Each read repeats findViewById, so binding many pages costs one tree search per access.
 */
package kotlinx.android.synthetic.main.media_viewer_page_item.view

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/media_viewer_page_item.xml (the `.view` form, read on a View).

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.fenrovex.typef.R
import com.fenrovex.typef.videoplayer.filter.FilterVideoView
import com.github.chrisbanes.photoview.PhotoView

val View.ivViewerPage get() = findViewById<PhotoView>(R.id.ivViewerPage)
val View.videoViewPlayback get() = findViewById<FilterVideoView>(R.id.videoViewPlayback)
val View.ivPlayer get() = findViewById<ImageView>(R.id.ivPlayer)
val View.videoViewContainer get() = findViewById<FrameLayout>(R.id.videoViewContainer)
