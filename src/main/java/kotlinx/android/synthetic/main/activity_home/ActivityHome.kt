/*
 * Extension properties that fetch the home activity's drawer and menu views by id. Each read calls
 * findViewById again, so nothing is cached. A read returns null before setContentView, or when the
 * current layout lacks the id.
 */
package kotlinx.android.synthetic.main.activity_home

// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// res/layout/activity_home.xml.

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.R

val Activity.drawerLayout get() = findViewById<DrawerLayout>(R.id.drawerLayout)
val Activity.drawer get() = findViewById<LinearLayout>(R.id.drawer)
val Activity.spaceStatusBar get() = findViewById<View>(R.id.spaceStatusBar)
val Activity.btnMenu get() = findViewById<ImageView>(R.id.btnMenu)
val Activity.itemAddDevice get() = findViewById<LinearLayout>(R.id.itemAddDevice)
val Activity.tvAddDevice get() = findViewById<CanonTextView>(R.id.tvAddDevice)
val Activity.itemNotifications get() = findViewById<LinearLayout>(R.id.itemNotifications)
/**
 * Looked up afresh on every read, so code that updates the badge often can keep it in a local
 * variable to avoid repeated tree searches.
 */
val Activity.badgeNotification get() = findViewById<TextView>(R.id.badgeNotification)
val Activity.itemSetting get() = findViewById<LinearLayout>(R.id.itemSetting)
val Activity.itemUserGuide get() = findViewById<LinearLayout>(R.id.itemUserGuide)
val Activity.itemEShop get() = findViewById<LinearLayout>(R.id.itemEShop)
val Activity.itemAbout get() = findViewById<LinearLayout>(R.id.itemAbout)
