/*
 * Fetch the device name field and its clear button from a fragment's view. requireView throws
 * IllegalStateException when the fragment has no view, before onCreateView or after onDestroyView.
 */
package kotlinx.android.synthetic.main.add_device_manual_action_sheet

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/add_device_manual_action_sheet.xml.

import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.fenrovex.typef.R

val Fragment.edtNameDevice get() = requireView().findViewById<EditText>(R.id.edtNameDevice)
val Fragment.clearNameDeviceBtn get() = requireView().findViewById<ImageView>(R.id.clearNameDeviceBtn)
