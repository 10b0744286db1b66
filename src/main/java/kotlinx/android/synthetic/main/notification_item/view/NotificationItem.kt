/*
 * Find a notification row's title, message, date, delete action, navigation arrow, status view and
 * icon under the row's View. Every read searches anew. On a View that does not contain these ids,
 * each read returns null.
 */
package kotlinx.android.synthetic.main.notification_item.view

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/notification_item.xml (the `.view` form, read on a View).

import android.view.View
import android.widget.ImageView
import com.fenrovex.typef.R
import com.fenrovex.typef.common.view.CanonTextView

val View.tvTitleNotification get() = findViewById<CanonTextView>(R.id.tvTitleNotification)
val View.tvMessageNotification get() = findViewById<CanonTextView>(R.id.tvMessageNotification)
val View.tvDeleteNotification get() = findViewById<CanonTextView>(R.id.tvDeleteNotification)
val View.tvDateNotification get() = findViewById<CanonTextView>(R.id.tvDateNotification)
val View.viewNavigateNotification get() = findViewById<ImageView>(R.id.viewNavigateNotification)
/**
 * Typed as plain View, so only View members are available on it without a cast.
 */
val View.viewStatusNotification get() = findViewById<View>(R.id.viewStatusNotification)
val View.ivNotification get() = findViewById<ImageView>(R.id.ivNotification)
