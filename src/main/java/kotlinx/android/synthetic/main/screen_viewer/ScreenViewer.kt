/*
 * Typed lookups of the viewer screen's views from a Fragment. Each read calls requireView() and
 * findViewById again, so nothing outlives a recreated view, and a read before onCreateView or
 * after onDestroyView throws IllegalStateException. An id absent from the inflated layout makes
 * findViewById return null under a platform type, so the failure only shows where the value is
 * used. A view of another class under that id fails with ClassCastException.
 */
package kotlinx.android.synthetic.main.screen_viewer

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/screen_viewer.xml.

import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenrovex.typef.R
import com.fenrovex.typef.common.view.FlashesView
import com.fenrovex.typef.screen.browsing.playingvideo.TimeLineView
import com.fenrovex.typef.screen.browsing.viewer.FrameRectSelectedView
import com.fenrovex.typef.screen.browsing.viewer.MediaViewerControlView

val Fragment.vpMediaViewer get() = requireView().findViewById<ViewPager2>(R.id.vpMediaViewer)
val Fragment.timeLineView get() = requireView().findViewById<TimeLineView>(R.id.timeLineView)
val Fragment.rvMediaPreview get() = requireView().findViewById<RecyclerView>(R.id.rvMediaPreview)
val Fragment.controllerView get() = requireView().findViewById<MediaViewerControlView>(R.id.controllerView)
val Fragment.ivCapture get() = requireView().findViewById<ImageView>(R.id.ivCapture)
val Fragment.ivPause get() = requireView().findViewById<ImageView>(R.id.ivPause)
val Fragment.viewVideoLoading get() = requireView().findViewById<ProgressBar>(R.id.viewVideoLoading)
val Fragment.frameSelected get() = requireView().findViewById<FrameRectSelectedView>(R.id.frameSelected)
val Fragment.overlayCapture get() = requireView().findViewById<FlashesView>(R.id.overlayCapture)
