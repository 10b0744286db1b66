/*
 * Finds the notification list under the View it is read on. Returns null when that view does not
 * contain the id.
 */
package kotlinx.android.synthetic.main.screen_notification.view

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/screen_notification.xml (the `.view` form, read on a View).

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.typef.R

val View.rvNotification get() = findViewById<RecyclerView>(R.id.rvNotification)
