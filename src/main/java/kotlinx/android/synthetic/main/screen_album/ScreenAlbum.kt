/*
 * Fetch the album screen's media list, viewer controls and empty-album text from the fragment's
 * view. Reading any of them before onCreateView or after onDestroyView throws
 * IllegalStateException.
 */
package kotlinx.android.synthetic.main.screen_album

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/screen_album.xml.

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.typef.R
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.screen.browsing.viewer.MediaViewerControlView

val Fragment.rvMediaFiles get() = requireView().findViewById<RecyclerView>(R.id.rvMediaFiles)
val Fragment.controllerView get() = requireView().findViewById<MediaViewerControlView>(R.id.controllerView)
val Fragment.tvEmptyAlbum get() = requireView().findViewById<CanonTextView>(R.id.tvEmptyAlbum)
