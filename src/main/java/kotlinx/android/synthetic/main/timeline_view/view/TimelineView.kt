/*
 * Reads the timeline widget's child views by id on whichever View receives the call. findViewById
 * searches only that view and its descendants, so a call on a view outside that tree returns null.
 * Every read repeats the tree search because nothing is cached, so code that reads these often
 * should keep the result in a local.
 */
package kotlinx.android.synthetic.main.timeline_view.view

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/timeline_view.xml (the `.view` form, read on a View).

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import com.fenrovex.typef.R
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.screen.browsing.playingvideo.CustomHorizontalScrollView
import com.fenrovex.typef.screen.browsing.playingvideo.InfoLine
import com.fenrovex.typef.screen.browsing.playingvideo.TimeLineThumbnail

val View.scrollTimeLineView get() = findViewById<CustomHorizontalScrollView>(R.id.scrollTimeLineView)
val View.seekBarVideoPlayback get() = findViewById<SeekBar>(R.id.seekBarVideoPlayback)
val View.timeLine get() = findViewById<TimeLineThumbnail>(R.id.timeLine)
val View.timeLineSeekBar get() = findViewById<InfoLine>(R.id.timeLineSeekBar)
val View.timeStart get() = findViewById<CanonTextView>(R.id.timeStart)
val View.timeEnd get() = findViewById<CanonTextView>(R.id.timeEnd)
val View.spaceVideoPlayback get() = findViewById<LinearLayout>(R.id.spaceVideoPlayback)
val View.spaceVideoLocale get() = findViewById<FrameLayout>(R.id.spaceVideoLocale)
