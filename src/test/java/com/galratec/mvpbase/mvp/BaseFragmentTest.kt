/*
 * Checks how BaseFragment builds a screen. It inflates the subclass's layout into the content
 * container and places the view returned by getActionBarView into the header container. It
 * attaches the presenter to the fragment and keeps the loading overlay hidden until
 * showLoading(true) is called. ScreenFragment is a minimal subclass that answers BaseFragment's
 * hooks with fixed values.
 */
package com.galratec.mvpbase.mvp

import android.app.Application
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galratec.mvpbase.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseFragmentTest {

    class ScreenPresenter : BasePresenter<ScreenFragment>()

    class ScreenFragment : BaseFragment<ScreenFragment, ScreenPresenter>() {
        /**
         * Starts with a presenter, so BaseFragment has one to attach; setPresenter can replace it.
         */
        private var presenter: ScreenPresenter? = ScreenPresenter()
        /**
         * Set by the test before the fragment is added, and returned by getActionBarView.
         */
        var actionBar: View? = null

        /**
         * simple_list_item_1 provides a TextView with the id text1, which the test looks for
         * inside the content container.
         */
        override fun getLayoutId() = android.R.layout.simple_list_item_1
        override fun setPresenter(presenter: ScreenPresenter?) { this.presenter = presenter }
        override fun getPresenter() = presenter
        override fun isActionBarOverlap() = false
        override fun ignoreStatusBarState() = true
        override fun initViews() {}
        override fun initActions() {}
        override fun initData(argument: Bundle?) {}
        override fun isShowStatusBar() = false
        override fun isShowActionBar() = true
        override fun getActionBarView(): View? = actionBar
        override fun showCommandError(error: Throwable) {}
        override fun getTranslatedString(stringId: Int) = ""
    }

    @Test
    fun screenIsInflatedIntoTheContentOfFragmentBaseWithItsActionBarInTheHeader() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ScreenFragment()
        // Set before commitNow, which builds the fragment's view synchronously during the call.
        fragment.actionBar = View(activity)
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment).commitNow()

        val root = fragment.requireView()
        val content = root.findViewById<FrameLayout>(R.id.contentContainer)
        assertNotNull(content.findViewById<TextView>(android.R.id.text1))
        assertSame(fragment.actionBar, root.findViewById<FrameLayout>(R.id.headerContainer).getChildAt(0))
        // The presenter's view must be this fragment, which shows that BaseFragment attached it
        // while creating the view.
        assertSame(fragment, fragment.getPresenter()?.view)

        val loading = root.findViewById<View>(R.id.loadingContainer)
        assertEquals(View.GONE, loading.visibility)
        fragment.showLoading(true)
        assertEquals(View.VISIBLE, loading.visibility)
    }
}
