/*
 * Fetch the add-device tutorial screen's image pager, tab strip, scroll view, next button and four
 * numbered guide steps from the fragment's view. Each read calls requireView, which throws
 * IllegalStateException outside the fragment's view lifetime. It then calls findViewById, which
 * returns null when the id is absent.
 */
package kotlinx.android.synthetic.main.screen_add_device_tutorial

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/screen_add_device_tutorial.xml.

import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fenrovex.typef.common.view.CanonButton
import com.fenrovex.typef.common.view.CanonTextView
import com.google.android.material.tabs.TabLayout
import com.fenrovex.typef.R

val Fragment.pagerImageAddDeviceTutorial get() = requireView().findViewById<ViewPager>(R.id.pagerImageAddDeviceTutorial)
val Fragment.tabAddDeviceTutorialScreen get() = requireView().findViewById<TabLayout>(R.id.tabAddDeviceTutorialScreen)
val Fragment.scrollViewGuide get() = requireView().findViewById<ScrollView>(R.id.scrollViewGuide)
val Fragment.btnNextAddDeviceTutorial get() = requireView().findViewById<CanonButton>(R.id.btnNextAddDeviceTutorial)
/**
 * Step 1 exposes only its number and text views. Steps 2 to 4 each also expose a LinearLayout
 * through the viewGuideStep properties.
 */
val Fragment.tvGuideStepNumber1 get() = requireView().findViewById<CanonTextView>(R.id.tvGuideStepNumber1)
val Fragment.tvGuideStep1 get() = requireView().findViewById<CanonTextView>(R.id.tvGuideStep1)
val Fragment.viewGuideStep2 get() = requireView().findViewById<LinearLayout>(R.id.viewGuideStep2)
val Fragment.tvGuideStepNumber2 get() = requireView().findViewById<CanonTextView>(R.id.tvGuideStepNumber2)
val Fragment.tvGuideStep2 get() = requireView().findViewById<CanonTextView>(R.id.tvGuideStep2)
val Fragment.viewGuideStep3 get() = requireView().findViewById<LinearLayout>(R.id.viewGuideStep3)
val Fragment.tvGuideStepNumber3 get() = requireView().findViewById<CanonTextView>(R.id.tvGuideStepNumber3)
val Fragment.tvGuideStep3 get() = requireView().findViewById<CanonTextView>(R.id.tvGuideStep3)
val Fragment.viewGuideStep4 get() = requireView().findViewById<LinearLayout>(R.id.viewGuideStep4)
val Fragment.tvGuideStepNumber4 get() = requireView().findViewById<CanonTextView>(R.id.tvGuideStepNumber4)
val Fragment.tvGuideStep4 get() = requireView().findViewById<CanonTextView>(R.id.tvGuideStep4)
