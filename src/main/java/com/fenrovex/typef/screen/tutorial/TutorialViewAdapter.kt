package com.fenrovex.typef.screen.tutorial

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fenrovex.typef.screen.tutorial.model.TutorialItemInfo

/**
 * Only the visible page reaches the resumed state; the others stay started.
 */
class TutorialViewAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Pages are kept here, so the page count follows this list, not listTutorialInfo.
     */
    private val tutorialPages = arrayListOf<TutorialItem>()
    var listTutorialInfo = listOf<TutorialItemInfo>()
    override fun getItem(position: Int): Fragment {
        return tutorialPages[position]
    }

    override fun getCount(): Int {
        return tutorialPages.size
    }

    // Builds a page for every info in the current list before refreshing
    override fun notifyDataSetChanged() {
        // Pages are rebuilt from the current list, so a second call does not add a second copy.
        tutorialPages.clear()
        listTutorialInfo.forEach {
            tutorialPages.add(TutorialItem.newInstance(it))
        }
        super.notifyDataSetChanged()
    }
}
