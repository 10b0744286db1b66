/*
 * Fetch the settings screen's switches, item titles, value texts and item rows from the fragment's
 * view. Each read calls requireView, which throws IllegalStateException before onCreateView or
 * after onDestroyView. It then searches the view tree again, so a handler that reads a property
 * several times repeats the search each time.
 */
package kotlinx.android.synthetic.main.screen_setting

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/screen_setting.xml.

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.fenrovex.typef.R
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.common.view.IOSSwitch

/**
 * Typed to the project's switch class rather than a platform Switch, so the view with this id must
 * be of that class.
 */
val Fragment.notificationSwitch get() = requireView().findViewById<IOSSwitch>(R.id.notificationSwitch)
val Fragment.gpsSwitch get() = requireView().findViewById<IOSSwitch>(R.id.gpsSwitch)
val Fragment.itemReceivePushNoti get() = requireView().findViewById<CanonTextView>(R.id.itemReceivePushNoti)
val Fragment.itemLanguageTitle get() = requireView().findViewById<CanonTextView>(R.id.itemLanguageTitle)
val Fragment.itemLanguage get() = requireView().findViewById<CanonTextView>(R.id.itemLanguage)
val Fragment.frameSettingTitle get() = requireView().findViewById<CanonTextView>(R.id.frameSettingTitle)
val Fragment.autoPowerOffTitle get() = requireView().findViewById<CanonTextView>(R.id.autoPowerOffTitle)
val Fragment.autoPowerOffValue get() = requireView().findViewById<CanonTextView>(R.id.autoPowerOffValue)
val Fragment.itemGPS get() = requireView().findViewById<CanonTextView>(R.id.itemGPS)
val Fragment.itemDeviceInfo get() = requireView().findViewById<CanonTextView>(R.id.itemDeviceInfo)
val Fragment.notificationItem get() = requireView().findViewById<LinearLayout>(R.id.notificationItem)
val Fragment.languageSettingItemLayout get() = requireView().findViewById<LinearLayout>(R.id.languageSettingItemLayout)
val Fragment.autoPowerOffItem get() = requireView().findViewById<LinearLayout>(R.id.autoPowerOffItem)
val Fragment.deviceInfoLayout get() = requireView().findViewById<LinearLayout>(R.id.deviceInfoLayout)
/**
 * Returns the LinearLayout with this id, which is not necessarily the fragment's root view;
 * requireView() returns the root.
 */
val Fragment.fragmentSettingLayout get() = requireView().findViewById<LinearLayout>(R.id.fragmentSettingLayout)
