/*
 * Fetch the EULA screen's web view and its deny and allow buttons from the fragment's view.
 * requireView throws IllegalStateException when the fragment has no view.
 */
package kotlinx.android.synthetic.main.screen_eula

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/screen_eula.xml.

import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.fenrovex.typef.common.view.CanonButton
import com.fenrovex.typef.R

val Fragment.webView get() = requireView().findViewById<WebView>(R.id.webView)
val Fragment.btnDeny get() = requireView().findViewById<CanonButton>(R.id.btnDeny)
val Fragment.btnAllow get() = requireView().findViewById<CanonButton>(R.id.btnAllow)
