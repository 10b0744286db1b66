/*
 * Finds the language list, typed as MaxHeightRecyclerView, under the given View. Returns null when
 * that view lacks the id.
 */
package kotlinx.android.synthetic.main.language_setting_action_sheet.view

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/language_setting_action_sheet.xml (the `.view` form, read on a View).

import android.view.View
import com.fenrovex.typef.R
import com.fenrovex.typef.common.view.MaxHeightRecyclerView

val View.rvLanguage get() = findViewById<MaxHeightRecyclerView>(R.id.rvLanguage)
