/*
 * Each property looks up one tutorial-screen view by id on the fragment's current root view,
 * repeating the search on every read with no caching. requireView() throws IllegalStateException
 * when the fragment has no view, so read these only between onCreateView and onDestroyView.
 */
package kotlinx.android.synthetic.main.screen_tutorial

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/screen_tutorial.xml.

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fenrovex.typef.common.view.CanonTextView
import com.google.android.material.tabs.TabLayout
import com.fenrovex.typef.R

val Fragment.viewPagerTutorial get() = requireView().findViewById<ViewPager>(R.id.viewPagerTutorial)
val Fragment.tabLayoutTutorial get() = requireView().findViewById<TabLayout>(R.id.tabLayoutTutorial)
val Fragment.spaceAboveTabLayout get() = requireView().findViewById<View>(R.id.spaceAboveTabLayout)
val Fragment.btnSkip get() = requireView().findViewById<CanonTextView>(R.id.btnSkip)
val Fragment.btnDone get() = requireView().findViewById<CanonTextView>(R.id.btnDone)
