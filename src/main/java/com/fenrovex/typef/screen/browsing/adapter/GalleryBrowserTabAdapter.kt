/*
 * FragmentPagerAdapter over a fixed list of fragments built by the caller; only the page on screen
 * is resumed, and the others are held at started.
 */
package com.fenrovex.typef.screen.browsing.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of the gallery, one per tab; the page index is GalleryContract.ViewMode.ordinal.
 */
class GalleryBrowserTabAdapter(
    fragmentManager: FragmentManager,
    private val tabs: List<Fragment>
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Indexes the list directly, so a position past its end throws.
     */
    override fun getItem(position: Int): Fragment = tabs[position]

    override fun getCount(): Int = tabs.size
}
