/*
 * Look up the download progress views by id under whatever View they are read on. Each read
 * searches that view and its children again and gives null when the id is absent.
 */
package kotlinx.android.synthetic.main.download_layout.view

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/download_layout.xml (the `.view` form, read on a View).

import android.view.View
import android.widget.ImageView
import com.fenrovex.typef.R
import com.fenrovex.typef.common.view.CanonTextView
import com.galratec.mvpbase.mvp.CircleProgress

val View.txtPercent get() = findViewById<CanonTextView>(R.id.txtPercent)
val View.txtPercentComplete get() = findViewById<CanonTextView>(R.id.txtPercentComplete)
val View.txtCountMediaComplete get() = findViewById<CanonTextView>(R.id.txtCountMediaComplete)
val View.btnCancelDownload get() = findViewById<CanonTextView>(R.id.btnCancelDownload)
val View.imgSuccessDownload get() = findViewById<ImageView>(R.id.imgSuccessDownload)
/**
 * Typed as CircleProgress, so the view with this id must be of that class.
 */
val View.prgPercentDownload get() = findViewById<CircleProgress>(R.id.prgPercentDownload)
