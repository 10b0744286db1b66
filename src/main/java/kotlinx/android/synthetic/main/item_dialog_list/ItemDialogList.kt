/*
 * Give a list row held by a LayoutContainer its title and check mark. A null containerView makes
 * either read throw NullPointerException.
 */
package kotlinx.android.synthetic.main.item_dialog_list

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/item_dialog_list.xml (read through a LayoutContainer).

import android.widget.ImageView
import android.widget.TextView
import com.fenrovex.typef.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.tvTitle get() = containerView!!.findViewById<TextView>(R.id.tvTitle)
val LayoutContainer.ivCheck get() = containerView!!.findViewById<ImageView>(R.id.ivCheck)
