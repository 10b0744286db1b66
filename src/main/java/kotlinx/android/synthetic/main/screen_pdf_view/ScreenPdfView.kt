/*
 * Fetches the PDF screen's page list from the fragment's view. Throws IllegalStateException while
 * the fragment has no view.
 */
package kotlinx.android.synthetic.main.screen_pdf_view

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/screen_pdf_view.xml.

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.typef.R

val Fragment.pdfContent get() = requireView().findViewById<RecyclerView>(R.id.pdfContent)
