/*
 * Hosts the tutorial: a ViewPager of TutorialItem pages with a TabLayout indicator, plus Done and
 * Skip buttons. The presenter is injected through setPresenter, and initData then calls
 * screenLaunched. The list the presenter delivers to showDataTutorial is handed to the adapter,
 * which rebuilds its pages from it. Page changes swap which button is visible, and button clicks
 * go to the presenter, which later calls moveToHomeScreen.
 */
package com.fenrovex.typef.screen.tutorial

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseFragment
import com.fenrovex.typef.common.view.CanonTextView
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.fa.ScreenLogFA
import com.fenrovex.typef.screen.tutorial.model.TutorialItemInfo
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.screen_tutorial.*
import javax.inject.Inject

class TutorialScreen : CanonBaseFragment<TutorialContract.View, TutorialPresenter>(), TutorialContract.View, View.OnClickListener {

    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    /**
     * Uses childFragmentManager so the page fragments belong to this fragment. Being lazy, the
     * adapter is created on first use in initViews.
     */
    private val pagerAdapter: TutorialViewAdapter by lazy { TutorialViewAdapter(childFragmentManager) }

    private var presenter: TutorialPresenter? = null

    override fun getPresenter() = presenter

    @Inject
    override fun setPresenter(presenter: TutorialPresenter?) {
        this.presenter = presenter
    }

    override fun initViews() {
        // Keeps four pages on each side of the current one alive, so a tutorial of five pages or
        // fewer is never torn down while swiping.
        viewPagerTutorial.setOffscreenPageLimit(4)
        viewPagerTutorial.adapter = pagerAdapter
        tabLayoutTutorial.setupWithViewPager(viewPagerTutorial)

    }


    override fun initData(argument: Bundle?) {
        presenter?.screenLaunched()
    }

    override fun initActions() {
        // Registering a listener makes the spacer clickable. onClick has no branch for it, so its
        // taps stop there with no action.
        spaceAboveTabLayout.setOnClickListener(this)

        btnDone.setOnClickListener(this)
        btnSkip.setOnClickListener(this)
        viewPagerTutorial.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // ViewPager does not fire this for the first page shown, so the starting button
            // visibility comes from the layout.
            override fun onPageSelected(position: Int) {
                // Only the last page shows "Done"; the others show "Skip"
                if (position == pagerAdapter.count - 1) {
                    btnDone.visibility = View.VISIBLE
                    btnSkip.visibility = View.INVISIBLE
                } else {
                    btnDone.visibility = View.INVISIBLE
                    btnSkip.visibility = View.VISIBLE
                }
            }
        })
    }
    override val launchedScreen get() = ScreenLogFA.TUTORIAL_VIEW
    override fun getLayoutId() = R.layout.screen_tutorial
    override fun isShowStatusBar() = true
    override fun onClick(v: View?) {

        // Matches the clicked view by reference against the synthetic button properties.
        when (v) {
            btnDone -> presenter?.onClickedDone()
            btnSkip -> presenter?.onClickedSkip()
        }
    }

    override fun showDataTutorial(listTutorialInfo: List<TutorialItemInfo>) {
        // The list must be set first, because the adapter rebuilds its pages from it inside
        // notifyDataSetChanged.
        pagerAdapter.listTutorialInfo = listTutorialInfo
        pagerAdapter.notifyDataSetChanged()
    }

    override fun moveToHomeScreen() {
        navigateSafety(R.id.action_tutorialScreen_to_homeScreen)
    }


}
