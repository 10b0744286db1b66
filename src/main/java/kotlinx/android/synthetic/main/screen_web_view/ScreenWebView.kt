/*
 * Reads the WebView by id from the fragment's view on each access; requireView() throws when no
 * view exists.
 */
package kotlinx.android.synthetic.main.screen_web_view

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/screen_web_view.xml.

import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.fenrovex.typef.R

val Fragment.webView get() = requireView().findViewById<WebView>(R.id.webView)
