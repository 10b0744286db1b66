/*
 * Checks that the page count of TutorialViewAdapter follows its listTutorialInfo list. Four infos
 * give four pages, even after two refreshes in a row, and cutting the list to two gives two pages.
 * It runs on a bare FragmentActivity whose fragment manager is handed to the adapter.
 */
package com.fenrovex.typef.screen.tutorial

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.fenrovex.typef.R
import com.fenrovex.typef.screen.tutorial.model.TutorialItemInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TutorialViewAdapterTest {

    @Test
    fun refreshingKeepsOnePagePerInfo() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = TutorialViewAdapter(activity.supportFragmentManager)
        // Each info has the same layout and bundled image but its own URL, from 1.jpg to 4.jpg.
        adapter.listTutorialInfo = (1..4).map {
            TutorialItemInfo(R.layout.tutorial_page, R.drawable.phone_1, "http://127.0.0.1/$it.jpg")
        }
        // Refreshing twice with the same list must not add pages, so the count stays at 4 rather
        // than 8.
        adapter.notifyDataSetChanged()
        adapter.notifyDataSetChanged()
        assertEquals(4, adapter.count)

        // take(2) keeps the first two infos, so after one refresh the count must drop from 4 to 2.
        adapter.listTutorialInfo = adapter.listTutorialInfo.take(2)
        adapter.notifyDataSetChanged()
        assertEquals(2, adapter.count)
    }
}
