/*
 * Runs a four-page image tutorial for adding a device, next to a scrollable list of four numbered
 * guide steps. Injection goes through injecting, where the component calls setPresenter. initData
 * loads four drawables into the pager adapter, and initViews links the pager to the tab strip and
 * sets up the action bar. initActions moves forward a page on each "next" press and opens the BLE
 * device sheet from the last page. Each page change resets every step's text color, highlights
 * only the matching step and scrolls the guide to it.
 */
package com.fenrovex.typef.screen.addtutorial

import android.os.Bundle
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.fenrovex.typef.R
import com.fenrovex.typef.base.CanonBaseFragment
import com.fenrovex.typef.common.view.SimpleTextActionBar
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.fa.ScreenLogFA
import com.fenrovex.typef.screen.addtutorial.adapter.AddDeviceTutorialPagerAdapter
import com.fenrovex.typef.screen.bledevices.BLEDevicesActionSheet
import javax.inject.Inject
import kotlinx.android.synthetic.main.screen_add_device_tutorial.*

class AddDeviceTutorialScreen : AddDeviceTutorialContract.View,
    CanonBaseFragment<AddDeviceTutorialContract.View, AddDeviceTutorialPresenter>() {

    // Stays null until the injector calls setPresenter.
    private var presenter: AddDeviceTutorialPresenter? = null
    override fun getPresenter() = presenter
    @Inject
    override fun setPresenter(presenter: AddDeviceTutorialPresenter?) { this.presenter = presenter }

    // Null when the base action bar is not a SimpleTextActionBar. In that case the title setup and
    // the back-button handler below are both skipped.
    private val actionBar: SimpleTextActionBar? by lazy {
        val baseActionBar = this.baseActionBar
        if (baseActionBar is SimpleTextActionBar) baseActionBar else null
    }

    // Data for view pager
    private val adapter: AddDeviceTutorialPagerAdapter by lazy {
        AddDeviceTutorialPagerAdapter()
    }

    // Resolved on every read, not cached. It is null while the fragment has no context, and then
    // setTextGuideColorDefault changes nothing.
    private val textColorDefault: Int?
        get() = context?.let { ContextCompat.getColor(it, R.color.add_device_tutorial_screen_guide_text_color) }

    // Null without a context, which makes onPageSelected skip both the highlight and the scroll.
    private val textColorSelected: Int?
        get() = context?.let { ContextCompat.getColor(it, R.color.add_device_tutorial_screen_guide_text_color_selected) }

    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    override fun initViews() {

        actionBar?.apply {
            this.mode = SimpleTextActionBar.Mode.SINGLE_TITLE
            this.startButtonResource = R.drawable.cc_arrow_thin_selector
            this.singleTitleText = getTranslatedString(R.string.addDeviceTutorialScreenTitle)
            this.actionBarColor = ContextCompat.getColor(context, R.color.add_device_tutorial_screen_background)
        }

        // The adapter is assigned before setupWithViewPager so the tab strip builds one tab per
        // adapter page.
        pagerImageAddDeviceTutorial.adapter = adapter
        tabAddDeviceTutorialScreen.setupWithViewPager(pagerImageAddDeviceTutorial)
    }

    override fun initData(argument: Bundle?) {
        // List order sets page order: index 0 to 3 matches guide steps 1 to 4.
        val images = mutableListOf<Int>()
        images.add(R.drawable.add_device_tutorial_page1)
        images.add(R.drawable.add_device_tutorial_page2)
        images.add(R.drawable.add_device_tutorial_page3_1)
        images.add(R.drawable.add_device_tutorial_page4)

        adapter.setData(images)
    }

    override fun initActions() {
        actionBar?.setOnClickStartButton {
            backToPreviousScreen()
        }
        btnNextAddDeviceTutorial.setOnClickListener {
            // Index 3 is the last of the four pages. On page 1 a press moves to page 2. On page 3
            // it opens the BLE device sheet instead.
            if (pagerImageAddDeviceTutorial.currentItem < 3)
                pagerImageAddDeviceTutorial.currentItem = pagerImageAddDeviceTutorial.currentItem + 1
            else {
                val bleDevicesActionSheet = BLEDevicesActionSheet()
                bleDevicesActionSheet.show(activity)
            }
        }

        pagerImageAddDeviceTutorial.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // All eight step texts are reset first, so only the step chosen below stays
                // highlighted after the page change.
                setTextGuideColorDefault()
                textColorSelected?.let {
                    // Any position above 2 falls to the else branch, which highlights step 4.
                    when (position) {
                        0 -> {
                            scrollViewGuide.fullScroll(ScrollView.FOCUS_UP)
                            tvGuideStepNumber1.setTextColor(it)
                            tvGuideStep1.setTextColor(it)
                            // Page 2 is the only one that calls setChangeImage on the adapter.
                            // Every other page calls destroyDisposable.
                            adapter.destroyDisposable()
                        }

                        1 -> {
                            // When the step view is null, the guide is moved with fullScroll
                            // instead of scrolling to that view's y offset.
                            viewGuideStep2?.let {
                                scrollViewGuide.smoothScrollTo(0, viewGuideStep2.y.toInt())
                            } ?: run { scrollViewGuide?.fullScroll(ScrollView.FOCUS_AFTER_DESCENDANTS) }
                            tvGuideStepNumber2.setTextColor(it)
                            tvGuideStep2.setTextColor(it)
                            adapter.destroyDisposable()
                        }

                        2 -> {
                            viewGuideStep3?.let {
                                scrollViewGuide.smoothScrollTo(0, viewGuideStep3.y.toInt())
                            } ?: run { scrollViewGuide?.fullScroll(ScrollView.FOCUS_AFTER_DESCENDANTS) }
                            tvGuideStepNumber3.setTextColor(it)
                            tvGuideStep3.setTextColor(it)
                            adapter.setChangeImage()
                        }

                        else -> {
                            viewGuideStep4?.let {
                                scrollViewGuide.smoothScrollTo(0, viewGuideStep4.y.toInt())
                            } ?: run { scrollViewGuide?.fullScroll(ScrollView.FOCUS_DOWN) }
                            tvGuideStepNumber4.setTextColor(it)
                            tvGuideStep4.setTextColor(it)
                            adapter.destroyDisposable()
                        }
                    }
                }
            }

        })
    }

    private fun setTextGuideColorDefault() {
        textColorDefault?.let {
            tvGuideStepNumber1.setTextColor(it)
            tvGuideStep1.setTextColor(it)
            tvGuideStepNumber2.setTextColor(it)
            tvGuideStep2.setTextColor(it)
            tvGuideStepNumber3.setTextColor(it)
            tvGuideStep3.setTextColor(it)
            tvGuideStepNumber4.setTextColor(it)
            tvGuideStep4.setTextColor(it)
        }
    }

    override fun backToPreviousScreen() {
        popBackStackSafety()
    }

    override fun getLayoutId(): Int {
        // Right-to-left display languages get a mirrored layout. A null locationHelper falls back
        // to the default layout.
        return if (locationHelper?.isCurrentLanguageDisplayRightToLeft == true) R.layout.screen_add_device_tutorial_rtl else R.layout.screen_add_device_tutorial
    }

    override val launchedScreen: ScreenLogFA
        get() = ScreenLogFA.ADD_DEVICE_TUTORIAL_VIEW

    // Both bars are requested because initViews relies on the base action bar to show the title
    // and back button.
    override fun isShowActionBar(): Boolean {
        return true
    }

    override fun isShowStatusBar(): Boolean {
        return true
    }

}
